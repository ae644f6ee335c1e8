/*
 * Exercises the FileTK helpers on path strings, arrays, text files and folders. The file and
 * folder tests work in a JUnit temporary directory, which JUnit deletes afterwards. Expected paths
 * are built with File.separator because the helpers return platform-specific separators.
 */
package de.valdafen.izc.izformats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTKTest
{
	@Test
	void paths()
	{
		// Both kinds of slash count as separators.
		assertEquals("c.txt", FileTK.getFileName("/a/b/c.txt"));
		assertEquals("c.txt", FileTK.getFileName("C:\\a\\b\\c.txt"));
		assertEquals("txt", FileTK.getFileExt("a.TXT"));
		// A name whose only dot is its first character counts as having no extension, just like a
		// name with no dot at all.
		assertNull(FileTK.getFileExt(".cfg"));
		assertNull(FileTK.getFileExt("README"));
		assertEquals(new File("/x/y").getAbsolutePath(), FileTK.getFilePath("/x/y/f.txt"));
		String sep = File.separator;
		assertEquals("." + sep + sep + "b" + sep + "f.txt", FileTK.getRelativePath("/a/b/f.txt", "/a"));
		assertEquals("." + sep + ".." + sep + "c" + sep + "f.txt", FileTK.getRelativePath("/a/c/f.txt", "/a/b"));
		// /x/packing begins with the text /x/pack but sits beside that folder, not inside it, so
		// the result climbs one level and does not treat it as a child.
		assertEquals("." + sep + ".." + sep + "packing" + sep + "f.txt", FileTK.getRelativePath("/x/packing/f.txt", "/x/pack"));
		assertEquals("." + sep + sep + "fin" + sep + "f.txt", FileTK.getRelativePath("in/fin/f.txt", "in"));
		Integer[] five = {1, 2, 3, 4, 5};
		// Dropping 2 of 5 items: true cuts from the end, giving 1, 2, 3, and false cuts from the
		// front, giving 3, 4, 5.
		assertArrayEquals(new Object[]{1, 2, 3}, FileTK.truncateArray(five, 2, true));
		assertArrayEquals(new Object[]{3, 4, 5}, FileTK.truncateArray(five, 2, false));
		assertThrows(IllegalArgumentException.class, () -> FileTK.truncateArray(five, 5, false));
	}

	@Test
	void textFiles(@TempDir Path tmp) throws Exception
	{
		String f = tmp.resolve("two.txt").toString();
		FileTK.writeFile("a\nb\n", f);
		FileTK.writeFile("c\n", f, true);
		// Passing true as the third argument appends. fileload splits on line ends and adds no
		// empty entry after the trailing newline.
		assertArrayEquals(new String[]{"a", "b", "c"}, FileTK.fileload(f));
		FileTK.writeFile("", f);
		assertArrayEquals(new String[0], FileTK.fileload(f));
		// A missing file gives this fixed one-entry array rather than an exception.
		assertArrayEquals(new String[]{"LMAA"}, FileTK.fileload(tmp.resolve("missing.txt").toString()));
		Path u = Files.write(tmp.resolve("u.txt"), "grüße".getBytes(StandardCharsets.UTF_8));
		assertEquals("grüße", FileTK.fileAsString(u.toString()));
	}

	@Test
	void folders(@TempDir Path tmp) throws Exception
	{
		String dir = tmp.resolve("d").toString();
		FileTK.ensuredirExistence(dir + "/sub/deeper/x.txt");
		assertTrue(FileTK.isDir(dir + "/sub/deeper"));
		FileTK.ensuredirExistence("notes.txt");
		FileTK.writeFile("zz", dir + "/b.txt");
		FileTK.writeFile("aa", dir + "/a.txt");
		FileTK.writeFile("ss", dir + "/sub/s.txt");

		String sep = File.separator;
		// b.txt is written before a.txt, yet a.txt comes first in the listing.
		assertArrayEquals(new String[]{"a.txt", "b.txt", "sub"}, FileTK.getDirectoryContent(dir, true));
		assertArrayEquals(new String[]{dir + sep + "a.txt", dir + sep + "b.txt", dir + sep + "sub"}, FileTK.getDirectoryContent(dir));
		assertNull(FileTK.getDirectoryContent(dir + "/a.txt"));
		// dir's own entries come first, then those inside sub. x.txt is absent because
		// ensuredirExistence created only the folders above it.
		assertArrayEquals(new String[]{dir + sep + "a.txt", dir + sep + "b.txt", dir + sep + "sub",
				dir + sep + "sub" + sep + "deeper", dir + sep + "sub" + sep + "s.txt"}, FileTK.walkDirectoryRecursively(dir, true));
		assertArrayEquals(new String[]{dir + sep + "a.txt", dir + sep + "b.txt", dir + sep + "sub"}, FileTK.walkDirectoryRecursively(dir, 0));

		File copy = new File(dir, "copy.txt");
		FileTK.kopierpaste(new File(dir, "a.txt"), copy);
		assertEquals("aa", FileTK.fileAsString(copy));
		assertTrue(FileTK.checkDirExist(copy.getPath()));
		assertFalse(FileTK.isDir(copy.getPath()));
		FileTK.verzeichnisKillen(new File(dir));
		assertFalse(FileTK.checkDirExist(dir));
	}
}
