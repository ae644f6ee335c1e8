/*
 * Checks sfxMain's line processing and command running: #name# and %NAME% substitution, captured
 * output, and output sent to both a text area and a print stream.
 */
package de.valdafen.izc.izformats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class sfxMainTest
{
	@Test
	void fillsVariablesInALine()
	{
		// #path# and #PATH# are both replaced, while #x#, a different name, stays as it is.
		assertEquals("cd /p && ls /p/x #x#", sfxMain.replaceHashmarkedVars("cd #path# && ls #PATH#/x #x#", "path", "/p"));
		assertEquals("in " + System.getenv("PATH") + " end", sfxMain.processEnvVarsinLine("in %PATH% end"));
		// A lone percent sign with no closing one is left as it is.
		assertEquals("50% done", sfxMain.processEnvVarsinLine("50% done"));
	}

	@Test
	void runsCommands() throws Exception
	{
		// The echoed line comes back without its line end.
		assertEquals("hello world", sfxMain.runSingleCmd(true, false, true, "echo", "hello", "world"));
		// Much output and no text area, as the self-extractor runs its command file
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> sfxMain.runSingleCmd("seq", "1", "100000"));

		JTextArea tx = new JTextArea();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(bytes, true);
		sfxMain.runSingleCmd(true, false, false, true, tx, ps, "sh", "-c", "echo out; echo err 1>&2");
		// Output reaches the text area asynchronously, so the loop polls every 20 ms for up to 10
		// seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!(tx.getText().contains("err") && tx.getText().contains("out")) && System.currentTimeMillis() < end) Thread.sleep(20);
		assertTrue(tx.getText().contains("out\n") && tx.getText().contains("err\n"), tx.getText());
		Thread.sleep(100);
		assertTrue(bytes.toString().contains("out") && bytes.toString().contains("err"), bytes.toString());
	}
}
