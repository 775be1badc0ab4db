package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;

/**
 * This assistance generates a list of filters against the currently selected
 * object. If no object is selected or if no filters apply, this assistance will
 * return versioning choices.
 */
public final class ListFilters implements IJavaAssistance {

	/**
	 * Returns filter options for a selected folder, or the Current and All versioning options when
	 * no filter applies.
	 */
	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		final XmlNode result = new XmlNodeImpl();

		// Get the preferences - This assistance uses the preferences to populate
		// the resulting list (this allows for autorefresh inside the prefs)
		// There are two sections to this assistance: one that lists filters and
		// one that lists versioning choices.

		// First, retrieve the first selected object
		IDfPersistentObject persistentObject;
		try {
			persistentObject = context.getFirstObject();
		} catch (final DfException e) {
			// A failure to read the selection is handled as if nothing were selected, so the
			// versioning options are returned.
			persistentObject = null;
		}

		// If it's a folder, then list the filters that apply
		if ((persistentObject != null) && (persistentObject instanceof IDfFolder)) {
			final IDfFolder folder = (IDfFolder) persistentObject;

			// Get the filter labels
			final Map<String, String> filterLabels = D2FilterConfig.getFilterLabels(context.getAdminSession());

			// Find the filter that apply on the selected folder
			final List<String> filterList = D2FilterConfig.findValidFilterNames(folder);
			final Filter selectedFilter = D2FilterConfig.findSelectedFilter(context.getAdminSession(), filterList, context.getPreferences().getFilterName());

			// And convert it to the selected name
			final String selectedFilterName = (selectedFilter != null) ? selectedFilter.getName() : "";

			for (final String filterName : filterList) {
				if (filterName != null) {
					// The label may be null when a filter name has no entry in filterLabels.
					result.appendXmlNode(new XmlOption(filterName, filterLabels.get(filterName), filterName.equals(selectedFilterName)));
				}
			}

		}

		// Finally, if no filter has been found, then we should add the
		// versionning option
		if (!result.hasChildNodes()) {
			boolean allVersions;
			try {
				allVersions = context.getPreferences().isShowVersion();
			} catch (final D2MissingSessionException e) {
				// Without a session the list falls back to showing Current as selected.
				allVersions = false;
			}

			XmlOption xmlOption;

			xmlOption = new XmlOption("Current", labelsBundle.getString("current"), !allVersions);
			xmlOption.setAttribute("standard", true);
			result.appendXmlNode(xmlOption);

			xmlOption = new XmlOption("All", labelsBundle.getString("allVersions"), allVersions);
			xmlOption.setAttribute("standard", true);
			result.appendXmlNode(xmlOption);
		}
		return result;
	}

}
