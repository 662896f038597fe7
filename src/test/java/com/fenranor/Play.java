package com.fenranor;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric on a 1280x720 landscape display (robolectric.properties) and plays the script named by
 * -Dscript=FILE, one action a line (see GameDriver.play); lines starting with # are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		final String script = System.getProperty("script");
		if (script == null) {
			throw new IllegalArgumentException("Name a script: -Dscript=FILE");
		}
		final GameDriver driver = new GameDriver();
		// Lines run in order; the first that throws ends the test.
		for (final String line : Files.readAllLines(Paths.get(script))) {
			// Blank lines and lines starting with # after leading spaces are skipped.
			if (line.isBlank() || line.trim().startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			driver.play(line, System.out);
		}
	}
}
