/*
 * Builds and throws the D2 dialog exceptions (warning, info, failure, confirm, prompt, question,
 * silent) and a DfException. Most variants take their text from the "strings.Exceptions" bundle
 * obtained through the context, using either the session locale or an explicit locale. Keyed
 * variants read keyMessage + "Title" and fall back to a per-kind common title when that key is
 * missing. They read keyMessage + "Message" with no fallback, so a missing message key surfaces as
 * MissingResourceException instead of the intended exception. Extended attributes such as "event",
 * "publish" and "hide" are attached before the throw, and every public method ends by throwing.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2InfoException;
import com.emc.d2fs.dctm.exceptions.D2PromptException;
import com.emc.d2fs.dctm.exceptions.D2QuestionException;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2fsExceptionManager {

	public final static String PARAM_DEBUG		= "debug";
	public final static String PARAM_AUTH		= "auth";
	public final static String PARAM_FAIL_URL	= "failUrl";

	private final Logger LOG = LoggerFactory.getLogger(getClass().getName());

	/**
	 * D2WarningException
	 */
	public static void throwD2WarningException(final D2fsContext context, final String keyMessage, final String[] arguments) throws D2WarningException {
		// Delegates with hideExistingDialog false, so the thrown warning carries no "hide"
		// attribute.
		throwD2WarningException(context, keyMessage, arguments, false);
	}

	public static void throwD2WarningException(final D2fsContext context, final String keyMessage, final String detailsMessage, final String[] arguments) throws D2WarningException {
		// Same as the four-argument form but with a details text, and no "hide" attribute.
		throwD2WarningException(context, keyMessage, detailsMessage, arguments, false);
	}

	public static void throwD2WarningException(final D2fsContext context, final String keyMessage, final String detailsMessage, final String[] arguments, final boolean hideExistingDialog) throws D2WarningException {
		final D2WarningException ex = createD2Warning(context, keyMessage, detailsMessage, arguments);
		// "hide" is added as the string "true" only when requested; when false the attribute is
		// left out, not set to "false".
		if (hideExistingDialog)
			ex.addExtendedAttributes("hide", "true");
		throw ex;
	}
	
	public static void throwD2WarningException(final D2fsContext context, final String keyMessage, final String[] arguments, final boolean hideExistingDialog) throws D2WarningException {
		throwD2WarningException(context, keyMessage, null, arguments, hideExistingDialog);
	}

	/**
	 * The map is read before the throw, so passing null for addonAttributes ends in a
	 * NullPointerException instead of a D2WarningException.
	 */
	public static void throwD2WarningException(final D2fsContext context, final String keyMessage, final String[] arguments, final Map<String, Object> addonAttributes) throws D2WarningException {
		final D2WarningException warning = createD2Warning(context, keyMessage, null, arguments);
		for (final Iterator<Entry<String, Object>> it = addonAttributes.entrySet().iterator(); it.hasNext();) {
			final Entry<String, Object> entry = it.next();
			final Object value = entry.getValue();
			// Entries whose value is null are skipped, so only non-null add-on values reach the
			// warning.
			if (value != null)
				warning.addExtendedAttributes(entry.getKey(), entry.getValue());
		}
		throw warning;
	}
	
	/**
	 * Shared builder for the keyed warning variants: the title lookup has a fallback, the message
	 * lookup does not, and detailsMessage is passed through as given, possibly null.
	 */
	private static D2WarningException createD2Warning(final D2fsContext context, final String keyMessage, final String detailsMessage, final String[] arguments) {
		final MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());
		String exceptionTitle;
		try {
			exceptionTitle = bundle.getString(keyMessage + "Title");
		} catch (MissingResourceException e) {
			exceptionTitle = bundle.getString("d2WarningCommonTitle");
		}
		// Unlike the failure builder, the raw keyMessage is also handed to the exception alongside
		// the resolved title and message.
		final D2WarningException warning = new D2WarningException(keyMessage, exceptionTitle, bundle.getString(keyMessage + "Message"), detailsMessage, arguments);
		return warning;
	}
	
	public static void throwD2InfoException(final D2fsContext context, final String infoTitle, final String infoMessage) throws D2InfoException {
		// Title and message are used verbatim, with no bundle lookup.
		throw new D2InfoException(infoTitle, infoMessage);
	}
	
	public static void throwD2WarningException(final D2fsContext context, final Locale locale, final String errorMessage) throws D2WarningException {
		// Uses the given locale rather than the session locale, and only the common title comes
		// from the bundle; errorMessage is used as given.
		throw new D2WarningException(context.getResourceBundle("strings.Exceptions", locale).getString("d2WarningCommonTitle"), errorMessage);
	}
	
	public static void throwD2WarningException(final D2fsContext context, final String errorTitle, final String errorMessage, final String eventName, final String messageToPublish, final boolean hideExistingDialog) throws D2WarningException {
		// Title and message are used as given; "event" and "publish" are attached on every call,
		// whatever their values.
		final D2WarningException ex = new D2WarningException(errorTitle, errorMessage);
		ex.addExtendedAttributes("event", eventName);
		ex.addExtendedAttributes("publish", messageToPublish);
		if (hideExistingDialog)
			ex.addExtendedAttributes("hide", "true");
		throw ex;
	}
	
	public static void throwD2InfoException(final D2fsContext context, final String errorTitle, final String errorMessage, final String eventName, final String messageToPublish, final boolean hideExistingDialog) throws D2InfoException {
		// Mirrors the event-publishing warning variant but throws a D2InfoException.
		final D2InfoException ex = new D2InfoException(errorTitle, errorMessage);
		ex.addExtendedAttributes("event", eventName);
		ex.addExtendedAttributes("publish", messageToPublish);
		if (hideExistingDialog)
			ex.addExtendedAttributes("hide", "true");
		throw ex;
	}

	/**
	 * D2FailureException
	 */
	public static void throwD2FailureException(final D2fsContext context, final String keyMessage, final String[] arguments) throws D2FailureException {
		// The failure is fully built, title fallback included, before being thrown.
		throw createD2Failure(context, keyMessage, arguments); 
	}

	public static void throwD2FailureException(final D2fsContext context, final Locale locale, final String errorMessage) throws D2FailureException {
		// Title is the common failure title in the given locale; the message is used as given.
		throw new D2FailureException(context.getResourceBundle("strings.Exceptions", locale).getString("d2FailureCommonTitle"), errorMessage);
	}
	
	public static void throwD2FailureException(final D2fsContext context, final Locale locale, final String errorMessage, final String errorMessageCode) throws D2FailureException {
		// Same as the previous form but also passes a message code to the exception.
		throw new D2FailureException(context.getResourceBundle("strings.Exceptions", locale).getString("d2FailureCommonTitle"), errorMessage, errorMessageCode);
	}
	
	public static void throwD2FailureException(final D2fsContext context, final Locale locale, final String errorMessage, final Throwable e) throws D2FailureException {
		// Keeps the given Throwable as the cause of the failure.
		throw new D2FailureException(context.getResourceBundle("strings.Exceptions", locale).getString("d2FailureCommonTitle"), errorMessage, e);
	}
	
	/**
	 * Same lookup scheme as createD2Warning, with "d2FailureCommonTitle" as the fallback title,
	 * but no keyMessage or details are passed on.
	 */
	private static D2FailureException createD2Failure(final D2fsContext context, final String keyMessage, final String[] arguments) {
		final MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());
		String exceptionTitle;
		try {
			exceptionTitle = bundle.getString(keyMessage + "Title");
		} catch (MissingResourceException e) {
			exceptionTitle = bundle.getString("d2FailureCommonTitle");
		}
		final D2FailureException failure = new D2FailureException(exceptionTitle, bundle.getString(keyMessage + "Message"), arguments);
		return failure;
	}
	
	public static void throwD2FailureException(final D2fsContext context, final String keyMessage, final String[] arguments, final String eventName, final String messageToPublish) throws D2FailureException {
		final D2FailureException failure = createD2Failure(context, keyMessage, arguments);
		failure.addExtendedAttributes("event", eventName);
		failure.addExtendedAttributes("publish", messageToPublish);
		throw failure;
	}
	
	public static void throwD2FailureException(final D2fsContext context, final String keyMessage, final String[] arguments, final String[] eventNames, final String[] messagesToPublish) throws D2FailureException {
		final D2FailureException failure = createD2Failure(context, keyMessage, arguments);
		// Only pairs present in both arrays are used, so count is the shorter length; extra
		// entries in the longer array are ignored.
		final int count = (eventNames.length >= messagesToPublish.length) ? messagesToPublish.length : eventNames.length; 
		String eventKeys = "";
		String messageKeys = "";
		for (int i = 0; i < count; i++) {
			final String event = eventNames[i];
			final String message = messagesToPublish[i];
			// Each pair is stored under indexed keys, for example "event-0" and "message-0" for
			// the first pair.
			final String keyEvent = "event-" + i;
			final String keyMsg = "message-" + i;
			failure.addExtendedAttributes(keyEvent, event);
			failure.addExtendedAttributes(keyMsg, message);
			// The separator U+00AC goes only between keys, so there is no leading or trailing
			// separator. With eventNames of length 3 and messagesToPublish of length 2, count is 2
			// and "event" ends as "event-0¬event-1".
			if (i != 0) {
				eventKeys += "\u00ac";
				messageKeys += "\u00ac";
			}
			eventKeys += keyEvent;
			messageKeys += keyMsg;
		}
		// "event" and "publish" hold the separated lists of attribute keys, not the values
		// themselves. With two empty arrays, both are empty strings.
		failure.addExtendedAttributes("event", eventKeys);
		failure.addExtendedAttributes("publish", messageKeys);
		throw failure;
	}

	/**
	 * DfException
	 */
	public static void throwDfFailureException(final D2fsContext context, final String keyMessage, final String[] arguments) throws DfException {
		// Only the message text is localized; no title is looked up, and a missing message key
		// throws MissingResourceException instead of DfException.
		final MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());
		throw new DfException(bundle.getString(keyMessage + "Message"), arguments);
	}

	/**
	 * D2ConfirmException
	 */
	public static void throwD2ConfirmException(final D2fsContext context, final String keyMessage, final String[] arguments) throws D2ConfirmException {
		// Title lookup falls back to "d2ConfirmCommonTitle"; the message key has no fallback.
		final MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());

		String exceptionTitle;
		try {
			exceptionTitle = bundle.getString(keyMessage + "Title");
		} catch (MissingResourceException e) {
			exceptionTitle = bundle.getString("d2ConfirmCommonTitle");
		}
		throw new D2ConfirmException(exceptionTitle, bundle.getString(keyMessage + "Message"), arguments);
	}
	
	public static void throwD2PromptException(final D2fsContext context, final Locale locale, final String errorMessage) throws D2PromptException {
		// Takes its title from the confirm common title, since no prompt-specific title key is
		// read here.
		throw new D2PromptException(context.getResourceBundle("strings.Exceptions", locale).getString("d2ConfirmCommonTitle"), errorMessage);
	}
	
	public static void throwD2QuestionException(final D2fsContext context, final String keyMessage, final String[] arguments, final String sMode) throws MissingResourceException, D2QuestionException {
		// Same title and message lookup as the keyed confirm variant, plus sMode passed to the
		// exception.
		final MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());

		String exceptionTitle;
		try {
			exceptionTitle = bundle.getString(keyMessage + "Title");
		} catch (MissingResourceException e) {
			exceptionTitle = bundle.getString("d2ConfirmCommonTitle");
		}
		throw new D2QuestionException(exceptionTitle, bundle.getString(keyMessage + "Message"), arguments, sMode);
	}
	
	public static void throwD2QuestionException(final D2fsContext context, final Locale locale, final String errorMessage, final String mode) throws MissingResourceException, D2QuestionException {
		// Title comes from the given locale's confirm common title, and errorMessage and mode are
		// passed as given.
		throw new D2QuestionException(context.getResourceBundle("strings.Exceptions", locale).getString("d2ConfirmCommonTitle"), errorMessage, mode);
	}
	
	public static void throwD2PromptException(final D2fsContext context, final String keyMessage, final String[] arguments) throws D2ConfirmException {
		// Builds the same D2ConfirmException as the keyed throwD2ConfirmException, with the same
		// fallback title.
		final MultiResourceBundle bundle = context.getResourceBundle("strings.Exceptions", context.getSessionLocale());

		String exceptionTitle;
		try {
			exceptionTitle = bundle.getString(keyMessage + "Title");
		} catch (MissingResourceException e) {
			exceptionTitle = bundle.getString("d2ConfirmCommonTitle");
		}
		throw new D2ConfirmException(exceptionTitle, bundle.getString(keyMessage + "Message"), arguments);
	}
	
	public static void throwD2ConfirmException(final D2fsContext context, final Locale locale, final String errorMessage) throws D2ConfirmException {
		// The common confirm title comes from the given locale, and errorMessage is used as given.
		throw new D2ConfirmException(context.getResourceBundle("strings.Exceptions", locale).getString("d2ConfirmCommonTitle"), errorMessage);
	}
	
	/**
	 * D2SilentException
	 */
	public static void throwD2SilentException(final D2fsContext context, final String eventName, final String messageToPublish) throws D2SilentException {
		// Carries no title or message; only the "event" and "publish" attributes are set.
		final D2SilentException silent = new D2SilentException();
		silent.addExtendedAttributes("event", eventName);
		silent.addExtendedAttributes("publish", messageToPublish);
		throw silent;
	}
	
	public static void throwD2SilentException(final D2fsContext context, final String[] eventNames, final String[] messagesToPublish) throws D2SilentException {
		final D2SilentException silent = new D2SilentException();
		// Same pairing as the multi-event failure variant: count is the shorter array length, and
		// each pair goes under "event-i" and "message-i".
		final int count = (eventNames.length >= messagesToPublish.length) ? messagesToPublish.length : eventNames.length; 
		String eventKeys = "";
		String messageKeys = "";
		for (int i = 0; i < count; i++) {
			final String event = eventNames[i];
			final String message = messagesToPublish[i];
			final String keyEvent = "event-" + i;
			final String keyMessage = "message-" + i;
			silent.addExtendedAttributes(keyEvent, event);
			silent.addExtendedAttributes(keyMessage, message);
			if (i != 0) {
				eventKeys += "\u00ac";
				messageKeys += "\u00ac";
			}
			eventKeys += keyEvent;
			messageKeys += keyMessage;
		}
		// As with failures, the attributes carry the U+00AC-separated key lists, and both are
		// empty strings when either array is empty.
		silent.addExtendedAttributes("event", eventKeys);
		silent.addExtendedAttributes("publish", messageKeys);
		throw silent;
	}

}
