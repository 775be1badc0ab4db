/*
 * Runs one DQL query in getInstance and indexes every d2_attribute_mapping_config row by type
 * name, then by attribute name, so the lookup methods answer from memory without further queries.
 * Each getInstance call queries again and builds a new instance; D2AttributeMappingCache keeps one
 * per repository.
 */
package com.emc.d2.api.config.attributemapping;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Attribute mapping read from the repository's d2_attribute_mapping_config objects: each holds
 * aligned repeating values type_name, attr_name, dictionary_name and alias_name.
 */
public class D2AttributeMappingConfig implements ID2AttributeMappingConfig
{
	private static final String DQL = "select type_name, attr_name, dictionary_name, alias_name from d2_attribute_mapping_config";

	/** Dictionary and alias by attribute, by type. */
	private final Map<String, Map<String, String[]>> m_mappings = new LinkedHashMap<String, Map<String, String[]>>();

	/**
	 * Private, so instances come only from getInstance, which fills the map.
	 */
	private D2AttributeMappingConfig()
	{
	}

	public static ID2AttributeMappingConfig getInstance(IDfSession session) throws DfException
	{
		D2AttributeMappingConfig config = new D2AttributeMappingConfig();
		IDfQuery query = new DfQuery();
		query.setDQL(DQL);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
			{
				// The four repeating attributes line up by index, and type_name sets the count:
				// type_name [doc, doc], attr_name [a, b], dictionary_name [d1, d2] and alias_name
				// [en] give a → {d1, en} and b → {d2, null}.
				int count = col.getValueCount("type_name");
				for (int i = 0; i < count; i++)
				{
					String typeName = col.getRepeatingString("type_name", i);
					String attrName = col.getRepeatingString("attr_name", i);
					String dictionaryName = col.getRepeatingString("dictionary_name", i);
					// alias_name may hold fewer values than type_name; a missing or empty alias is
					// stored as null, which D2AttributeMapping reads as the session's language.
					String aliasName = i < col.getValueCount("alias_name") ? col.getRepeatingString("alias_name", i) : null;
					// A later row with the same type and attribute replaces the earlier entry,
					// while the linked maps keep the order in which types and attributes were
					// first read.
					config.m_mappings.computeIfAbsent(typeName, k -> new LinkedHashMap<String, String[]>())
						.put(attrName, new String[] { dictionaryName, aliasName == null || aliasName.length() == 0 ? null : aliasName });
				}
			}
		}
		finally
		{
			// In finally, so the collection is closed even when reading a row throws.
			col.close();
		}
		return config;
	}

	public List<String> getTypeNames()
	{
		// A copy, so callers cannot change the map through it.
		return new ArrayList<String>(m_mappings.keySet());
	}

	public List<String> getAttrNamesForType(String typeName)
	{
		Map<String, String[]> attrs = m_mappings.get(typeName);
		// An unmapped type gives an empty list rather than null.
		return attrs == null ? new ArrayList<String>() : new ArrayList<String>(attrs.keySet());
	}

	private String[] get(String typeName, String attrName)
	{
		Map<String, String[]> attrs = m_mappings.get(typeName);
		return attrs == null ? null : attrs.get(attrName);
	}

	public String getDictionaryName(String typeName, String attrName)
	{
		String[] mapping = get(typeName, attrName);
		// Index 0 of the stored pair is the dictionary name, index 1 the alias.
		return mapping == null ? null : mapping[0];
	}

	public String getAliasName(String typeName, String attrName)
	{
		String[] mapping = get(typeName, attrName);
		return mapping == null ? null : mapping[1];
	}
}
