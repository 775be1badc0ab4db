/*
 * Checks that DfTime reads text with an inferred pattern, a server pattern constant, a Java
 * pattern string or a SimpleDateFormat, and that it writes the value back with a pattern constant.
 * It also checks that text it cannot read fully gives an invalid time, while empty text gives the
 * valid null date.
 */
package com.seldevia.fc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** Reading and writing times with the patterns that the service passes. */
class DfTimeTest {

	@Test
	void textIsReadWithTheFirstUsualPatternThatTakesAllOfIt() {
		// D2StructureConfigUtil sets configured values through new DfTime(value)
		DfTime time = new DfTime("12/31/2024 23:59:58");
		// With no pattern given, the pattern that read the text is kept and reported by
		// getPattern.
		assertTrue(time.isValid());
		assertEquals(IDfTime.DF_TIME_PATTERN44, time.getPattern());
		assertEquals(2024, time.getYear());
		assertEquals(12, time.getMonth());
		assertEquals(31, time.getDay());
		assertEquals(58, time.getSeconds());
		// D2cWorkflowTracker writes its dates with pattern 44
		assertEquals("12/31/2024 23:59:58", time.asString(IDfTime.DF_TIME_PATTERN44));

		// A date-only ISO text is read too, by pattern 45, and its day 29 is kept, so February 29
		// of the leap year 2024 is accepted.
		DfTime iso = new DfTime("2024-02-29");
		assertEquals(IDfTime.DF_TIME_PATTERN45, iso.getPattern());
		assertEquals(29, iso.getDay());
	}

	@Test
	void serverPatternMmIsTheMonthAndMiTheMinutes() {
		DfTime time = new DfTime("31/12/2024 10:05:07", IDfTime.DF_TIME_PATTERN18);
		assertTrue(time.isValid());
		assertEquals(12, time.getMonth());
		assertEquals(5, time.getMinutes());
		assertEquals("2024/12/31 10:05:07", time.asString(IDfTime.DF_TIME_PATTERN26));
	}

	@Test
	void javaPatternsAndFormatsAreTakenAsTheyAre() {
		// Create and PropertiesDialog pass the attribute's configured Java pattern
		DfTime time = new DfTime("05/03/2024 14:30", "dd/MM/yyyy HH:mm");
		assertTrue(time.isValid());
		assertEquals(3, time.getMonth());
		assertEquals(30, time.getMinutes());

		DfTime formatted = new DfTime("2024-03-05", new SimpleDateFormat("yyyy-MM-dd"));
		assertTrue(formatted.isValid());
		assertEquals(5, formatted.getDay());
	}

	@Test
	void unreadableTextIsInvalidAndEmptyTextIsTheNullDate() {
		// Month 31 is rejected rather than rolled over into a later year, and trailing text after
		// a full date also makes the time invalid.
		assertFalse(new DfTime("31/31/2024", "dd/MM/yyyy").isValid());
		assertFalse(new DfTime("05/03/2024 trailing", "dd/MM/yyyy").isValid());
		assertFalse(new DfTime("not a date").isValid());
		assertFalse(new DfTime("2024-13", new SimpleDateFormat("yyyy-MM-dd")).isValid());

		// Empty text is not an error: it gives the null date, which writes back as NULLDATE with
		// pattern 44.
		DfTime empty = new DfTime("", "dd/MM/yyyy");
		assertTrue(empty.isValid());
		assertTrue(empty.isNullDate());
		assertTrue(new DfTime(DfTime.NULLDATE).isNullDate());
		assertEquals(DfTime.NULLDATE, empty.asString(IDfTime.DF_TIME_PATTERN44));
	}
}
