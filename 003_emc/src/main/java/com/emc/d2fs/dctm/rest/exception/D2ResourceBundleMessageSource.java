/*
 * Caches Spring's bundle lookups: the two resolve overrides look up each code and locale in a
 * per-locale map first, and call the superclass only on a miss, storing any non-null result.
 * Parsed MessageFormat objects and plain strings are kept in separate caches. The default locale
 * uses its own flat maps, so no outer lookup is needed for it.
 */
package com.emc.d2fs.dctm.rest.exception;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * <code>D2ResourceBundleMessageSource</code> caches messages per locale to avoid resolving the same messages again.
 */
public class D2ResourceBundleMessageSource extends ResourceBundleMessageSource {

	private final Map<Locale, Map<String, MessageFormat>> formatMap = new ConcurrentHashMap<>();
	private final Map<Locale, Map<String, String>> messageMap = new ConcurrentHashMap<>();
	/**
	 * Captured once when the class loads, so a later change to the JVM default locale does not
	 * change which maps count as the default ones.
	 */
	private final static Locale DEFAULT_LOCALE = Locale.getDefault();
	private final Map<String, MessageFormat> defaultFormatMap = new ConcurrentHashMap<>();
	private final Map<String, String> defaultMessageMap = new ConcurrentHashMap<>();

	@Override
	protected String resolveCodeWithoutArguments(String code, Locale locale) {
		return getMessage(code, locale);
	}

	@Override
	protected MessageFormat resolveCode(String code, Locale locale) {
		return getFormat(code, locale);
	}

	private Map<String, MessageFormat> getFormatMap(Locale locale) {
		Map<String, MessageFormat> map;
		if (DEFAULT_LOCALE.equals(locale)) {
			map = defaultFormatMap;
		} else {
			// Creates the inner map atomically the first time a locale is used; ConcurrentHashMap
			// refuses a null key, so a null locale throws here.
			map = formatMap.computeIfAbsent(locale, k -> new ConcurrentHashMap<>());
		}
		return map;
	}

	private Map<String, String> getMessageMap(Locale locale) {
		Map<String, String> map;
		if (DEFAULT_LOCALE.equals(locale)) {
			map = defaultMessageMap;
		} else {
			map = messageMap.computeIfAbsent(locale, k -> new ConcurrentHashMap<>());
		}
		return map;
	}

	private MessageFormat getFormat(String code, Locale locale) {
		Map<String, MessageFormat> map = getFormatMap(locale);
		MessageFormat format = map.get(code);
		if (format == null) {
			// Two threads that miss together may both resolve and store, and the later put
			// replaces the earlier entry. A null result is never stored, so an unknown code
			// reaches the superclass on every call.
			format = super.resolveCode(code, locale);
			if (format != null) {
				map.put(code, format);
			}
		}
		return format;
	}

	private String getMessage(String code, Locale locale) {
		Map<String, String> map = getMessageMap(locale);
		String message = map.get(code);
		if (message == null) {
			message = super.resolveCodeWithoutArguments(code, locale);
			if (message != null) {
				map.put(code, message);
			}
		}
		return message;
	}
}
