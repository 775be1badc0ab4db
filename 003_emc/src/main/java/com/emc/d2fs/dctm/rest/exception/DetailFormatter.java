/*
 * Turns an exception into the detail lines of an error response. details walks the cause chain and
 * keeps only its last, deepest cause, and format renders a code with its message as "(code)
 * message".
 */
package com.emc.d2fs.dctm.rest.exception;

import com.seldevia.fc.common.IDfException;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * <code>DetailFormatter</code> is formatter for details in
 * <code>RestError</code>
 *
 *
 */
public final class DetailFormatter {

	private DetailFormatter() {
		// nothing
	}

	public static List<String> details(Throwable exception) {
		List<String> details = new ArrayList<>(4);
		// A null exception gives an empty, modifiable list rather than a failure.
		if (exception == null) {
			return details;
		}
		List<Throwable> causes = Throwables.getCausalChain(exception);
        details = getDetailsByProfileCause(causes);
		return details;
	}
	
	public static String format(String code, String message) {
		return String.format("(%s) %s", code, message);
	}
	
	private static List<String> getDetailsByProfileCause(List<Throwable> causes) {
		// The causal chain always holds at least the given exception, so the last index exists; the list
		// returned is fixed-size.
		return Arrays.asList(detailMessage(causes.get(causes.size() - 1)));
	}
	
	private static String detailMessage(Throwable cause) {
		String message;
		if (cause instanceof IDfException) {
			message = detailMessage((IDfException)cause);
		} else {
			message = cause.getMessage();
			// Without a message, the class description, such as "class
			// java.lang.IllegalStateException", is used, so this branch never yields null.
			message = message == null ? cause.getClass().toString() : message;
		}
		return message;
	}
	
	private static String detailMessage(IDfException dfe) {
		String messageId = dfe.getMessageId();
		String messageVal = dfe.getMessage();
		// When the message only repeats the id, the id prefix is left out; otherwise an id E1 with
		// message Boom becomes "(E1) Boom".
		if (messageVal.equals(messageId)) {
			return messageVal;
		} else {
			return DetailFormatter.format(messageId, messageVal);
		}
	}
}
