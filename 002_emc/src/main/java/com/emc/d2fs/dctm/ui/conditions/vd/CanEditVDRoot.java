package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.conditions.actions.CanCheckout;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Holds when at least one selected object can be edited within the virtual document named by the
 * "rootVD" dialog parameter.
 */
public class CanEditVDRoot implements ICondition
{
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		// Get root id from dialog parameter
		final ParameterParser parser = context.getParameterParser();
		final String vdRootId = parser.getStringParameter("rootVD");

		// Check root id
		if ((null == vdRootId) || (vdRootId.isEmpty()) || (!DfId.isObjectId(vdRootId)))
		{
			return false;
		}
		final IDfId rootId = new DfId(vdRootId);

		// Check if root is a Virtual Document
		final IDfSysObject sysVdObject = (IDfSysObject) context.getSession().getObject(rootId);
		if (!sysVdObject.isVirtualDocument())
		{
			return false;
		}
		final IDfVirtualDocument vDoc = sysVdObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
		if (null == vDoc)
		{
			return false;
		}

		// Loop over the selected objects
		boolean result = false;
		final int count = context.getObjectCount();
		for (int i = 0; i < count; i++)
		{
			IDfSysObject sysParentObject = null;

			// Get current node
			final IDfSysObject currentObject = (IDfSysObject) context.getObject(i);
			final IDfId currentId = currentObject.getObjectId();
			// The root itself is edited directly; any other selection is checked through its
			// parent node in the virtual document.
			if (!currentId.getId().equals(vdRootId))
			{
				// Current object is not the root => find node
				final IDfVirtualDocumentNode currentNode = vDoc.find(vDoc.getRootNode(), currentObject.getChronicleId().getId(),
					"i_chronicle_id", 0);

				// Check current node
				if (null == currentNode)
				{
					return false;
				}

				// Check parent node
				final IDfVirtualDocumentNode rootNode = currentNode.getParent();

				// Check root node / get root object
				if (null == rootNode)
				{
					return false;
				}

				// Get selected object version
				sysParentObject = rootNode.getSelectedObject();

				// Check root object
				if (null == sysParentObject)
				{
					return false;
				}
			}
			else
			{
				sysParentObject = sysVdObject;
			}

			// At least version permission is required
			if (sysParentObject.getPermit() < IDfACL.DF_PERMIT_VERSION)
			{
				continue;
			}

			// Is the object checked out
			final boolean isCheckedOut = sysParentObject.isCheckedOut();

			// Check if the object is checked out by me
			final boolean isMineCheckedOut = isCheckedOut && sysParentObject.isCheckedOutBy(null);
			// A checkout by the current user passes; a checkout by someone else, or a type in the
			// no-modify list, skips this selection.
			if (!(isCheckedOut && isMineCheckedOut))
			{
				if (isCheckedOut)
				{
					continue;
				}
				if (CanCheckout.s_NoModifyType.contains(sysParentObject.getTypeName()))
				{
					continue;
				}
			}
			// The first editable selection is enough.
			result = true;
			break;
		}

		return result;
	}
}
