/*
 * Checks that the file filter accepts folders and names with a listed extension in any letter
 * case, and rejects other extensions and names that have no extension.
 */
package de.valdafen.izc.izformats;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FIleLImiterTest
{
	@Test
	void takesFoldersAndListedExtensionsOnly(@TempDir Path dir)
	{
		FIleLImiter f = new FIleLImiter();
		f.setExtensions(new String[]{"txt", "izp"});
		assertTrue(f.accept(dir.toFile()));
		// The upper-case IZP matches the lower-case izp entry.
		assertTrue(f.accept(new File(dir.toFile(), "Setup.IZP")));
		assertFalse(f.accept(new File(dir.toFile(), "image.png")));
		assertFalse(f.accept(new File(dir.toFile(), "README")));
	}
}
