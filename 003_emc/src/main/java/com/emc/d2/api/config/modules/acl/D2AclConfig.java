package com.emc.d2.api.config.modules.acl;

import java.util.Arrays;
import java.util.List;

import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The security configuration (d2_acl_config) of documents: the name of the ACL ("acl_name", with
 * "$value(attr)" markers replaced by the attributes of the document) and, to create it when it
 * does not exist, its accessors and their permits ("accessors" and "permits", as many of each).
 * The names FOLDER, TYPE and USER stand for the ACL of the folder, of the type or of the user.
 */
public class D2AclConfig extends D2Config implements ID2AclConfig {

	/**
	 * Object type of the configurations; name lookups and module matching both use it.
	 */
	public static final String TYPE_NAME = "d2_acl_config";

	/** The configuration names that stand for an ACL that the repository chooses. */
	private static final List<String> BUILT_IN = Arrays.asList("FOLDER", "TYPE", "USER");

	public D2AclConfig() {
	}

	/** @return the configuration of that name, or null when there is none. */
	public static ID2AclConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject config = getObjectByName(session, TYPE_NAME, name);
		return config == null ? null : asConfig(ID2AclConfig.class, D2AclConfig.class, config);
	}

	/** @return the name of the security configuration that applies to the document, or null. */
	public static String findValidConfigName(IDfSysObject sysObject) throws DfException {
		return D2ModuleConfig.findValidConfigName(sysObject, TYPE_NAME);
	}

	/**
	 * @return the name of the configuration of a security type that applies to the document, read
	 *         with a session (an administrator one), or null.
	 */
	public static String findValidConfigName(IDfSession session, IDfSysObject sysObject, String configType, String userName,
			String applicationName) throws DfException {
		return D2ModuleConfig.findValidConfigName(session.getObject(sysObject.getObjectId()), configType);
	}

	/** Gives the document the ACL of the security configuration that applies to it (nothing when none). */
	public static void apply(String userName, IDfSysObject sysObject) throws DfException {
		// A document with no matching security configuration keeps its ACL unchanged.
		String name = findValidConfigName(sysObject);
		if (name == null) {
			return;
		}
		// FOLDER, TYPE and USER are not looked up as objects; the name goes straight to useACL.
		if (BUILT_IN.contains(name)) {
			sysObject.useACL(name);
		} else {
			ID2AclConfig config = getInstanceByName(sysObject.getSession(), name);
			// A name that matches no configuration object also leaves the ACL unchanged.
			if (config != null) {
				config.applyForObject(sysObject);
			}
		}
	}

	/** @return true when the security configuration of the document depends on a condition (is chosen by its values). */
	public static boolean isACLWithCondition(String userName, IDfSysObject sysObject) throws DfException {
		String name = findValidConfigName(sysObject);
		// No configuration object gives false; otherwise a missing attribute counts as empty.
		IDfPersistentObject config = getObjectByName(sysObject.getSession(), TYPE_NAME, name);
		if (config == null) {
			return false;
		}
		String aclName = config.hasAttr("acl_name") ? config.getString("acl_name") : null;
		String condition = config.hasAttr("dql_condition") ? config.getString("dql_condition") : null;
		// True when the configuration is chosen by a DQL condition or names its ACL from document
		// values, as in "acl_$value(dept)".
		return !StringUtil.isNullOrEmpty(condition) || (aclName != null && aclName.contains("$value("));
	}

	/** @return the ACL for the document, created when asked and missing (else null when missing). */
	public IDfACL getACL(IDfSysObject sysObject, boolean create) throws DfException {
		// An empty acl_name means the ACL takes the name of the configuration itself.
		String template = getOptionalString("acl_name");
		if (StringUtil.isNullOrEmpty(template)) {
			template = getObjectName();
		}
		String aclName = DfUtilEx.replaceDollarValue(DfUtilEx.replaceDollarValue(template, sysObject, false), "", false);
		IDfSession session = sysObject.getSession();
		// The ACL is looked up by name and repository owner, so the domain set below lets the same
		// query find it next time.
		IDfId id = session.getIdByQualification("dm_acl where object_name = '" + StringUtil.escapeQuote(aclName)
				+ "' and owner_name = '" + StringUtil.escapeQuote(session.getDocbaseOwnerName()) + "'");
		if (id != null && !id.isNull()) {
			return (IDfACL) session.getObject(id);
		}
		// Without create, a missing ACL gives null and nothing is written.
		if (!create) {
			return null;
		}
		IDfACL acl = (IDfACL) session.newObject("dm_acl");
		acl.setObjectName(aclName);
		acl.setDomain(session.getDocbaseOwnerName());
		List<String> accessors = getRepeatingStrings("accessors");
		List<String> permits = getRepeatingStrings("permits");
		// Accessors and permits are paired by index; extra entries in the longer list are ignored.
		for (int i = 0; i < accessors.size() && i < permits.size(); i++) {
			String accessor = DfUtilEx.replaceDollarValue(accessors.get(i), sysObject, false);
			// A permit must be integer text (spaces around it are allowed); other text throws
			// NumberFormatException before the save.
			acl.grant(accessor, Integer.parseInt(permits.get(i).trim()), null);
		}
		acl.save();
		return acl;
	}

	/** Gives the document the ACL of the configuration (created when missing). */
	public void applyForObject(IDfSysObject sysObject) throws DfException {
		// Always creates the ACL when it is missing.
		sysObject.setACL(getACL(sysObject, true));
	}
}
