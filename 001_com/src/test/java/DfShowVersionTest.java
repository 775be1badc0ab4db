/*
 * Captures what DfShowVersion.main prints by swapping System.out for an in-memory stream,
 * restoring it in finally.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class DfShowVersionTest {

	@Test
	void printsTheLibraryVersion() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			DfShowVersion.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String printed = out.toString().trim();
		// Accepts e.g. "7.3-beta": digits, one or more dotted groups, then any non-space suffix.
		assertTrue(printed.matches("\\d+(\\.\\d+)+\\S*"), printed);
	}
}
