package com.emc.d2.api.preferences;

/**
 * Names the columns preference of one list. A list of a widget has its own key, made of the column
 * type, the widget's configuration name and the widget type ("colType|configName|widgetType"); a
 * list without widget key uses the plain column type ("default", "search", "detail_versions" ...).
 */
public class ColPref
{
	public static final char SEPARATOR = '|';

	private String m_colType;
	private String m_colKey;
	private String m_widgetType;

	/**
	 * @param colKeyType a key made by {@link #getColKeyType()}, or a plain column type
	 */
	public ColPref(String colKeyType)
	{
		// Limit 3 keeps any further '|' in the widget type: "search|cfg|w" gives search, cfg, w;
		// "default" gives default, null, null.
		String[] parts = colKeyType.split("\\|", 3);
		m_colType = parts[0];
		m_colKey = parts.length > 1 ? parts[1] : null;
		m_widgetType = parts.length > 2 ? parts[2] : null;
	}

	/**
	 * @param configName the widget's configuration name, the key of its own columns (may be null)
	 * @param widgetType the widget type (may be null)
	 * @param colType the column type of the list
	 */
	public ColPref(String configName, String widgetType, String colType)
	{
		m_colType = colType;
		m_colKey = configName;
		m_widgetType = widgetType;
	}

	public String getColType()
	{
		return m_colType;
	}

	/** The widget configuration name that keys the columns. */
	public String getConfigName()
	{
		return m_colKey;
	}

	public String getWidgetType()
	{
		return m_widgetType;
	}

	public boolean hasColKey()
	{
		// An empty key counts as none.
		return m_colKey != null && m_colKey.length() != 0;
	}

	public void setColKey(String colKey)
	{
		m_colKey = colKey;
	}

	/** The key under which the columns are kept: the widget key when there is one, else the column type. */
	public String getColKeyType()
	{
		if (!hasColKey())
			return m_colType;
		// A null widget type is written as "", so "t|c|" read back has widget type "", not null.
		return m_colType + SEPARATOR + m_colKey + SEPARATOR + (m_widgetType == null ? "" : m_widgetType);
	}
}
