package com.emc.d2.api.config.modules.template;

import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Finds the templates (d2_template documents) by name.
 */
public class D2Template
{
	public static final String TYPE_NAME = "d2_template";

	private D2Template()
	{
	}

	/** The template of the name. */
	public static ID2Template getInstanceByName(IDfSession session, String templateName) throws DfException
	{
		return (ID2Template) D2ConfigUtil.getConfig(session, TYPE_NAME, templateName);
	}
}
