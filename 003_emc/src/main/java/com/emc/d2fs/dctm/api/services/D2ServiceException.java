package com.emc.d2fs.dctm.api.services;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.emc.common.java.bundles.MultiResourceBundle;

/**
 * A failure of a service call: a message, or a cause, or a message of the bundle of the
 * exceptions ("strings.Exceptions", key: the simple name of the exception + "Message") whose
 * "{name}" markers the parameters replace.
 */
public class D2ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final String BUNDLE = "strings.Exceptions";

	private Locale locale;

	private Map<String, Object> parameters;

	public D2ServiceException() {
		super();
	}

	public D2ServiceException(String message) {
		super(message);
	}

	public D2ServiceException(Throwable cause) {
		super(cause);
	}

	/** Sets the locale and the parameters of the message of the bundle. */
	protected void initD2ServiceException(Locale locale, Map<String, Object> parameters) {
		this.locale = locale;
		// The map is copied, so later changes to the caller's map do not change the message. A
		// null map still turns on the bundle lookup, with no parameter.
		this.parameters = parameters == null ? new HashMap<String, Object>() : new HashMap<String, Object>(parameters);
	}

	@Override
	public String getMessage() {
		// Without initD2ServiceException, this is the plain message of the constructor.
		if (parameters == null) {
			return super.getMessage();
		}
		String result;
		try {
			// The key is the subclass's simple name, for example "D2FooException" gives
			// "D2FooExceptionMessage".
			result = MultiResourceBundle.getBundle(BUNDLE, locale).getString(getClass().getSimpleName() + "Message");
		} catch (RuntimeException e) {
			// When the bundle or the key is missing, the "message" parameter is used, or else the
			// simple class name.
			Object message = parameters.get("message");
			return message == null ? getClass().getSimpleName() : message.toString();
		}
		for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
			// For example, "Object {id} not found" with id 42 gives "Object 42 not found". Markers
			// with no parameter stay as they are.
			result = result.replace("{" + parameter.getKey() + "}", String.valueOf(parameter.getValue()));
		}
		return result;
	}
}
