/*
 * Runs the command-line example with captured output and checks its last line: true for the
 * compiled component, LOW for the patch evolution, and null when the profile matches neither file.
 */
package evberen.impl;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;

import evberen.example.Example;

public class ExampleTest {

	/** What the example prints. */
	private static String run(String... args) throws IOException {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Example.main(args);
		} finally {
			System.setOut(out);
		}
		// Other lines are printed before the result, so the checks match only the end after a
		// newline, and trim drops the trailing line break.
		return printed.toString().trim();
	}

	@Test
	public void theExampleChecksAComponentAndEvaluatesAnEvolution() throws IOException {
		assertTrue(run("cosmos", "../001_evberen/target/classes/evberen", "evberen").endsWith("\ntrue"));
		String metadata = "../001_evberen/src/test/resources/metadata/";
		assertTrue(run("evolution", metadata + "old.xml", metadata + "newPatch.xml", "cosmosComponent").endsWith("\nLOW"));
		assertTrue(run("evolution", metadata + "old.xml", metadata + "newPatch.xml", "other").endsWith("\nnull"));
	}
}
