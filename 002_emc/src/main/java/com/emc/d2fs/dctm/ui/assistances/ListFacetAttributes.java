/*
 * Builds the option list for choosing search facets. It first collects every facet, keyed by
 * attribute name and mapped to its type name, from the search configurations valid for the session
 * user. It then emits one option per facet into an XML node. Facets named in the "value" attribute
 * come first and are marked selected. The rest follow in the facet map's iteration order, selected
 * only if the value list holds their first attribute name. Each label comes from getLabel, which
 * formats the attribute bundle's label by the configured display mode and checks the labels
 * gathered so far in optionsMap to tell duplicates apart.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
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
 * List the facets attributes.
 */
public final class ListFacetAttributes implements IJavaAssistance{

	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		final XmlNode result = new XmlNodeImpl();

		// "value" may be a single object or a List. List elements are cast to String unchecked,
		// and any other value is stored through toString. With no "value" key, nothing is
		// preselected.
		List<String> defaultValues = new ArrayList<String>();
		if (attributes.containsKey("value")) {
			final Object value = attributes.get("value");
			if (value instanceof List) {
				defaultValues.addAll((List<String>) value);
			} else {
				defaultValues.add(value.toString());
			}
		}

		final IDfSession session = context.getSession();

		final IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);

		Map<String, String> allFacets = new HashMap<String, String>();
		// Because of putAll, when two configurations define the same facet key, the type name from
		// the later configuration in the list wins.
		final List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		if ((searchConfigList != null) && (searchConfigList.size() > 0)) {
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = searchConfigList.get(i);
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				Map<String, String> facets = searchConfig.getFacets();
				allFacets.putAll(facets);
			}
		}
		
		// The map is case-insensitive and keyed by label, so display mode 0 of getLabel treats
		// "Title" and "title" as the same label when deciding whether to append the attribute
		// name. Output order comes from optionsList, not from this map.
		final Map<String, XmlOptionEx> optionsMap = new TreeMap<String, XmlOptionEx>(String.CASE_INSENSITIVE_ORDER);
		List<XmlOptionEx> optionsList = new ArrayList<XmlOptionEx>();
		
		final D2OptionsHelper d2OptionsHelper = context.getOptions();
		int displayMode = d2OptionsHelper.getAttributeListDisplayMode(); 

	    // Process first the lists of facets
		for (String selectedFacet : defaultValues) {
			String label = "";
			String attrName = selectedFacet;
			if (allFacets.containsKey(attrName)) {
				String typeName = allFacets.get(attrName);
				String firstAttrName=attrName;
				// Hierarchical facets join their attribute names with the "\u00ac" separator
				if (attrName.contains("\u00ac")) {
					// For example, the key "country¬city" in display mode 1 gives the value
					// "country" and the label "country > city". Each segment is labelled
					// separately using the facet's single type name.
					final String[] attrNames = attrName.split("\u00ac");
					firstAttrName=attrNames[0];
					for (int i=0;i<attrNames.length;i++){
						if (i!=0) {
							label=label.concat(" > ");
						}
						label=label.concat(getLabel(optionsMap, displayMode, attrNames[i], attributeBundle.getLabel(typeName, attrNames[i], attrNames[i])));
					}
				} else {
					label = getLabel(optionsMap, displayMode, attrName, attributeBundle.getLabel(typeName, attrName, attrName));
				}
	
			    // If the attribute was selected, it needs to be the first in the list
				final boolean isSelected = true;
				// The option value is only the first attribute of a hierarchical facet, while the
				// lookup and the removal below use the full key.
				final XmlOptionEx xmlOption = new XmlOptionEx(firstAttrName, label, isSelected);
				optionsMap.put(label, xmlOption);
				optionsList.add(xmlOption);
				// Removing the facet stops the second loop from emitting it again. A selected name
				// that is not among the facets is skipped silently.
				allFacets.remove(attrName);
			}
		}

		// Process the remaining attributes
		for (final Iterator<String> iterator = allFacets.keySet().iterator(); iterator.hasNext();) {
			String label="";
			final String attrName = iterator.next();
			final String typeName = allFacets.get(attrName);
			String firstAttrName=attrName;
			if (attrName.contains("\u00ac")) {
				final String[] attrNames = attrName.split("\u00ac");
				firstAttrName=attrNames[0];
				for (int i=0;i<attrNames.length;i++){
					if (i!=0) {
						label=label.concat(" > ");
					}
					label=label.concat(getLabel(optionsMap, displayMode, attrNames[i], attributeBundle.getLabel(typeName, attrNames[i], attrNames[i])));
				}
			} else {
				label = getLabel(optionsMap, displayMode, attrName, attributeBundle.getLabel(typeName, attrName, attrName));
			}
			
			// The first attribute name is compared against the requested values, so a remaining
			// hierarchical facet is selected when its first segment was requested on its own.
			final boolean isSelected = (defaultValues != null) && (defaultValues.size() > 0) ? defaultValues.contains(firstAttrName) : false;

			final XmlOptionEx xmlOption = new XmlOptionEx(firstAttrName, label, isSelected);
			optionsMap.put(label, xmlOption);
			optionsList.add(xmlOption);
		}

		// Now actually add all those options in the node
		for (final Iterator<XmlOptionEx> iterator = optionsList.iterator(); iterator.hasNext();) {
			result.appendXmlNode(iterator.next());
		}

		return result;
	}
	
	/**
	 * Get the attribute label
	 * 
	 * @param optionsMap
	 * @param displayMode
	 * @param attrName
	 * @param dctmLabel
	 * @return string
	 */
	private String getLabel(final Map<String, XmlOptionEx> optionsMap, final int displayMode,
			final String attrName, final String dctmLabel) {
		StringBuilder label=new StringBuilder();
		// Mode 0 appends the attribute name only when an option with the same label already
		// exists. Mode 1 uses the attribute name alone. Modes 2 and 3 add the other part in
		// parentheses only when label and name differ. Any other mode yields an empty string. For
		// example, with name "title" and label "Title", mode 2 gives "title (Title)" and mode 3
		// gives "Title (title)".
		switch (displayMode) {
			case 0: { // (Display mode: Label (displayed_name))
				label.append(dctmLabel);
				// Only labels of options already added are checked, so the first option with a
				// given label stays plain and later ones get " (name)". For hierarchical facets,
				// each segment label is checked against the full labels of earlier options.
				if (optionsMap.containsKey(dctmLabel)) {
					label.append(" (");
					label.append(attrName);
					label.append(')');
				}
				break;
			}
			
			case 1: { // (Display mode: displayed_name)
				label.append(attrName);
				
				break;
			}
			
			case 2: { // (Display mode: displayed_name (Label))
				label.append(attrName);
				
				if (!attrName.equals(dctmLabel)) {
					label.append(" (");
					label.append(dctmLabel);
					label.append(')');
				}
				
				break;
			}
			
			case 3: { // (Display mode: Label (displayed_name))
				label.append(dctmLabel);
				if (!attrName.equals(dctmLabel)) {
					label.append(" (");
					label.append(attrName);
					label.append(')');
				}
				break;
			}

			default: 
				break;
		}
		return label.toString();
	}
	

}
