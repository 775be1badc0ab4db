package com.seldevia.fc.client.search.impl.rater.config;

import java.util.Arrays;
import java.util.Collections;

/**
 * The weight of an attribute in rating, possibly limited to results of some object types. A null
 * name applies to every attribute, null types to every type.
 */
public class AttributeWeight implements ConfigFactor<String[]>
{
	public AttributeWeight(String attrName, String[] types, float weight)
	{
		m_attrName = attrName;
		m_types = types;
		m_weight = weight;
	}

	public float getWeight()
	{
		return m_weight;
	}

	public boolean isInfoRequired()
	{
		// Type information about the result is needed only when this weight is limited to types.
		return m_types != null;
	}

	public boolean appliesTo(String name)
	{
		return m_attrName == null || m_attrName.equals(name);
	}

	/**
	 * Whether this weight is for the attribute and for one of the given types (a result's type
	 * and its supertypes).
	 */
	public boolean appliesTo(String name, String[] types)
	{
		if (!appliesTo(name))
			return false;
		if (m_types == null)
			return true;
		// It applies when any listed type is shared. For example, {"dm_document"} matches
		// {"my_doc", "dm_document"}. Null types never match a type-limited weight.
		return types != null && !Collections.disjoint(Arrays.asList(m_types), Arrays.asList(types));
	}

	private final String m_attrName;
	private final String[] m_types;
	private final float m_weight;
}
