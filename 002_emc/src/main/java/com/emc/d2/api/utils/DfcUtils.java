package com.emc.d2.api.utils;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

/**
 * Object helpers.
 */
public class DfcUtils
{
	private DfcUtils()
	{
	}

	/** True when the aspect is attached to the object (r_aspect_name). */
	public static boolean hasAspect(IDfPersistentObject object, String aspectName) throws DfException
	{
		// Testing for the attribute first lets objects whose type has no r_aspect_name return
		// false.
		return object.hasAttr("r_aspect_name") && object.findString("r_aspect_name", aspectName) >= 0;
	}
}
