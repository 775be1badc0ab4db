/*
 * Decides whether a search category can be created at the node named by the last entry of the
 * contentPathId request parameter. Under the saved-searches branch, it resolves a target folder,
 * either the user's default folder for the branch root or a selected folder that is a query
 * category, and then applies the folder-security write check. Under the public-searches branch,
 * the query configuration's public-save setting decides.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryCategory;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.List;
import java.util.Map;

/**
 * Checks that folder security is not present or user has at least write permission on selected folder
 */
public final class CanCreateSearchCategory implements ICondition
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		IDfSession session = context.getSession();
		List<String> path = context.getParameterParser().getListParameter("contentPathId");
		if(path.contains("node_saved_searches")) {
			// The last path entry is the selected node, which is either compared with the branch
			// root name or checked as a folder id.
			IDfId lastId = new DfId(path.get(path.size()-1));
			IDfFolder folder = null;
			if(lastId.equals(new DfId("node_saved_searches"))) {
				String defaultFolderPath = session.getUser(null).getDefaultFolder();
				folder = session.getFolderByPath(defaultFolderPath);
			}
			else if(lastId.getTypePart() == AttributeUtils.DM_FOLDER) {
				folder = (IDfFolder)session.getObject(lastId);
				// Folders that are not query categories are dropped, so the result stays false for
				// them.
				if(!(folder instanceof ID2cQueryCategory)) {
					folder = null;
				}
			}
			// Any other selected node, such as a non-folder id, also leaves the folder null and
			// the result false.
			if ( folder != null) {
				if ( DfSessionUtil.isFolderSecurity(context.getSession()) ) {
					result = folder.getPermit() >= IDfACL.DF_PERMIT_WRITE;
				}
				else {
					result = true;
				}
			}
		}
		else if(path.contains("node_saved_public_searches")) {
			// This branch is reached only when the path lacks node_saved_searches, so the private
			// branch takes precedence when both names appear.
			IDfId lastId = new DfId(path.get(path.size()-1));
			if(lastId.equals(new DfId("node_saved_public_searches"))) {
				result = D2QueryConfig.getInstance(session).canSavePublicSearch();
			}
			else if(lastId.getTypePart() == AttributeUtils.DM_FOLDER) {
				// A folder that is not a query category never sets the result, so it stays false.
				IDfFolder folder = (IDfFolder)session.getObject(lastId);
				if(folder instanceof ID2cQueryCategory) {
					result = D2QueryConfig.getInstance(session).canSavePublicSearch();
				}
			}
		}
		
		return result;
	}
}
