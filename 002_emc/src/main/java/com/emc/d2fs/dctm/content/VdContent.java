/*
 * Lists the components of a virtual document. getContent builds the query with getDQL, converts
 * the rows with ContentBuilder using the "vd" column preferences and the preference-level
 * show-version flag, then sorts them with the same preferences. getDQL chooses one of three
 * queries from the object's link count and assembled-from id.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class VdContent extends AbstractContent implements ID2Content {

	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();

		List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "vd"));
		String dql = getDQL(d2fsContext, contentId, viewMode, false);
		ContentBuilder builder = new ContentBuilder();
		// Unlike the cabinet listing, the version flag comes straight from the preferences, and no
		// filter is consulted.
		List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(),
				viewMode, checkChildren);

		// sort
		DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "vd"), items);

		return items;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser)
			throws DfException, D2fsException {
		StringBuilder result = new StringBuilder(1024);
		ID2cPreferences preferences = d2fsContext.getPreferences();
		// Columns from the "vd" context, without repeating attributes, are appended right after
		// the fixed column list in each query.
		String attrs = preferences.getDQLColNamesWithoutRepeating(getContextColPref(d2fsContext, "vd"),
				IColTypes.LIST_DEFAULT_ATTRIBUTES);
		// contentId is resolved to the object, and every query below uses that object's id.
		IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(contentId);

		// With a link count of 0, an object that has an assembled-from id has its assembly walked;
		// one without such an id returns only itself.
		if (sysObject.getLinkCount() == 0) {
			if (!sysObject.getAssembledFromId().isNull()) {
				result.append("select ");
				result.append(
						"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
				// The descend query's parent and depth values become the associate_id and
				// filter_depth columns.
				result.append(",parent as associate_id,depth as filter_depth");
				result.append(attrs);
				result.append(" from dm_sysobject(all) in assembly id('");
				result.append(sysObject.getObjectId());
				result.append("') descend ");
			} else {
				result.append("select ");
				result.append(
						"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
				// The single-row query uses the object's own id as associate_id, so that column is
				// still present for the builder.
				result.append(",r_object_id as associate_id");
				result.append(attrs);
				result.append(" from dm_sysobject(all) where r_object_id = '");
				result.append(sysObject.getObjectId());
				result.append("'");
			}
		} else {
			result.append("select ");
			result.append(
					"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
			result.append(",parent as associate_id,depth as filter_depth");
			result.append(attrs);
			result.append(" from dm_sysobject(all) in document id('");
			result.append(sysObject.getObjectId());
			// Linked objects are expanded with "in document ... descend", taking for each
			// component the version labelled CURRENT.
			result.append("') descend with any r_version_label = 'CURRENT'");
		}
		return result.toString();
	}

}
