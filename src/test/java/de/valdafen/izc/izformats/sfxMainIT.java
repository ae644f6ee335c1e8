/*
 * Runs a packed archive as a self-extracting program in a separate JVM and checks what it leaves
 * behind. The packed folder holds data files, a params.sfx command template that uses #path#, and
 * a copy of the built target/izformats.jar, so the project must be packaged before this test runs.
 * The archive is started with java -jar from a folder whose name contains a space.
 */
package de.valdafen.izc.izformats;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class sfxMainIT
{
	@Test
	void archiveUnpacksItselfAndRunsItsCommand(@TempDir Path tmp) throws Exception
	{
		Path in = Files.createDirectories(tmp.resolve("in").resolve("sub"));
		in = in.getParent();
		Files.write(in.resolve("data.txt"), "some data\n".getBytes(StandardCharsets.UTF_8));
		byte[] bin = new byte[20000];
		new Random(7).nextBytes(bin);
		Files.write(in.resolve("sub").resolve("data.bin"), bin);
		Files.write(in.resolve("params.sfx"), "echo #path# >> \"#path#/wrote.txt\"\n".getBytes(StandardCharsets.UTF_8));
		// A ready sfx.bat beside params.sfx: the one written from params.sfx runs, and once
		Files.write(in.resolve("sfx.bat"), "echo packed\n".getBytes(StandardCharsets.UTF_8));
		Files.copy(Paths.get("target", "izformats.jar"), in.resolve("zzz_sfxmod.jar"));
		IZPackage.wrapArchive(tmp.resolve("setup.izp").toString(), in.toString());

		Path run = Files.createDirectories(tmp.resolve("run dir")).toAbsolutePath();
		Files.copy(tmp.resolve("setup.izp"), run.resolve("setup.izp"));
		// A file written by the program has no run bit on Linux: give sfx.bat one beforehand
		File bat = Files.createFile(run.resolve("sfx.bat")).toFile();
		assertTrue(bat.setExecutable(true));

		// The child's combined output and errors go to log.txt, not to the test's console.
		ProcessBuilder pb = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-jar", run.resolve("setup.izp").toString()).directory(run.toFile()).redirectErrorStream(true)
				.redirectOutput(tmp.resolve("log.txt").toFile());
		// The child sees its temp variable as a folder inside the JUnit temporary directory.
		pb.environment().put("temp", tmp.resolve("temp").toString());
		Process p = pb.start();
		// waitFor returns false if the run takes longer than 120 seconds, and that fails the test.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));

		for (String name : new String[]{"data.txt", "sub/data.bin", "params.sfx", "zzz_sfxmod.jar"})
		{
			assertArrayEquals(Files.readAllBytes(in.resolve(name)), Files.readAllBytes(run.resolve(name)), name);
		}
		// Only #path# is filled in; the quotes and the forward slash reach sfx.bat unchanged.
		assertEquals("echo " + run + " >> \"" + run + "/wrote.txt\"\n", new String(Files.readAllBytes(bat.toPath()), StandardCharsets.UTF_8));
		// trim removes the line end that echo appends. A second run would add another line and
		// break the match.
		assertEquals(run.toString(), new String(Files.readAllBytes(run.resolve("wrote.txt")), StandardCharsets.UTF_8).trim());
	}
}
