/*
 * Provides the repository root. getContent returns a single item for the current docbase.
 * getBrowserContent puts one starting node under a fixed "Root_Repository" root. For an object id,
 * that node is a folder labelled with its name, mapped through the attribute mapping when one
 * exists. For any other id, it is the repository node, labelled with the docbase description or
 * name and the network location.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;

public class RootContent extends AbstractContent implements ID2Content {

	@Override
	public List<Item> getContent(D2fsContext context, String id,
			String commandInvoked, String objectType) throws DfException,
			D2fsException {

		ContentBuilder builder = new ContentBuilder();

		List<Item> listItems = new ArrayList<Item>();

		// The item id is the docbase name, with type "Repository" and icon "repository".
		listItems.add(builder.getItem(context.getCurrentDocbase(),
				"Repository", null,
				"Repository".toLowerCase(), false, false, true, false));
		return listItems;
	}

	@Override
	public Node getBrowserContent(D2fsContext context, String id,
			String objectType) throws DfException, D2fsException {

		Node root = new Node();

		root.setId("Root_Repository");
		root.setLabel("Root_Repository");

		Node startingNode = new Node();

		// Any id that isObjectId rejects is replaced by "Repository" below, so the repository
		// branch runs for it.
		if (DfUtil.isObjectId(id)) {
			IDfSysObject folder = (IDfSysObject) context.getObject(id);
			// If no object is found, startingNode stays an empty Node, and since id is still an
			// object id, the repository branch is skipped as well.
			if (folder != null) {
				IDfSession session = context.getSession();
				String name = folder.getObjectName();
				IDfMapping mapping = D2AttributeMappingCache.getMapping(session);

				// When a mapping exists, the display name is the mapped value of object_name for
				// the folder's type.
				if (mapping != null) {
					name = mapping.getMappingValue(session,
							folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME, name);
				}

				ContentBuilder builder = new ContentBuilder();
					startingNode = builder.getTreeNode(folder.getObjectId().toString(), DfDocbaseConstants.DM_FOLDER,
							builder.getLock(folder),
							IconUtils.getIcon(folder, false, null), name,
							builder.isImmutable(folder), false);

					// The folder is marked as having children without any check.
					startingNode.setChildren(true);
			}
		} else { // Starting Repository Node
			id = "Repository";
		}

		// An object id never equals "Repository", so this branch runs only for ids that were
		// replaced above.
		if (StringUtil.isNullOrEmpty(id) || id.equals("Repository")) {
			String repoName = context.getRepository().getDocbaseDescription();

			// A null or blank description falls back to the docbase name.
			if (repoName == null || repoName.trim().equals("")) {
				repoName = context.getCurrentDocbase();
			}

			String networkLocName = context.getLocationName();
			if (networkLocName != null) {
				// For example, description "Docs" with location "HQ" gives the label "Docs (HQ)".
				repoName = repoName.concat(" (" + networkLocName + ")");
			}

			startingNode.setLabel(repoName);
			// The node id is the docbase name, the same value getContent uses as its item id.
			startingNode.setId(context.getCurrentDocbase());
			startingNode.setType("Repository");

			startingNode.setIcon("Repository".toLowerCase());

			startingNode.setChildren(true);
		}

		root.getNodes().add(startingNode);
		return root;
	}
}
