package com.emc.common.dctm.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

/**
 * Object helpers: direct updates of attributes, folder links, contents, version labels.
 */
public final class DfObjectUtil {

	/**
	 * Dot-separated digit groups: "2", "1.0" and "2.3.1" match, while "1." and "CURRENT" do not.
	 */
	private static final Pattern VERSION_NUMBER = Pattern.compile("\\d+(\\.\\d+)*");
	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";
	/**
	 * Must describe the same layout as DATE_PATTERN. In DQL, mm is the month and mi the minutes,
	 * where Java uses MM and mm.
	 */
	private static final String DQL_DATE_PATTERN = "yyyy/mm/dd hh:mi:ss";
	/**
	 * The not sign (¬) that separates the values of a repeating attribute in one text.
	 */
	private static final String MULTI_VALUE_SEPARATOR = "\u00ac";

	private DfObjectUtil() {
	}

	/**
	 * Writes attributes of an object with a DQL update run by its own session, without
	 * checking out nor versioning it, then refreshes the object.
	 */
	public static void updateOracle(IDfSysObject sysObject, Map<String, ?> attributes) throws DfException {
		updateOracle(sysObject.getSession(), sysObject, attributes);
	}

	/**
	 * Writes attributes of an object with a DQL update run by a session (an administrator one
	 * to pass the object's permissions). A list value replaces all the values of a repeating
	 * attribute.
	 */
	public static void updateOracle(IDfSession session, IDfSysObject sysObject, Map<String, ?> attributes)
			throws DfException {
		// A null or empty map runs no query and no fetch.
		if (attributes == null || attributes.isEmpty()) {
			return;
		}
		// The clauses are joined with ", " in the map's iteration order, and the where clause
		// limits the update to this one object.
		StringBuilder dql = new StringBuilder("update ").append(sysObject.getTypeName()).append(" objects ");
		boolean first = true;
		for (Map.Entry<String, ?> entry : attributes.entrySet()) {
			String name = entry.getKey();
			Object value = entry.getValue();
			if (!first) {
				dql.append(", ");
			}
			first = false;
			// For example {keywords=[a, b]} gives "truncate keywords, append keywords = 'a',
			// append keywords = 'b'"; an empty list only truncates.
			if (value instanceof List) {
				dql.append("truncate ").append(name);
				for (Object item : (List<?>) value) {
					dql.append(", append ").append(name).append(" = ").append(toDqlLiteral(item));
				}
			} else {
				dql.append("set ").append(name).append(" = ").append(toDqlLiteral(value));
			}
		}
		dql.append(" where r_object_id = '").append(sysObject.getObjectId().getId()).append('\'');
		IDfQuery query = new DfQuery();
		query.setDQL(dql.toString());
		IDfCollection col = query.execute(session, IDfQuery.DF_EXEC_QUERY);
		// The result is not read; the collection is closed at once.
		col.close();
		// Refetched so the object in memory shows the values written by the query.
		sysObject.fetch(null);
	}

	private static String toDqlLiteral(Object value) {
		if (value == null) {
			// A null becomes the empty string literal, not nulldate.
			return "''";
		}
		if (value instanceof Boolean || value instanceof Number) {
			return value.toString();
		}
		if (value instanceof IDfTime) {
			IDfTime time = (IDfTime) value;
			if (time.isNullDate()) {
				return "nulldate";
			}
			// Formatted in the default time zone, then given to DQL date() with the matching
			// pattern.
			return "date('" + new SimpleDateFormat(DATE_PATTERN).format(time.getDate()) + "', '" + DQL_DATE_PATTERN + "')";
		}
		if (value instanceof IDfId) {
			return "'" + ((IDfId) value).getId() + "'";
		}
		// Quotes are doubled, e.g. O'Neil gives 'O''Neil'.
		return "'" + StringUtil.escapeQuote(value.toString()) + "'";
	}

	/** Unlinks an object from all its folders. */
	public static void allUnlink(IDfSysObject sysObject) throws DfException {
		// Counting down keeps the remaining indexes valid as each unlink shortens the list.
		// Nothing is saved here.
		for (int i = sysObject.getFolderIdCount() - 1; i >= 0; i--) {
			sysObject.unlink(sysObject.getFolderId(i).getId());
		}
	}

	/**
	 * Links an object to a folder path, creating the missing folders of the path.
	 * @param types the types of the folders to create, one a level, separated by "/" (dm_folder, or
	 *            dm_cabinet for the first level, when none)
	 * @param acls the ACLs of the folders to create, one a level, separated by "/" (none: the
	 *            default ACL)
	 * @param unlinkFirst true to unlink the object from its folders first
	 */
	public static void forceLink(IDfSysObject sysObject, String path, String types, String acls, boolean unlinkFirst)
			throws DfException {
		forceLink(sysObject, path, types, acls, unlinkFirst, null, null, false);
	}

