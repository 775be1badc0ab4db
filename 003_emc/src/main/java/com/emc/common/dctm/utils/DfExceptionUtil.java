package com.emc.common.dctm.utils;

/**
 * Exception helpers.
 */
public final class DfExceptionUtil {

	private DfExceptionUtil() {
	}

	/**
	 * @return the message of an exception for the user: its own message, else the one of the first
	 *         cause that has one, else the simple name of its class.
	 */
	public static String getMessage(Throwable e) {
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			String message = cause.getMessage();
			// A message of only whitespace counts as none.
			if (message != null && message.trim().length() != 0) {
				return message;
			}
			if (cause.getCause() == cause) {
				break;
			}
		}
		// With no message anywhere, the outermost class name is returned, e.g.
		// NullPointerException; a null argument gives null.
		return e == null ? null : e.getClass().getSimpleName();
	}
}
