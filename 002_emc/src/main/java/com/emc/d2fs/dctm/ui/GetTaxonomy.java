/*
 * Answers a request for one level of a taxonomy. It reads and URL-decodes the request parameters,
 * loads the taxonomy XML for the current docbase, and walks the children of its data node. A child
 * is kept only if it passes three filters in turn: the value constraints parsed from the xpath
 * parameter, a case-insensitive prefix match of its label against like, and the disabled-level
 * check on its d attribute. The children that pass are then reduced to one node per distinct value
 * at the requested level, and each of those nodes carries only that level's value, label and d
 * attributes.
 */
package com.emc.d2fs.dctm.ui;

import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the filtered, deduplicated entries of one level of a taxonomy.
 */
public final class GetTaxonomy
{
	public static final String PARAM_NAME = "name";
	public static final String PARAM_CONFIG = "config";
	public static final String PARAM_XPATH = "xpath";
	public static final String PARAM_LEVEL = "level";
	public static final String PARAM_CHECK_LIKE = "check_like";
	public static final String PARAM_LIKE = "like";
	public static final String PARAM_OLD_VALUE = "old_value";

	/**
	 * Captures the bracketed condition text of an xpath of the form data/e[...]; the greedy group
	 * runs to the last closing bracket.
	 */
	private static final Pattern REGEX_XPATH = Pattern.compile("data/e\\[(.*)\\]");
	private static final Pattern REGEX_CONDITION = Pattern.compile("@*v(\\d*)=\"(.*?)\"*");

