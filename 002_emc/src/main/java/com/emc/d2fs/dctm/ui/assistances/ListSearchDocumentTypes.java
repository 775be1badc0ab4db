/*
 * Builds the XML option list of object types for the advanced search type picker, taken from every
 * valid search configuration of the session user. A type's label comes from the configured object
 * type dictionary when that has one. Otherwise it comes from the type bundle, or from the
 * registered-table label for a dm_registered table, and is shaped by the attribute list display
 * mode. In mode 0 a first pass finds labels shared by several types so they can be suffixed with
 * the type name. Options are sorted case-insensitively by label and marked selected when their
 * type name appears in "value".
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Helper class to operates with types to search with advanced search dialog.
 * 
 */
public final class ListSearchDocumentTypes implements IJavaAssistance {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(D2fsContext context,
			MultiResourceBundle labelsBundle, Map attributes)
			throws DfException, D2fsException {
		XmlNode result = new XmlNodeImpl();
		IDfSession session = context.getSession();
		IDfBundle typeBundle = DfTypeBundle.getBundle(session);
		ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
		
		// The dictionary is loaded only when a name is configured. Its labels then override the
		// display mode.
		String dictionaryName = queryConfig.getObjectTypeDictionary();
		String dictionaryAliasLocale = queryConfig
				.getObjectTypeDictionaryAliasLocale();
		ID2DictionaryInfoMap dictValues = null;
		if (dictionaryName != null && dictionaryName.length() > 0) {
			dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName,
					dictionaryAliasLocale, null);
		}

		D2OptionsHelper d2OptionsHelper = context.getOptions();
		// 0 - label, followed by type name when the label is shared or a registered table
		// 1 - type name
		// 2 - type name + label
		// 3 - label + type name
		int displayMode = d2OptionsHelper.getAttributeListDisplayMode();
		// label for registered table
		String labelRegisteredTable = labelsBundle == null ? "" : labelsBundle
				.getString("labelRegisteredTable");

		// In mode 0 optionsMap only serves the first pass to detect repeated labels.
		Map optionsMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		Map labelToUpdateMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

		List defaultValues = new ArrayList();
		// Unlike ListSearchAttributes, a non-list value is added even when empty.
		if (attributes.containsKey("value")) {
			Object value = attributes.get("value");
			if (value instanceof List) {
				defaultValues.addAll((List) value);
			} else {
				defaultValues.add(value);
			}
		}

		List typeNames = new ArrayList();
		List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		if (searchConfigList != null && searchConfigList.size() > 0) {
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = searchConfigList.get(i);
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				List searchTypeNames = searchConfig.getSearchTypeNames();
				// removeAll before addAll keeps one copy of each type: [a, b] followed by a config
				// with [b, c] gives [a, b, c].
				typeNames.removeAll(searchTypeNames);
				typeNames.addAll(searchTypeNames);
			}
		}

		// Every registered table gets the same registered-table label here, so two registered
		// tables mark that label as shared.
		if (displayMode == 0) {
			for (int i = 0; i < typeNames.size(); i++) {
				String tmpTypeName = (String) typeNames.get(i);
				String dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);
				IDfType type = session.getType(tmpTypeName);
				if (type == null) {
					StringBuilder sb = new StringBuilder();
					sb.append("dm_registered");//$NON-NLS-1$
					sb.append(" where table_name = '");
					sb.append(StringUtil.escapeQuote(tmpTypeName));
					sb.append("'");//$NON-NLS-1$

					IDfSysObject registered = (IDfSysObject) session
							.getObjectByQualification(sb.toString());
					if (registered != null) {
						dctmLabel = labelRegisteredTable;
					}
				}
				if (optionsMap.containsKey(dctmLabel)) {
					if (!labelToUpdateMap.containsKey(dctmLabel)) {
						labelToUpdateMap.put(dctmLabel, null);
					}
				}
				optionsMap.put(dctmLabel, null);
			}
			optionsMap.clear();
		}

		Map<String, String> sortedLabelMap = new TreeMap<String, String>(
				String.CASE_INSENSITIVE_ORDER);
		Map<String, Boolean> selectedMap = new HashMap<String, Boolean>();
		for (int i = 0; i < typeNames.size(); i++) {
			StringBuilder label = new StringBuilder();
			String tmpTypeName = (String) typeNames.get(i);

			// A dictionary label is used verbatim. The registered lookup is then skipped, so the
			// option value stays the configured name.
			if (dictValues != null && dictValues.getLabel(tmpTypeName) != null) {
				label.append(dictValues.getLabel(tmpTypeName));
			}
			if (label.length() == 0) {
				String dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);
				IDfType type = session.getType(tmpTypeName);
				boolean isRegistered = false;
				if (type == null) {
					StringBuilder sb = new StringBuilder();
					sb.append("dm_registered");//$NON-NLS-1$
					sb.append(" where table_name = '");
					sb.append(StringUtil.escapeQuote(tmpTypeName));
					sb.append("'");//$NON-NLS-1$

					IDfSysObject registered = (IDfSysObject) session
							.getObjectByQualification(sb.toString());

					if (registered != null) {
						isRegistered = true;
						// For a registered table, the option value and the selection check both
						// use the object name of the dm_registered row instead of the configured
						// name.
						tmpTypeName = registered.getObjectName();
						dctmLabel = labelRegisteredTable;
					}
				}
				switch (displayMode) {
				case 0:
					label.append(dctmLabel);
					// In mode 0 a registered table is always suffixed with its name, even when its
					// label is not shared.
					if (labelToUpdateMap.containsKey(dctmLabel) || isRegistered) {
						label.append(" (");
						label.append(tmpTypeName);
						label.append(')');
					}
					break;
				case 1:
					label.append(tmpTypeName);
					break;
				case 2:
					label.append(tmpTypeName);
					if (!tmpTypeName.equals(dctmLabel)) {
						label.append(" (");
						label.append(dctmLabel);
						label.append(')');
					}
					break;
				case 3:
					label.append(dctmLabel);
					if (!tmpTypeName.equals(dctmLabel)) {
						label.append(" (");
						label.append(tmpTypeName);
						label.append(')');
					}
					break;
				}
			}

			boolean isSelected = false;

			if (defaultValues != null && defaultValues.size() > 0) {
				isSelected = defaultValues.contains(tmpTypeName);
			}
			// add into the sorted label map
			sortedLabelMap.put(label.toString(), tmpTypeName);
			selectedMap.put(tmpTypeName, isSelected);
		}

		// Iterator over the sorted labels
		for (Map.Entry<String, String> entry : sortedLabelMap.entrySet()) {
			// Every type name in sortedLabelMap was also put into selectedMap, so the selected
			// flag is always found.
			String typeName = entry.getValue();
			String label = entry.getKey();
			// get the isSelected flag
			boolean isSelected = selectedMap.get(typeName);
			// add to the map
			result.appendXmlNode(new XmlOptionEx(typeName, label, isSelected));
		}

		return result;
	}
}
