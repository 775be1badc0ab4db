/*
 * Declares the preferences that a client reads and writes for one user, or for the defaults, as
 * D2cPreferences implements them over a d2c_preferences repository object. Column and sort-order
 * lookups take a ColPref, or a key string that ColPref parses. They try the user's values before
 * the default ones. Setters change the object only in memory; save() writes it and clears the
 * cached copy.
 */
package com.emc.d2.api.preferences;

import java.util.List;
import java.util.Set;

import com.emc.common.dctm.queries.D2DateFormat;
import com.seldevia.fc.common.DfException;

/**
 * The preferences of a user (or the default ones): columns and sort order of each list, the
 * selected filter, date formats, language and the options of the client. Changes are kept by
 * {@link #save()}.
 */
public interface ID2cPreferences
{
	/**
	 * Each list key of the user's columns, then of the default ones, once each in order of first
	 * appearance.
	 */
	public List<String> getColTypes() throws DfException;

	/**
	 * The user's object is read if it holds the widget key or the plain column type, else the
	 * defaults; the widget key wins, so "search|w1|list" reads the "search" columns only when no
	 * object has the full key. Empty when nothing matches.
	 */
	public List<String> getColNames(ColPref colPref) throws DfException;

	public List<String> getColNames(String colKeyType) throws DfException;

	public List<Integer> getColWidths(ColPref colPref) throws DfException;

	/**
	 * Returns 0 when the column is absent or has no width.
	 */
	public int getColWidth(ColPref colPref, String colName) throws DfException;

	/**
	 * Example: columns "object_name", "dm_document.title" and "title" with filter ["object_name"]
	 * give ",title", since the second title is a duplicate.
	 */
	public String getDQLColNames(ColPref colPref, List<String> filter) throws DfException;

	public String getDQLColNamesWithoutRepeating(ColPref colPref, List<String> filter) throws DfException;

	/**
	 * Only the user's object changes, so getColNames falls back to the list's default columns
	 * until appendCol adds new ones.
	 */
	public void truncateCol(String colKeyType) throws DfException;

	public void appendCol(String colKeyType, String colName, int width) throws DfException;

	public DqlOrder getDqlOrder(String colKeyType) throws DfException;

	/**
	 * Tries the widget key, then the column type, first in the user's object and then in the
	 * defaults. Otherwise it sorts ascending on the first column, or on object_name.
	 */
	public DqlOrder getDqlOrder(ColPref colPref) throws DfException;

	/**
	 * Replaces the order kept under the key, else adds one. A direction other than Desc, ignoring
	 * case, reads back as Asc.
	 */
	public void setDqlOrder(String colKeyType, String attrName, String direction) throws DfException;

	public String getFilterName() throws DfException;

	public void setFilterName(String filterName) throws DfException;

	/**
	 * Empty rather than null when unset.
	 */
	public String getDqlFilter() throws DfException;

	public boolean isShowVersion() throws DfException;

	public void setShowVersion(boolean showVersion) throws DfException;

	public boolean isVdShowVersion() throws DfException;

	public void setVdShowVersion(boolean showVersion) throws DfException;

	public boolean isVdShowNumber() throws DfException;

	public void setVdShowNumber(boolean showNumber) throws DfException;

	public boolean isOrderFolderBefore() throws DfException;

	public void setOrderFolderBefore(boolean orderFolderBefore) throws DfException;

	public String getViewMode() throws DfException;

	/**
	 * Overrides the session locale in getD2DateFormat; "fr_CA" gives language fr, country CA.
	 */
	public void setLocale(String locale);

	public D2DateFormat getD2DateFormat() throws DfException;

	public String getFormatDate() throws DfException;

	public void setFormatDate(String format) throws DfException;

	public String getFormatDateTime() throws DfException;

	public void setFormatDateTime(String format) throws DfException;

	public String getFormatDateInput() throws DfException;

	public void setFormatDateInput(String format) throws DfException;

	public String getFormatDateTimeInput() throws DfException;

	public void setFormatDateTimeInput(String format) throws DfException;

	/** The formats (dm_format names) that the user marked as his usual ones. */
	public Set<String> getDefaultFormats() throws DfException;

	public String getDefaultLanguage() throws DfException;

	public void setDefaultLanguage(String language) throws DfException;

	public int getPaginationNumber() throws DfException;

	public void setPaginationNumber(int number) throws DfException;

	public boolean isPaginationEnabled() throws DfException;

	public void setPaginationEnabled(boolean enabled) throws DfException;

	public String getTemplateView() throws DfException;

	public void setTemplateView(String templateView) throws DfException;

	public void setStartTreeNode(String startTreeNode) throws DfException;

	public String getThumbnailsSize() throws DfException;

	public void setThumbnailsSize(String size) throws DfException;

	public String getThumbnailsFormat() throws DfException;

	public void setThumbnailsFormat(String format) throws DfException;

	public boolean isHideFolderMain() throws DfException;

	public void setHideFolderMain(boolean hide) throws DfException;

	public void setHideVDTree(boolean hide) throws DfException;

	public boolean isMessagingEnabled() throws DfException;

	public void setMessagingEnabled(boolean enabled) throws DfException;

	public boolean isMessagingEmailEnabled() throws DfException;

	public void setMessagingEmailEnabled(boolean enabled) throws DfException;

	public int getMessagingRefreshTime() throws DfException;

	public void setMessagingRefreshTime(int minutes) throws DfException;

	public void setAnimationDisabled(boolean disabled) throws DfException;

	public String getSVBrowserPluginMode() throws DfException;

	public void setSVBrowserPluginMode(String mode) throws DfException;

	public boolean isSVAccessibleCompliant() throws DfException;

	public void setSVAccessibleCompliant(boolean compliant) throws DfException;

	/**
	 * Writes the object, then drops the cached entry for the session's repository and user.
	 */
	public void save() throws DfException;
}
