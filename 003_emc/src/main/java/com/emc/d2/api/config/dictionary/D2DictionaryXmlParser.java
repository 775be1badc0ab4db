package com.emc.d2.api.config.dictionary;

import java.util.List;

import com.emc.common.java.xml.XmlNode;

/**
 * Reads the XML export of a dictionary (as {@link ID2Dictionary#getXmlExport()} writes it):
 * &lt;dictionary name manual_order&gt; with &lt;label locale value/&gt;, &lt;alias name/&gt;,
 * &lt;locale name/&gt; and &lt;value object_name is_enabled&gt; holding &lt;alias name value/&gt;
 * and &lt;locale name value/&gt;.
 */
public class D2DictionaryXmlParser {

	private final XmlNode root;

	public D2DictionaryXmlParser(XmlNode root) {
		this.root = root;
	}

	public boolean isManualOrder() {
		// An export without manual_order reads as false.
		return root.getBooleanAttribute("manual_order", false);
	}

	/** @return the label of the dictionary in a locale, or null. */
	public String getLabel(String locale) {
		// The label node is found by its locale attribute. The locale children of values carry
		// name and value, not locale, so they cannot match.
		XmlNode label = root.getFirstXmlNodeByAttribute("locale", locale);
		return label == null ? null : label.getStringAttribute("value");
	}

	public List<XmlNode> getAliasNodes() {
		return root.getChildNodesByName("alias");
	}

	public List<XmlNode> getLocalesNodes() {
		return root.getChildNodesByName("locale");
	}

	/**
	 * Each value node carries object_name and is_enabled, with its alias and locale labels as
	 * children.
	 */
	public List<XmlNode> getValuesNodes() {
		return root.getChildNodesByName("value");
	}
}
