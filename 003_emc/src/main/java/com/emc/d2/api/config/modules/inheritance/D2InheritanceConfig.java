/*
 * Reads an inheritance configuration object: the attributes, virtual document structure and
 * relation that a new document takes from its source. getInstanceByName loads the object by name
 * and wraps it. The methods then read its optional or repeating attributes, and
 * canInheritVdStructure also inspects the source document's virtual document.
 */
package com.emc.d2.api.config.modules.inheritance;

import java.util.Locale;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * The inheritance configuration (d2_inheritance_config): "inherit_attributes", "inherit_vd_structure",
 * "vd_max_children" (0: no limit), "vd_warning_&lt;language&gt;", "relation_inheritance" (none,
 * default or other) and "relation_name".
 */
public class D2InheritanceConfig extends D2Config implements ID2InheritanceConfig {

	public static final String TYPE_NAME = "d2_inheritance_config";

	public D2InheritanceConfig() {
	}

	public static ID2InheritanceConfig getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : asConfig(ID2InheritanceConfig.class, D2InheritanceConfig.class, object);
	}

	public int getInheritAttrCount() throws DfException {
		// getRepeatingStrings is called again on each call here and in getInheritAttrName; the
		// index given there must be below this count.
		return getRepeatingStrings("inherit_attributes").size();
	}

	public String getInheritAttrName(int index) throws DfException {
		return getRepeatingStrings("inherit_attributes").get(index);
	}

	public boolean canInheritVdStructure(IDfSysObject inheritedObject) throws DfException {
		if (!getOptionalBoolean("inherit_vd_structure")) {
			return false;
		}
		int maxChildren = getOptionalInt("vd_max_children");
		// A limit of zero or less means no limit, and a document that is not a virtual document
		// has nothing to count, so both allow the structure.
		if (maxChildren <= 0 || !inheritedObject.isVirtualDocument()) {
			return true;
		}
		// Counts the direct children of the root in the CURRENT binding: with a limit of 5, five
		// children give true and six give false.
		return inheritedObject.asVirtualDocument("CURRENT", false).getRootNode().getChildCount() <= maxChildren;
	}

	public String getVdRestrictedWarning(Locale locale) throws DfException {
		String result = getOptionalString("vd_warning_" + locale.getLanguage());
		// Falls back to vd_warning_en when the locale's language has no warning.
		return StringUtil.isNullOrEmpty(result) ? getOptionalString("vd_warning_en") : result;
	}

	public boolean isRelationInheritanceNone() throws DfException {
		// Any other value, including an empty one, is neither none nor other and so stands for the
		// default relation.
		return "none".equals(getOptionalString("relation_inheritance"));
	}

	public boolean isRelationInheritanceOther() throws DfException {
		return "other".equals(getOptionalString("relation_inheritance"));
	}

	public String getRelationInheritanceName() throws DfException {
		return getOptionalString("relation_name");
	}
}
