package com.emc.d2.api.preferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;

/**
 * Preferences held by a d2c_preferences object of the repository: the one of a user (attribute
 * user_name) or the default one (is_default true), which new users start from and whose columns
 * and sort orders serve the lists that a user has not set.
 * <p>
 * The columns are kept in the aligned repeating attributes col_key_types, col_names and
 * col_widths (one value per column, in order), the sort orders in order_col_key_types,
 * order_attr_names and order_directions (one value per list). The preferences are that object
 * too, as the dialogs that show them read it.
 */
public class D2cPreferences extends DfSysObject implements ID2cPreferences
{
	public static final String TYPE_NAME = "d2c_preferences";

	private static final String USER_NAME = "user_name";
	private static final String IS_DEFAULT = "is_default";
	private static final String COL_KEY_TYPES = "col_key_types";
	private static final String COL_NAMES = "col_names";
	private static final String COL_WIDTHS = "col_widths";
	private static final String ORDER_COL_KEY_TYPES = "order_col_key_types";
	private static final String ORDER_ATTR_NAMES = "order_attr_names";
	private static final String ORDER_DIRECTIONS = "order_directions";

	/** The single-valued settings, copied from the default preferences into those of a new user. */
	private static final String[] SETTINGS = { "filter_name", "dql_filter", "show_version", "vd_show_version",
			"vd_show_number", "order_folder_before", "view_mode", "format_date", "format_datetime", "format_date_input",
			"format_datetime_input", "default_language", "pagination_number", "pagination_enabled", "template_view",
			"start_treenode", "thumbnails_size", "thumbnails_format", "hide_folder_main", "hide_vd_tree",
			"messaging_enabled", "messaging_email_enabled", "messaging_refresh_time", "animation_disabled",
			"sv_browser_plugin_mode", "sv_accessible_compliant" };
	/** The repeating settings, copied the same way. */
	private static final String[] REPEATING_SETTINGS = { "default_formats" };

	private final IDfPersistentObject m_object;
	/** The default preferences, for the lists that these preferences do not set; null for the default ones. */
	private final IDfPersistentObject m_default;
	private String m_locale;

	private D2cPreferences(IDfPersistentObject object, IDfPersistentObject defaultObject)
	{
		m_object = object;
		m_default = defaultObject;
		// The object must be a sysobject, or the cast fails.
		initialize((IDfSysObject) object);
	}

	/**
	 * The preferences of the session's user; a new user gets new preferences (kept by save())
	 * that start from the default ones.
	 */
	public static ID2cPreferences getInstance(IDfSession session) throws DfException
	{
		String userName = session.getLoginUserName();
		// The default preferences are read first: they seed a new user and serve the lists the
		// user has not set.
		IDfPersistentObject defaultObject = session.getObjectByQualification(TYPE_NAME + " where " + IS_DEFAULT + " = true");
		// Quotes in the name are doubled to stay inside the literal: a'b is searched as 'a''b'.
		IDfPersistentObject object = session.getObjectByQualification(TYPE_NAME + " where " + USER_NAME + " = '"
				+ userName.replace("'", "''") + "' and " + IS_DEFAULT + " = false");
		if (object == null)
		{
			// The new object is not saved here; until save(), another getInstance finds nothing
			// and builds new preferences again.
			object = session.newObject(TYPE_NAME);
			object.setString(USER_NAME, userName);
			object.setBoolean(IS_DEFAULT, false);
			// Without default preferences a new user starts with none of the settings.
			if (defaultObject != null)
			{
				for (String attrName : SETTINGS)
				{
					// Only settings that the default object has and sets are copied; the others
					// stay unset.
					if (defaultObject.hasAttr(attrName) && !defaultObject.isNull(attrName))
						object.setValue(attrName, defaultObject.getValue(attrName));
				}
				for (String attrName : REPEATING_SETTINGS)
				{
					for (String value : getRepeating(defaultObject, attrName))
						object.appendString(attrName, value);
				}
			}
		}
		return new D2cPreferences(object, defaultObject);
	}

