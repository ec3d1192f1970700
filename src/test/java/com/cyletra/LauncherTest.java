/*
 * Checks the launcher window: its title and buttons, that a tool's button is disabled while that
 * tool is open, and that Exit ends the program. The Exit test runs this class's main in a separate
 * JVM, because ending the test's own JVM would end the test run.
 */
package com.cyletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import com.cyletra.main.MainClass;

public class LauncherTest extends AppTestSupport {

	@Test
	void startShowsTheLauncherWithItsThreeButtons() throws Exception {
		MainClass launcher = fromEdt(MainClass::new);

		assertEquals("Database Updator", launcher.getTitle());
		assertTrue(launcher.isShowing());
		assertEquals("Open Xref App", ((JButton) field(launcher, "butXref")).getText());
		assertEquals("Open Synonyms App", ((JButton) field(launcher, "butSynonyms")).getText());
		assertEquals("Exit", ((JButton) field(launcher, "butCloseApp")).getText());
	}

	@Test
	void aToolsButtonIsDisabledWhileTheToolIsOpen() throws Exception {
		MainClass launcher = fromEdt(MainClass::new);
		// The launcher is Runnable. Its run loop, on this daemon thread, re-enables a tool's
		// button once the tool is closed, which is why the button is waited for instead of checked
		// at once.
		Thread poller = new Thread(launcher);
		poller.setDaemon(true);
		poller.start();

		// Each entry holds the launcher's button field, the field holding the tool it opens, and
		// that tool's title.
		for (String[] names : new String[][] { { "butXref", "crossRefApp", "X-Ref Updator" },
				{ "butSynonyms", "synonymsApp", "Synonyms Updator" } }) {
			JButton open = field(launcher, names[0]);
			click(open);
			JFrame tool = field(launcher, names[1]);
			assertFalse(open.isEnabled());
			assertEquals(names[2], tool.getTitle());
			assertTrue(tool.isShowing());

			click(field(tool, "butCloseApp"));
			assertFalse(tool.isShowing());
			waitFor(open::isEnabled);
		}
	}

	@Test
	void exitEndsTheProgram() throws Exception {
		// The child JVM runs main below with the same classpath and shares this console. An exit
		// value of 0 shows that Exit ended the program normally.
		Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), LauncherTest.class.getName()).inheritIO().start();

		boolean ended = program.waitFor(30, TimeUnit.SECONDS);
		// The child is killed in every case, so a process that hangs does not outlive the test.
		program.destroyForcibly();
		assertTrue(ended);
		assertEquals(0, program.exitValue());
	}

	/** The program as its users start it, then a click on Exit. */
	public static void main(String[] args) throws Exception {
		MainClass.main(args);
		// Polls for up to 10 seconds (200 × 50 ms) for the launcher to show. If it never appears,
		// the process exits with status 3, so the parent test fails on the exit value.
		for (int i = 0; i < 200; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof MainClass && frame.isShowing()) {
					click(field(frame, "butCloseApp"));
					return;
				}
			}
			Thread.sleep(50);
		}
		System.exit(3);
	}
}
