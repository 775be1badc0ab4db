package com.emc.d2.api.config.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A saved search (d2c_query). Its attributes: "condition" (the where clause), "searched_types",
 * "col_names", "facets", "is_public", "case_sensitive", "all_versions", "is_filter", "is_wizard",
 * "is_last_search", the criteria ("cond_attr_names", "cond_operators", "cond_values",
 * "cond_logicals", "cond_open_brackets", "cond_close_brackets"), the full text ("ft_operator",
 * "ft_words", "ft_condition"), "previous_terms", the folders ("path_list", "descend"), the order
 * ("order_by", "order_direction") and the configuration ("config_name", "config_type"). The
 * searches of a user are in the folders "Private searches" and "Recent searches" of his resource
 * folder; his last search is named {@link #LAST_SEARCH}: his newest search of that name, of any type
 * (this one, DQL, form), as a search of one type replaces his newer one of another type.
 */
public class D2cQuery extends D2Config implements ID2cQuery {

	public static final String TYPE_NAME = "d2c_query";
	public static final String LAST_SEARCH = "lastSearch";
	public static final String TEMP_SEARCH = "tempSearch";
	public static final String SAVED_SEARCHES = "Private searches";
	public static final String RECENT_SEARCHES = "Recent searches";

	public D2cQuery() {
	}

	private static ID2cQuery wrap(IDfPersistentObject object) {
		return object == null ? null : asConfig(ID2cQuery.class, D2cQuery.class, object);
	}

	/** @return the newest search of the name that the user of the session owns, of any type of search, or null. */
	protected static IDfPersistentObject findUserQuery(IDfSession session, String name) throws DfException {
		IDfId id = session.getIdByQualification(TYPE_NAME + " where object_name = '" + StringUtil.escapeQuote(name)
			+ "' and owner_name = '" + StringUtil.escapeQuote(session.getLoginUserName()) + "' order by r_object_id desc");
		return (id == null || id.isNull()) ? null : session.getObject(id);
	}

	/**
	 * @return the search of the name that a search of the type replaces: the user's newest one of the name once his
	 *         newer ones of other types are destroyed, or null
	 */
	protected static IDfPersistentObject findUserQuery(IDfSession session, String name, String typeName) throws DfException {
		IDfPersistentObject query;
		while ((query = findUserQuery(session, name)) != null && !typeName.equals(query.getType().getName())) {
			query.destroy();
		}
		return query;
	}

	/** @return the last search of the user of the session, or null. */
	public static ID2cQuery getLastSearch(IDfSession session) throws DfException {
		return wrap(findUserQuery(session, LAST_SEARCH));
	}

	/** @return the temporary search of the user of the session, or null. */
	public static ID2cQueryCommon getTempSearch(IDfSession session) throws DfException {
		return wrap(findUserQuery(session, TEMP_SEARCH));
	}

	/** @return the DQL operator of a criterion operator ("equals" gives "="). */
	public static String getOperatorSymbol(String operator) {
		if (operator == null) {
			return "=";
		}
		switch (operator) {
			case "notEquals":
				return "<>";
			case "is":
				return "is";
			case "isNot":
				return "is not";
			case "contains":
			case "beginWith":
			case "endWith":
				return "like";
			case "notContains":
				return "not like";
			case "isGreaterThan":
				return ">";
			case "isGreaterOrEqualsThan":
				return ">=";
			case "isLessThan":
				return "<";
			case "isLessOrEqualsThan":
				return "<=";
			default:
				return "=";
		}
	}

	/** @return the data type of an attribute of a type. */
	public static int getDataType(IDfSession session, String typeName, String attrName) throws DfException {
		return session.getType(typeName).getTypeAttrDataType(attrName);
	}

	/**
	 * Puts the searches of a user that no folder holds into his folder of saved searches (made
	 * when missing), with an administrator session.
	 */
	public static void migrate(IDfSession adminSession, String userName) throws DfException {
		String folderPath = getSearchFolder(adminSession, userName, SAVED_SEARCHES);
		List<IDfId> ids = new ArrayList<IDfId>();
		IDfQuery query = new DfQuery();
		query.setDQL("select r_object_id from " + TYPE_NAME + " where owner_name = '" + StringUtil.escapeQuote(userName)
			+ "' and is_public = false");
		IDfCollection col = query.execute(adminSession, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				ids.add(col.getId("r_object_id"));
			}
		} finally {
			col.close();
		}
		for (IDfId id : ids) {
			IDfSysObject search = (IDfSysObject) adminSession.getObject(id);
			if (search.getFolderIdCount() == 0) {
				search.link(folderPath);
				search.save();
			}
		}
	}

	/** @return the path of a folder of searches of a user, made when missing. */
	public static String getSearchFolder(IDfSession session, String userName, String folderName) throws DfException {
		String parent = DfUserUtil.getUserResourceFolderPath(session, userName, true);
		String path = parent + "/" + folderName;
		if (session.getFolderByPath(path) == null) {
			IDfFolder folder = (IDfFolder) session.newObject("dm_folder");
			folder.setObjectName(folderName);
			folder.link(parent);
			folder.save();
		}
		return path;
	}

	/**
	 * Saves a search: the last search of the user when the name is null or {@link #LAST_SEARCH},
	 * else a search of that name in a folder (the one of the id, else the user's saved searches;
	 * the public searches folder when public), replacing the one of the same name when asked.
	 * @return the id of the search
	 */
	public static IDfId saveD2QuerySearch(IDfSession session, String name, String folderId, List<String> attrNames,
			List<String> operators, List<String> logicals, List<String> values, List<String> openBrackets,
			List<String> closeBrackets, List<String> typeNames, boolean allVersions, String condition, String orderBy,
			String direction, String fullTextOperator, String fullTextWords, String fullTextCondition, List<String> paths,
			boolean descend, boolean isFilter, boolean overwrite, boolean isPublic, boolean isWizard, boolean caseSensitive,
			List<String> colNames, List<String> facets, List<String> previousTerms) throws DfException {
		boolean isLast = name == null || LAST_SEARCH.equals(name);
		String searchName = isLast ? LAST_SEARCH : name;
		IDfSysObject search = null;
		if (isLast || overwrite) {
			search = (IDfSysObject) findUserQuery(session, searchName, TYPE_NAME);
		}
		if (search == null) {
			search = (IDfSysObject) session.newObject(TYPE_NAME);
			search.setObjectName(searchName);
			if (!StringUtil.isNullOrEmpty(folderId)) {
				search.link(folderId);
			} else if (isPublic) {
				search.link("/Resources/D2/Public searches");
			} else {
				search.link(getSearchFolder(session, session.getLoginUserName(), isLast ? RECENT_SEARCHES : SAVED_SEARCHES));
			}
		}
		setList(search, "cond_attr_names", attrNames);
		setList(search, "cond_operators", operators);
		setList(search, "cond_logicals", logicals);
		setList(search, "cond_values", values);
		setList(search, "cond_open_brackets", openBrackets);
		setList(search, "cond_close_brackets", closeBrackets);
		setList(search, "searched_types", typeNames);
		search.setBoolean("all_versions", allVersions);
		search.setString("condition", condition == null ? "" : condition);
		search.setString("order_by", orderBy == null ? "" : orderBy);
		search.setString("order_direction", direction == null ? "" : direction);
		search.setString("ft_operator", fullTextOperator == null ? "" : fullTextOperator);
		search.setString("ft_words", fullTextWords == null ? "" : fullTextWords);
		search.setString("ft_condition", fullTextCondition == null ? "" : fullTextCondition);
		setList(search, "path_list", paths);
		search.setBoolean("descend", descend);
		search.setBoolean("is_filter", isFilter);
		search.setBoolean("is_public", isPublic);
		search.setBoolean("is_wizard", isWizard);
		search.setBoolean("case_sensitive", caseSensitive);
		search.setBoolean("is_last_search", isLast);
		setList(search, "col_names", colNames);
		setList(search, "facets", facets);
		setList(search, "previous_terms", previousTerms);
		search.save();
		return search.getObjectId();
	}

	private static void setList(IDfPersistentObject object, String attrName, List<String> values) throws DfException {
		object.removeAll(attrName);
		if (values != null) {
			for (String value : values) {
				object.appendString(attrName, value == null ? "" : value);
			}
		}
	}

	// ---- ID2cQueryCommon

	public List<String> getColNames() throws DfException {
		return getRepeatingStrings("col_names");
	}

	public DqlOrder getDqlOrder() throws DfException {
		String orderBy = getOptionalString("order_by");
		return StringUtil.isNullOrEmpty(orderBy) ? null : new DqlOrder(orderBy, getOptionalString("order_direction"));
	}

	public List<String> getSearchedTypes() throws DfException {
		return getRepeatingStrings("searched_types");
	}

	/** @return the attributes of the search, by name (a list for a repeating one). */
	public Map<String, Object> getQueryParameters() throws DfException {
		Map<String, Object> result = new HashMap<String, Object>();
		for (int i = 0; i < getAttrCount(); i++) {
			String name = getAttr(i).getName();
			result.put(name, isAttrRepeating(name) ? getRepeatingStrings(name) : getString(name));
		}
		return result;
	}

	public boolean isLastSearch() throws DfException {
		return getOptionalBoolean("is_last_search");
	}

	public boolean isPublic() throws DfException {
		return getOptionalBoolean("is_public");
	}

	// ---- ID2cQuery

	public void setConfig(String configName, String typeName) throws DfException {
		setString("config_name", configName);
		setString("config_type", typeName);
	}

	public void setSearchedTypes(List<String> typeNames) throws DfException {
		setList(this, "searched_types", typeNames);
	}

	public void setColNames(List<String> colNames) throws DfException {
		setList(this, "col_names", colNames);
	}

	public void setFacets(List<String> facets) throws DfException {
		setList(this, "facets", facets);
	}

	public List<String> getFacets() throws DfException {
		return getRepeatingStrings("facets");
	}

	public void setIsPublic(boolean isPublic) throws DfException {
		setBoolean("is_public", isPublic);
	}

	public void setCaseSensitive(boolean caseSensitive) throws DfException {
		setBoolean("case_sensitive", caseSensitive);
	}

	public String getCondition() throws DfException {
		return getOptionalString("condition");
	}

	public void setCondition(String condition) throws DfException {
		setString("condition", condition);
	}

	public List<String> getConditionAttributeNameList() throws DfException {
		return getRepeatingStrings("cond_attr_names");
	}

	public List<String> getConditionOperatorList() throws DfException {
		return getRepeatingStrings("cond_operators");
	}

	public List<String> getConditionAttributeValueList() throws DfException {
		return getRepeatingStrings("cond_values");
	}

	public List<String> getConditionLogicalList() throws DfException {
		return getRepeatingStrings("cond_logicals");
	}

	public List<String> getConditionOpenBracketList() throws DfException {
		return getRepeatingStrings("cond_open_brackets");
	}

	public List<String> getConditionCloseBracketList() throws DfException {
		return getRepeatingStrings("cond_close_brackets");
	}

	public String getFullTextCondition() throws DfException {
		return getOptionalString("ft_condition");
	}

	public String getFullTextOperator() throws DfException {
		return getOptionalString("ft_operator");
	}

	public String getFullTextWords() throws DfException {
		return getOptionalString("ft_words");
	}

	public void setFullTextCondition(String operator, String words, String condition) throws DfException {
		setString("ft_operator", operator);
		setString("ft_words", words);
		setString("ft_condition", condition);
	}

	public List<String> getPreviousSrchTerms() throws DfException {
		return getRepeatingStrings("previous_terms");
	}

	public void setPreviousSrchTerms(List<String> terms) throws DfException {
		setList(this, "previous_terms", terms);
	}

	public List<String> getPathList() throws DfException {
		return getRepeatingStrings("path_list");
	}

	public boolean getDescend() throws DfException {
		return getOptionalBoolean("descend");
	}

	public String getOrderBy() throws DfException {
		return getOptionalString("order_by");
	}

	public String getOrderByDirection() throws DfException {
		return getOptionalString("order_direction");
	}

	public String getDql(List<String> defaultAttributes, ID2cPreferences preferences) throws DfException {
		List<String> columns = new ArrayList<String>(defaultAttributes);
		for (String column : getColNames()) {
			if (!columns.contains(column)) {
				columns.add(column);
			}
		}
		List<String> types = getSearchedTypes();
		StringBuilder dql = new StringBuilder("select ").append(String.join(", ", columns)).append(" from ")
			.append(types.isEmpty() ? "dm_document" : types.get(0));
		if (getOptionalBoolean("all_versions")) {
			dql.append(" (all)");
		}
		List<String> where = new ArrayList<String>();
		if (!StringUtil.isNullOrEmpty(getCondition())) {
			where.add("(" + getCondition() + ")");
		}
		List<String> folders = new ArrayList<String>();
		for (String path : getPathList()) {
			folders.add("folder('" + StringUtil.escapeQuote(path) + "'" + (getDescend() ? ", descend" : "") + ")");
		}
		if (!folders.isEmpty()) {
			where.add("(" + String.join(" or ", folders) + ")");
		}
		if (!where.isEmpty()) {
			dql.append(" where ").append(String.join(" and ", where));
		}
		if (!StringUtil.isNullOrEmpty(getOrderBy())) {
			dql.append(" order by ").append(getOrderBy());
			if (!StringUtil.isNullOrEmpty(getOrderByDirection())) {
				dql.append(' ').append(getOrderByDirection());
			}
		}
		return dql.toString();
	}

	/** @return true when the search goes through the full text index (it has full text words). */
	public boolean isXploreSearch() throws DfException {
		return !StringUtil.isNullOrEmpty(getOptionalString("ft_words"));
	}

	/** @return the last search of the user, made a copy of this search (saved); this search when it is the last search. */
	public ID2cQuery duplicateAsLastSearch() throws DfException {
		IDfSession session = getSession();
		IDfSysObject last = (IDfSysObject) findUserQuery(session, LAST_SEARCH);
		if (last != null) {
			if (last.getObjectId().equals(getObjectId())) {
				return this;
			}
			last.destroy();
		}
		IDfSysObject copy = (IDfSysObject) session.getObject(this.saveAsNew(true));
		copy.setObjectName(LAST_SEARCH);
		copy.setBoolean("is_last_search", true);
		copy.setBoolean("is_public", false);
		copy.setOwnerName(session.getLoginUserName());
		for (int i = copy.getFolderIdCount() - 1; i >= 0; i--) {
			copy.unlink(copy.getFolderId(i).getId());
		}
		copy.link(getSearchFolder(session, session.getLoginUserName(), RECENT_SEARCHES));
		copy.save();
		return wrap(copy);
	}

	/** Keeps a copy of this search in the user's recent searches, named by its full text words. */
	public void copySearchToRecentFolder(String fullTextWords) throws DfException {
		IDfSession session = getSession();
		IDfSysObject copy = (IDfSysObject) session.getObject(this.saveAsNew(true));
		copy.setObjectName(StringUtil.isNullOrEmpty(fullTextWords) ? getObjectName() : fullTextWords);
		copy.setBoolean("is_last_search", false);
		for (int i = copy.getFolderIdCount() - 1; i >= 0; i--) {
			copy.unlink(copy.getFolderId(i).getId());
		}
		copy.link(getSearchFolder(session, session.getLoginUserName(), RECENT_SEARCHES));
		copy.save();
	}
}
