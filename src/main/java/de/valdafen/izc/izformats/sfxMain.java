/*
 * Runs as a self-extractor: main opens the file its own code was loaded from as an IZPackage,
 * extracts every entry beside that file, and then may run a batch file. If the archive holds
 * params.sfx, its text with #path# replaced by the extraction directory is written as sfx.bat;
 * otherwise a bundled sfx.bat is run directly. The other static helpers substitute #name# and
 * %NAME% markers, show a file chooser, and launch processes through a chain of runSingleCmd
 * overloads that fill in defaults.
 */
package de.valdafen.izc.izformats;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;

public class sfxMain
{
	
    /**
     * Last process started by runSingleCmd; static, so each call replaces it.
     */
    private static Process p;
 
	public static void main(String[] args)
	{
            try {
                String path2 = sfxMain.class.getProtectionDomain().getCodeSource().getLocation().getPath();
                // The code source location is a URL path, so escapes such as %20 must be decoded
                // before it is used as a file name.
                String decodedPath = URLDecoder.decode(path2, "UTF-8");
                System.out.println(decodedPath);
                IZPackage izp = new IZPackage(decodedPath);
                String[] content = izp.getFileList();
                boolean gotparamfile = false;
                boolean installer = false;
                for (String string : content) {
                    if (string.equals("params.sfx"))
                        gotparamfile = true;
                    if (string.equals("sfx.bat"))
                        installer = true;
                    
                }
                String path = FileTK.getFilePath(decodedPath);
                String execafterXTract = "";
                if (gotparamfile)
                    execafterXTract = sfxMain.replaceHashmarkedVars(izp.getFileContent("params.sfx"),"path", path);
                // Closes this handle before ExtractFilesToPath opens its own on the same file.
                izp.unload();
                IZPackage.ExtractFilesToPath(decodedPath, path);
                if (gotparamfile)
                {
                    FileTK.writeFile(execafterXTract, path + File.separator + "sfx.bat");
                    // Passed as a one-element array with asArray set, so a path containing spaces
                    // stays a single argument.
                    sfxMain.runSingleCmd(true, false, false, true, null, new String[]{path + File.separator + "sfx.bat"});
                }
                else if (installer)
                    sfxMain.runSingleCmd(true, false, false, true, null, new String[]{path + File.separator + "sfx.bat"});
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
	}
	
	/**
	 * Replaces each #varname# (compared case-insensitively) with toReplace, scanning left to right
	 * and recursing on the text after each pair; other #name# pairs are kept, an unpaired # is
	 * left alone, and replacement text is never rescanned. With varname path and toReplace C:\d,
	 * cd #PATH# && #x# becomes cd C:\d && #x#.
	 */
	public static String replaceHashmarkedVars(String line, String varname, String toReplace)
	{
		String linemod = line;
			int varstart = linemod.indexOf("#");
			int varend = linemod.indexOf("#",varstart+1);
			String postVar = "";
			String preVar = "";
			String var = "";
			// If there's no hashmarked variable to replace
			if (varstart == -1 || varend == -1)
			{
				return line;
			}
			else
			{
				if (varstart > 0)
					preVar = linemod.substring(0,varstart);
				postVar = linemod.substring(varend+1);
				var = linemod.substring(varstart+1, varend);
				// Replace if the variable name matches
				if (var.equalsIgnoreCase(varname))
				{
					var = toReplace;
					postVar = replaceHashmarkedVars(postVar, varname, toReplace);
				}
				else // Go on
				{
					var = "#" + var + "#";
					postVar = replaceHashmarkedVars(postVar, varname, toReplace);
				}					
			}
			line = preVar + var + postVar;
		 return line;
	}
	
	/**
	 * Substitutes only the first %NAME% pair, looking the name up in upper case, and returns later
	 * pairs unchanged. If the variable is unset, get returns null and concatenation inserts the
	 * text null; a %temp% b becomes a, the TEMP value, then b.
	 */
	public static String processEnvVarsinLine(String line)
	{
		Map<String, String> env = System.getenv();
		String linemod = line;
			int varstart = linemod.indexOf("%");
			int varend = linemod.indexOf("%",varstart+1);
			String postVar = "";
			String preVar = "";
			String var = "";
			// If there's no environment variable to replace
			if (varstart == -1 || varend == -1)
			{
				return line;
			}
			else
			{
				if (varstart > 0)
					preVar = linemod.substring(0,varstart);
				postVar = linemod.substring(varend+1);
				var = linemod.substring(varstart+1, varend);
				// Look up the matching env var
				var = env.get(var.toUpperCase());
			}
			line = preVar + var + postVar;
		 return line;
	}

	/**
	 * Shows an open dialog for files
	 * @return The canonical path of the chosen file, or an empty string
	 */
	public static String FileChooseDlg(JFrame frm)
	{
		return sfxMain.FileChooseDlg(frm,false,false,null);
	}

	/**
        * Shows an open dialog for files or directories, optionally limited to the given extensions
        * @return The canonical path of the chosen entry, or an empty string
        */
       public static String FileChooseDlg(JFrame frm, boolean restrict, boolean dirsOnly, String[] exts)
       {
               JFileChooser fc = new JFileChooser();
               String ret = "";
               if (!dirsOnly)
                   fc.setFileSelectionMode(JFileChooser.FILES_ONLY); 
               else
                   fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY); 
               if (restrict)
               {
                   FIleLImiter f = new FIleLImiter();
                   f.setExtensions(exts);
                   fc.setFileFilter(f);
               }
               // showOpenDialog blocks until the dialog closes; anything but approval, or a failed
               // getCanonicalPath, leaves ret empty.
               int returnVal = fc.showOpenDialog(frm);
               if (returnVal == JFileChooser.APPROVE_OPTION) {
                   File file = fc.getSelectedFile();
                   try {
                               ret = file.getCanonicalPath();
                       } catch (IOException ex) {

                       }
               }
               return ret;
       }
	
