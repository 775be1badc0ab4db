package com.emc.common.dctm.exceptions;

/**
 * An exception with a title for the user.
 */
public interface IC6Exception {

	/**
	 * A short title to show the user, apart from the exception message.
	 */
	String getTitle();
}
