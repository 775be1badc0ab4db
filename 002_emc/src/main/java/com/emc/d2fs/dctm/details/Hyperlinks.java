/*
 * Builds the hyperlink detail list for a document. getDQL makes a query from the object's
 * chronicle id, its implicit version label, the request's context id and the preferred columns.
 * getDetailContent runs that query through ContentBuilder, then rewrites each item's type, icon,
 * link_id, object_name and def_of_validity. It does this using link validity and destination names
 * resolved for the source document's first version label, and finally sorts the list with the
 * column preferences.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Hyperlinks extends AbstractDetail implements ID2Detail {

	/**
	 * Request parameter names that both getDetailContent and getDQL read from the ParameterParser,
	 * so the context id used to resolve validity matches the one in the query.
	 */
	public static String ARG_D2LINK_CONTEXT_ID = "contextId";
	public static String ARG_D2LINK_CONTEXT_LABEL = "contextLabel";

	@Override
	public DocItems getDetailContent(D2fsContext d2fsContext, String id) throws DfException, D2fsException {

		DocItems result = new DocItems();

		if (DfId.isObjectId(id)) {

			ParameterParser parameterParser = d2fsContext.getParameterParser();
			IDfId contextId = parameterParser.getIdParameter(ARG_D2LINK_CONTEXT_ID, true);
			String contextLabel = parameterParser.getStringParameter(ARG_D2LINK_CONTEXT_LABEL, "");
			// A non-empty label gets a leading underscore so it can be appended to bundle keys,
			// e.g. "abc" gives the key "d2_link_valid_abc". An empty label leaves the key as plain
			// "d2_link_valid".
			if (contextLabel.length() > 0) {
				contextLabel = "_" + contextLabel;
			}

			ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
			Set<String> listSelectedId = new TreeSet<String>();
			List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_d2links"));
			// associate_id must be among the fetched columns because the loop below reads it as
			// the destination chronicle id.
			if (!listColNames.contains("associate_id"))
				listColNames.add("associate_id");// We must add this column.

			String dql = getDQL(d2fsContext, id);

			// getDQL yields null when the id is not a document or sysobject type part or the
			// object is not found, so an empty list is returned.
			if (dql == null) {
				return result;
			}

			ContentBuilder builder = new ContentBuilder();
			result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, false, null, null));

			IDfSession session = d2fsContext.getSession();

			ID2linkResolvers d2LinkResolvers = new D2LinkResolvers(session, contextId);
			D2LinkManager linkManager = new D2LinkManager(session, d2LinkResolvers, contextLabel);
			IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(id);
			// mLink maps each link id, which is the item id, to its validity. mObjectName maps
			// destination chronicle ids to object names. Both are computed for the source's
			// chronicle id and its first version label.
			Map<String, String> mLink = d2LinkResolvers.getLinkValidityForSrcDoc(sysObject.getChronicleId(), sysObject.getVersionLabel(0));
			Map<String, String> mObjectName = linkManager.getAllObjectName(sysObject.getChronicleId(), sysObject.getVersionLabel(0));

			IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);

			for (Item item : result.getItems()) {
				String linkId = item.getId();

				String validity = mLink.get(linkId);
				Attribute attrObjectName = AttributeUtils.getAttributeFromList(item.getAttributes(), "object_name");
				Attribute attrDefOfVal = AttributeUtils.getAttributeFromList(item.getAttributes(), "def_of_validity");

				// Every item gets a link_id value made of the "d2link:;" prefix plus the link id,
				// replacing any existing attribute of that name.
				Attribute attrLinkId = AttributeUtils.createAttribute("link_id", "d2link:;" + linkId);
				AttributeUtils.updateListWithAttribute(item.getAttributes(), attrLinkId);

				// URL and Launch links are both shown as valid links; only the fixed object_name
				// text ("Web" or "Launch") differs.
				if (validity.equals("URL")) {
					item.setType("d2_link_valid");
					item.setIcon("unknown d2_link_valid");

					if (attrObjectName != null) attrObjectName.setValue("Web");
					if (attrDefOfVal != null) attrDefOfVal.setValue(attributeBundle.getLabel("d2_link_valid" + contextLabel, "d2_link_valid"));
				} else if (validity.equals("Launch")) {
					item.setType("d2_link_valid");
					item.setIcon("unknown d2_link_valid");

					if (attrObjectName != null) attrObjectName.setValue("Launch");
					if (attrDefOfVal != null) attrDefOfVal.setValue(attributeBundle.getLabel("d2_link_valid" + contextLabel, "d2_link_valid"));
				} else {

					// Any other validity value is used as the item type, as the icon suffix and as
					// the bundle key, so labels must exist per validity value and per context
					// suffix.
					item.setType(validity);
					item.setIcon("unknown " + validity);

					if (attrDefOfVal != null) attrDefOfVal.setValue(attributeBundle.getLabel(validity + contextLabel, validity));

					Attribute attrDestChronicleId = AttributeUtils.getAttributeFromList(item.getAttributes(), "associate_id");
					if (attrDestChronicleId != null) {
						String destChronId = attrDestChronicleId.getValue();

						// The destination name comes from the prefetched map when the chronicle id
						// is known. Otherwise the link object itself is loaded and its
						// dest_file_system value is shown instead.
						if (!StringUtil.isNullOrEmpty(destChronId) && mObjectName.containsKey(destChronId)) {
							if (attrObjectName != null) attrObjectName.setValue(mObjectName.get(destChronId));
						} else {
							ID2Link d2link = (ID2Link) session.getObject(new DfId(linkId));
							if (attrObjectName != null) attrObjectName.setValue(d2link.getString("dest_file_system"));
						}
					}
				}
			}

			// Sorting happens after the rewrite so the ordering uses the replaced object_name and
			// def_of_validity values.
			DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_d2links"), result.getItems());
		}

		return result;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
		String result = null;
		IDfId objectId = new DfId(id);

		// type parts: 9 = document, 8 = sysobject
		if (objectId.isObjectId() && (objectId.getTypePart() == AttributeUtils.DM_DOCUMENT || objectId.getTypePart() == 8)) {
			IDfSysObject sysObject = (IDfSysObject) d2fsContext.getSession().getObject(objectId);

			if (sysObject != null) {
				ID2cPreferences preferences = d2fsContext.getPreferences();

				ParameterParser parameterParser = d2fsContext.getParameterParser();
				IDfId contextId = parameterParser.getIdParameter(ARG_D2LINK_CONTEXT_ID, true);

				D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
				// The query is bound to the version tree (chronicle id) and the implicit version
				// label rather than the object id. object_name, def_of_validity and link_id are
				// passed alongside the preference key when building the column list.
				result = dqlManager.getDetailD2links(sysObject.getChronicleId(),
						sysObject.getVersionLabels().getImplicitVersionLabel(),
						contextId,
						preferences.getDQLColNames(getContextColPref(d2fsContext, "detail_d2links"), StringUtil.split(
								"object_name" + "," +
										"def_of_validity" + "," +
										"link_id"
								, ',')
								));
			}
		}
		return result;
	}
}
