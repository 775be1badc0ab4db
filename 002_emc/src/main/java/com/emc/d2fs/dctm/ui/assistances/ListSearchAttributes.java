/*
 * Builds the XML option list of attributes that can be searched on for the types given in
 * "searched_types". It adds each type's supertypes, collects attribute names from every valid
 * search configuration of the session user that covers those types, and drops any attribute that a
 * selected type or registered table lacks or that has different data types across the selected
 * types. The drop does not apply to r_object_id. Each remaining attribute is labelled according to
 * the attribute list display mode. The options are sorted case-insensitively by label, and any
 * option listed in "value" is marked selected together with its position.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * list the common attributes for the selected types <br>
 * 
 */
public final class ListSearchAttributes implements IJavaAssistance {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map attributes) throws DfException,
			D2fsException {
		// The empty node is also the result when "searched_types" is absent or null, when it is an
		// empty list or string, or when its first entry is null or empty.
		XmlNode result = new XmlNodeImpl();
		List defValue = new ArrayList();
		IDfSession session = context.getSession();
		List<String> typeNames;
		if (attributes.containsKey("searched_types")
				&& attributes.get("searched_types") != null) {
			IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
			List<String> selectedTypeNames = null;
			// A list is used as given. Any other value is cast to String and split on commas
			// through the ¬ character, so "dm_document,my_type" gives [dm_document, my_type].
			if (attributes.get("searched_types") instanceof List) {
				if (((List) attributes.get("searched_types")).size() > 0) {
					selectedTypeNames = (List) attributes.get("searched_types");
				}
			} else {
				selectedTypeNames = new ArrayList<String>();
				String tmpValue = (String) attributes.get("searched_types");
				if (null!=tmpValue && tmpValue.length()>0){
				selectedTypeNames = StringUtil.split(tmpValue.replaceAll(",", "\u00AC"), "\u00AC");
				}
			}
			if (selectedTypeNames == null || selectedTypeNames.size() == 0) {
				return result;
			} else if (selectedTypeNames.get(0) == null || selectedTypeNames.get(0).equals("")) {
				return result;
			}
			// This copy gets the supertypes appended. selectedTypeNames keeps only the requested
			// types, and the validation loop below checks attributes against those alone.
			typeNames = new ArrayList<String>(selectedTypeNames);
			List listTypeToAdd = new ArrayList();
			for (int i = 0; i < typeNames.size(); i++) {
				String typeName = typeNames.get(i);
				// Each supertype list is reduced by the types already present and those already
				// queued, so listTypeToAdd gets no duplicates. removeAll changes the list returned
				// by getListSuperType.
				List superType = DfTypeUtil.getListSuperType(session, typeName);
				if (superType != null) {
					superType.removeAll(typeNames);
					superType.removeAll(listTypeToAdd);
					listTypeToAdd.addAll(superType);
				}
			}
			typeNames.addAll(listTypeToAdd);

			// Default selection: a list is taken whole, and a string is taken only when it is
			// non-empty.
			if (attributes.containsKey("value")) {
				Object value = attributes.get("value");
				if (value instanceof List) {
					defValue.addAll((List) value);
				} else {
					String sVal = (String) value;
					if (sVal != null && sVal.length() > 0) {
						defValue.add(value);
					}
				}
			}

			Map typesAttr = new HashMap();
			List listAttrNames = new ArrayList();
			// typesAttr records the first search type that brought each attribute. Labels are
			// later looked up against that type.
			List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = searchConfigList.get(i);
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				List<String> searchTypeNames = searchConfig.getSearchTypeNames();
				for (int j = 0; j < searchTypeNames.size(); j++) {
					String typeName = searchTypeNames.get(j);
					if (typeNames.contains(typeName)) {
						List tmpAttrNames = searchConfig.getAttrNames(typeName);
						for (int k = 0; k < tmpAttrNames.size(); k++) {
							String attrName = (String) tmpAttrNames.get(k);
							if (!listAttrNames.contains(attrName)) {
								listAttrNames.add(attrName);
								typesAttr.put(attrName, typeName);
							}
						}
						tmpAttrNames.removeAll(listAttrNames);
						listAttrNames.addAll(tmpAttrNames);
					}
				}

			}

			List<String> listInvalidAttributes = new ArrayList<String>();
			Map<String, Integer> typeInformationMap = new HashMap<String, Integer>();
			StringBuilder sb;
			// The default data type is string. For a real type, an attribute the type lacks is
			// invalid. For a name that is not a type, the dm_registered row with that table_name
			// is searched for the attribute in column_name, and column_datatype string, date and
			// integer are mapped to type constants. Any other column type stays string. If no
			// registered row exists, the attribute is kept as string.
			for (int i = 0; i < selectedTypeNames.size(); i++) {
				String typeName = selectedTypeNames.get(i);
				IDfType type = session.getType(typeName);
				for (int j = 0; j < listAttrNames.size(); j++) {
					String attrName = (String) listAttrNames.get(j);
					int iDataType = IDfType.DF_STRING;
					if (type != null) {
						int attrIndex = type.findTypeAttrIndex(attrName);
						if (attrIndex < 0) {
							listInvalidAttributes.add(attrName);
						} else {
							iDataType = type.getTypeAttrDataTypeAt(attrIndex);
						}
					} else {
						sb = new StringBuilder();
						sb.append("dm_registered");//$NON-NLS-1$
						sb.append(" where table_name = '");
						sb.append(StringUtil.escapeQuote(typeName));
						sb.append("'");//$NON-NLS-1$

						IDfSysObject registered = (IDfSysObject) session.getObjectByQualification(sb.toString());
						if (registered != null) {
							int attrIndex = registered.findString("column_name", attrName);
							if (attrIndex < 0) {
								listInvalidAttributes.add(attrName);
							} else {
								String sDataType = registered.getRepeatingString("column_datatype", attrIndex);
								if (sDataType.equalsIgnoreCase("string")) {
									iDataType = IDfType.DF_STRING;
								} else if (sDataType.equalsIgnoreCase("date")) {
									iDataType = IDfType.DF_TIME;
								} else if (sDataType.equalsIgnoreCase("integer")) {
									iDataType = IDfType.DF_INTEGER;
								}
							}
						}
					}

					// An attribute that is a string in one selected type and an integer in another
					// is marked invalid. The invalid list may hold duplicates, which removeAll
					// tolerates.
					if (typeInformationMap.containsKey(attrName)
							&& typeInformationMap.get(attrName).intValue() != iDataType) {
						listInvalidAttributes.add(attrName);
					} else {
						typeInformationMap.put(attrName, iDataType);
					}
				}
			}

			// Removing invalid attributes, but r_object_id is always kept
			if (listInvalidAttributes.contains("r_object_id")) {
				// removeAll drops every exact "r_object_id" entry, so that attribute survives the
				// removal of invalid attributes below.
				List<String> tempRemoveList = new ArrayList<String>();
				for (String attributeTemp : listInvalidAttributes) {
					if (attributeTemp.equalsIgnoreCase("r_object_id")) {
						tempRemoveList.add("r_object_id");
						break;
					}
				}
				listInvalidAttributes.removeAll(tempRemoveList);
			}
			listAttrNames.removeAll(listInvalidAttributes);

			// Map storing labels and attribute name
			Map optionsMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			/**
			 * Map that contains contents (attributes) that has the same label <br>
			 * Since the optionsMap use label as key, then the attribute may
			 * override each other.
			 */
			Map labelToUpdateMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

			D2OptionsHelper d2OptionsHelper = context.getOptions();
			// 0 - label, followed by attr when the label is shared
			// 1 - attr
			// 2 - attr + label
			// 3 - label + attr
			int displayMode = d2OptionsHelper.getAttributeListDisplayMode();
			// First pass: find the labels shared by several attributes.
			if (displayMode == 0) {
				// Labels are compared case-insensitively. A label met twice goes into
				// labelToUpdateMap. optionsMap is cleared afterwards so the second loop starts
				// empty.
				for (int i = 0; i < listAttrNames.size(); i++) {
					String attrName = (String) listAttrNames.get(i);
					// r_object_id is always labelled against the sysobject type, whatever search
					// type contributed it.
					String typeName = (String) typesAttr.get(attrName);
					if (attrName.equals("r_object_id")) {
						typeName = DfDocbaseConstants.DM_SYSOBJECT;
					}
					// A dotted name is qualified with its contributing type unless that type is
					// the sysobject type, and the label is then looked up by that full name.
					int pos = attrName.indexOf('.');
					String dctmLabel;
					if (pos == -1) {
						dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
					} else {
						String attrFullName;
						if (!typeName.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
							StringBuilder tmpAttrName = new StringBuilder(128);
							tmpAttrName.append(typeName);
							tmpAttrName.append('.');
							tmpAttrName.append(attrName);
							attrFullName = tmpAttrName.toString();
						} else {
							attrFullName = attrName;
						}
						dctmLabel = attributeBundle.getLabel(attrFullName, attrFullName.substring(pos + 1));
					}

					if (optionsMap.containsKey(dctmLabel) && !labelToUpdateMap.containsKey(dctmLabel)) {
						labelToUpdateMap.put(dctmLabel, null);
					}
					optionsMap.put(dctmLabel, null);
				}
				optionsMap.clear();
			}
			// Loop for putting contents into Map.
			for (int i = 0; i < listAttrNames.size(); i++) {
				StringBuilder label = new StringBuilder();
				String attrName = (String) listAttrNames.get(i);
				String typeName = (String) typesAttr.get(attrName);
				if (attrName.equals("r_object_id")) {
					typeName = DfDocbaseConstants.DM_SYSOBJECT;
				}
				int pos = attrName.indexOf('.');
				String dctmLabel;
				if (pos == -1) {
					dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
				} else {
					String attrFullName;
					if (!typeName.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
						StringBuilder tmpAttrName = new StringBuilder(128);
						tmpAttrName.append(typeName);
						tmpAttrName.append('.');
						tmpAttrName.append(attrName);
						attrFullName = tmpAttrName.toString();
					} else {
						attrFullName = attrName;
					}
					dctmLabel = attributeBundle.getLabel(attrFullName, attrFullName.substring(pos + 1));
				}
				label.setLength(0);
				// With label "Title" and attribute "title", mode 2 gives "title (Title)" and mode
				// 3 gives "Title (title)". Mode 0 adds the name only for shared labels. Any other
				// mode leaves the label empty.
				switch (displayMode) {
				case 0:
					label.append(dctmLabel);
					if (labelToUpdateMap.containsKey(label.toString())) {
						label.append(" (");
						label.append(attrName);
						label.append(')');
					}
					break;
				case 1:
					label.append(attrName);
					break;
				case 2:
					label.append(attrName);
					if (!attrName.equals(dctmLabel)) {
						label.append(" (");
						label.append(dctmLabel);
						label.append(')');
					}
					break;
				case 3:
					label.append(dctmLabel);
					if (!attrName.equals(dctmLabel)) {
						label.append(" (");
						label.append(attrName);
						label.append(')');
					}
					break;
				}

				// A second attribute whose label matches an earlier one case-insensitively
				// replaces it. The mode 0 suffix keeps shared labels distinct.
				optionsMap.put(label.toString(), attrName);
			}

			Map.Entry e;
			// Options come out in case-insensitive label order. A selected option carries its
			// index in defValue, so with value [b, a], attribute a gets position 1.
			Iterator iterator = optionsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				e = (Map.Entry) iterator.next();
				String text = (String) e.getKey();
				String value = (String) e.getValue();
				boolean isSelected = defValue.contains(value);
				XmlOptionEx xmlOption = new XmlOptionEx(value, text, isSelected);
				if (isSelected) {
					xmlOption.setPosition(defValue.indexOf(value));
				}
				result.appendXmlNode(xmlOption);
			}
		}

		return result;
	}
}
