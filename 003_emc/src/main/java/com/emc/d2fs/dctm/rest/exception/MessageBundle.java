package com.emc.d2fs.dctm.rest.exception;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * The messages of the REST errors: the rest-*messages*.properties files of the class path
 * (see {@link ClasspathMessageLoader}), read once.
 */
public enum MessageBundle {

	INSTANCE;

	private D2ResourceBundleMessageSource messageSource;

	/**
	 * The messages load on first use under the enum's lock, so concurrent first calls load them
	 * once. A failed load leaves the field null, so the next call tries again.
	 */
	private synchronized D2ResourceBundleMessageSource getMessageSource() {
		if (messageSource == null) {
			try {
				messageSource = ClasspathMessageLoader.INSTANCE.load();
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read the messages of the REST errors", e);
			}
		}
		return messageSource;
	}

	/**
	 * @return the message of a code in a locale, with its "{0}" markers replaced by the arguments.
	 * @throws org.springframework.context.NoSuchMessageException when no file has the code
	 */
	public String get(String code, Locale locale, Object[] args) {
		return getMessageSource().getMessage(code, args, locale);
	}
}
