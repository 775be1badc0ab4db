package com.emc.d2.api.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Virtual document helpers: turning a document into a virtual document and back, its checkout
 * marked by the "_VD_" version label, copying its structure, snapshots (assemblies) and the
 * cycle check before adding a component.
 */
public final class D2VDUtil
{
	/** The version label that marks a version checked out as a virtual document. */
	public static final String VD_LABEL = "_VD_";

	private D2VDUtil()
	{
	}

	/**
	 * Makes the object a virtual document (true) or a simple document (false), and saves it when
	 * that changes it; a checked out object keeps its lock.
	 */
	public static void convertToVD(IDfSysObject object, boolean virtualDocument) throws DfException
	{
		if (object.isVirtualDocument() == virtualDocument)
			return;
		object.setIsVirtualDocument(virtualDocument);
		save(object);
	}

	/** @return true when the object is checked out as a virtual document (locked and marked "_VD_"). */
	public static boolean isCheckoutVd(IDfSysObject object) throws DfException
	{
		return object.isCheckedOut() && object.findString(DfDocbaseConstants.R_VERSION_LABEL, VD_LABEL) != -1;
	}

	/** Cancels the checkout of the object, if any, and removes its "_VD_" mark. */
	public static void cancelCheckout(IDfSysObject object) throws DfException
	{
		if (object.isCheckedOut())
			object.cancelCheckout();
		if (object.findString(DfDocbaseConstants.R_VERSION_LABEL, VD_LABEL) != -1)
		{
			object.unmark(VD_LABEL);
			object.save();
		}
	}

	/**
	 * Ends the virtual document checkout of the object after its check-in: its "_VD_" mark is
	 * removed. When the check-in made a new version (sameVersion false), the object is an older
	 * version whose lock, if still held, is released.
	 */
	public static void checkin(IDfSysObject object, boolean sameVersion) throws DfException
	{
		if (!sameVersion && object.isCheckedOut())
			object.cancelCheckout();
		if (object.findString(DfDocbaseConstants.R_VERSION_LABEL, VD_LABEL) != -1)
		{
			object.unmark(VD_LABEL);
			save(object);
		}
	}

	/** Gives the target the components (children of the root) of the source virtual document, with their bindings. */
	public static void copyVdChilds(IDfSysObject target, IDfSysObject source) throws DfException
	{
		if (!source.isVirtualDocument())
			return;
		IDfVirtualDocumentNode root = source.asVirtualDocument(DfDocbaseConstants.CURRENT, false).getRootNode();
		if (root.getChildCount() == 0)
			return;
		target.setIsVirtualDocument(true);
		for (int i = 0; i < root.getChildCount(); i++)
		{
			IDfVirtualDocumentNode child = root.getChild(i);
			target.appendPart(child.getChronId(), child.getBinding(), false, false, 0);
		}
		save(target);
	}

	/**
	 * @return true when adding the child under the parent would make a cycle: the child is the
	 *         parent's document or holds it among its components, at any depth
	 */
	public static boolean isCyclicRedundancy(IDfSysObject parent, IDfSysObject child) throws DfException
	{
		IDfId parentChronicle = parent.getChronicleId();
		if (parentChronicle.equals(child.getChronicleId()))
			return true;
		if (!child.isVirtualDocument())
			return false;
		return contains(child.asVirtualDocument(DfDocbaseConstants.CURRENT, false).getRootNode(), parentChronicle,
				new ArrayList<IDfId>());
	}

	private static boolean contains(IDfVirtualDocumentNode node, IDfId chronicleId, List<IDfId> visited) throws DfException
	{
		for (int i = 0; i < node.getChildCount(); i++)
		{
			IDfVirtualDocumentNode child = node.getChild(i);
			IDfId childChronicle = child.getChronId();
			if (chronicleId.equals(childChronicle))
				return true;
			if (visited.contains(childChronicle))
				continue;
			visited.add(childChronicle);
			if (contains(child, chronicleId, visited))
				return true;
		}
		return false;
	}

	/** Snapshot of the virtual document with the versions that its bindings select. */
	public static IDfSysObject createSnapshot(IDfSysObject root, String title) throws DfException
	{
		return createSnapshot(root, title, null);
	}

	/**
	 * Makes a snapshot of the virtual document: a new object of its type, named by the title and
	 * linked where the root is, holding the assembly of its components. A binding label, when
	 * given, keeps only the components whose version carries it.
	 */
	public static IDfSysObject createSnapshot(IDfSysObject root, String title, String binding) throws DfException
	{
		IDfSysObject snapshot = (IDfSysObject) root.getSession().newObject(root.getTypeName());
		snapshot.setObjectName(title);
		snapshot.setTitle(title);
		for (int i = 0; i < root.getFolderIdCount(); i++)
			snapshot.link(root.getFolderId(i).getId());
		snapshot.save();
		String qualification = null;
		if (binding != null && binding.length() != 0)
			qualification = "any r_version_label = '" + binding.replace("'", "''") + "'";
		IDfCollection col = snapshot.assemble(root.getObjectId(), 0, qualification, null);
		try
		{
			while (col.next())
			{
				// the assembly is made while the rows are read
			}
		}
		finally
		{
			col.close();
		}
		snapshot.save();
		return snapshot;
	}

	/** The columns that the tree of a virtual document always reads, whatever the user's columns. */
	public static List<String> getMandatoryColumnsPreferences()
	{
		return new ArrayList<String>(Arrays.asList("r_object_type", "a_content_type", "r_is_virtual_doc", "r_link_cnt",
				"r_lock_owner", "r_immutable_flag", "r_frozen_flag"));
	}

	/** The columns that the tree of a snapshot reads besides those of a virtual document. */
	public static List<String> getMandatoryColumnsPreferencesForSnapshot()
	{
		return new ArrayList<String>(Arrays.asList("r_assembled_from_id"));
	}

	private static void save(IDfSysObject object) throws DfException
	{
		if (object.isCheckedOut())
			object.saveLock();
		else
			object.save();
	}
}
