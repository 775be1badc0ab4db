package com.emc.d2.api.config.modules.template;

import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.D2ConfigUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The d2_template type: documents whose content, title and subject the new documents copy.
 */
public class D2Template extends D2Config implements ID2Template
{
	public static final String TYPE_NAME = "d2_template";

	/** The template of the name. */
	public static ID2Template getInstanceByName(IDfSession session, String templateName) throws DfException
	{
		// Looked up by name among d2_template objects, the same way the configurations are.
		return asConfig(ID2Template.class, D2Template.class, D2ConfigUtil.getConfig(session, TYPE_NAME, templateName));
	}
}
