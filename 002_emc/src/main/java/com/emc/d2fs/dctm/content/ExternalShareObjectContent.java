/*
 * Lists the objects shared with the current user through sns_share_relation. getContent takes the
 * columns and the show-version flag from the preferences and adds the REST mandatory columns. It
 * then builds the query with getDQL and sorts the ContentBuilder items by the
 * external_share_object column preferences. getDQL extends the selected columns with
 * caller-requested attributes from the MANDATORY_ATTRS parameter, keeping only entries shaped like
 * attribute names. It can also narrow the shares through the external-share-system parameter.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfDocbaseConstants;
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

/**
 * This class is responsible to list the objects shared with the current user
 * 
 */
public class ExternalShareObjectContent extends AbstractContent implements ID2Content {

	private static final int STRING_QUERY_SIZE = 128;

	/**
	 * Matches one identifier: a letter or underscore followed by letters, digits or underscores;
	 * for example 'a_status' matches, while 'upper(name)' and '1abc' do not.
	 */
	private static final Pattern ATTRIBUTE_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {

		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext,
				"external_share_object"));
		// No folder filter applies here, so only the preference decides whether all versions are
		// listed.
		boolean showAllVersion = d2cPreferences.isShowVersion();

		// Mandatory REST columns are appended on every call, with no check that the request is a
		// REST one.
		listColNames = D2RestUtils.appendD2RestMandatoryColumns(d2fsContext, listColNames);

		String dql = this.getDQL(d2fsContext, contentId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, showAllVersion, viewMode,
				checkChildren);
		DoclistComparator.sortDoclist(d2cPreferences,
				getContextColPref(d2fsContext, "external_share_object"), items);

		return items;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser)
			throws DfException, D2fsException {

		ID2cPreferences preferences = d2fsContext.getPreferences();
		boolean showAllVersion = preferences.isShowVersion();

		String externalShareSystem = (String) d2fsContext.getParameterParser().getParameter("external-share-system");

		// Build columns list
		List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);

		// Add the mandatory attributes requested by the caller
		String mandatoryAttrs = (String) d2fsContext.getParameterParser().getParameter("MANDATORY_ATTRS");
		// MANDATORY_ATTRS is split on commas, for example 'a_status,upper(x)' gives two entries.
		List<String> restMandatoryAttributelist = new ArrayList<String>(StringUtil.split(mandatoryAttrs, ','));
		// Null entries and entries that are not plain attribute names are dropped, so 'upper(x)'
		// goes; entries already in the default list are removed next so they are not added twice.
		retainAttributeNames(restMandatoryAttributelist);
		restMandatoryAttributelist.removeAll(attrList);
		// The surviving names also reach getDQLColNames through attrList.
		attrList.addAll(restMandatoryAttributelist);

		StringBuilder result = new StringBuilder(STRING_QUERY_SIZE).append("select ").append(
				"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");

		// The comma is appended only when at least one attribute survives.
		if (!restMandatoryAttributelist.isEmpty()) {
			result.append(",").append(StringUtils.listToString(restMandatoryAttributelist, ",", false, false));
		}

		if (showAllVersion) {
			// add r_version_label attribute when all versions are shown
			attrList.add(DfDocbaseConstants.R_VERSION_LABEL);
			// With all versions shown, the default column context is used instead of
			// external_share_object.
			result.append(preferences.getDQLColNames(getContextColPref(d2fsContext, "default"), attrList))
					.append(',').append(DfDocbaseConstants.R_VERSION_LABEL);
		} else {
			result.append(preferences.getDQLColNames(
					getContextColPref(d2fsContext, "external_share_object"), attrList));
		}

		result.append(" from dm_sysobject");
		if (showAllVersion) {
			result.append("(all)");
		}
		// The subquery picks the child_id of share relations whose parent is the dm_user row of
		// the session user.
		result.append(" ").append("where r_object_id in (select child_id from sns_share_relation r,");
		result.append(" dm_user u where ");
		// Only the value core restricts relations to sns_core_share; null, empty, all or any other
		// value keeps every relation name.
		if (!StringUtil.isNullOrEmpty(externalShareSystem) && !externalShareSystem.equals("all")) {
			switch (externalShareSystem) {
			case "core":
				result.append("r.relation_name = ");
				result.append("'sns_core_share'").append(" and ");
				break;
			default:
				break;
			}
		}
		result.append("u.user_name = USER and u.r_object_id = r.parent_id) order by 2, r_object_id");
		return result.toString();
	}

	/**
	 * Removes entries in place through the iterator, so the list can change during the loop
	 * without a ConcurrentModificationException.
	 */
	private static void retainAttributeNames(List<String> attributes) {
		Iterator<String> it = attributes.iterator();
		while (it.hasNext()) {
			String attribute = it.next();
			if (attribute == null || !ATTRIBUTE_NAME_PATTERN.matcher(attribute.trim()).matches()) {
				it.remove();
			}
		}
	}

}
