package com.emc.d2.api.config.modules.lifecycle;

import java.util.List;

/**
 * The result of the actions or checks of a life cycle: success, or the errors met.
 */
public interface ID2LifecycleReturn {

	/**
	 * True exactly when there are no errors; always the opposite of isFailed.
	 */
	boolean isSuccess();

	boolean isFailed();

	/**
	 * Error messages in the order they were met.
	 */
	List<String> getAllErrors();

	/** @return the errors, one a line. */
	String getError();

	/** @return the errors, separated by the separator. */
	String getError(String separator);
}
