/*
 * Lists the folders an object is linked into. getDQL picks a query by the id's type part: none for
 * cabinets, a folder-specific query for folders, and a generic query for other dm_sysobject
 * subtypes. getDetailContent treats the last parenthesised part of that query as a comma-separated
 * id list, and when it holds at least LIMIT ids it runs the query in batches of PEAK ids. Each
 * query passes through getDocItems, which appends to a shared result and marks the object as
 * having folder children in FolderCache. The special id "favorites_node" returns a single
 * favorites item instead.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.content.RepositoryContent;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Locations extends AbstractDetail implements ID2Detail {

	/**
	 * Id count at which batching starts; PEAK below is the batch size.
	 */
	static final int LIMIT = 200;
	static final int PEAK = 150;
	
	/**
	 * Appends to the given result rather than replacing it, so repeated batch calls accumulate. A
	 * null query adds nothing and leaves the folder cache untouched.
	 */
	public void getDocItems(String dql, D2fsContext d2fsContext, String id, DocItems result) throws DfException, D2fsException {
		if (dql != null) {
			ID2cPreferences d2cPreferences = d2fsContext.getPreferences();	
	        Set<String> listSelectedId = new TreeSet<String>();
			    
			List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_locations"));
			ContentBuilder builder = new ContentBuilder();
			result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), null, null));
			
			LOG.debug("Setting children to true for: {}",id);
	        // Add subfolders in cache if needed
	        IDfId currentObjId = new DfId(id);

	        FolderCache.setChildren(d2fsContext.getSession(),currentObjId, "folder", true);
		}
	}
	
	@Override
	public DocItems getDetailContent(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
		DocItems result = new DocItems();
		
		if( DfId.isObjectId(id) ){
			
			String dql = getDQL(d2fsContext, id);
			// The text between the last "(" and the last ")" is taken as the full list of location
			// ids.
			if(dql != null && dql.contains("(") && dql.contains(")")) {
				String locationIdsStore = dql.substring(dql.lastIndexOf("(") + 1 , dql.lastIndexOf(")")); // String concatenated with all the location ids.
				if (locationIdsStore.split(",").length >= Locations.LIMIT) {
					// Get the Long list location ids
					// Divide them into sets of 150.
					// Build DQL for each set and execute
					// Add to the result objects List.
					LOG.info("Object is linked to more than 200 locations, querying 150 locations at a time.");
					// Example with 320 ids: the first pass takes ids 1–150 and leaves 170, the
					// second takes 151–300 and leaves 20, and the third takes the final 20 and
					// empties the store, which ends the loop.
					while(locationIdsStore.length() != 0) {
						String[] locations = locationIdsStore.split(",");
						String locationIds;
						if (locations.length > Locations.PEAK) {
							// The batch runs up to the end of the 150th id (index PEAK-1). The
							// remainder starts one character later to skip the separating comma.
							locationIds = locationIdsStore.substring(0, locationIdsStore.indexOf(locations[Locations.PEAK - 1]) + locations[Locations.PEAK - 1].length());
							locationIdsStore = locationIdsStore.substring(locationIdsStore.indexOf(locations[Locations.PEAK - 1]) + locations[Locations.PEAK - 1].length() + 1);
							// Each pass overwrites whatever the last parentheses currently hold,
							// which is the previous batch, so the rest of the query stays
							// unchanged across passes.
							dql = dql.replace(dql.substring(dql.lastIndexOf("(") + 1 , dql.lastIndexOf(")")), locationIds);
						} else {
							dql = dql.replace(dql.substring(dql.lastIndexOf("(") + 1 , dql.lastIndexOf(")")), locationIdsStore);
							locationIdsStore = "";
						}
						LOG.info(dql);
						getDocItems(dql, d2fsContext, id, result);
					}
				} else {
					getDocItems(dql, d2fsContext, id, result);
				}
				// Sorting runs once over the merged batches; the branch below, for queries without
				// parentheses, is not sorted.
				DoclistComparator.sortDoclist(d2fsContext.getPreferences(), getContextColPref(d2fsContext, "detail_locations"), result.getItems());
			} else {
				getDocItems(dql, d2fsContext, id, result);
			}
			
		}else if (id.equalsIgnoreCase("favorites_node")) {
			Item fav = RepositoryContent.createFavoritesItem(d2fsContext);
			result.getItems().add(fav);
		}

		return result;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
		IDfId objectId = new DfId(id);

		// Ids that are not sysobjects get no query, and getDetailContent then returns an empty
		// list.
		if (!DfUtilEx.isSysObjectId(objectId))
			return null;
			
		String result = null;
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		String all = "";
		// When versions are shown, "(all)" is passed to the generic sysobject query only; the
		// folder query does not receive it.
		if (d2cPreferences.isShowVersion()) all = "(all)";

		// A copy of the default attribute list plus r_folder_path, so the shared default list
		// itself is not extended.
		List<String> tmpFilter = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
		tmpFilter.add(DfDocbaseConstants.R_FOLDER_PATH);
		D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);

		// Cabinets have no locations, so no query is built.
		if (objectId.getTypePart() == AttributeUtils.DM_CABINET) {
			
			result = null;
			
		} else if (objectId.getTypePart() == AttributeUtils.DM_FOLDER) {
			
			result = dqlManager.getDetailLocationsFolder((IDfFolder) d2fsContext.getObject(id),
														"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference",
														d2cPreferences.getDQLColNames(getContextColPref(d2fsContext, "detail_locations"),
																																					tmpFilter));
		} else if (DfTypeUtil.isSubType(d2fsContext.getSession(), DfTypeUtil.getTypeName(objectId), "dm_sysobject")) {

			result = dqlManager.getDetailLocations((IDfSysObject) d2fsContext.getObject(id),
													"r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference",
													d2cPreferences.getDQLColNames(getContextColPref(d2fsContext, "detail_locations"),
																																				tmpFilter)
													,all);

		}
		return result;
	}
}
