package com.emc.d2.api.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The options of the application in a repository, read from its options object (the object of
 * type "d2_options"): security groups, display modes, the URLs of the clients, the types that
 * may not be copied, the ACL of the configuration objects.
 */
public final class D2OptionsHelper {

	public static final String TYPE_NAME = "d2_options";

	/** The permits of the owner and of the others on an object with an owner ACL. */
	private static final int DELETE_PERMIT = 7;
	private static final int NONE_PERMIT = 1;
	private static final int READ_PERMIT = 3;

	private final Map<String, Object> values = new HashMap<String, Object>();

	private D2OptionsHelper() {
	}

	/** @return the options of the repository of the session (all unset when it holds no options object). */
	static D2OptionsHelper read(IDfSession session) throws DfException {
		D2OptionsHelper result = new D2OptionsHelper();
		IDfId id = session.getIdByQualification(TYPE_NAME);
		if (id != null && !id.isNull()) {
			IDfPersistentObject object = session.getObject(id);
			for (int i = 0; i < object.getAttrCount(); i++) {
				String name = object.getAttr(i).getName();
				if (object.isAttrRepeating(name)) {
					List<String> list = new ArrayList<String>();
					for (int j = 0; j < object.getValueCount(name); j++) {
						list.add(object.getRepeatingString(name, j));
					}
					result.values.put(name, list);
				} else {
					result.values.put(name, object.getString(name));
				}
			}
		}
		return result;
	}

	private String getString(String name) {
		Object value = values.get(name);
		return value instanceof String ? (String) value : null;
	}

	private boolean getBoolean(String name) {
		String value = getString(name);
		return value != null && (Boolean.parseBoolean(value) || "1".equals(value) || "T".equalsIgnoreCase(value));
	}

	private int getInt(String name) {
		String value = getString(name);
		return StringUtil.isNullOrEmpty(value) ? 0 : Integer.parseInt(value.trim());
	}

	@SuppressWarnings("unchecked")
	private List<String> getList(String name) {
		Object value = values.get(name);
		return value instanceof List ? new ArrayList<String>((List<String>) value) : new ArrayList<String>();
	}

	private static boolean isInGroup(IDfSession session, String groupName) throws DfException {
		return StringUtil.isNullOrEmpty(groupName) || DfUserUtil.isUserInGroup(session, groupName);
	}

	/** @return true when the user may use the client (no group set, or a member of it). */
	public boolean isInClientSecurityGroup(IDfSession session) throws DfException {
		return isInGroup(session, getString("client_security_group"));
	}

	public boolean isInNodeAdminSecurityGroup(IDfSession session) throws DfException {
		return isInGroup(session, getString("node_admin_security_group"));
	}

	public boolean isInNodeGroupSecurityGroup(IDfSession session) throws DfException {
		return isInGroup(session, getString("node_group_security_group"));
	}

	public boolean isInNodeUserSecurityGroup(IDfSession session) throws DfException {
		return isInGroup(session, getString("node_user_security_group"));
	}

	/** @return true when the users may choose the application at login. */
	public boolean isAllowApplicationSelection() {
		return getBoolean("allow_application_selection");
	}

	public boolean isCompareEnabled() {
		return getBoolean("compare_enabled");
	}

	public boolean isDisplayingAllGroups() {
		return getBoolean("display_all_groups");
	}

	/** @return true when the values of the properties are checked by the rules of the data dictionary. */
	public boolean isDfcValidator() {
		return getBoolean("dfc_validator");
	}

	public boolean isMoveAllVersions() {
		return getBoolean("move_all_versions");
	}

	/** @return 1 when the configurations are chosen by application (matrix mode), else 0. */
	public int getMatrixEvaluationMode() {
		return getInt("matrix_evaluation_mode");
	}

	/** @return how attributes are shown in lists: 0 label, 1 name, 2 label + name, 3 label + type name. */
	public int getAttributeListDisplayMode() {
		return getInt("attribute_list_display_mode");
	}

	public String getDefaultApplicationName() {
		return getString("default_application_name");
	}

	public String getLogoutRedirectURL() {
		return getString("logout_redirect_url");
	}

	/** @return the URLs of the other nodes of the application (to propagate cache refreshes). */
	public List<String> getClientURLS() {
		return getList("client_urls");
	}

	/** @return the actions that may be asked in an URL. */
	public List<String> getAllowedActionsInURL() {
		return getList("allowed_actions_in_url");
	}

	/** @return the objects of the list whose type may not be copied. */
	public List<IDfId> canCopy(IDfSession session, List<IDfId> objectIds) throws DfException {
		List<IDfId> result = new ArrayList<IDfId>();
		List<String> forbiddenTypes = getList("copy_forbidden_types");
		if (forbiddenTypes.isEmpty()) {
			return result;
		}
		for (IDfId objectId : objectIds) {
			IDfPersistentObject object = session.getObject(objectId);
			if (forbiddenTypes.contains(object.getString("r_object_type"))) {
				result.add(objectId);
			}
		}
		return result;
	}

	/** @return the labels of types in the data dictionary (the type name when it has none), by type name. */
	@SuppressWarnings("rawtypes")
	public Map<String, String> getTypeLabels(IDfSession session, List typeNames) throws DfException {
		Map<String, String> result = new HashMap<String, String>();
		for (Object typeName : typeNames) {
			String name = String.valueOf(typeName);
			String label = null;
			IDfTypedObject description = session.getTypeDescription(name, null, null, null);
			if (description != null && description.hasAttr("label_text")) {
				label = description.getString("label_text");
			}
			result.put(name, StringUtil.isNullOrEmpty(label) ? name : label);
		}
		return result;
	}

	/**
	 * @return the ACL of the configuration objects (its name in "config_security_acl"), or null
	 *         when none is set.
	 * @param adminSession true to read it with the session as it is (an administrator one)
	 */
	public IDfACL getConfigSecurityACL(IDfSession session, boolean adminSession) throws DfException {
		String aclName = getString("config_security_acl");
		if (StringUtil.isNullOrEmpty(aclName)) {
			return null;
		}
		IDfId id = session.getIdByQualification("dm_acl where object_name = '" + StringUtil.escapeQuote(aclName)
				+ "' and owner_name = '" + StringUtil.escapeQuote(session.getDocbaseOwnerName()) + "'");
		return (id == null || id.isNull()) ? null : (IDfACL) session.getObject(id);
	}

	/**
	 * Gives an object a new ACL of its own: its owner may do everything, the others may read it,
	 * or nothing when it is private.
	 */
	public static void setOwnerACL(IDfSysObject sysObject, boolean isPrivate) throws DfException {
		IDfSession session = sysObject.getSession();
		IDfACL acl = (IDfACL) session.newObject("dm_acl");
		acl.setDomain(sysObject.getOwnerName());
		acl.grant("dm_owner", DELETE_PERMIT, null);
		acl.grant("dm_world", isPrivate ? NONE_PERMIT : READ_PERMIT, null);
		acl.save();
		sysObject.setACL(acl);
	}
}