	/**
	 * Links an object to a folder path, creating the missing folders of the path (see
	 * {@link #forceLink(IDfSysObject, String, String, String, boolean)}). The permissions of the
	 * map are those that the caller sets on the objects it creates; the folders made here get
	 * their type and ACL only.
	 */
	public static void forceLink(IDfSysObject sysObject, String path, String types, String acls, boolean unlinkFirst,
			String rootFolderName, Map<String, ?> permissionMap, boolean isRestContext) throws DfException {
		if (unlinkFirst) {
			allUnlink(sysObject);
		}
		IDfSession session = sysObject.getSession();
		// A leading "/" gives an empty first name, which is skipped. level counts only non-empty
		// names, so for "/Cab/Sub" the types and ACLs at positions 0 and 1 apply.
		String[] names = StringUtil.isNullOrEmpty(path) ? new String[0] : path.split("/");
		String[] typeNames = StringUtil.isNullOrEmpty(types) ? new String[0] : types.split("/");
		String[] aclNames = StringUtil.isNullOrEmpty(acls) ? new String[0] : acls.split("/");
		StringBuilder currentPath = new StringBuilder();
		int level = 0;
		for (String name : names) {
			if (name.isEmpty()) {
				continue;
			}
			String parentPath = currentPath.toString();
			currentPath.append('/').append(name);
			// An existing folder is used as it is; its type and ACL are not checked.
			IDfFolder folder = session.getFolderByPath(currentPath.toString());
			if (folder == null) {
				// For example, path "/Cab/Sub" with no types makes Cab a dm_cabinet and Sub a
				// dm_folder; types "my_cab" makes Cab a my_cab and Sub a dm_folder.
				String typeName = level < typeNames.length && !typeNames[level].isEmpty() ? typeNames[level]
					: (level == 0 ? "dm_cabinet" : "dm_folder");
				folder = (IDfFolder) session.newObject(typeName);
				folder.setObjectName(name);
				// The first level is created without a parent link.
				if (level > 0) {
					folder.link(parentPath);
				}
				if (level < aclNames.length && !aclNames[level].isEmpty()) {
					setACL(folder, aclNames[level]);
				}
				// Each folder is saved before the next level, so the child can link to its path.
				folder.save();
			}
			level++;
		}
		// An empty path, or one of only slashes, links nothing. The object itself is not saved.
		if (currentPath.length() > 0) {
			sysObject.link(currentPath.toString());
		}
	}

	/** Sets the ACL of that name on an object (the ACL of its owner, else the one of the repository owner). */
	public static void setACL(IDfSysObject sysObject, String aclName) throws DfException {
		IDfSession session = sysObject.getSession();
		String qualification = "dm_acl where object_name = '" + StringUtil.escapeQuote(aclName) + "' and owner_name = '";
		// The ACL owned by the object's owner is tried first, then the repository owner's; the
		// domain set is the owner of the ACL found.
		IDfId aclId = session.getIdByQualification(qualification + StringUtil.escapeQuote(sysObject.getOwnerName()) + "'");
		if (aclId == null || aclId.isNull()) {
			aclId = session.getIdByQualification(qualification + StringUtil.escapeQuote(session.getDocbaseOwnerName()) + "'");
		}
		if (aclId == null || aclId.isNull()) {
			// If neither ACL exists the object is left unchanged.
			throw new DfException("ACL not found: " + aclName);
		}
		IDfPersistentObject acl = session.getObject(aclId);
		sysObject.setACLDomain(acl.getString("owner_name"));
		// Not saved here; the caller saves.
		sysObject.setACLName(aclName);
	}

	/** @return true when the object has a content (primary or rendition) in that format. */
	public static boolean hasContent(IDfSysObject sysObject, String format) throws DfException {
		return !getContentId(sysObject.getSession(), sysObject.getObjectId(), format).isNull();
	}

	/** @return true when the object has a rendition in that format. */
	public static boolean hasRendition(IDfSysObject sysObject, String format) throws DfException {
		return !findContent(sysObject.getSession(), sysObject.getObjectId(), format, -1, null, true).isNull();
	}

	/** @return true when the object has a rendition in that format for that page and page modifier. */
	public static boolean hasRendition(IDfSysObject sysObject, String format, int page, String pageModifier)
			throws DfException {
		return !findContent(sysObject.getSession(), sysObject.getObjectId(), format, page, pageModifier, true).isNull();
	}

	/** @return the id of the content of an object in that format, or the null id. */
	public static IDfId getContentId(IDfSession session, IDfId objectId, String format) throws DfException {
		return findContent(session, objectId, format, -1, null, false);
	}

