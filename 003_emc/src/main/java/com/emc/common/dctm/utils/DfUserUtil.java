package com.emc.common.dctm.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * User and group helpers.
 */
public final class DfUserUtil {

	/** The folder that holds the resource folders of the users. */
	public static final String RESOURCES_FOLDER = "/Resources";

	/** The client capabilities, by level: 1 consumer, 2 contributor, 4 coordinator, 8 system administrator. */
	private static final String[] CLIENT_CAPABILITIES = {"consumer", "contributor", "coordinator", "system administrator"};

	private DfUserUtil() {
	}

	/** @return true when the user of the session is a member of the group, directly or through other groups. */
	public static boolean isUserInGroup(IDfSession session, String groupName) throws DfException {
		if (StringUtil.isNullOrEmpty(groupName)) {
			return false;
		}
		IDfGroup group = session.getGroup(groupName);
		// This checks the login user name of the session, not a user passed in. An unknown group
		// is false.
		return group != null && group.isUserInGroup(session.getLoginUserName());
	}

	/** @return the login name of a user. */
	public static String getUserLogin(IDfUser user) throws DfException {
		return user.getUserLoginName();
	}

	/** @return the names of the users of the list, and of the users of the groups of the list. */
	public static List<String> computeUserNamesInGroups(IDfSession session, List<String> names) throws DfException {
		// The set keeps first-seen order and holds a user once, even when that user is in several
		// groups. A name that is not a group is taken as a user name without any check.
		Set<String> result = new LinkedHashSet<String>();
		for (String name : names) {
			IDfGroup group = session.getGroup(name);
			if (group == null) {
				result.add(name);
			} else {
				result.addAll(getAllUsersNames(session, name));
			}
		}
		return new ArrayList<String>(result);
	}

	/** @return the names of the users of a group, directly or through its groups. */
	public static List<String> getAllUsersNames(IDfSession session, String groupName) throws DfException {
		Set<String> result = new LinkedHashSet<String>();
		collectUsers(session, groupName, result, new LinkedHashSet<String>());
		return new ArrayList<String>(result);
	}

	private static void collectUsers(IDfSession session, String groupName, Set<String> users, Set<String> seen)
			throws DfException {
		// A group already visited stops the walk, so groups that hold each other, directly or
		// through others, do not loop.
		if (!seen.add(groupName)) {
			return;
		}
		IDfGroup group = session.getGroup(groupName);
		// An unknown nested group name is skipped.
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getUsersNamesCount(); i++) {
			users.add(group.getUsersNames(i));
		}
		for (int i = 0; i < group.getGroupsNamesCount(); i++) {
			collectUsers(session, group.getGroupsNames(i), users, seen);
		}
	}

	/**
	 * @return the path of the resource folder of a user ("/Resources/name"), created when asked
	 *         and missing.
	 */
	public static String getUserResourceFolderPath(IDfSession session, String userName, boolean create)
			throws DfException {
		// The path is returned even when create is false and the folder does not exist.
		String result = RESOURCES_FOLDER + "/" + userName;
		if (create && session.getFolderByPath(result) == null) {
			// The cabinet is made first so that the link below has a target. Its name is the path
			// without the leading slash.
			if (session.getFolderByPath(RESOURCES_FOLDER) == null) {
				IDfFolder cabinet = (IDfFolder) session.newObject("dm_cabinet");
				cabinet.setObjectName(RESOURCES_FOLDER.substring(1));
				cabinet.save();
			}
			IDfFolder folder = (IDfFolder) session.newObject("dm_folder");
			folder.setObjectName(userName);
			folder.link(RESOURCES_FOLDER);
			folder.save();
		}
		return result;
	}

	/** @return the groups of which the user is a direct member, that meet the qualification (or all when null). */
	public static List<String> getGroupNamesMemberOf(IDfUser user, String qualification) throws DfException {
		// Quotes in the user name are escaped so that it stays one DQL string literal.
		return queryGroupNames(user.getSession(), "any users_names = '" + StringUtil.escapeQuote(user.getUserName()) + "'",
			qualification);
	}

	/**
	 * @return the groups of which the user is a member, directly or through other groups, that
	 *         meet the qualification (or all when null).
	 */
	public static List<String> getAllGroupNamesMemberOf(IDfUser user, String qualification) throws DfException {
		IDfSession session = user.getSession();
		// Breadth-first walk upward: first the direct groups, then the groups that hold them. add
		// returns false for a group already found, so a cycle ends.
		Set<String> all = new LinkedHashSet<String>(getGroupNamesMemberOf(user, null));
		List<String> toVisit = new ArrayList<String>(all);
		while (!toVisit.isEmpty()) {
			String groupName = toVisit.remove(0);
			for (String superGroup : queryGroupNames(session, "any groups_names = '" + StringUtil.escapeQuote(groupName) + "'", null)) {
				if (all.add(superGroup)) {
					toVisit.add(superGroup);
				}
			}
		}
		if (qualification == null) {
			return new ArrayList<String>(all);
		}
		// The qualification is applied by one query over all groups. The result keeps the order of
		// the walk.
		List<String> qualified = queryGroupNames(session, null, qualification);
		List<String> result = new ArrayList<String>();
		for (String groupName : all) {
			if (qualified.contains(groupName)) {
				result.add(groupName);
			}
		}
		return result;
	}

	/** @return the privilege groups of which the user is a member. */
	public static List<String> getListOfPrivilegeGroups(IDfUser user) throws DfException {
		return getAllGroupNamesMemberOf(user, "group_class = 'privilege group'");
	}

	private static List<String> queryGroupNames(IDfSession session, String membership, String qualification)
			throws DfException {
		StringBuilder dql = new StringBuilder("select group_name from dm_group");
		String where = membership;
		// The parentheses keep an "or" of the qualification inside it. Example: "m and (a or b)"
		// rather than "m and a or b".
		if (!StringUtil.isNullOrEmpty(qualification)) {
			where = where == null ? "(" + qualification + ")" : where + " and (" + qualification + ")";
		}
		if (where != null) {
			dql.append(" where ").append(where);
		}
		dql.append(" order by group_name");
		List<String> result = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		query.setDQL(dql.toString());
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				result.add(col.getString("group_name"));
			}
		} finally {
			// The collection is closed even when reading a row fails.
			col.close();
		}
		return result;
	}

	/** @return the client capability of a label (consumer 1, contributor 2, coordinator 4, system administrator 8), else 0. */
	public static int getClientCapabilityFromString(String label) {
		for (int i = 0; i < CLIENT_CAPABILITIES.length; i++) {
			if (CLIENT_CAPABILITIES[i].equalsIgnoreCase(label == null ? null : label.trim())) {
				// The position becomes the bit: index 3 gives 1 << 3 = 8. The label is trimmed and
				// compared without case, and a null label gives 0.
				return 1 << i;
			}
		}
		return 0;
	}
}
