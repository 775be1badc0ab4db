package com.seldevia.fc.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The message texts that the service builds from DfException ids and arguments. */
class DfExceptionTest {

	@Test
	void textWithPlaceholdersTakesTheArguments() {
		// D2fsExceptionManager.throwDfFailureException: a bundle text and its arguments
		DfException e = new DfException("Cannot move {0} to {1}", new Object[] { "a.txt", "/Cabinet" });
		// Placeholders {0} and {1} take the arguments in order.
		assertEquals("Cannot move a.txt to /Cabinet", e.getMessage());
	}

	@Test
	void messageIdKeepsItsArgumentsAndShowsThemAppended() {
		// InjectSessionAspect matches the id and formats its own text with the arguments
		DfException e = new DfException("DM_SYSOBJECT_E_NO_PRIV_TO_CHG_LOC", new Object[] { "user", "doc" });
		assertEquals("DM_SYSOBJECT_E_NO_PRIV_TO_CHG_LOC", e.getMessageId());
		assertArrayEquals(new Object[] { "user", "doc" }, e.getArguments());
		// A text without placeholders counts as a message id. The message is then the id, a colon
		// and the arguments joined by ", ".
		assertEquals("DM_SYSOBJECT_E_NO_PRIV_TO_CHG_LOC: user, doc", e.getMessage());
	}

	@Test
	void wrappedExceptionGivesItsMessageAndStaysTheCause() {
		IllegalStateException cause = new IllegalStateException("disk full");
		DfException e = new DfException(cause);
		// A wrapped exception without its own text takes the cause's message and keeps the cause.
		assertEquals("disk full", e.getMessage());
		assertEquals(cause, e.getCause());
	}
}
