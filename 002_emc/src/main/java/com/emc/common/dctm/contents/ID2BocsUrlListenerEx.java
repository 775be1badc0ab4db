package com.emc.common.dctm.contents;

import java.net.URL;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Lets an installed class replace the URL that D2 gives for reading or writing content through a BOCS.
 */
public interface ID2BocsUrlListenerEx
{
	/** URL to read the content with instead of the D2 URL, or null to keep it. */
	public URL getReadCustomUrl(String configName, URL d2Url, String eventName, IDfSysObject sysObject, String formatName, int pageNumber, String pageModifier) throws DfException;

	/** URL to write the content with instead of the D2 URL, or null to keep it. */
	public URL getWriteCustomUrl(String configName, URL d2Url, IDfSysObject sysObject, String formatName, int pageNumber, String pageModifier) throws DfException;
}