	/** The default preferences; new ones (kept by save()) when the repository has none yet. */
	public static ID2cPreferences getDefaultInstance(IDfSession session) throws DfException
	{
		IDfPersistentObject object = session.getObjectByQualification(TYPE_NAME + " where " + IS_DEFAULT + " = true");
		if (object == null)
		{
			object = session.newObject(TYPE_NAME);
			object.setBoolean(IS_DEFAULT, true);
		}
		// Default preferences get no fallback: their columns and orders come only from their own
		// object.
		return new D2cPreferences(object, null);
	}

	/** The preferences of the session's user, read once and kept by {@link D2cPreferencesCache}. */
	public static ID2cPreferences getCachedInstance(IDfSession session) throws DfException
	{
		// A miss reads the preferences and caches them; save() clears the cached value.
		ID2cPreferences result = D2cPreferencesCache.getCachedValue(session);
		if (result == null)
		{
			result = getInstance(session);
			D2cPreferencesCache.setCachedValue(session, result);
		}
		return result;
	}

	public IDfSession getSession()
	{
		return m_object.getSession();
	}

	// ---- columns

	public List<String> getColTypes() throws DfException
	{
		List<String> result = new ArrayList<String>();
		List<String> colKeyTypes = getRepeating(m_object, COL_KEY_TYPES);
		// the lists that only the default preferences set are listed too, as getColNames reads them there
		if (m_default != null)
			colKeyTypes.addAll(getRepeating(m_default, COL_KEY_TYPES));
		// Duplicates are dropped, keeping the first place: own keys first, then those only the
		// default has.
		for (String colKeyType : colKeyTypes)
		{
			if (!result.contains(colKeyType))
				result.add(colKeyType);
		}
		return result;
	}

	public List<String> getColNames(ColPref colPref) throws DfException
	{
		List<String> result = new ArrayList<String>();
		// Columns come wholly from one object: when this one holds the list, none of the default's
		// are added.
		IDfPersistentObject source = findColumnsSource(colPref);
		if (source != null)
		{
			String key = findColumnsKey(source, colPref);
			List<String> keys = getRepeating(source, COL_KEY_TYPES);
			List<String> names = getRepeating(source, COL_NAMES);
			// Bounded by both lists, so a col_names shorter than col_key_types drops the extra
			// keys instead of failing.
			for (int i = 0; i < keys.size() && i < names.size(); i++)
			{
				if (keys.get(i).equals(key))
					result.add(names.get(i));
			}
		}
		return result;
	}

	public List<String> getColNames(String colKeyType) throws DfException
	{
		return getColNames(new ColPref(colKeyType));
	}

	public List<Integer> getColWidths(ColPref colPref) throws DfException
	{
		List<Integer> result = new ArrayList<Integer>();
		IDfPersistentObject source = findColumnsSource(colPref);
		if (source != null)
		{
			String key = findColumnsKey(source, colPref);
			List<String> keys = getRepeating(source, COL_KEY_TYPES);
			// The same bound for widths, read as ints.
			int count = Math.min(keys.size(), source.getValueCount(COL_WIDTHS));
			for (int i = 0; i < count; i++)
			{
				if (keys.get(i).equals(key))
					result.add(Integer.valueOf(source.getRepeatingInt(COL_WIDTHS, i)));
			}
		}
		return result;
	}

	/** The width of the column in the list, 0 when the list has no such column. */
	public int getColWidth(ColPref colPref, String colName) throws DfException
	{
		List<String> names = getColNames(colPref);
		List<Integer> widths = getColWidths(colPref);
		int index = names.indexOf(colName);
		// Names and widths pair by index; a name past the last width gives 0.
		return (index >= 0 && index < widths.size()) ? widths.get(index).intValue() : 0;
	}

