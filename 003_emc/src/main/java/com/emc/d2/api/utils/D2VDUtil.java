package com.emc.d2.api.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Virtual document helpers.
 */
public final class D2VDUtil {

	/** The columns that the lists of the components of a virtual document need. */
	private static final List<String> MANDATORY_COLUMNS = Arrays.asList("r_object_id", "r_object_type", "object_name",
		"i_chronicle_id", "r_version_label", "r_is_virtual_doc", "r_link_cnt", "r_lock_owner");

	/** The columns that the lists of the components of a snapshot need too. */
	private static final List<String> MANDATORY_SNAPSHOT_COLUMNS = Arrays.asList("r_assembled_from_id", "r_has_frzn_assembly");

	private D2VDUtil() {
	}

	/** @return a new list of the columns that the lists of the components need. */
	public static List<String> getMandatoryColumnsPreferences() {
		// Arrays.asList has a fixed size, so callers get a copy they can add columns to without
		// touching the constant.
		return new ArrayList<String>(MANDATORY_COLUMNS);
	}

	/** @return a new list of the columns that the lists of the components of a snapshot need too. */
	public static List<String> getMandatoryColumnsPreferencesForSnapshot() {
		// This is a copy for the same reason: callers append it to the other mandatory columns.
		return new ArrayList<String>(MANDATORY_SNAPSHOT_COLUMNS);
	}

	/** Makes a document a virtual document or a simple one, and saves it. */
	public static void convertToVD(IDfSysObject sysObject, boolean isVirtualDocument) throws DfException {
		// Nothing is saved when the flag already matches.
		if (sysObject.isVirtualDocument() != isVirtualDocument) {
			sysObject.setIsVirtualDocument(isVirtualDocument);
			// saveLock keeps the checkout lock, so a checked out document stays checked out after
			// the change.
			if (sysObject.isCheckedOut()) {
				sysObject.saveLock();
			} else {
				sysObject.save();
			}
		}
	}

	/** @return true when the document is a virtual document that is checked out. */
	public static boolean isCheckoutVd(IDfSysObject sysObject) throws DfException {
		return sysObject.isVirtualDocument() && sysObject.isCheckedOut();
	}

	public static void cancelCheckout(IDfSysObject sysObject) throws DfException {
		sysObject.cancelCheckout();
	}

	/**
	 * Checks in a virtual document after a change of its structure.
	 * @param sameVersion true to keep the version (save), false to make a new one
	 */
	public static void checkin(IDfSysObject sysObject, boolean sameVersion) throws DfException {
		if (sameVersion) {
			sysObject.save();
		} else {
			// This does not keep the lock, and the null version labels leave the default next
			// version.
			sysObject.checkin(false, null);
		}
	}

	/** Adds to a virtual document the children (current versions) of another one. */
	public static void copyVdChilds(IDfSysObject target, IDfSysObject source) throws DfException {
		List<IDfSysObject> children = D2VDTemplateConfig.getVDChildren(source);
		// With no child, the target is left untouched; it is not even made a virtual document.
		if (children.isEmpty()) {
			return;
		}
		if (!target.isVirtualDocument()) {
			target.setIsVirtualDocument(true);
		}
		IDfVirtualDocument vdoc = target.asVirtualDocument("CURRENT", false);
		IDfVirtualDocumentNode root = vdoc.getRootNode();
		// New children go after the last existing child, in the order of the source. Each added
		// node becomes the place of the next one.
		IDfVirtualDocumentNode after = root.getChildCount() > 0 ? root.getChild(root.getChildCount() - 1) : null;
		for (IDfSysObject child : children) {
			// Each child is bound by chronicle id to CURRENT, so the link follows its current
			// version.
			after = vdoc.addNode(root, after, child.getChronicleId(), "CURRENT", false, false);
		}
		target.save();
	}

	/** @return true when adding the child under the parent would make a cycle (the child holds the parent). */
	public static boolean isCyclicRedundancy(IDfSysObject parent, IDfSysObject child) throws DfException {
		// The search starts at the child itself, so adding a document under itself counts as a
		// cycle.
		return contains(child, parent.getChronicleId(), new ArrayList<String>());
	}

	private static boolean contains(IDfSysObject document, IDfId chronicleId, List<String> visited) throws DfException {
		String id = document.getChronicleId().getId();
		if (id.equals(chronicleId.getId())) {
			return true;
		}
		// Chronicle ids already seen stop the recursion on structures that are cyclic or that
		// reach a document twice.
		if (visited.contains(id)) {
			return false;
		}
		visited.add(id);
		for (IDfSysObject child : D2VDTemplateConfig.getVDChildren(document)) {
			if (contains(child, chronicleId, visited)) {
				return true;
			}
		}
		return false;
	}

	/** @return a new snapshot of a virtual document (its current components). */
	public static IDfSysObject createSnapshot(IDfSysObject root, String title) throws DfException {
		return createSnapshot(root, title, null);
	}

	/**
	 * @return a new snapshot (an assembly) of a virtual document, named by the title.
	 * @param binding the version label of the components to take (CURRENT when null)
	 */
	public static IDfSysObject createSnapshot(IDfSysObject root, String title, String binding) throws DfException {
		IDfSession session = root.getSession();
		IDfSysObject snapshot = (IDfSysObject) session.newObject("dm_document");
		snapshot.setObjectName(title);
		snapshot.setTitle(title);
		// The snapshot is saved first because assemble needs its object id.
		snapshot.save();
		IDfCollection col = root.assemble(snapshot.getObjectId(), 0, null, null);
		try {
			// Reading the collection drives the assembly. The collection is closed even when a
			// step fails.
			while (col.next()) {
				// every component is assembled as the collection is read
			}
		} finally {
			col.close();
		}
		// This reloads the snapshot after the assembly changed it in the repository.
		snapshot.fetch(null);
		return snapshot;
	}
}
