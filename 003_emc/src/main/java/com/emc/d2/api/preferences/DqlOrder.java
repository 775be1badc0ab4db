package com.emc.d2.api.preferences;

/**
 * The sort order of a list: an attribute and a direction, "Asc" or "Desc". Its text is the
 * "order by" term of a query ("attr asc" or "attr desc").
 */
public class DqlOrder
{
	public static final String ASC = "Asc";
	public static final String DESC = "Desc";

	private final String m_attrName;
	private final String m_direction;

	public DqlOrder(String attrName, String direction)
	{
		m_attrName = attrName;
		// Any direction but "Desc" in any case, null included, becomes "Asc".
		m_direction = DESC.equalsIgnoreCase(direction) ? DESC : ASC;
	}

	public String getAttrName()
	{
		return m_attrName;
	}

	public String getDirection()
	{
		return m_direction;
	}

	@Override
	public String toString()
	{
		// For example, ("object_name", "DESC") gives "object_name desc".
		return m_attrName + (DESC.equals(m_direction) ? " desc" : " asc");
	}
}