	/**
	 * The attributes of the list's columns that a query must select besides those of the filter,
	 * each preceded by a comma (",a,b"); a "type.attr" column selects its attribute.
	 */
	public String getDQLColNames(ColPref colPref, List<String> filter) throws DfException
	{
		return getDQLColNames(colPref, filter, false);
	}

	/** As {@link #getDQLColNames(ColPref, List)}, leaving out the repeating attributes. */
	public String getDQLColNamesWithoutRepeating(ColPref colPref, List<String> filter) throws DfException
	{
		return getDQLColNames(colPref, filter, true);
	}

	private String getDQLColNames(ColPref colPref, List<String> filter, boolean withoutRepeating) throws DfException
	{
		StringBuilder result = new StringBuilder();
		List<String> added = new ArrayList<String>();
		for (String colName : getColNames(colPref))
		{
			// Without a "type." prefix the attribute is checked on the sysobject type.
			String typeName = DfDocbaseConstants.DM_SYSOBJECT;
			String attrName = colName;
			int pos = colName.indexOf('.');
			if (pos != -1)
			{
				typeName = colName.substring(0, pos);
				attrName = colName.substring(pos + 1);
			}
			// Each attribute is selected once, and a column such as "t." with nothing after the
			// dot is skipped; "a.x" and "b.x" give x once.
			if (attrName.length() == 0 || added.contains(attrName) || (filter != null && filter.contains(attrName)))
				continue;
			if (withoutRepeating)
			{
				// The type is looked up only for this check; a null type keeps the column.
				IDfType type = getSession().getType(typeName);
				if (type != null && DfTypeUtil.isTypeAttrRepeating(type, attrName))
					continue;
			}
			added.add(attrName);
			// Columns object_name and r_modify_date with filter [object_name] give
			// ",r_modify_date".
			result.append(',').append(attrName);
		}
		return result.toString();
	}

	/** Removes the columns of the list from these preferences. */
	public void truncateCol(String colKeyType) throws DfException
	{
		List<String> keys = getRepeating(m_object, COL_KEY_TYPES);
		List<String> names = getRepeating(m_object, COL_NAMES);
		List<Integer> widths = getRepeatingInts(m_object, COL_WIDTHS);
		// Backwards, so a removal does not shift the indexes still to visit.
		for (int i = keys.size() - 1; i >= 0; i--)
		{
			if (keys.get(i).equals(colKeyType))
			{
				keys.remove(i);
				// The other lists may be shorter than the keys; each is cut only where it reaches.
				if (i < names.size())
					names.remove(i);
				if (i < widths.size())
					widths.remove(i);
			}
		}
		// Only this object changes; columns that the default preferences hold for the list still
		// show through getColNames.
		setRepeating(COL_KEY_TYPES, keys);
		setRepeating(COL_NAMES, names);
		// Widths are rewritten as ints, hence not through setRepeating.
		m_object.removeAll(COL_WIDTHS);
		for (Integer width : widths)
			m_object.appendInt(COL_WIDTHS, width.intValue());
	}

	/** Adds a column at the end of the list's columns. */
	public void appendCol(String colKeyType, String colName, int width) throws DfException
	{
		// The three appends keep the lists aligned; each call adds one column.
		m_object.appendString(COL_KEY_TYPES, colKeyType);
		m_object.appendString(COL_NAMES, colName);
		m_object.appendInt(COL_WIDTHS, width);
	}

	/** The first source holding columns for the list: this one, then the default preferences. */
	private IDfPersistentObject findColumnsSource(ColPref colPref) throws DfException
	{
		// This object wins as soon as it holds the list under either key.
		if (findColumnsKey(m_object, colPref) != null)
			return m_object;
		if (m_default != null && findColumnsKey(m_default, colPref) != null)
			return m_default;
		return null;
	}

