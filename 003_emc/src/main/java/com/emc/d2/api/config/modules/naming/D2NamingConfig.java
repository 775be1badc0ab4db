package com.emc.d2.api.config.modules.naming;

import java.util.List;

import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The naming configuration (d2_naming_config): the rule ("naming_rule", a text with "$value(attr)"
 * markers replaced by the attributes of the document), the attribute it fills ("naming_attribute",
 * object_name when none), "dynamic" and "version_regenerate".
 */
public class D2NamingConfig extends D2Config implements ID2NamingConfig {

	public static final String TYPE_NAME = "d2_naming_config";

	public D2NamingConfig() {
	}

	/**
	 * Returns null when no naming configuration has this name.
	 */
	public static ID2NamingConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject config = getObjectByName(session, TYPE_NAME, name);
		return config == null ? null : asConfig(ID2NamingConfig.class, D2NamingConfig.class, config);
	}

	/** @return the names of the configurations of a naming type that apply to the document. */
	public static List<String> findValidConfigNames(IDfSysObject sysObject, String configType) throws DfException {
		return D2ModuleConfig.findValidConfigNames(sysObject, configType);
	}

	/** @return the name of the naming configuration that applies to the document, or null. */
	public static String findValidConfigName(IDfSysObject sysObject) throws DfException {
		return D2ModuleConfig.findValidConfigName(sysObject, TYPE_NAME);
	}

	/** Applies the naming to a new document (see the five-argument apply). */
	public static boolean apply(String userName, IDfSysObject sysObject, boolean create) throws DfException {
		return apply(userName, sysObject, create, false, false);
	}

	/** Applies the naming (see the five-argument apply). */
	public static boolean apply(String userName, IDfSysObject sysObject, boolean create, boolean force) throws DfException {
		return apply(userName, sysObject, create, force, false);
	}

	/**
	 * Gives the document the name that its naming configuration computes: at its creation, when
	 * the rule is dynamic, or when forced. The document is not saved.
	 * @param userName the user on whose behalf (null: the user of the session)
	 * @param isPasteMulti true when several documents are pasted at once (named at creation only)
	 * @return true when a name was set
	 */
	public static boolean apply(String userName, IDfSysObject sysObject, boolean create, boolean force, boolean isPasteMulti)
			throws DfException {
		String name = findValidConfigName(sysObject);
		IDfPersistentObject config = getObjectByName(sysObject.getSession(), TYPE_NAME, name);
		// No naming configuration applies, so the document keeps its name.
		if (config == null) {
			return false;
		}
		D2NamingConfig naming = newConfig(D2NamingConfig.class, config);
		// Creation always names the document, and so does force. Otherwise the rule must be
		// dynamic and the call must not be a multiple paste. For example, create=false,
		// force=false, dynamic=true and isPasteMulti=true return false.
		if (!create && !force && (isPasteMulti || !naming.isDynamic())) {
			return false;
		}
		String rule = naming.getOptionalString("naming_rule");
		if (StringUtil.isNullOrEmpty(rule)) {
			return false;
		}
		// The first pass fills the markers from the attributes of the document.
		String value = DfUtilEx.replaceDollarValue(rule, sysObject, false);
		// The second pass works on what the first pass left, with an empty string rather than the
		// document, so it must come after it.
		value = DfUtilEx.replaceDollarValue(value, "", false);
		String attribute = naming.getOptionalString("naming_attribute");
		// An empty or missing naming_attribute writes object_name. Nothing is saved here; the
		// caller saves.
		sysObject.setString(StringUtil.isNullOrEmpty(attribute) ? "object_name" : attribute, value);
		return true;
	}

	public boolean isDynamic() throws DfException {
		return getOptionalBoolean("dynamic");
	}

	public boolean isVersionRegenerate() throws DfException {
		return getOptionalBoolean("version_regenerate");
	}
}
