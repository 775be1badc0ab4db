/*
 * Returns the search conditions offered for one attribute as Option objects, with the first one
 * preselected. The attribute's data type is read from the last entry of "searched_types", either
 * as a repository type or, failing that, as a dm_registered table column. Integer, double and time
 * attributes get comparison conditions, and every other data type gets text conditions. Each
 * condition's display text comes from a label bundle, falling back to the condition key.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.option.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List the different conditions an attribute can have: equals, contains, ...
 * if the attribute is defined as a string, date or int. <br>
 * 
 */
public final class ListSearchConditions implements IJavaAssistance {

    private static final Logger LOG = LoggerFactory.getLogger(ListSearchConditions.class.getName());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Option> getValue(D2fsContext context,
			MultiResourceBundle labelsBundle, Map attributes)
			throws DfException, D2fsException {
		List<Option> result = new ArrayList<Option>();
		IDfSession session = context.getSession();
		String paramForType = "searched_types";
		if (attributes.containsKey(paramForType)
				&& attributes.get(paramForType) != null) {
			// No conditions are listed unless both "searched_types" and "attr" are non-null.
			if (!attributes.containsKey("attr")
					|| attributes.get("attr") == null) {
				return result;
			}
			LOG.debug("Conditions list : {}", attributes);

			List<String> typeNames = null;
			// A list is used as given. Any other value is cast to String and split on commas, and
			// an empty result returns no conditions.
			if (attributes.get(paramForType) instanceof List) {
				typeNames = (List) attributes.get(paramForType);
			} else {
				typeNames = new ArrayList<String>();
				// A non-list value here is cast to String.
				typeNames.addAll(StringUtil.split(
						(String) attributes.get(paramForType), ','));
			}

			if (typeNames == null || typeNames.size() == 0) {
				return result;
			}

			String attrName = "";
			// Only the first entry of a list-valued "attr" is used.
			if (attributes.get("attr") instanceof List) {
				List attrNames = (List) attributes.get("attr");
				if (attrNames.size() > 0) {
					attrName = (String) attrNames.get(0);
				}
			} else {
				attrName = (String) attributes.get("attr");
			}

			if (attrName == null || attrName.length() == 0) {
				return result;
			}
			IDfType type;
			// Only the last listed type decides the data type, so ["dm_document", "my_table"]
			// resolves the attribute against my_table.
			String typeName = typeNames.get(typeNames.size() - 1);
			// Registered tables may be passed with the dm_dbo. prefix
			if (typeName.startsWith("dm_dbo.")) {
				typeName = StringUtil.replaceAll(typeName, "dm_dbo.", "");
			}
			type = session.getType(typeName);

			// String is kept when the attribute is not found or the registered column type is not
			// string, date or integer.
			int iDataType = IDfType.DF_STRING;

			if (type == null) {
				StringBuilder sb = new StringBuilder();
				sb.append("dm_registered");//$NON-NLS-1$
				sb.append(" where table_name = '");
				sb.append(StringUtil.escapeQuote(typeName));
				sb.append("'");//$NON-NLS-1$

				IDfPersistentObject registered = session
						.getObjectByQualification(sb.toString());
				if (registered != null) {
					int i = registered.findString("column_name",
							attrName);
					if (i >= 0) {
						String sDataType = registered.getRepeatingString(
								"column_datatype", i);
						if (sDataType.equalsIgnoreCase("string")) {
							iDataType = IDfType.DF_STRING;
						} else if (sDataType
								.equalsIgnoreCase("date")) {
							iDataType = IDfType.DF_TIME;
						} else if (sDataType
								.equalsIgnoreCase("integer")) {
							iDataType = IDfType.DF_INTEGER;
						}
					}
				}
			} else {
				int i = type.findTypeAttrIndex(attrName);
				if (i >= 0) {
					iDataType = type.getTypeAttrDataTypeAt(i);
				}
			}

			List<String> conditions = new ArrayList<String>();
			// Integer, double and time attributes share the same eight comparison conditions. Any
			// other data type falls to the same set as strings.
			if (iDataType == IDfType.DF_STRING) {
				conditions.add("equals");
				conditions.add("notEquals");
				conditions.add("beginWith");
				conditions.add("endWith");
				conditions.add("contains");
				conditions.add("notContains");
				conditions.add("is");
				conditions.add("isNot");
			} else if (iDataType == IDfType.DF_INTEGER
					|| iDataType == IDfType.DF_DOUBLE) {
				conditions.add("equals");
				conditions.add("notEquals");
				conditions.add("isGreaterThan");
				conditions.add("isGreaterOrEqualsThan");
				conditions.add("isLessThan");
				conditions.add("isLessOrEqualsThan");
				conditions.add("is");
				conditions.add("isNot");
			} else if (iDataType == IDfType.DF_TIME) {
				conditions.add("equals");
				conditions.add("notEquals");
				conditions.add("isGreaterThan");
				conditions.add("isGreaterOrEqualsThan");
				conditions.add("isLessThan");
				conditions.add("isLessOrEqualsThan");
				conditions.add("is");
				conditions.add("isNot");
			} else {
				conditions.add("equals");
				conditions.add("notEquals");
				conditions.add("beginWith");
				conditions.add("endWith");
				conditions.add("contains");
				conditions.add("notContains");
				conditions.add("is");
				conditions.add("isNot");
			}

			// When no bundle is passed, the advanced search dialog bundle is tried. If that is
			// also null, the raw condition key is shown.
			if (labelsBundle == null) {
				labelsBundle = context.getDialogBundle("AdvancedSearchDialog");
			}
			for (int i = 0; i < conditions.size(); i++) {
				String value = conditions.get(i);
				String text = value;
				if (labelsBundle != null) {
					text = labelsBundle.getString(value, value);
				}
				Option option = new Option();
				option.setKey(value);
				option.setValue(text);
				// "equals" comes first in every set, so it is always preselected.
				if (i == 0) {
					option.setSelected(true);
				}
				result.add(option);
			}
		}
		return result;
	}
}