	/** The key under which the object holds the list's columns: the widget key, else the column type; null when none. */
	private static String findColumnsKey(IDfPersistentObject object, ColPref colPref) throws DfException
	{
		List<String> keys = getRepeating(object, COL_KEY_TYPES);
		// The widget key wins over the column type: for "search|cfg|w" a list kept under "search"
		// serves only when "search|cfg|w" is absent.
		if (keys.contains(colPref.getColKeyType()))
			return colPref.getColKeyType();
		if (keys.contains(colPref.getColType()))
			return colPref.getColType();
		return null;
	}

	// ---- sort orders

	public DqlOrder getDqlOrder(ColPref colPref) throws DfException
	{
		// Lookup order: own widget key, own column type, default widget key, default column type.
		DqlOrder result = findDqlOrder(m_object, colPref.getColKeyType());
		if (result == null)
			result = findDqlOrder(m_object, colPref.getColType());
		if (result == null && m_default != null)
		{
			result = findDqlOrder(m_default, colPref.getColKeyType());
			if (result == null)
				result = findDqlOrder(m_default, colPref.getColType());
		}
		if (result == null)
		{
			// No order kept for the list: it is sorted on its first column.
			List<String> colNames = getColNames(colPref);
			// A list with no columns sorts on object_name, ascending.
			result = new DqlOrder(colNames.isEmpty() ? DfDocbaseConstants.OBJECT_NAME : colNames.get(0), DqlOrder.ASC);
		}
		return result;
	}

	public DqlOrder getDqlOrder(String colKeyType) throws DfException
	{
		return getDqlOrder(new ColPref(colKeyType));
	}

	public void setDqlOrder(String colKeyType, String attrName, String direction) throws DfException
	{
		List<String> keys = getRepeating(m_object, ORDER_COL_KEY_TYPES);
		List<String> attrNames = getRepeating(m_object, ORDER_ATTR_NAMES);
		List<String> directions = getRepeating(m_object, ORDER_DIRECTIONS);
		// An order already kept for the list is replaced in place; a new one is appended, keeping
		// the three lists aligned.
		int index = keys.indexOf(colKeyType);
		if (index == -1)
		{
			keys.add(colKeyType);
			attrNames.add(attrName);
			directions.add(direction);
		}
		else
		{
			attrNames.set(index, attrName);
			directions.set(index, direction);
		}
		// Only this object changes; the default's orders are not touched.
		setRepeating(ORDER_COL_KEY_TYPES, keys);
		setRepeating(ORDER_ATTR_NAMES, attrNames);
		setRepeating(ORDER_DIRECTIONS, directions);
	}

	private static DqlOrder findDqlOrder(IDfPersistentObject object, String colKeyType) throws DfException
	{
		List<String> keys = getRepeating(object, ORDER_COL_KEY_TYPES);
		int index = keys.indexOf(colKeyType);
		// A key beyond the attribute names counts as unset; a missing direction gives a null
		// direction.
		if (index == -1 || index >= object.getValueCount(ORDER_ATTR_NAMES))
			return null;
		String direction = index < object.getValueCount(ORDER_DIRECTIONS) ? object.getRepeatingString(ORDER_DIRECTIONS, index) : null;
		return new DqlOrder(object.getRepeatingString(ORDER_ATTR_NAMES, index), direction);
	}

	// ---- filter and display

	public String getFilterName() throws DfException
	{
		return m_object.getString("filter_name");
	}

	public void setFilterName(String filterName) throws DfException
	{
		m_object.setString("filter_name", filterName);
	}

	/** The qualification that every list of documents adds to its query, empty when none. */
	public String getDqlFilter() throws DfException
	{
		String result = m_object.getString("dql_filter");
		// A null attribute value comes back as empty.
		return result == null ? "" : result;
	}

	public boolean isShowVersion() throws DfException
	{
		return m_object.getBoolean("show_version");
	}

	public void setShowVersion(boolean showVersion) throws DfException
	{
		m_object.setBoolean("show_version", showVersion);
	}

