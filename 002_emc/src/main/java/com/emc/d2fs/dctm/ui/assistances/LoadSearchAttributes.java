package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Get the attributes which can be searched and managed by D2-fs.
 */
public final class LoadSearchAttributes implements IJavaAssistance
{

	/** Name of the parameter which contains the type we want to load the searchable attributes. */
	public static final String PARAM_TYPE = "type";

	/**
	 * Returns one Attribute per column or type attribute of the first searched type; empty when
	 * "searched_types" is absent, null or empty.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public List<Attribute> getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map attributes) throws DfException, D2fsException
	{
		List<Attribute> result = new ArrayList<Attribute>();

		context.getParameterParser();
		IDfSession session = context.getSession();

		// An attribute is searchable when it is listed in a search configuration, or when no
		// search configuration lists any attribute.

		// Check that searched_types attribute exists
		if (!attributes.containsKey("searched_types") || attributes.get("searched_types") == null)
		{
			// Normal behaviour by default
			return result;
		}

		// The value is assumed to be a List of type names; any other type makes this cast throw
		// ClassCastException.
		List<String> searchTypes = (List<String>)attributes.get("searched_types");
		if (searchTypes == null || searchTypes.size() == 0)
		{
			// No search allowed : no attributes in this case.
			return result;

		}

		// We know we read only the first type
		String typeName = searchTypes.get(0);

		// Let's build the list of attributes to search
		List listAttrNames = new ArrayList();

		List searchConfigList;
		ID2SearchConfig searchConfig;
		List searchTypeNames;
		String tmpTypeName;
		List tmpAttrNames;
		String attrName;

		// retrieve the configuration objects
		searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		// Attribute names are merged across every config and search type without duplicates, so an
		// attribute listed anywhere counts as searchable.
		for (int i = 0; i < searchConfigList.size(); i++)
		{
			// instantiate each configuration file
			String configName = (String)searchConfigList.get(i);

			searchConfig = D2SearchConfig.getInstanceByName(session, configName);
			searchTypeNames = searchConfig.getSearchTypeNames();

			for (int j = 0; j < searchTypeNames.size(); j++)
			{
				// get the attribute list for the search type 'j'
				tmpTypeName = (String)searchTypeNames.get(j);
				tmpAttrNames = searchConfig.getAttrNames(tmpTypeName);

				// fill the list
				for (int k = 0; k < tmpAttrNames.size(); k++)
				{
					attrName = (String)tmpAttrNames.get(k);
					if (!listAttrNames.contains(attrName))
					{
						listAttrNames.add(attrName);
					}
				}
			}
		}

		IDfPersistentObject persistentObject;
		int columnCount;
		String sDataType;
		int iDataType;
		Attribute attr;

		// Ok, retrieve the attributes
		IDfType type = session.getType(typeName);
		// A null type falls back to a registered table looked up by table name; if none matches,
		// the following getInt is called on a null object.
		if (type == null)
		{
			// Try to check if it is a dm_registered table
			StringBuilder qualification = new StringBuilder();
			qualification.append("dm_registered where table_name = '");
			// The quote is escaped because the type name is put into the qualification text.
			qualification.append(StringUtil.escapeQuote(typeName));
			qualification.append("'");

			persistentObject = session.getObjectByQualification(qualification.toString());
			columnCount = persistentObject.getInt("column_count");
			for (int i = 0; i < columnCount; i++)
			{
				// Read the attributes
				attrName = persistentObject.getRepeatingString("column_name", i);

				// Find the datatype
				sDataType = persistentObject.getRepeatingString("column_datatype", i);
				// Any column datatype other than string, date or integer keeps the value 6.
				iDataType = IDfType.DF_UNDEFINED;
				if (sDataType.equalsIgnoreCase("string"))
				{
					iDataType = IDfType.DF_STRING;
				}
				else if (sDataType.equalsIgnoreCase("date"))
				{
					iDataType = IDfType.DF_TIME;
				}
				else if (sDataType.equalsIgnoreCase("integer"))
				{
					iDataType = IDfType.DF_INTEGER;
				}

				// It is an external table: columns are never repeating
				attr = new Attribute();
				attr.setValue(attrName);
				// An empty name list marks every column searchable, the same rule as for type
				// attributes.
				attr.setIsSearchable(listAttrNames.size() == 0 || listAttrNames.contains(attrName));
				attr.setType(iDataType);
				attr.setIsRepeating(false);
				attr.setName(attrName);

				// Loop for the next element
				result.add(attr);
			}

			// Return the result
			return result;
		}

		// Fill in attributes
		IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
		// These parallel arrays share index i, so name, repeating flag and datatype must be filled
		// together.
		int count = type.getTypeAttrCount();
		String[] attrs = new String[count];
		boolean[] isRepeating = new boolean[count];
		int[] dataType = new int[count];
		for (int i = 0; i < count; i++)
		{
			// Read the attribute
			attrs[i] = type.getTypeAttrNameAt(i);
			isRepeating[i] = type.isTypeAttrRepeatingAt(i);
			dataType[i] = type.getTypeAttrDataTypeAt(i);
		}

		// Now, build the result set
		Map mAttrs = new TreeMap(String.CASE_INSENSITIVE_ORDER); // Label => Name
		Map labelToUpdateMap = new TreeMap(String.CASE_INSENSITIVE_ORDER); // Label

		// These two maps use natural order, so a label differing only in case from a key in mAttrs
		// is a separate key here.
		Map mAttrTypes = new TreeMap();// Label => Type
		Map mAttrRepeatings = new TreeMap(); // Label => Repeating

		StringBuilder label = new StringBuilder(128);
		D2OptionsHelper d2OptionsHelper = context.getOptions();
		int displayMode = d2OptionsHelper.getAttributeListDisplayMode();

		// Let's fill in a table with duplicates labels
		if (displayMode == 0)
		{
			for (int i = 0; i < attrs.length; i++)
			{
				attrName = attrs[i];

				String dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName); // LABEL+

				// Remember the labels used by more than one attribute
				if (mAttrs.containsKey(dctmLabel) && !labelToUpdateMap.containsKey(dctmLabel))
				{
					labelToUpdateMap.put(dctmLabel, null);
				}
				mAttrs.put(dctmLabel, null);
			}

			// Ok, clear the temporary map
			mAttrs.clear();
		}

		// An unknown display mode leaves the label empty, so each attribute overwrites the one
		// before and at most one survives.
		for (int i = 0; i < attrs.length; i++)
		{
			attrName = attrs[i];

			String dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName); // LABEL+

			// Update the label if needed :
			label.setLength(0);
			switch (displayMode)
			{
			case 1:
				// Name only
				label.append(attrName);
				break;
			case 2:
				// Name, with the label when it differs
				label.append(attrName);
				if (!attrName.equals(dctmLabel))
				{
					label.append(" (");
					label.append(dctmLabel);
					label.append(')');
				}
				break;
			case 3:
				// Label, with the name when it differs
				label.append(dctmLabel);
				if (!attrName.equals(dctmLabel))
				{
					label.append(" (");
					label.append(attrName);
					// Example: name "a_title" with label "Title" gives "Title (a_title)".
					label.append(')');
				}
				break;
			case 0:
				// Label, with the name for duplicate labels
				label.append(dctmLabel);
				// Only duplicate labels get the name added, so "Subject" used by two attributes
				// gives "Subject (a)" and "Subject (b)".
				if (labelToUpdateMap.containsKey(dctmLabel))
				{
					label.append(" (");
					label.append(attrName);
					label.append(')');
				}
				break;
			default:
				break;
			}
			// Store it
			mAttrs.put(label.toString(), attrName);
			mAttrTypes.put(label.toString(), dataType[i]);
			mAttrRepeatings.put(label.toString(), isRepeating[i]);
		}

		// the parameter are filled in sorted order
		Iterator iterator = mAttrs.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry e = (Map.Entry)iterator.next();
			String attrLabel = (String)e.getKey();
			attrName = (String)e.getValue();

			// This attribute is part of the list
			attr = new Attribute();
			attr.setName(attrName);
			attr.setIsSearchable(listAttrNames.size() == 0 || listAttrNames.contains(attrName));
			attr.setType((Integer)mAttrTypes.get(attrLabel));
			attr.setIsRepeating((Boolean)mAttrRepeatings.get(attrLabel));

			attr.setValue(attrLabel);

			// Loop for the next element
			result.add(attr);
		}

		return result;
	}

}
