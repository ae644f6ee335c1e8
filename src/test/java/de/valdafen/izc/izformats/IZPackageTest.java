/*
 * Round-trips folders through the IZPackage archive format and compares the bytes that come back.
 * The fixture folder mixes compressible text, random binary data, an empty file, an empty folder,
 * a long name and a file in a subfolder. The tests cover packing over an existing archive, listing
 * entries, extracting all entries or one, reading an entry as text, and an entry name that leads
 * above the extraction folder.
 */
package de.valdafen.izc.izformats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IZPackageTest
{
	static final String SUB_B = "sub" + File.separator + "b.txt";
	// Longer than 127 bytes: its length byte reads negative when taken as signed
	static final String LONG = new String(new char[140]).replace('\0', 'n') + ".txt";

	static byte[] randomText(int size)
	{
		// Seeding with the size makes equal sizes give equal bytes. A newline at every 80th byte
		// keeps the data text-like and compressible.
		Random r = new Random(size);
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) b[i] = (byte) (i % 80 == 79 ? '\n' : 'a' + r.nextInt(26));
		return b;
	}

	static Path folder(Path dir) throws Exception
	{
		Files.createDirectories(dir.resolve("sub"));
		Files.createDirectories(dir.resolve("emptydir"));
		Files.write(dir.resolve("big.txt"), randomText(200000));
		byte[] png = new byte[30000];
		new Random(1).nextBytes(png);
		Files.write(dir.resolve("pic.png"), png);
		Files.write(dir.resolve("empty.txt"), new byte[0]);
		Files.write(dir.resolve(LONG), randomText(300));
		Files.write(dir.resolve(SUB_B), randomText(9000));
		return dir;
	}

	@Test
	void packListAndExtractAll(@TempDir Path tmp) throws Exception
	{
		Path in = folder(tmp.resolve("in"));
		Path old = Files.createDirectories(tmp.resolve("old"));
		Files.write(old.resolve("old.png"), new byte[400000]);
		String archive = tmp.resolve("out.izp").toString();
		IZPackage.wrapArchive(archive, old.toString());
		// Packing over an archive that held the 400000-byte old.png must match a fresh archive
		// byte for byte, so nothing from the first run may survive.
		IZPackage.wrapArchive(archive, in.toString());
		String fresh = tmp.resolve("fresh.izp").toString();
		IZPackage.wrapArchive(fresh, in.toString());
		assertArrayEquals(Files.readAllBytes(new File(fresh).toPath()), Files.readAllBytes(new File(archive).toPath()));
		// The limit of 239000 bytes is about the raw size of the packed data, so the text has to
		// compress.
		assertTrue(new File(archive).length() < 200000 + 30000 + 9000);

		IZPackage pkg = new IZPackage(archive);
		// Entries come back ordered by relative path. emptydir is absent because an empty folder
		// yields no entry.
		assertArrayEquals(new String[]{"big.txt", "empty.txt", LONG, "pic.png", SUB_B}, pkg.getFileList());
		pkg.unload();

		Path out = tmp.resolve("o1");
		Files.createDirectories(out.resolve("sub"));
		// A longer file already sits at sub/b.txt, so matching bytes show that extraction replaces
		// it rather than keeping its tail.
		Files.write(out.resolve(SUB_B), randomText(50000));
		IZPackage.ExtractFilesToPath(archive, out.toString());
		for (String name : new String[]{"big.txt", "empty.txt", LONG, "pic.png", SUB_B})
		{
			assertArrayEquals(Files.readAllBytes(in.resolve(name)), Files.readAllBytes(out.resolve(name)), name);
		}
	}

	@Test
	void extractOneEntryAndReadText(@TempDir Path tmp) throws Exception
	{
		Path in = folder(tmp.resolve("in"));
		Files.write(in.resolve("note.txt"), "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
		String archive = tmp.resolve("one.izp").toString();
		IZPackage.wrapArchive(archive, in.toString());

		IZPackage pkg = new IZPackage(archive);
		assertEquals(archive, pkg.getPath());
		Path out = tmp.resolve("o2");
		// Only the requested entry is written, and its sub folder is created inside o2, which did
		// not exist before.
		pkg.extractFileToDisk(SUB_B, out.toString());
		assertArrayEquals(Files.readAllBytes(in.resolve(SUB_B)), Files.readAllBytes(out.resolve(SUB_B)));
		assertFalse(Files.exists(out.resolve("big.txt")));
		assertEquals("first line\nsecond line\n", pkg.getFileContent("note.txt"));
		pkg.unload();
	}

	@Test
	void entryLeadingOutOfTheFolderIsNotWritten(@TempDir Path tmp) throws Exception
	{
		Path base = Files.createDirectories(tmp.resolve("base"));
		Files.write(tmp.resolve("x.txt"), "outside".getBytes(StandardCharsets.UTF_8));
		String archive = tmp.resolve("evil.izp").toString();
		IZPackage pkg = new IZPackage(archive);
		// The entry name climbs one level out of base. Extracting into o3/deep would place it at
		// o3/x.txt, which must stay absent.
		pkg.createArchive(base.toString(), ".." + File.separator + "x.txt");
		pkg.unload();

		Path target = tmp.resolve("o3").resolve("deep");
		IZPackage.ExtractFilesToPath(archive, target.toString());
		assertFalse(Files.exists(tmp.resolve("o3").resolve("x.txt")));
	}
}
