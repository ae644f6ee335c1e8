package de.valdafen.izc.izformats;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the open dialog: shows every directory and the files with one of the given extensions.
 */
public class FIleLImiter extends FileFilter
{
	private String[] extensions = new String[0];

	public void setExtensions(String[] exts)
	{
		this.extensions = exts;
	}

	public boolean accept(File f)
	{
		// Directories stay visible, so the user can move through them
		if (f.isDirectory()) return true;
		// Names without an extension give null and match nothing.
		String ext = FileTK.getFileExt(f.getName());
		for (String allowed : extensions)
		{
			// Case is ignored, so "IZP" matches "izp".
			if (ext != null && ext.equalsIgnoreCase(allowed)) return true;
		}
		return false;
	}

	public String getDescription()
	{
		String desc = "";
		for (String allowed : extensions)
		{
			// For {"txt", "izp"} this gives "*.txt, *.izp".
			desc += (desc.isEmpty() ? "" : ", ") + "*." + allowed;
		}
		return desc;
	}
}
