package com.seldevia.fc.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The id rules that the service's conditions and lookups rest on. */
class DfIdTest {

	@Test
	void sixteenHexDigitsAreAnObjectIdWithItsTypeTag() {
		IDfId folder = new DfId("0b00000180000102");
		assertTrue(DfId.isObjectId("0b00000180000102"));
		assertTrue(folder.isObjectId());
		assertFalse(folder.isNull());
		// 11 folder, 12 cabinet: IsCabinetOrFolder, CanBeOpened
		assertEquals(11, folder.getTypePart());
		assertEquals(12, new DfId("0C00000180000101").getTypePart());
		assertEquals("1", folder.getDocbaseId());
	}

	@Test
	void theNullIdAndOtherStringsAreNullWithNoTypeTag() {
		assertTrue(DfId.DF_NULLID.isNull());
		assertFalse(DfId.isObjectId(DfId.DF_NULLID_STR));
		// A null string gives a null id rather than throwing.
		assertTrue(new DfId(null).isNull());
		// Fifteen digits are too short and 'g' is not a hex digit, so neither string is an object
		// id.
		assertFalse(DfId.isObjectId("0b0000018000010"));
		assertFalse(DfId.isObjectId("0b0000018000010g"));
		// node names stand where ids do (CanBeOpened): no type tag, no exception
		IDfId node = new DfId("favorites_node");
		assertTrue(node.isNull());
		assertEquals(0, node.getTypePart());
		// Repository names, like node names, give type tag 0.
		assertEquals(0, new DfId("d2repo").getTypePart());
	}
}