	/**
	 * @param context
	 * @return an XmlNode containing the partial taxonomy
	 */
	public static XmlNode getTaxonomy(D2fsContext context) throws Exception
	{
		XmlNode result = XmlFactory.getRootData();
		ParameterParser parameterParser = context.getParameterParser();

		String taxonomyName = parameterParser.getStringParameter(PARAM_NAME);
		if (taxonomyName != null) taxonomyName = URLDecoder.decode(taxonomyName, "UTF-8");

		String propertyConfigName = parameterParser.getStringParameter(PARAM_CONFIG);
		if (propertyConfigName != null) propertyConfigName = URLDecoder.decode(propertyConfigName, "UTF-8");

		String xPath = parameterParser.getStringParameter(PARAM_XPATH, null);
		if (xPath != null) xPath = URLDecoder.decode(xPath, "UTF-8");

		// A missing or non-numeric level makes parseInt throw NumberFormatException, so the
		// request fails rather than returning an empty result.
		Integer level = Integer.parseInt(parameterParser.getStringParameter(PARAM_LEVEL));
		if (level == null) return result;

		String like = parameterParser.getStringParameter(PARAM_LIKE, null);
		if (like != null) like = URLDecoder.decode(like, "UTF-8");

		// Index i of this list holds the required value of attribute v<i>, or null when that level
		// is unconstrained.
		List filterList = (xPath != null) ? getFilterList(xPath) : null;

		// Upper-cased once here, and each label is upper-cased below, so the label test is a
		// case-insensitive prefix match.
		if (like != null) like = like.toUpperCase();

		String oldValue = parameterParser.getStringParameter(PARAM_OLD_VALUE, null);

		XmlNode xmlTaxonomy = DialogProcessor.getXmlTaxonomy(context.getCurrentDocbase(),
				taxonomyName, propertyConfigName);

		if (xmlTaxonomy == null) return result;

		result = XmlFactory.getRootData();
		xmlTaxonomy = xmlTaxonomy.getFirstXmlNode("data");
		for (int n = 0; n < xmlTaxonomy.getChildNodeCount(); n++)
		{
			XmlNode xmlNode = xmlTaxonomy.getChildNode(n);

			// filtre sur xpath
			boolean isValid = true;
			if (xPath != null)
			{
				// A node passes only if every non-null filter equals its v<i> attribute exactly,
				// with a missing attribute counted as the empty string. With filters [A, null, C],
				// only v0 and v2 are compared.
				for (int i = 0; (filterList != null) && (i < filterList.size()); i++)
				{
					String key1 = xmlNode.getStringAttribute("v" + i);
					String key2 = (String) filterList.get(i);
					if (key2 != null)
					{
						if (key1 == null) key1 = "";
						if (!key1.equals(key2))
						{
							isValid = false;
							break; // on arrête
						}
					}
				}
			}

			// filtre sur libellés
			String label = xmlNode.getStringAttribute("l" + level);
			// The label falls back from l<level> to v<level> and then to the empty string.
			if ((label == null) || (label.length() == 0))
			{
				label = xmlNode.getStringAttribute("v" + level);
			}
			if (label == null) label = "";
			if (isValid && ( like != null) && (!label.toUpperCase().startsWith(like)))
			{
				isValid = false;
			}

			// filtre sur "d" (disabled)
			if (isValid && (xmlNode.hasAttribute("d")))
			{
				// A node whose label equals old_value exactly is exempt from this check. Otherwise
				// d is parsed as an integer and the node is dropped when level >= d: with d="2",
				// levels 2 and above drop it while level 1 keeps it. A non-numeric d throws
				// NumberFormatException.
				if ((oldValue == null) || (!label.equals(oldValue)))
				{
					int d = Integer.parseInt(xmlNode.getStringAttribute("d"));
					if (level >= d)
					{
						isValid = false;
					}
				}
			}

			// Ajout du noeud au résultat si valide
			if (isValid)
			{
				result.appendXmlNode(xmlNode);
			}
		}

				// on dédouble
				Set values = new HashSet();
				XmlNode newResult = XmlFactory.getRootData();
				String attrValue = "v" + level;
				String attrLabel = "l" + level;
				// Keeps the first node, in document order, for each distinct v<level> value, and
				// skips nodes whose value is missing or empty. Given two nodes with v1="X" and
				// labels "Ex" and "Other", only a copy carrying l1="Ex" remains.
				for (int i = 0; i < result.getChildNodeCount(); i++)
				{
					XmlNode xmlNode = result.getChildNode(i);
					String key = xmlNode.getStringAttribute(attrValue);
					if ((key == null) || (key.length() == 0)) continue;
					if (values.contains(key)) continue;
					values.add(key);
					// The copy keeps the element name but carries only the value, the d attribute
					// and a non-empty label; attributes of other levels are dropped.
					XmlNode newXmlNode = newResult.appendChildNode(xmlNode.getName());
					newXmlNode.setAttribute(attrValue, key);
					if (xmlNode.hasAttribute("d"))
					{
						newXmlNode.setAttribute("d", xmlNode.getAttribute("d"));
					}
					String label = xmlNode.getStringAttribute(attrLabel);
					if ((label != null) && (label.length() != 0))
					{
						newXmlNode.setAttribute(attrLabel, label);
					}
				}
				result = newResult;

				return result;
	}

	private static List getFilterList(String xPath)
	{
		List result = new ArrayList();
		Matcher matcherXPath = REGEX_XPATH.matcher(xPath);
		if (!matcherXPath.matches()) return result;
		List list = StringUtil.split(matcherXPath.group(1), "\" and @");
		for (int i = 0; i < list.size(); i++)
		{
			String element = (String) list.get(i);
			Matcher matcherCondition = REGEX_CONDITION.matcher(element);
			if (!matcherCondition.matches()) continue;
			// A condition with no level digits, such as @v="A", leaves an empty group, and
			// parseInt then throws NumberFormatException.
			int index = Integer.parseInt(matcherCondition.group(1));
			String filter = matcherCondition.group(2);
			filter = StringUtil.replaceAll(filter, "&quot;", "\"");
			// Pads with nulls so that set() can place a filter at its level index even when lower
			// levels were not given.
			while (index >= result.size())
			{
				result.add(null);
			}
			result.set(index, filter);
		}
		return result;
	}
}
