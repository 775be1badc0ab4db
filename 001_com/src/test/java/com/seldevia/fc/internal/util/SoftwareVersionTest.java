/*
 * Checks that build numbers of 14 digits, beyond the int maximum of 2147483647, still order older
 * before newer in both directions.
 */
package com.seldevia.fc.internal.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoftwareVersionTest {

	@Test
	void buildNumbersTooLongForAnIntCompareByValue() {
		SoftwareVersion older = new SoftwareVersion("7.3.0.20230101120000");
		SoftwareVersion newer = new SoftwareVersion("7.3.0.20240101120000");
		assertTrue(older.compareTo(newer) < 0);
		assertTrue(newer.compareTo(older) > 0);
	}
}
