/*
 * Returns the session user's default folder as a one-element list holding an attribute named
 * default_folder, built by AttributeUtils. The user is whatever getUser(null) returns on the
 * context's session.
 */
package com.emc.d2fs.dctm.plugin.actions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.plugin.IPluginAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfosAction implements IPluginAction {

	public List<Attribute> getUserDefaultFolder(final D2fsContext context) throws Exception {

		List<Attribute> result = new ArrayList<Attribute>();

		IDfSession session = context.getSession();

		IDfUser user = session.getUser(null);
		Attribute att = AttributeUtils.createAttribute("default_folder", user.getDefaultFolder());

		result.add(att);

		return result;
	}
}
