/*
 * Builds the mass-update menu from the d2_mass_update_config objects in the repository. Each row
 * is loaded as a configuration and kept only if isDisplayed accepts the session's user and the
 * configured application name. Kept items are sorted by label, ignoring case, and each becomes a
 * menuitem whose action from MassUpdate carries the configuration name.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.actions.MassUpdate;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuToolsMassUpdate implements IDynamicMenuItem {
	@Override
	public XmlNode getXmlMenuItem(final D2fsContext context) throws Exception {
		final XmlNode result = new XmlNodeImpl();

		final String dql = "select r_object_id, object_name from d2_mass_update_config order by 1";

		final IDfSession session = context.getSession();
		// Execute query
		final IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			// Fill a list with values
			final List<String[]> menuItems = new ArrayList<String[]>();
			while (col.next()) {
				final IDfId objectId = col.getId("r_object_id");
				final String objectName = col.getString("object_name");

				// Compute label
				final ID2MassUpdateConfig massUpdateConfig = (ID2MassUpdateConfig) session.getObject(objectId);
				final String locale = context.getSessionLocaleCSInstalled().getLanguage();
				if (massUpdateConfig.isDisplayed(session.getUser(null), context.getConfigApplicationName())) {
					String label = massUpdateConfig.getLabelValue(locale);
					// A missing or empty localized label falls back to the object name, so every
					// kept item has a label to sort on.
					if ((label == null) || (label.length() == 0)) {
						label = objectName;
					}
					// Pairs the display label with the object name, because sorting uses the first
					// and the action needs the second.
					final String[] menuItem = new String[2];
					menuItem[0] = label;
					menuItem[1] = objectName;
					menuItems.add(menuItem);
				}
			}

			// Sort the items
			final Comparator<String[]> comparator = new Comparator<String[]>() {

				@Override
				public int compare(final String[] o1, final String[] o2) {
					return o1[0].toLowerCase().compareTo(o2[0].toLowerCase());
				}
			};
			// Collections.sort is stable, so labels that differ only in case keep the order in
			// which the query returned them.
			Collections.sort(menuItems, comparator);

			// Generate the menu
			int count = 0;
			for (final String[] menuItem : menuItems) {
				// Generate the XML Node
				final XmlNode node = result.appendChildNode("menuitem");
				// Ids are assigned after sorting, so genid_0 is always the first item shown.
				node.setAttribute("id", "genid_" + count++);
				node.setAttribute("label", menuItem[0]);

				// Prepare Action
				final Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("action", MassUpdate.MASS_UPDATE);
				// Single quotes in the name are escaped with a backslash before it goes into the
				// action string.
				attributes.put("config_name", menuItem[1].replaceAll("[\\']", "\\\\'"));

				// Compute action
				node.setAttribute("action", new MassUpdate().getAction(context, attributes));
			}

		} finally {
			if (col != null) {
				col.close();
			}
		}
		return result;
	}
}