	public boolean isVdShowVersion() throws DfException
	{
		return m_object.getBoolean("vd_show_version");
	}

	public void setVdShowVersion(boolean showVersion) throws DfException
	{
		m_object.setBoolean("vd_show_version", showVersion);
	}

	public boolean isVdShowNumber() throws DfException
	{
		return m_object.getBoolean("vd_show_number");
	}

	public void setVdShowNumber(boolean showNumber) throws DfException
	{
		m_object.setBoolean("vd_show_number", showNumber);
	}

	public boolean isOrderFolderBefore() throws DfException
	{
		return m_object.getBoolean("order_folder_before");
	}

	public void setOrderFolderBefore(boolean orderFolderBefore) throws DfException
	{
		m_object.setBoolean("order_folder_before", orderFolderBefore);
	}

	public String getViewMode() throws DfException
	{
		return m_object.getString("view_mode");
	}

	// ---- dates and language

	/** The locale (language, or language_country) whose date formats serve when none is set; not saved. */
	public void setLocale(String locale)
	{
		// Kept in this instance only; no attribute is set.
		m_locale = locale;
	}

	/** The formats of these preferences, for the locale given by {@link #setLocale(String)} or the session's. */
	public D2DateFormat getD2DateFormat() throws DfException
	{
		// setLocale's value wins over the session's locale; the time zone always comes from the
		// session.
		Locale locale = m_locale != null ? toLocale(m_locale) : DfSessionUtil.getLocale(getSession());
		return new D2DateFormat(getFormatDate(), getFormatDateTime(), getFormatDateInput(), getFormatDateTimeInput(),
				locale, DfSessionUtil.getTimeZoneId(getSession()));
	}

	private static Locale toLocale(String locale)
	{
		// "fr_FR" gives language fr and country FR; limit 3 keeps any further '_' in the variant.
		String[] parts = locale.split("_", 3);
		if (parts.length == 1)
			return new Locale(parts[0]);
		if (parts.length == 2)
			return new Locale(parts[0], parts[1]);
		return new Locale(parts[0], parts[1], parts[2]);
	}

	public String getFormatDate() throws DfException
	{
		return m_object.getString("format_date");
	}

	public void setFormatDate(String format) throws DfException
	{
		m_object.setString("format_date", format);
	}

	public String getFormatDateTime() throws DfException
	{
		return m_object.getString("format_datetime");
	}

	public void setFormatDateTime(String format) throws DfException
	{
		m_object.setString("format_datetime", format);
	}

	public String getFormatDateInput() throws DfException
	{
		return m_object.getString("format_date_input");
	}

	public void setFormatDateInput(String format) throws DfException
	{
		m_object.setString("format_date_input", format);
	}

	public String getFormatDateTimeInput() throws DfException
	{
		return m_object.getString("format_datetime_input");
	}

	public void setFormatDateTimeInput(String format) throws DfException
	{
		m_object.setString("format_datetime_input", format);
	}

	/** The formats of the repeating attribute default_formats. */
	public Set<String> getDefaultFormats() throws DfException
	{
		// Duplicates are dropped; the order of first appearance is kept.
		return new LinkedHashSet<String>(getRepeating(m_object, "default_formats"));
	}

	public String getDefaultLanguage() throws DfException
	{
		return m_object.getString("default_language");
	}

	public void setDefaultLanguage(String language) throws DfException
	{
		m_object.setString("default_language", language);
	}

	// ---- options of the client

	public int getPaginationNumber() throws DfException
	{
		return m_object.getInt("pagination_number");
	}

	public void setPaginationNumber(int number) throws DfException
	{
		m_object.setInt("pagination_number", number);
	}

	public boolean isPaginationEnabled() throws DfException
	{
		return m_object.getBoolean("pagination_enabled");
	}

	public void setPaginationEnabled(boolean enabled) throws DfException
	{
		m_object.setBoolean("pagination_enabled", enabled);
	}

	public String getTemplateView() throws DfException
	{
		return m_object.getString("template_view");
	}

