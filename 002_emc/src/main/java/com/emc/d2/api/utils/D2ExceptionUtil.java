package com.emc.d2.api.utils;

import java.util.Locale;
import java.util.MissingResourceException;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;

/**
 * Throws the D2 failures and warnings of the services that run without a request context: their
 * title and message come from the "strings.Exceptions" bundle in the user's locale ("&lt;key&gt;Title",
 * falling back to the common title, and "&lt;key&gt;Message").
 */
public class D2ExceptionUtil
{
	private static final String BUNDLE = "strings.Exceptions";

	private D2ExceptionUtil()
	{
	}

	/**
	 * The key's own "<key>Title" entry when the bundle has one, otherwise the common title.
	 */
	private static String getTitle(MultiResourceBundle bundle, String keyMessage, String commonTitleKey)
	{
		try
		{
			return bundle.getString(keyMessage + "Title");
		}
		catch (MissingResourceException e)
		{
			return bundle.getString(commonTitleKey);
		}
	}

	/**
	 * Never returns normally: every path ends in a throw, so code after a call is never reached.
	 */
	public static void throwD2FailureServiceException(Locale locale, String keyMessage, String[] arguments) throws D2FailureException
	{
		MultiResourceBundle bundle = MultiResourceBundle.getBundle(BUNDLE, locale);
		throw new D2FailureException(getTitle(bundle, keyMessage, "d2FailureCommonTitle"), bundle.getString(keyMessage + "Message"), arguments);
	}

	public static void throwD2WarningServiceException(Locale locale, String keyMessage, String[] arguments) throws D2WarningException
	{
		MultiResourceBundle bundle = MultiResourceBundle.getBundle(BUNDLE, locale);
		// Unlike the failure, the warning also carries the key itself.
		throw new D2WarningException(keyMessage, getTitle(bundle, keyMessage, "d2WarningCommonTitle"), bundle.getString(keyMessage + "Message"), null, arguments);
	}
}
