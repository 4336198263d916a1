/*
 * Runs three developer main methods and checks what they print, capturing System.out in a byte
 * buffer and putting the original stream back in a finally block so a failing main cannot leave
 * output redirected.
 */
package evberen.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

import evberen.impl.cosmosRules.CheckCompFactory;
import evberen.impl.evolutionRules.TesteWriter;
import evberen.impl.evolutionRules.XPathHelper;

public class DeveloperMainsTest {

	private static String output(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void theDeveloperMainsRunAsTheyAre() throws IOException {
		String checks = output(() -> CheckCompFactory.main(new String[0]));
		assertTrue(checks, checks.contains("res0 = false") && checks.contains("res3 = false"));
		assertTrue(output(() -> XPathHelper.main(new String[0])).contains("lista é nula"));

		// TesteWriter writes this log in the working directory; it is deleted before and after so
		// an earlier run's lines cannot count, and the file holds "\n" separators while the
		// console line ends with the platform separator.
		File log = new File("evolutionCheckerLog.txt");
		log.delete();
		try {
			assertTrue(output(() -> TesteWriter.main(new String[0])).endsWith("finished" + System.lineSeparator()));
			assertEquals("1primeira\n2segunda\n3terceira", new String(Files.readAllBytes(log.toPath()), "UTF-8"));
		} finally {
			log.delete();
		}
	}
}
