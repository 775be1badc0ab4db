/*
 * Lists every version of the sysobjects locked by the current user. getContent takes the columns
 * from the "node_checkout" preferences, adds D2REST mandatory columns for REST requests, runs the
 * query from getDQL through ContentBuilder, and sorts the result by preference. getDQL selects a
 * fixed set of system attributes, then any checked attributes from the MANDATORY_ATTRS request
 * parameter, then the preference columns.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class NodeCheckoutContent extends AbstractContent implements ID2Content {

	/**
	 * A name must start with a letter or underscore and contain only letters, digits and
	 * underscores; anything else from the request is dropped before it reaches the query text.
	 */
	private static final Pattern ATTRIBUTE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
	
	public List<Item> getContent(D2fsContext ctx, String strFolderId, String viewMode, String checkChildren) throws DfException, D2fsException {

		ID2cPreferences prefs = ctx.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		List<String> listColNames = prefs.getColNames(getContextColPref(ctx, "node_checkout"));
		
		// D2REST requests also need their mandatory columns
		if (D2RestUtils.isD2RestRequest(ctx)) {
			listColNames = D2RestUtils.appendD2RestMandatoryColumns(ctx, listColNames);
		}

		String strDQL = getDQL(ctx, strFolderId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		List<Item> listDcts = builder.getListItem(ctx, strDQL, listColNames
							, listSelectedId, prefs.isShowVersion(), viewMode, checkChildren);

		DoclistComparator.sortDoclist(prefs, getContextColPref(ctx, "node_checkout"), listDcts);

		return listDcts;
	}
	
	@Override
	public String getDQL(D2fsContext ctx, String folderId, String viewMode, boolean bForBrowsing) throws DfException, D2fsException {
		StringBuilder DQL = new StringBuilder(128);
		ID2cPreferences preferences = ctx.getPreferences();

		DQL.append("select ");
		DQL.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
		
		List<String> attrList = new ArrayList<>(IColTypes.LIST_DEFAULT_ATTRIBUTES);

		// D2REST requests also select their mandatory attributes
		if (D2RestUtils.isD2RestRequest(ctx)) {
			
			String d2restAtt = (String)ctx.getParameterParser().getParameter("MANDATORY_ATTRS");
			List<String> restMandatoryAttributelist = new ArrayList<>(StringUtil.split(d2restAtt, ','));			
			// Null entries, and entries that fail the pattern once trimmed, are removed. Example:
			// "authors,x;y" keeps "authors" and drops "x;y".
			for (Iterator<String> it = restMandatoryAttributelist.iterator(); it.hasNext();) {
				String attr = it.next();
				if (attr == null || !ATTRIBUTE_NAME.matcher(attr.trim()).matches()) {
					it.remove();
				}
			}
			// Attributes already in the default list are removed so they are not selected twice.
			// attrList, which now holds both the defaults and the added attributes, is what
			// getDQLColNames receives.
			restMandatoryAttributelist.removeAll(attrList);
			
			attrList.addAll(restMandatoryAttributelist);
			
			// A leading comma is needed because the fixed attribute list ends without one, and
			// nothing is appended when no REST attribute survives the checks.
			if (!restMandatoryAttributelist.isEmpty()) {
				DQL.append(",").append(StringUtils.listToString(restMandatoryAttributelist, ",", false,false));
			}
		}
		DQL.append(preferences.getDQLColNames(getContextColPref(ctx, "node_checkout"), attrList));

		// "order by 2" sorts on upper(object_name) with r_object_id as the tie-breaker, though
		// getContent re-sorts the items afterwards.
		DQL.append(" from dm_sysobject(all) where r_lock_owner = USER order by 2, r_object_id");

		return DQL.toString();
	}
}