	public void setTemplateView(String templateView) throws DfException
	{
		m_object.setString("template_view", templateView);
	}

	public void setStartTreeNode(String startTreeNode) throws DfException
	{
		m_object.setString("start_treenode", startTreeNode);
	}

	public String getThumbnailsSize() throws DfException
	{
		return m_object.getString("thumbnails_size");
	}

	public void setThumbnailsSize(String size) throws DfException
	{
		m_object.setString("thumbnails_size", size);
	}

	public String getThumbnailsFormat() throws DfException
	{
		return m_object.getString("thumbnails_format");
	}

	public void setThumbnailsFormat(String format) throws DfException
	{
		m_object.setString("thumbnails_format", format);
	}

	public boolean isHideFolderMain() throws DfException
	{
		return m_object.getBoolean("hide_folder_main");
	}

	public void setHideFolderMain(boolean hide) throws DfException
	{
		m_object.setBoolean("hide_folder_main", hide);
	}

	public void setHideVDTree(boolean hide) throws DfException
	{
		m_object.setBoolean("hide_vd_tree", hide);
	}

	public boolean isMessagingEnabled() throws DfException
	{
		return m_object.getBoolean("messaging_enabled");
	}

	public void setMessagingEnabled(boolean enabled) throws DfException
	{
		m_object.setBoolean("messaging_enabled", enabled);
	}

	public boolean isMessagingEmailEnabled() throws DfException
	{
		return m_object.getBoolean("messaging_email_enabled");
	}

	public void setMessagingEmailEnabled(boolean enabled) throws DfException
	{
		m_object.setBoolean("messaging_email_enabled", enabled);
	}

	public int getMessagingRefreshTime() throws DfException
	{
		return m_object.getInt("messaging_refresh_time");
	}

	public void setMessagingRefreshTime(int minutes) throws DfException
	{
		m_object.setInt("messaging_refresh_time", minutes);
	}

	public void setAnimationDisabled(boolean disabled) throws DfException
	{
		m_object.setBoolean("animation_disabled", disabled);
	}

	public String getSVBrowserPluginMode() throws DfException
	{
		return m_object.getString("sv_browser_plugin_mode");
	}

	public void setSVBrowserPluginMode(String mode) throws DfException
	{
		m_object.setString("sv_browser_plugin_mode", mode);
	}

	public boolean isSVAccessibleCompliant() throws DfException
	{
		return m_object.getBoolean("sv_accessible_compliant");
	}

	public void setSVAccessibleCompliant(boolean compliant) throws DfException
	{
		m_object.setBoolean("sv_accessible_compliant", compliant);
	}

	/** Keeps the changes in the repository; the next cached read gets them. */
	public void save() throws DfException
	{
		m_object.save();
		// Cleared after the save, so the next getCachedInstance reads the saved object; a failed
		// save leaves the cache as it was.
		D2cPreferencesCache.clearCachedValue(getSession());
	}

	// ---- repeating values

	private static List<String> getRepeating(IDfPersistentObject object, String attrName) throws DfException
	{
		List<String> result = new ArrayList<String>();
		// No values give an empty list; the list is a new one that callers may change.
		int count = object.getValueCount(attrName);
		for (int i = 0; i < count; i++)
			result.add(object.getRepeatingString(attrName, i));
		return result;
	}

	private static List<Integer> getRepeatingInts(IDfPersistentObject object, String attrName) throws DfException
	{
		List<Integer> result = new ArrayList<Integer>();
		int count = object.getValueCount(attrName);
		for (int i = 0; i < count; i++)
			result.add(Integer.valueOf(object.getRepeatingInt(attrName, i)));
		return result;
	}

	private void setRepeating(String attrName, List<String> values) throws DfException
	{
		// All values are replaced, not merged.
		m_object.removeAll(attrName);
		for (String value : values)
			m_object.appendString(attrName, value);
	}
}
