/*
 * Builds content-server URLs for thumbnail renditions of repository objects by running DQL queries
 * that call mfile_url, appends the object id and format to each URL, and records audit events. The
 * single-object lookup asks for the jpeg_th rendition with the large_jpeg_th modifier. The
 * multi-page lookup first collects the page modifiers of the object's jpeg_lres content, then
 * builds one URL per modifier. The list lookup fetches many ids with one IN query and passes the
 * ids it got back to a bulk audit method. Every method takes its session from the D2fsContext cast
 * of the incoming context and closes each query collection in a finally block.
 */
package com.emc.d2fs.dctm.web.services.thumbnails;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.methods.D2BulkAuditThumbnailMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains the implementation of all the thumbnails service methods.
 *
 */
public class D2ThumbnailsService extends D2fsAbstractService implements IThumbnailsService {

	/** The logger. */
	private static final Logger LOG = LoggerFactory.getLogger(D2fsAbstractService.class.getName());
	
	/** Argument identifying the list of object ids passed to the bulk audit method. */
	public static final String ARG_LIST_ID = "-list_id";
	
	/**
	 * Returns "" when no row matches the id. Otherwise it returns the mfile_url result with the id
	 * and format added. The audit runs only when a row was found and the object loads; a
	 * C6ObjectNotFoundException is swallowed, so that case skips the audit but still returns the
	 * URL.
	 */
	@Override
	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public String getThumbnailUrl(Context context, String id) throws Exception {

		String result = "";
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IDfCollection col = null;

		// The id is checked before it is placed unescaped inside the DQL literal below; the
		// failure goes through the exception manager under the "InvalidObjectId" key.
		if (!DfId.isObjectId(id)) {
			LOG.error(" Invalid object id: {} ", id);

			D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidObjectId", new String[]{
				id});
		} // end if
		try {
			// Page 0 with the large_jpeg_th modifier selects the large thumbnail rendition;
			// "(all)" lets the query match any version of the object.
			String dql = "select mfile_url('jpeg_th', 0, 'large_jpeg_th') as mfile_url2 from dm_sysobject(all) where r_object_id = '" + id + "'";

			IDfQuery query = new DfQuery();
			LOG.debug("THUMBNAIL DQL:" + dql);
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			if (col.next()) {
				result = col.getString("mfile_url2");

				IDfPersistentObject perObject = null;
				try {
					perObject = d2fsContext.getObject(id);
				} catch(C6ObjectNotFoundException ignore) {}
				if ( perObject != null ) {
					D2AuditConfig.apply(perObject, "d2_thumbnail_get", null, null, null, null,null);
				}

			} // end if

			LOG.debug("THUMBNAIL RESULT:" + result);
		} // end try
		finally {
			// Closing in finally releases the collection even when execute or getString throws.
			if (col != null) {
				col.close();
			} // end if
		} // end finally

		// Append the object id and the format to the content URL.
		if (result != null && !result.isEmpty()) {
			// For example, a returned URL gains "&did=" plus the id and "&format=jpeg_th"; an
			// empty or null result is returned unchanged.
			result = result + "&did=" + id + "&format=jpeg_th";
		} // end if

		return result;
	} // end method

	/**
	 * Returns one URL per distinct page modifier of the object's jpeg_lres content, in sorted
	 * order. The audit records how many URLs were built.
	 */
	@Override
	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public List<String> getThumbnailsUrls(Context context, String id) throws Exception {

		List result = new ArrayList();
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IDfCollection col = null;
		// The case-insensitive TreeSet sorts modifiers and drops duplicates that differ only in
		// case: "P1" then "p1" keeps just "P1".
		Set pageModifiers = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		// Quotes are doubled so the id stays a DQL string literal
		String escapedId = String.valueOf(id).replace("'", "''");
		try {
			StringBuilder dql = new StringBuilder(128);
			dql.append("select page_modifier");
			dql.append(" from dmr_content");
			dql.append(" where any parent_id = '");
			dql.append(escapedId);
			dql.append("' and full_format = 'jpeg_lres'");

			IDfQuery query = new DfQuery();
			query.setDQL(dql.toString());
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				// Only the first value of page_modifier is read from each row; null or empty
				// values are skipped.
				String pageModifier = col.getRepeatingString("page_modifier", 0);
				if (pageModifier != null && pageModifier.length() != 0) {
					pageModifiers.add(pageModifier);
				} // end if
			} // end while
		} // end try
		finally {
			if (col != null) {
				col.close();
			} // end if
		} // end finally
		// If no modifier was found, a single empty modifier still runs one URL query with '' as
		// the modifier argument.
		if (pageModifiers.size() == 0) {
			pageModifiers.add("");
		} // end if

		// Each modifier costs one extra query, run in the set's sorted order.
		for(Iterator i = pageModifiers.iterator(); i.hasNext();) {
			StringBuilder dql = new StringBuilder(128);
			dql.append("select mfile_url('jpeg_lres',0,'");
			dql.append((String)i.next());
			dql.append("') as mfile_url2");
			dql.append(" from dm_sysobject(all)");
			dql.append(" where r_object_id = '");
			dql.append(escapedId);
			dql.append("'");

			IDfQuery queryUrl = new DfQuery();
			IDfCollection colUrl = null;
			try {
				queryUrl.setDQL(dql.toString());
				colUrl = queryUrl.execute(session, IDfQuery.DF_READ_QUERY);
				if (colUrl.next()) {
					String strUrl = colUrl.getString("mfile_url2");
					if (strUrl != null && !strUrl.isEmpty()) {
						strUrl = strUrl + "&did=" + id + "&format=jpeg_lres";
					} // end if
					// The URL is added even when it is null or empty, so the list size equals the
					// number of modifier queries that returned a row.
					result.add(strUrl);
				} // end if
			} // end try
			finally {
				if (colUrl != null) {
					colUrl.close();
				} // end if
			} // end finally
		} // end for
		
		// The URL count goes to the audit as text; three URLs give "3". An empty list skips the
		// audit.
		if(!result.isEmpty()){
			IDfPersistentObject perObject = null;
			try {
				perObject = d2fsContext.getObject(id);
			} catch(C6ObjectNotFoundException ignore) {}
			if ( perObject != null ) {
				D2AuditConfig.apply(perObject, "d2_thumbnail_get", String.valueOf(result.size()), null, null, null,null);
			}	
		}

		return result;
	} // end method

	@Override
	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public boolean isProtectedInControlledView(Context context, String id, List<Attribute> parameters) throws Exception {
		// Gives false for every id and parameter list without consulting the repository.
		return false;
	} // end method

	/**
	 * Maps each object id found to its thumbnail URL in one query. The varargs "others" are not
	 * read.
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	@Override
	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public Map<String, String> getThumbnailsUrlList(Context context, Set<String> ids, Map<String, Object>... others) throws Exception {

		Map<String, String> resultMap = new HashMap<String, String>();
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IDfCollection col = null;
		StringBuffer objIds = new StringBuffer(128);
		String rObjIdsForDql = "";
		
		// Each id is quoted, with inner quotes doubled, and followed by a comma: ids a and b give
		// "'a','b',", and the trailing comma is cut below to leave "'a','b'".
		for(String id: ids) {
			objIds.append("'"+String.valueOf(id).replace("'", "''")+"',");		
		}
		
		// An empty id set returns an empty map with no query and no audit.
		if (objIds.length() == 0) {
			return resultMap;
		} // end if
		rObjIdsForDql = objIds.toString();
		rObjIdsForDql = rObjIdsForDql.substring(0, rObjIdsForDql.length() - 1);
		
		try {
			String dql = "select r_object_id, mfile_url('jpeg_th', 0, 'large_jpeg_th') as mfile_url2 from dm_sysobject(all) where r_object_id in (" + rObjIdsForDql + ")";

			IDfQuery query = new DfQuery();
			LOG.debug("THUMBNAIL DQL:" + dql);
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			
			String thumbnailUrl = "";
			String objId = "";
			StringBuilder builderIds = new StringBuilder(128);
			
			while (col.next()) {
				objId = col.getString("r_object_id");
				thumbnailUrl = col.getString("mfile_url2");
				
				if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
					thumbnailUrl = thumbnailUrl + "&did=" + objId + "&format=jpeg_th";
				} // end if
				// Keys are the r_object_id values the query returned, so ids with no matching row
				// are absent from the map.
				resultMap.put(objId, thumbnailUrl);
				
				// Ids for the bulk audit are separated by '\u00ac'
				if (builderIds.length() > 0) {
					builderIds.append("\u00ac");
				} 
				builderIds.append(objId);	
			} // end while
			
			// The bulk audit runs even when no rows came back, with an empty id list. Any failure
			// is logged and swallowed, so the map is still returned.
			try {
				String objectIds = builderIds.toString();
				Map arguments = new HashMap();
				arguments.put( ARG_LIST_ID, objectIds);
				// The caller's login name goes to the bulk audit along with the id list.
				arguments.put( "-caller_login", session.getLoginUserName() );
				D2Method.start(session, D2BulkAuditThumbnailMethod.class, arguments);
			}
			catch ( Exception ex ) {
				String stackTrace = ExceptionUtils.getStackTrace(ex);
				LOG.error( "Error in  D2Method Start failed while auditing for username and list of object ids " + session.getLoginUserName() + " " +  ids + "  " + stackTrace);
			}
			
			LOG.debug("THUMBNAIL LIST RESULT:" + resultMap);
		} // end try
		finally {
			if (col != null) {
				col.close();
			} // end if
		} // end finally

		return resultMap;
	} // end method

}// end class
