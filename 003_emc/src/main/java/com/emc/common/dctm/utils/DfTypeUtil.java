package com.emc.common.dctm.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Type helpers: super types, sub types, repeating attributes.
 */
public final class DfTypeUtil {

	/** The standard types by the type tag of their ids (the first two hexadecimal digits). */
	private static final Map<Integer, String> TYPE_TAGS = new HashMap<Integer, String>();

	static {
		// Each key is the type tag that getTypePart returns for an id; getTypeName reads this
		// table.
		TYPE_TAGS.put(0x03, "dm_type");
		TYPE_TAGS.put(0x06, "dmr_content");
		TYPE_TAGS.put(0x08, "dm_sysobject");
		TYPE_TAGS.put(0x09, "dm_document");
		TYPE_TAGS.put(0x0b, "dm_folder");
		TYPE_TAGS.put(0x0c, "dm_cabinet");
		TYPE_TAGS.put(0x11, "dm_user");
		TYPE_TAGS.put(0x12, "dm_group");
		TYPE_TAGS.put(0x1b, "dmi_queue_item");
		TYPE_TAGS.put(0x27, "dm_format");
		TYPE_TAGS.put(0x37, "dm_relation");
		TYPE_TAGS.put(0x45, "dm_acl");
		TYPE_TAGS.put(0x46, "dm_policy");
		TYPE_TAGS.put(0x4a, "dmi_workitem");
		TYPE_TAGS.put(0x4b, "dm_process");
		TYPE_TAGS.put(0x4c, "dm_activity");
		TYPE_TAGS.put(0x4d, "dm_workflow");
		TYPE_TAGS.put(0x5f, "dm_audittrail");
		TYPE_TAGS.put(0x66, "dm_alias_set");
	}

	private DfTypeUtil() {
	}

	/** @return the type and all its super types, from the type up. */
	public static List<String> getListSuperType(IDfSession session, String typeName) throws DfException {
		List<String> result = new ArrayList<String>();
		IDfType type = session.getType(typeName);
		// The walk ends at a type with a null or empty super name, or when getType returns null.
		// The first entry is the type itself and the last is its root.
		while (type != null) {
			result.add(type.getName());
			String superName = type.getSuperName();
			type = (superName == null || superName.length() == 0) ? null : session.getType(superName);
		}
		return result;
	}

	/** @return true when the type is the super type or one of its sub types. */
	public static boolean isSubType(IDfSession session, String typeName, String superTypeName) throws DfException {
		// A null type is false without any query. A type counts as a sub type of itself, because
		// its own name heads the list.
		return typeName != null && getListSuperType(session, typeName).contains(superTypeName);
	}

	/** @return true when the repository knows the type. */
	public static boolean isInstalled(IDfSession session, String typeName) throws DfException {
		try {
			return session.getType(typeName) != null;
		} catch (DfException e) {
			return false;
		}
	}

	/** @return the types of the list that are the super type or one of its sub types. */
	public static List<String> getSubtypes(IDfSession session, List<String> typeNames, String superTypeName)
			throws DfException {
		List<String> result = new ArrayList<String>();
		for (String typeName : typeNames) {
			// The installed check comes first, so an unknown type is skipped before its super
			// types are read.
			if (isInstalled(session, typeName) && isSubType(session, typeName, superTypeName)) {
				result.add(typeName);
			}
		}
		return result;
	}

	/** @return the types of the list without those that are sub types of another type of the list. */
	public static List<String> removeSubtypes(IDfSession session, List<String> typeNames) throws DfException {
		List<String> result = new ArrayList<String>();
		for (String typeName : typeNames) {
			boolean isSubtype = false;
			// An unknown type is never found to be a sub type, so it is kept.
			if (isInstalled(session, typeName)) {
				List<String> superTypes = getListSuperType(session, typeName);
				for (String other : typeNames) {
					// The type itself is in its own list, which is why it is left out of the
					// match. Repeats of the same name do not remove each other.
					if (!other.equals(typeName) && superTypes.contains(other)) {
						isSubtype = true;
						break;
					}
				}
			}
			// Only the first of repeated names is kept. Example: [A, B, A], with B a sub type of
			// A, gives [A].
			if (!isSubtype && !result.contains(typeName)) {
				result.add(typeName);
			}
		}
		return result;
	}

	/** @return the standard type of an id by its type tag, or null when the tag is not a standard one. */
	public static String getTypeName(IDfId id) {
		// Only the tags in TYPE_TAGS give a name; any other tag gives null.
		return id == null ? null : TYPE_TAGS.get(id.getTypePart());
	}

	/** @return true when the object has that attribute and it is repeating. */
	public static boolean isAttrRepeating(IDfTypedObject object, String attrName) throws DfException {
		return object.hasAttr(attrName) && object.isAttrRepeating(attrName);
	}

	/** @return true when the type has that attribute and it is repeating. */
	public static boolean isTypeAttrRepeating(IDfType type, String attrName) throws DfException {
		// -1 means the type lacks the attribute, so isTypeAttrRepeating is only asked about an
		// existing one.
		return type.findTypeAttrIndex(attrName) != -1 && type.isTypeAttrRepeating(attrName);
	}
}