	private static IDfId findContent(IDfSession session, IDfId objectId, String format, int page, String pageModifier,
			boolean renditionOnly) throws DfException {
		// "any" because parent_id is repeating. The format must equal full_format exactly.
		StringBuilder qualification = new StringBuilder("dmr_content where any parent_id = '").append(objectId.getId())
			.append("' and full_format = '").append(StringUtil.escapeQuote(format)).append('\'');
		if (renditionOnly) {
			// Rendition 0 is the primary content, so only renditions match.
			qualification.append(" and rendition > 0");
		}
		// A negative page means any page, and a null modifier means any modifier.
		if (page >= 0) {
			qualification.append(" and any page = ").append(page);
		}
		if (pageModifier != null) {
			qualification.append(" and any page_modifier = '").append(StringUtil.escapeQuote(pageModifier)).append('\'');
		}
		IDfId result = session.getIdByQualification(qualification.toString());
		// A null result becomes DF_NULLID, so callers can call isNull directly.
		return result == null ? DfId.DF_NULLID : result;
	}

	/** @return true when a version label is a version number ("1.0", "2.3.1"). */
	public static boolean isVersionNumber(String label) {
		return label != null && VERSION_NUMBER.matcher(label).matches();
	}

	/** @return the symbolic version labels of an object (not the numbers), CURRENT included. */
	public static List<String> getSymbolicVersionLabels(IDfSysObject sysObject) throws DfException {
		return getSymbolicVersionLabels(sysObject, true);
	}

	/** @return the symbolic version labels of an object (not the numbers), with or without CURRENT. */
	public static List<String> getSymbolicVersionLabels(IDfSysObject sysObject, boolean withCurrent) throws DfException {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < sysObject.getVersionLabelCount(); i++) {
			String label = sysObject.getVersionLabel(i);
			// CURRENT is not a version number, so it counts as symbolic; withCurrent false drops
			// only that label.
			if (!isVersionNumber(label) && (withCurrent || !"CURRENT".equals(label))) {
				result.add(label);
			}
		}
		return result;
	}

	/** @return the values of a repeating attribute. */
	public static List<String> getRepeatingString(IDfTypedObject object, String attrName) throws DfException {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < object.getValueCount(attrName); i++) {
			result.add(object.getRepeatingString(attrName, i));
		}
		return result;
	}

	/** @return the values of a repeating time attribute. */
	public static List<IDfTime> getRepeatingTime(IDfTypedObject object, String attrName) throws DfException {
		List<IDfTime> result = new ArrayList<IDfTime>();
		for (int i = 0; i < object.getValueCount(attrName); i++) {
			result.add(object.getRepeatingTime(attrName, i));
		}
		return result;
	}

	/** @return the attributes of an object: a text for a single value, a list of texts for a repeating one. */
	public static Map<String, Object> getPropertiesValue(IDfPersistentObject object) throws DfException {
		Map<String, Object> result = new HashMap<String, Object>();
		for (int i = 0; i < object.getAttrCount(); i++) {
			IDfAttr attr = object.getAttr(i);
			String name = attr.getName();
			if (attr.isRepeating()) {
				// Every value is read as text; a repeating attribute with no values gives an empty
				// list.
				result.put(name, getRepeatingString(object, name));
			} else {
				result.put(name, object.getString(name));
			}
		}
		return result;
	}

	/**
	 * Sets the values of a repeating attribute from a text of values separated by "\u00ac",
	 * converted to the type of the attribute (times read with the input format).
	 */
	public static void processRepeatingAttr(IDfSysObject sysObject, List<String> inGridAttributes,
			SimpleDateFormat dateInputFormat, String attrName, String attrValue) throws DfException {
		List<String> values = StringUtil.split(attrValue, MULTI_VALUE_SEPARATOR);
		int dataType = sysObject.getAttrDataType(attrName);
		// The old values are removed before parsing, so "" clears the attribute. A value that
		// fails to parse throws with the old values gone and the earlier new ones appended.
		sysObject.removeAll(attrName);
		for (String value : values) {
			// Empty pieces are skipped, e.g. "a¬¬b" gives a and b.
			if (value.isEmpty()) {
				continue;
			}
			switch (dataType) {
				case IDfAttr.DM_BOOLEAN:
					// Not trimmed: only "true" in any case gives true, so " true" gives false.
					sysObject.appendBoolean(attrName, Boolean.parseBoolean(value));
					break;
				case IDfAttr.DM_INTEGER:
					sysObject.appendInt(attrName, Integer.parseInt(value.trim()));
					break;
				case IDfAttr.DM_DOUBLE:
					sysObject.appendDouble(attrName, Double.parseDouble(value.trim()));
					break;
				case IDfAttr.DM_ID:
					sysObject.appendId(attrName, new DfId(value.trim()));
					break;
				case IDfAttr.DM_TIME:
					sysObject.appendTime(attrName, DfUtilEx.getDfTime(value, dateInputFormat));
					break;
				default:
					// Strings are kept as they are, untrimmed.
					sysObject.appendString(attrName, value);
			}
		}
	}
}
