package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;

/**
 * Creates a category of saved searches (a d2c_query_category folder) named object_name, with its
 * title, in the node the user selected: the last entry of contentPathId. At the root of the
 * private saved searches the category goes into the user's "Private searches" folder, at the root
 * of the public ones into "Public searches"; elsewhere it goes into the selected category.
 */
public class CreateSearchCategory {

	public static final String TYPE_NAME = "d2c_query_category";

	public static final String PARAM_CONTENT_PATH_ID = "contentPathId";

	public static final String NODE_SAVED_SEARCHES = "node_saved_searches";

	public static final String NODE_SAVED_PUBLIC_SEARCHES = "node_saved_public_searches";

	/**
	 * Returns a success node whose "id" attribute is the new category's id.
	 */
	public XmlNode process(D2fsContext context) throws Exception {
		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();
		List<String> path = parameterParser.getListParameter(PARAM_CONTENT_PATH_ID);
		// An empty path stands for the root of the private saved searches. Otherwise the selected
		// node is the last entry, so [node_saved_public_searches, X] selects X.
		String selected = path.isEmpty() ? NODE_SAVED_SEARCHES : path.get(path.size() - 1);
		// The public root may be anywhere on the path, so a category nested under a public
		// category is public as well.
		boolean isPublic = path.contains(NODE_SAVED_PUBLIC_SEARCHES);

		IDfFolder category = (IDfFolder) session.newObject(TYPE_NAME);
		category.setObjectName(parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null));
		category.setTitle(parameterParser.getStringParameter(DfDocbaseConstants.TITLE, ""));
		// is_public is set only when the type carries it, so a type without the attribute still
		// saves.
		if (category.hasAttr("is_public")) {
			category.setBoolean("is_public", isPublic);
		}

		if (NODE_SAVED_SEARCHES.equals(selected)) {
			category.link(D2cQuery.getSearchFolder(session, session.getLoginUserName(), D2cQuery.SAVED_SEARCHES));
		} else if (NODE_SAVED_PUBLIC_SEARCHES.equals(selected)) {
			category.link("/Resources/D2/Public searches");
		} else {
			// Any other selected value is taken as the object id of the parent category.
			category.link(new DfId(selected).getId());
		}
		category.save();

		XmlNode result = XmlFactory.getRootSuccess();
		result.setAttribute("id", category.getObjectId().getId());
		return result;
	}
}