	/**
	 * The overloads below each forward with defaults: logg true, legacy false, sret false, asArray
	 * false, tx null, pw null.
	 */
	public static void runSingleCmd(String... runnable)
	{
            sfxMain.runSingleCmd(true, runnable);
	}
	
	public static void runSingleCmd( boolean logg, String... runnable )
	{
            // Forwards true, not the logg argument, as the logging flag.
            sfxMain.runSingleCmd(true,false, runnable);
	}
	
	public static void runSingleCmd( boolean logg, boolean legacy, String... runnable )
	{
            sfxMain.runSingleCmd(logg,legacy, false, runnable);
	}
	
	public static String runSingleCmd(boolean logg, boolean legacy, boolean sret, String... runnable )
	{
            return sfxMain.runSingleCmd(logg,legacy,sret,null, runnable);
	}
	
	public static String runSingleCmd(boolean logg, boolean legacy, boolean sret, JTextArea tx, String... runnable )
	{
            return sfxMain.runSingleCmd(logg,legacy,sret,false,tx, runnable);
	}
	
	public static String runSingleCmd(boolean logg, boolean legacy, boolean sret,boolean asArray, JTextArea tx, String... runnable )
	{
            return sfxMain.runSingleCmd(logg,legacy,sret,asArray,tx,null, runnable);
	}
        
        /**
         * Runs one process and waits for it. Unless asArray is set, the parts are joined with
         * spaces and Runtime.exec(String) splits them again on whitespace, so an argument with
         * spaces becomes several; asArray passes runnable unchanged. With sret the first stdout
         * line is returned, else an empty string; an exit code above zero only sets a local flag,
         * and any exception is swallowed.
         */
        public static String runSingleCmd(boolean logg, boolean legacy, boolean sret,boolean asArray, JTextArea tx, final PrintStream pw, String... runnable )
	{
            boolean execCrashed = false;
            String cret = "";
            String cmd = "";
            if (!asArray)
            {
                for (String string : runnable )
                {
                        cmd+=string+" ";
                }
                cmd = cmd.trim();
            }
            try 
            {
                    p = null; 
                    if (!asArray)
                        p = Runtime.getRuntime().exec(cmd);
                    else
                        p = Runtime.getRuntime().exec(runnable);
                    // Both streams are always read, each in its own thread, so a child that prints
                    // much never blocks on a full pipe. Lines go to tx (and pw) only when tx is given.
                    final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    for (final Readable in : new Readable[]{new InputStreamReader(p.getErrorStream()), out})
                    {
                        if (sret == true && in == out)
                        {
                            // Read on the calling thread before stdout's drain thread starts, so
                            // this line is returned and not sent to tx; stderr is already being
                            // drained, and readLine gives null if the process prints nothing.
                            cret = out.readLine();
                        }
                         new Thread(new Runnable() {
                        public void run()
                        {
                        Scanner scanner = new Scanner(in);
                        while (scanner.hasNextLine()) { 
                                    String l = scanner.nextLine();
                                    if (tx == null)
                                        continue;
                                    tx.append(l + "\n");
                                    if (pw != null)
                                        pw.println(l);
                        }
                        scanner.close();
                        }}).start();
                    }

                    // Blocks until the process exits; the drain threads may still be appending
                    // output after it returns.
                    int rv=p.waitFor();
                    if (rv>0)
                    {
                            execCrashed=true;
                    }
                    
                }
                catch (Exception ex)
		{

		}
            return cret;
	}


}
