/*
 * Lists every dm_policy object in the repository as a menu item, ordered by the upper-cased name
 * so the order ignores case. Only policies whose r_definition_state is 2 get an attach action
 * built by DctmLifecycle; the others are shown disabled.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2fs.dctm.ui.dynamicactions.lifecycles.DctmLifecycle;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

public final class MenuDocumentLifeCycleAttach implements IDynamicMenuItem {
	@Override
	public XmlNode getXmlMenuItem(final D2fsContext context) throws Exception {
		final XmlNode result = new XmlNodeImpl();

		final String dql = "select upper(object_name), r_object_id, object_name, r_definition_state, subject from dm_policy order by 1";

		// Execute query
		final IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			query.setDQL(dql);
			col = query.execute(context.getSession(), IDfQuery.DF_READ_QUERY);
			int count = 0;
			// Each row becomes one node whose status attribute carries the policy's subject; count
			// keeps the generated ids consecutive.
			while (col.next()) {
				final String objectId = col.getString(DfDocbaseConstants.R_OBJECT_ID);
				final String objectName = col.getString(DfDocbaseConstants.OBJECT_NAME);

				// Generate the XML Node
				final XmlNode node = result.appendChildNode("menuitem");
				node.setAttribute("id", "genid_" + count++);
				node.setAttribute("label", objectName);
				node.setAttribute("status", col.getString("subject"));

				// Enable the node according to the state
				if (col.getInt("r_definition_state") == 2) {
					// Prepare Action
					final Map<String, Object> attributes = new HashMap<String, Object>();
					attributes.put("operation", "attach");
					attributes.put("policyId", objectId);

					// Compute action
					node.setAttribute("action", new DctmLifecycle().getAction(context, attributes));
				} else {
					// A disabled node gets no action attribute at all.
					node.setAttribute("disabled", true);
				}
			}

		} finally {
			// The collection is closed in finally, so a failure while reading rows or building
			// actions does not leave it open.
			if (col != null) {
				col.close();
			}
		}
		return result;
	}
}
