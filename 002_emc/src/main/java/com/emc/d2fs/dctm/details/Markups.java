/*
 * Lists the markups for a document, sysobject, folder or cabinet. getDQL takes the base query from
 * D2fsDqlManager, and buildMarkupQuery may extend it with unions over retention markups. This
 * happens when the object carries the retainer aspect for its type and no retainer id row is found
 * for it. The three static helpers each run a read query, ignore DfException and D2fsException,
 * close the collection in finally, and report false or a possibly partial list on failure.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.queries.D2DqlManager;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Markups extends AbstractDetail implements ID2Detail {
	private static final Logger LOG = LoggerFactory.getLogger(Markups.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.emc.d2fs.dctm.details.ID2Detail#getDetailContent(com.emc.d2fs
	 * .dctm.web.services.D2fsContext, java.lang.String)
	 */
	@Override
	public DocItems getDetailContent(D2fsContext d2fsContext, String id)
			throws DfException, D2fsException {
		DocItems result = new DocItems();

		if (DfId.isObjectId(id)) {

			ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
			Set<String> listSelectedId = new TreeSet<String>();
			List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_markups"));
			String dql =getDQL(d2fsContext, id);
			// The base query must be built first because buildMarkupQuery only appends to it or
			// returns it unchanged.
			dql = buildMarkupQuery(d2fsContext, dql, id);

			ContentBuilder builder = new ContentBuilder();
			result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), null, null));
			DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_markups"), result.getItems());
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.emc.d2fs.dctm.details.ID2Detail#getDQL(com.emc.d2fs.dctm.web.services
	 * .D2fsContext, java.lang.String)
	 */
	@Override
	public String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
		String result = null;
		IDfId objectId = new DfId(id);
		int typePart = objectId.getTypePart();
		// type parts: 9 = document, 8 = sysobject, 11 = folder, 12 = cabinet
		if (objectId.isObjectId() &&
		    (typePart == AttributeUtils.DM_DOCUMENT
		     || typePart == 8
		     ||  typePart == AttributeUtils.DM_FOLDER
		     || typePart == AttributeUtils.DM_CABINET)) {

			D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
			result = dqlManager.getDetailMarkups(objectId);
		}
		return result;
	}
	
	private String buildMarkupQuery(D2fsContext d2fsContext, String dql, String objectId){
		IDfId idfId = new DfId(objectId);
		int typePart = idfId.getTypePart();
		// The aspect name depends on the type part; for type part 8 it stays null, hasAspect then
		// returns false and the base query is used as is.
		String retainerAspectName = null;
		if(  typePart == AttributeUtils.DM_FOLDER
			     || typePart == AttributeUtils.DM_CABINET){
			retainerAspectName = RetainerAspectNames.FOLDER.getAspectName();
		} else if(typePart == AttributeUtils.DM_DOCUMENT){
			retainerAspectName = RetainerAspectNames.DOCUMENT.getAspectName();
		}
		boolean isRetentionAspectApplied = hasAspect(d2fsContext,retainerAspectName, objectId);
		if(!isRetentionAspectApplied){
			return dql;
		}
		
		// When a retainer id is found for the object, the retention markup unions are not added.
		if(hasRetentainerIdExists(d2fsContext, objectId))
			return dql;
		
		StringBuilder finalMarkupQuery = new StringBuilder(dql);
		
		List<String> retainerMakrupIdList = getListofRetainerMarkupIds(d2fsContext,retainerAspectName, objectId);
		for(int i=0; i<retainerMakrupIdList.size();i++){
			// Because the builder starts with the base query, "union" is written before every
			// appended select. With ids A and B the result is the base query, then "union", the
			// select for A, "union", and the select for B.
			if(i != 0 || finalMarkupQuery.length() != 0){
				finalMarkupQuery.append("union").append("\n");
			}
			// Each select returns the retention markups whose id equals the retainer_root_id of
			// the markup retainer with the given id.
			finalMarkupQuery.append("select r_object_id, object_name, title, r_object_type from dmc_rps_retention_markup where")
							.append(" r_object_id in ")
			                .append(" ( select retainer_root_id from dmc_rps_markup_retainer where")
			                .append(" r_object_id = ")
			                .append("'")
			                .append(retainerMakrupIdList.get(i))
			                .append("'");
			finalMarkupQuery.append(" ) ");
		}
		
		return finalMarkupQuery.toString();
	}
	
	/**
	 * Returns true at the first row whose r_aspect_name equals aspectName. A null aspectName, no
	 * match, or a query error all give false.
	 */
	private static boolean hasAspect(D2fsContext d2fsContext, String aspectName, String objectId){
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		String dql = dqlManager.getAspectsById(objectId);
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = null;
		try{
			col = query.execute(d2fsContext.getSession(), IDfQuery.DF_READ_QUERY);
			while(col.next()){
				IDfTypedObject typedObj = col.getTypedObject();
				String aspect = typedObj.getString("r_aspect_name");
				if(aspectName != null && aspectName.equals(aspect)){
					return true;
				}
			}
		}catch(DfException e){
		}catch(D2fsException e){
		}finally{
			if(col != null){
				try {
					col.close();
				} catch (DfException e) {
					LOG.error("{}",e);
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns true at the first row with a non-null i_retainer_id; an empty result or a query
	 * error gives false.
	 */
	private static boolean hasRetentainerIdExists(D2fsContext d2fsContext,String objectId){
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		String dql = dqlManager.getRetainerById(objectId);
		LOG.debug(dql);
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = null;
		try{
			col = query.execute(d2fsContext.getSession(), IDfQuery.DF_READ_QUERY);
			while(col.next()){
				IDfTypedObject typedObj = col.getTypedObject();
				String retentionId = typedObj.getString("i_retainer_id");
				if(retentionId != null){
					return true;
				}
			}
		}catch(DfException e){
		}catch(D2fsException e){
		}finally{
			if(col != null){
				try {
					col.close();
				} catch (DfException e) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Collects one non-null markupretainerid per row, read at the position findAttrIndex reports
	 * for that attribute. An error stops the loop and returns the ids gathered so far.
	 */
	private static List<String> getListofRetainerMarkupIds(D2fsContext d2fsContext, String aspectName,String objectId){
		D2DqlManager dqlManager = (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
		String dql = dqlManager.getMarkupRetainerById(aspectName, objectId);
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = null;
		List<String> markupRetainerIdList = new ArrayList<String>(5);
		try{
			col = query.execute(d2fsContext.getSession(), IDfQuery.DF_READ_QUERY);
			
			while(col.next()){
				IDfTypedObject typedObj = col.getTypedObject();
				int index = col.findAttrIndex("markupretainerid");
				String markupRetainerId = typedObj.getRepeatingString("markupretainerid", index);
				if(markupRetainerId != null){
					markupRetainerIdList.add(markupRetainerId);
				}
			}
		}catch(DfException e){
		}catch(D2fsException e){
		}finally{
			if(col != null){
				try {
					col.close();
				} catch (DfException e) {
				}
			}
		}
		
		return markupRetainerIdList;
	}

}
