/*
 * Stores each user's viewer markup for a repository document as a dm_note object and serves that
 * markup, plus the viewer's changemark config and raster images, back to the client.
 * createAnnotation writes the markup as UTF-8 into a note named "<docId>_<user>.mrk", links it
 * into a per-user folder under /Resources that is created on first use, and attaches it to the
 * document. The fetch methods find notes by following the DM_ANNOTATE relation from the document
 * and filtering on the igc_markup content type, with or without an owner filter.
 * fetchChangemarkConfigURI and fetchImages read configured paths from D2fsOptions, keep only
 * objects the login user can read, and build query strings that lead back to
 * fetchContentStreamToResponse. That method streams content raw or as a base64 data URI, behind a
 * weak ETag built by getETagObject and makeDigest.
 */
package com.emc.d2fs.dctm.web.services.bravacsrannotation;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfNote;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.sanitizer.InputSanitizer;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBravaCSRAnnotationService;
import com.emc.d2fs.models.bravacsr_note.BravacsrNote;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.rasters.Rasters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * This class contains APIs to create/update/fetch annotations
 * 
 *  1) createAnnotation()
 *  This API creates an annotation of type "igc_markup" and links it to a given document.
 * 
 *  2) updateAnnotation()
 *  This API updates the content of an existing annotation
 *  
 *  2) fetchAnnotation()
 *  This API is used to fetch an annotation of a given document for the logged in user
 *  
 * 	3) fetchAllAnnotationIds()
 *  This API fetches all the annotations of a document. It returns the IDs of all these
 *  annotations 
 *  
 *  4) fetchAnnotationById()
 *  This API is used to fetch an annotation for a given annotation Id. 
 *  
 *  5) fetchChangemarkConfigURI()
 *  Return the URL to fetch  changemark Config files  
 *  
 *  6) fetchImages()
 *  Return the URL to fetch image files  
 *  
 *  7) fetchContentStreamToResponse()
 *  Return the content-stream to write into Response  
 *  
 *  8) fetchAllAnnotationUsers()
 *  This API fetches all the users of whom annotations are available for a document. It returns their user names.
 */

public class D2BravaCSRAnnotationService
				extends D2fsAbstractService
   	                    implements IBravaCSRAnnotationService {


	/**
	 * Relation name the annotation queries follow from the document (parent_id) to its notes
	 * (child_id).
	 */
	private final static String RELATION_NAME = "DM_ANNOTATE";

	/**
	 * Content type set on every note created here. It is also the filter in every annotation query
	 * and the format passed to getStream when note content is read back.
	 */
	private final static String CONTENT_TYPE = "igc_markup";
	/**
	 * Content type for which fetchContentStreamToResponse always answers with text/xml and ignores
	 * the requested download type.
	 */
	private final static String CHANGEMARK_CONTENT_TYPE = "xml";
	/**
	 * Suffix of every note name. For example, getNoteName("docId", "user1") gives
	 * "docId_user1.mrk".
	 */
	private final static String EXTENSION = ".mrk";
	/**
	 * Parent folder of the per-user annotation folders. For user "user1", fetchFolderPath yields
	 * "/Resources/user1".
	 */
	private final static String FOLDER_PATH = "/Resources";
	/**
	 * Separator that joins FOLDER_PATH to a user name, and an annotation ID to a link suffix.
	 */
	private static String DELIMITER = "/";
	/**
	 * download-type value for raw binary content. fetchImages puts it into image URLs and
	 * fetchContentStreamToResponse matches on it.
	 */
	public static String DOWNLOAD_URI = "media";
	/**
	 * download-type value for content returned as a base64 data URI, used in the same two places
	 * as DOWNLOAD_URI.
	 */
	public static String BASE64_URI = "base64";

	/**
	 * Five format arguments, in order: the select list, the relation name, the document ID, the
	 * owner name with its quotes already doubled, and the content type.
	 */
	private final static String DQL_QUERY_GET_ANNOTATIONS =
					"select %s " +
					"from dm_note n " +
					"where n.r_object_id in (select child_id from dm_relation " +
					"where relation_name = '%s' " +
					"and parent_id = '%s') " +
					"and owner_name = '%s' " +
					"and a_content_type = '%s'";
	
	/**
	 * Same lookup as DQL_QUERY_GET_ANNOTATIONS but with no owner filter, so it takes four format
	 * arguments and returns the notes of every user.
	 */
	private final static String DQL_QUERY_GET_ANNOTATIONS_OWNERS =
					"select %s " +
					"from dm_note n " +
					"where n.r_object_id in (select child_id from dm_relation " +
					"where relation_name = '%s' " +
					"and parent_id = '%s') " +
					"and a_content_type = '%s'";
	
	/**
	 * Select list for the owner-independent query. fetchAllAnnotationIds reads r_object_id from it
	 * and fetchAllAnnotationUsers reads owner_name.
	 */
	public final static String USER_VIEW =
			"r_object_id," +
			"owner_name"; 

	/*DOCUMENTUM query to fetch content object of a document*/
	private static final String DQL_QUERY_GET_DETAILED_CONTENT_OBJECT = "select s.object_name,"
													+ " c.r_object_id,"
													+ " c.rendition,"
													+ " c.full_format,"
													+ " c.format,"  
													+ " c.full_content_size as full_content_size, "  
													+ " c.set_time,"  
													+ " c.i_vstamp as i_vstamp,"  
													+ " f.mime_type,"
													+ " f.dos_extension,"
													+ " f.name as format_name"
													+ " from dm_sysobject (ALL) s, dmr_content c, dm_format f"
													+ " where s.r_object_id = '%s'"
													+ " and c.format = f.r_object_id"
													+ " and ANY c.parent_id in ('%s')"
													+ " order by c.rendition";

	/**
	 * Serves both as the select list and as the column name read back from query rows and note
	 * objects.
	 */
	public final static String DEFAULT_VIEW = "r_object_id";
	
	/**DOCUMENTUM query to find changemark config file */
	private final static String DQL_QUERY_GET_CHANGEMARK_CONFIG = "select %s from dm_document where folder('%s') and object_name = '%s'";

	/**
	 * Columns returned by the changemark lookup. Only r_object_id and a_content_type are read, and
	 * both go into the returned URI.
	 */
	private final static String DQL_VIEW = 
			"r_object_id," +
			"r_object_type," +
			"a_content_type"; 

	
	/**
	 * Create annotation on a document
	 * 
	 * @param context
	 * @param documentId - Document object ID
	 * @param content - Content of the annotation
	 * @param folderPath - Path of the folder in which the annotations of all the users is to be stored
	 * @param user - user name
	 * 
	 * @return the created annotation
	 */
	@Override
	@InjectSession
	public BravacsrNote createAnnotation(Context context, String documentId, String content, String folderPath, String user)
					throws Exception {

		BravacsrNote annotationNote=null;
		
		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		
		// Malformed document IDs are reported through D2fsExceptionManager before any repository
		// object is created.
		if (!DfId.isObjectId(documentId)) {
			LOG.error("Invalid object id: {} ", documentId);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, 
				    "InvalidObjectId", 
				    new String[] { documentId });
		}

		//Sanitize parameters if required
		user = InputSanitizer.sanitize(null, user, InputSanitizer.SanitizerType.DEFAULT, false, true);
		
		LOG.debug("Creating annotation for document: " + documentId);

		boolean isSuccessfullySaved = false;
		annotationNote = new BravacsrNote();
		IDfNote noteObj=null;
		IDfTime date = null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		
		try {			
			// The empty-user fallback runs after sanitizing, so it tests the sanitized value; a
			// blank user becomes the session's login user.
			if(user==null || user.isEmpty())
				user = dfSession.getLoginUserName();
			// With no folder given, the per-user folder is found or created. fetchFolderPath
			// returns null on a repository error, and the note is then saved without a folder
			// link.
			if(folderPath==null || folderPath.isEmpty())
				folderPath = fetchFolderPath(dfSession,user);

			// The name depends only on the document and the user, so repeated calls for the same
			// pair produce notes with the same name.
			String name = getNoteName(documentId,user);
			
			noteObj = (IDfNote)dfSession.newObject("dm_note");
			LOG.debug("Creating annotation: " + name);
			noteObj.setObjectName(name);
			noteObj.setContentType(CONTENT_TYPE);
			// content must not be null. A NullPointerException here still reaches the finally
			// block, which destroys the unsaved note.
			byte[] byteArr = content.getBytes(StandardCharsets.UTF_8);
			outStream.write(byteArr);
			noteObj.setContent(outStream);
			noteObj.setOwnerName(user);
			if(folderPath != null)
			{
				noteObj.link(folderPath);
			}
			else {
				LOG.error("Empty folder path for creating note object for BravaCSR Viewer");
			}
			// Attaches the note to the target document before the single save, so the note and its
			// attachment are persisted together.
			noteObj.addNote(new DfId(documentId), false);
			noteObj.save();
			// The flag is set only after save succeeds. Any exception before this point, checked
			// or not, leads the finally block to destroy the half-built note.
			isSuccessfullySaved = true;

			LOG.debug("Saved annotation: " + name);
			annotationNote.setId(noteObj.getObjectId().toString());
			annotationNote.setName(name);
			// User date input format from preferences. It is null when the user has none (see
			// getD2DateFormat).
			SimpleDateFormat dateFormat = getD2DateFormat(context);
			// The creation date is converted through DfUtilEx with the user's format, and its
			// string form becomes the returned last-modified date.
			date = DfUtilEx.getDfTime(noteObj.getCreationDate().toString(), dateFormat);
			annotationNote.setLastModifiedDate(date.toString());
			annotationNote.setType(CONTENT_TYPE);
			annotationNote.setContent(content);
			annotationNote.setOwner(user);
		} catch (DfException e) {
			LOG.error("BravaCSR Viewer annotation creation failed");
			throw new Exception("BravaCSR Viewer annotation creation failed", e);
		} catch (IOException e) {
			LOG.error("BravaCSR Viewer annotation creation failed");
			throw new Exception("BravaCSR Viewer annotation creation failed", e);		
		}finally {
			// A failed destroy is only logged, so the original exception still propagates to the
			// caller.
			if(!isSuccessfullySaved && noteObj != null ) {
				try {
					noteObj.destroy();
				} catch (DfException e) {
					LOG.error("Exception while destroying newly create annotation object");			
				}
			}
			// Closing a ByteArrayOutputStream releases nothing. The call only keeps stream
			// handling uniform.
			IOUtils.closeQuietly(outStream);
		}
		return annotationNote;
	}
	
	/**
	 * Updates an annotation on a document
	 * 
	 * @param context
	 * @param note - the annotation to update
	 * @param content - New content for the annotation
	 * 
	 * @return the updated annotation
	 * @throws Exception
	 */
	@Override
	@InjectSession
	public BravacsrNote updateAnnotation(Context context, BravacsrNote note, String content) throws Exception {

		// Only the content is replaced. The name, owner and date in the passed note are returned
		// unchanged.
		IDfNote noteObj=null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();

		
		try {			
			LOG.debug("Updating annotation: " + note.getName());
			byte[] byteArr = content.getBytes(StandardCharsets.UTF_8);
			outStream.write(byteArr);
			// Set the annotation content
			noteObj = (IDfNote) dfSession.getObject(new DfId(note.getId()));
			noteObj.setContent(outStream);
			noteObj.save();
			LOG.debug("Annotation updated for: " + note.getName());
			LOG.debug("Set the updated content and return the note "+note.getName());
			// The same BravacsrNote instance is returned, with its content field refreshed from
			// the bytes just written.
			note.setContent(outStream.toString());
			return note;
		} catch (DfException e) {
			LOG.error("BravaCSR Viewer annotation update failed");
			throw new Exception("BravaCSR  Viewer annotation update failed", e);
		} catch (IOException e) {
			LOG.error("BravaCSR Viewer Viewer Annotation update failed");
			throw new Exception("BravaCSR Viewer Viewer Annotation update failed", e);
		}finally {
			IOUtils.closeQuietly(outStream);
		}
	}

	/**
	 * Fetch the annotation created by requested user on the given document
	 * 
	 * @param context
	 * @param objectId - ID of the document for which annotations is to be fetched
	 * @param userId - User for whom annotations are to be fetched
	 * 
	 * @return the annotation, or null if the user has none on the document
	 * @throws Exception
	 */
	@InjectSession
	public BravacsrNote fetchAnnotation(Context context, String objectId, String userId) throws Exception {

		IDfCollection objectCollection = null;
		InputStream inputStream=null;
		IDfPersistentObject noteObj = null;
		BravacsrNote annotationNote = new BravacsrNote();

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		
		if (!DfId.isObjectId(objectId))
		{
			LOG.error(" Invalid object id: {} ", objectId);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, 
			    "InvalidObjectId", 
			    new String[] { objectId });
		}

		// A missing user defaults to the session's login user, so callers can fetch their own
		// annotation without naming themselves.
		if(userId == null || userId.isEmpty())
			userId = dfSession.getLoginUserName();

		// quotes in the user name are doubled to keep it a DQL literal
		String dqlQuery = String.format(DQL_QUERY_GET_ANNOTATIONS, DEFAULT_VIEW, RELATION_NAME, objectId, StringUtils.replace(userId, "'", "''"), CONTENT_TYPE);
       	try {
			IDfQuery qry = new DfQuery();
			qry.setDQL(dqlQuery);
			// A read-only query returns the IDs of the user's igc_markup notes related to the
			// document.
			objectCollection = qry.execute(dfSession, IDfQuery.DF_READ_QUERY);
			
			// Only the first row is used. Because the DQL has no ORDER BY, the query's own row
			// order decides which note is returned when there are several.
			if(objectCollection.next()){
				String id = objectCollection.getString(DEFAULT_VIEW);
				// The note is loaded again because the query selects only r_object_id, while name,
				// owner and modify date are read from the object.
				noteObj = dfSession.getObject(new DfId(id));
				annotationNote.setId(noteObj.getString(DEFAULT_VIEW));
				annotationNote.setName(noteObj.getString("object_name"));
				annotationNote.setType(CONTENT_TYPE);
				annotationNote.setOwner(noteObj.getString("owner_name"));
				annotationNote.setLastModifiedDate(noteObj.getString("r_modify_date"));
				
				LOG.debug("Annotation fetched.");

				ISysObject note = (ISysObject)noteObj;
				ContentManager cm = note.getContentManager();
				// Reads page 0 of the igc_markup content, copies it in 64 KiB chunks and decodes
				// it as UTF-8, the same encoding createAnnotation wrote.
				inputStream = cm.getStream(CONTENT_TYPE, 0, "", false);
				ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[65536];
                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    result.write(buffer, 0, length);
                }
                annotationNote.setContent(result.toString(StandardCharsets.UTF_8.name()));                
			}
			else {
				//No annotation found for the user
				return null;
			}
		} catch (DfException e) {
			LOG.error("Error in fetching annotations using query for BravaCSR Viewer");
			throw new Exception("Error in fetching annotations for BravaCSR Viewer", e);
		}finally {
			// Closes the collection even when the method returns early with null. A close failure
			// is only logged.
			if(objectCollection != null) {
				try {
					objectCollection.close();
				} catch (DfException e) {
					LOG.error("Result close failed" , e);
				}
			}
			if(inputStream != null) {
				inputStream.close();
			}
		}
		return annotationNote;
	}

	/**
	 * Fetch the annotation for a given annotation Id  
	 * 
	 * @param context
	 * @param annotationId - ID of the annotation
	 * @return the annotation, or null if no object has that ID
	 * @throws Exception 
	 */
	@Override
	@InjectSession
	public BravacsrNote fetchAnnotationById(Context context, String annotationId) throws Exception {
			
		InputStream inputStream=null;
		IDfPersistentObject noteObj = null;
		BravacsrNote annotationNote = new BravacsrNote();

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		
		if (!DfId.isObjectId(annotationId))
		{
			LOG.error(" Invalid object id: {} ", annotationId);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, 
			    "InvalidObjectId", 
			    new String[] { annotationId });
		}

       	try {
			
				// The ID is used directly with no relation or owner query, so any user who can
				// load the object gets its content.
				noteObj = dfSession.getObject(new DfId(annotationId));

				// When the lookup yields null, the method returns null rather than an empty note.
				if(noteObj == null) {
					return null;
				}

				// Same attribute mapping as fetchAnnotation. The type is reported as igc_markup
				// without reading it from the object.
				annotationNote.setId(noteObj.getString(DEFAULT_VIEW));
				annotationNote.setName(noteObj.getString("object_name"));
				annotationNote.setType(CONTENT_TYPE);
				annotationNote.setOwner(noteObj.getString("owner_name"));
				annotationNote.setLastModifiedDate(noteObj.getString("r_modify_date"));
				
				LOG.debug("Annotation fetched by annotationId.");

				// Casting to ISysObject gives access to the ContentManager. Content is read in the
				// same chunked UTF-8 way as fetchAnnotation.
				ISysObject note = (ISysObject)noteObj;
				ContentManager cm = note.getContentManager();
				inputStream = cm.getStream(CONTENT_TYPE, 0, "", false);
				ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[65536];
                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    result.write(buffer, 0, length);
                }
                annotationNote.setContent(result.toString(StandardCharsets.UTF_8.name()));                
		
		} catch (DfException e) {
			LOG.error("Error in fetching annotations using id {0} for BravaCSR Viewer", new Object[] { annotationId });
			throw new Exception("Error in fetching annotations for BravaCSR Viewer", e);
		}finally {
			if(inputStream != null) {
				inputStream.close();
			}
		}
		return annotationNote;
	}

	/**
	 * Fetch ids of all the annotation created by all the user on the given document  
	 * 
	 * @param context
	 * @param objectId - ID of the document for which all annotations ids are to be fetched
	 * @return list - List of annotation ID 
	 * @throws Exception 
	 */
	@InjectSession
	public List<String> fetchAllAnnotationIds(Context context, String objectId) throws Exception {

		IDfCollection objectCollection = null;

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		
		if (!DfId.isObjectId(objectId))
		{
			LOG.error(" Invalid object id: {} ", objectId);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, 
			    "InvalidObjectId", 
			    new String[] { objectId });
		}

		// Selects every igc_markup note related to the document, whatever its owner.
		String dqlQuery = String.format(DQL_QUERY_GET_ANNOTATIONS_OWNERS, USER_VIEW, RELATION_NAME, objectId, CONTENT_TYPE);
		
       	try {
			IDfQuery qry = new DfQuery();
			qry.setDQL(dqlQuery);
			objectCollection = qry.execute(dfSession, DfQuery.DF_READ_QUERY);
			List<String> list = new ArrayList<>();
			// Adds one ID per note row. A document with no annotations yields an empty list, not
			// null.
			while(objectCollection.next()){
				String id = objectCollection.getString(DEFAULT_VIEW);
				list.add(id);

			}
			objectCollection.close();
			return list;
       	} catch (DfException e) {
			LOG.error("Error fetching annotation Ids using query for BravaCSR Viewer");
			throw new Exception("Error in fetching annotation Ids for BravaCSR Viewer", e);
		}finally {
			if(objectCollection != null) {
				try {
					objectCollection.close();				
				} catch (DfException e) {
					LOG.error("Result close failed" , e);			
				}
			}
		}
	}

	/**
	 * Return the owner names of all the annotations on the given document  
	 * 
	 * @param context
	 * @param objectId - ID of the document whose annotation owners are to be fetched
	 * @return list - List of user names
	 * @throws Exception 
	 */
	@InjectSession
	public List<String> fetchAllAnnotationUsers(Context context, String objectId) throws Exception {

		IDfCollection objectCollection = null;

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		
		if (!DfId.isObjectId(objectId))
		{
			LOG.error(" Invalid object id: {} ", objectId);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, 
			    "InvalidObjectId", 
			    new String[] { objectId });
		}

		// Uses the same query as fetchAllAnnotationIds but reads the owner column instead of the
		// ID.
		String dqlQuery = String.format(DQL_QUERY_GET_ANNOTATIONS_OWNERS, USER_VIEW, RELATION_NAME, objectId, CONTENT_TYPE);

       	try {
			IDfQuery qry = new DfQuery();
			qry.setDQL(dqlQuery);
			objectCollection = qry.execute(dfSession, IDfQuery.DF_READ_QUERY);
			List<String> userlist = new ArrayList<>();
			// Adds one owner per note, so a user who owns several notes on the document appears
			// once per note.
			while(objectCollection.next()){
				String ownername = objectCollection.getString("owner_name");
				userlist.add(ownername);
			}
			objectCollection.close();
			
			return userlist;
       	} catch (DfException e) {
			LOG.error("Error fetching annotation users using query for BravaCSR Viewer");
			throw new Exception("Error fetching annotation users for BravaCSR Viewer", e);
		}finally {
			if(objectCollection != null) {
				try {
					objectCollection.close();				
				} catch (DfException e) {
					LOG.error("Result close failed" , e);			
				}
			}
		}
	}
	
	/**
	 * Return the URI of the configured changemark config file  
	 * 
	 * @param context
	 * @return uri for changemark config file 
	 * @throws Exception 
	 */
	@InjectSession
	public String fetchChangemarkConfigURI(Context context) throws Exception {

		String uri="";
		String dqlQuery = "";
		IDfCollection resultCollection = null;

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		// Full repository path of the config document, for example "/Config/changemark.xml".
		String filePath = D2fsOptions.getInstance().getBravacsrViewerChangemarkConfig();

		//Check if there is any changemark file path configured
		if(filePath == null || filePath.isEmpty()) {
			LOG.info("No changemark file path is configured for BravaCSR Viewer.");
			return null;	
		}
		LOG.debug(" FilePath in fetchChangemarkConfigURI: " + filePath);

		//Look up the changemark file in its folder
		try {
			String user = dfSession.getLoginUserName();
			// Splits at the last slash. "/Config/changemark.xml" gives folder "/Config" and name
			// "changemark.xml". A path with no slash gives index -1, and substring throws
			// StringIndexOutOfBoundsException.
			int lastSlashIndex = filePath.lastIndexOf("/");
			String folderPath = filePath.substring(0, lastSlashIndex);
			String objectName = filePath.substring(lastSlashIndex + 1, filePath.length());

			dqlQuery = String.format(DQL_QUERY_GET_CHANGEMARK_CONFIG, DQL_VIEW, folderPath, objectName);
			IDfQuery qry = new DfQuery();
			qry.setDQL(dqlQuery);
			resultCollection = qry.execute(dfSession, IDfQuery.DF_READ_QUERY);
			// Only the first document matching the folder and name is used.
			if(resultCollection.next()) {
				String xmlConfigId = resultCollection.getString("r_object_id");
				IDfSysObject changemarkConfigFile = (IDfSysObject)dfSession.getObject(new DfId(xmlConfigId));
				// Read permission is checked for the session's login user before the ID is
				// exposed.
				boolean has_perm = changemarkConfigFile.hasPermission("Read", user);
				if(has_perm) {
					String contentType = resultCollection.getString("a_content_type");
					String clientType = d2fsContext.getClientType();
					// A D2SmartView client or a null client type gets
					// "objectId=<id>&contentType=<type>". Any other client type leaves uri as "".
					if(clientType!=null) {
						if(clientType.equals("D2SmartView")) {
							uri = "objectId=" + xmlConfigId + "&contentType=" + contentType;
						}				
					}
					else {
						uri = "objectId=" + xmlConfigId + "&contentType=" + contentType;
					}
				}
				else {
					LOG.error("No read permission of user " + user + " on " + filePath);
				}
			}
       	} catch (DfException e) {
			LOG.error("Error fetching changemarkconfig for BravaCSR Viewer");
			throw new Exception("Error fetching changemarkconfig for BravaCSR Viewer", e);
		}finally {
			try {
				if(resultCollection != null) 
					resultCollection.close();
			}catch (DfException dfe) {
				LOG.error("Error fetching changemarkconfig for BravaCSR Viewer", dfe);
			}
		}
		return uri;
	}

	/**
	 * Return the list of raster images 
	 * 
	 * @param context
	 * @param baseURL
	 * @return the readable images with their download URIs 
	 * @throws Exception 
	 */
	@InjectSession
	public Rasters fetchImages(Context context, String baseURL) throws Exception {
		
		IDfQuery qry = new DfQuery();

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		// Repository folder whose documents are offered as raster images. When unset, the method
		// returns null.
		String folderPath = D2fsOptions.getInstance().getBravacsrViewerImageDirectory();
		
		if(folderPath == null || folderPath.isEmpty()) {
			LOG.info("No Image folder path is configured for BravaCSR Viewer.");
			return null;
		}
		LOG.debug(" Folder path for BravaCSR Viewer Images: " + folderPath);

		List filter = D2fsOptions.getInstance().getBravacsrViewerImageFormats();
		
		// An empty or missing format list also returns null, so at least one format is always
		// present in the query below.
		if(filter == null || filter.size() == 0) {
			LOG.info("No Image formats are configured for BravaCSR Viewer.");
			return null;			
		}

		IDfCollection coll = null;

		Rasters rasters = new Rasters();

		try {
			// With formats ["png","jpeg"] and folder "/Img" the result is: ... where
			// folder('/Img')  AND a_content_type in ('png' , 'jpeg').
			StringBuilder query = new StringBuilder("SELECT r_object_id, r_object_type, a_content_type, object_name from dm_document ");
			query.append("where folder('").append(folderPath).append("') ");
			if (filter != null && filter.size() > 0) {
				query = query.append(" AND a_content_type in (");   
				for(int index = 0; index < filter.size(); index++) { 
					if(index != 0) {
						query.append(" , ");
					}
					query.append("'").append((String)filter.get(index)).append("'");
			   }
				query.append(")");
			}
			qry.setDQL(query.toString());
			coll = qry.execute(dfSession, IDfQuery.DF_READ_QUERY);
			// Entries are added directly to the list held by the Rasters object that is returned.
			List list = rasters.getRaster();
			while(coll.next()) {
				String objectId = coll.getString("r_object_id");
				IDfSysObject sysObj = (IDfSysObject)dfSession.getObject(new DfId(objectId));
				// Documents the login user cannot read are skipped without notice.
				boolean has_perm = sysObj.hasPermission("Read", dfSession.getLoginUserName());
				if(has_perm) {
					String objectName = coll.getString("object_name");
					String contentType = coll.getString("a_content_type");

					Rasters.Raster r = new Rasters.Raster();
					r.setTitle(objectName);
					String clientType = d2fsContext.getClientType();		
					// D2SmartView gets
					// "baseURL?raster-id=ID&content-type=png&download-type=media". A null client
					// type appends "&objectId=ID&contentType=png&uri=media", so that baseURL must
					// already carry a query string. Other client types get a raster with only a
					// title.
					if(clientType!=null) {
						if(clientType.equals("D2SmartView")) {
							r.setURI(baseURL + "?raster-id=" + objectId + "&content-type=" + contentType + "&download-type="+DOWNLOAD_URI);
							r.setBASE64URI(baseURL+ "?raster-id=" + objectId + "&content-type=" + contentType + "&download-type="+BASE64_URI);
						}				
					}
					else {
						r.setURI(baseURL + "&objectId=" + objectId + "&contentType=" + contentType + "&uri="+DOWNLOAD_URI);
						r.setBASE64URI(baseURL+ "&objectId=" + objectId + "&contentType=" + contentType + "&uri="+BASE64_URI);
					}
					list.add(r);				
				}
			}
       	} catch (DfException e) {
			LOG.error("Error fetching BravaCSR Viewer annotation image list");
			throw new Exception("Error fetching BravaCSR Viewer annotation image list", e);
		}finally {
			try {
				if(coll != null) 
					coll.close();
			}catch (DfException dfe) {
				LOG.error("Ignore. Error closing collection", dfe);
			}
		}
		return rasters;
	}

	/**
	 * return the content-stream to be written to response 
	 * 
	 * @param context
	 * @param objectId
	 * @param contentType
	 * @param downloadType
	 * @param eTagString
	 * @param response
	 * @return true
	 * @throws Exception 
	 */
	@InjectSession
	public boolean fetchContentStreamToResponse(Context context, 
												String objectId, 
												String contentType, 
												String downloadType,
												String eTagString,
												HttpServletResponse response) throws Exception {

		InputStream inputStream=null;
		// The servlet output stream is taken before validation, and the finally block flushes it
		// on every path after the try.
		ServletOutputStream out = response.getOutputStream();
		
		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();

		if (!DfId.isObjectId(objectId)) {
			LOG.error("Invalid object id: {} ", objectId);
			D2fsExceptionManager.throwD2FailureException(d2fsContext, 
				    "InvalidObjectId", 
				    new String[] { objectId });
		}
		
		try {	
				// The tag is built from the object ID, content size and i_vstamp. If getETagObject
				// finds no content row it returns null, and makeDigest then throws
				// IllegalArgumentException.
				Object[] eTag = getETagObject(context, objectId);
				String digest = makeDigest(eTag);
				String newToken = String.format("W/\"%s\"", digest);
				response.setHeader("ETag", newToken);				
				// The incoming tag must match exactly, including the W/ prefix and quotes. On a
				// match the response is 304 with no body, though the ETag header is still set.
				if (!StringUtils.isEmpty(eTagString) && eTagString.equals(newToken)) {
						response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);	
				}
				else {
					ISysObject sysObject = (ISysObject)dfSession.getObject(new DfId(objectId));
					ContentManager cm = sysObject.getContentManager();
			
	
					// Reads page 0 of the requested format, and the size of that same page for
					// Content-Length.
					inputStream = cm.getStream(contentType,0,null, false);
					long contentSize = cm.getContentSize(contentType, 0, null);
					// XML content is always sent as a text/xml attachment, whatever the download
					// type. The return happens inside try, so the finally block still closes the
					// input and flushes.
					if(contentType.equals(CHANGEMARK_CONTENT_TYPE)) {
						response.setContentType("text/xml");
						response.setHeader("Content-Length", contentSize + ""); 
						response.setHeader("Content-Disposition",StringUtil.removeCRLF("attachment"));
		
						byte[] buffer = new byte[65536];
				        int len;
						while ((len = inputStream.read(buffer)) != -1){
							out.write(buffer,0,len);
				        }
						return true;
					}					
					// "media" streams the raw bytes in 64 KiB chunks. "base64" sends a data URI.
					// Any other value writes no body and still returns true.
					if(downloadType.equals(DOWNLOAD_URI)) {			
						response.setContentType("application/octet-stream");
						response.setHeader("Content-Length", contentSize + ""); 
						response.setHeader("Content-Disposition",StringUtil.removeCRLF("attachment"));
	
						byte[] buffer = new byte[65536]; // buffer size
				        int len;
						while ((len = inputStream.read(buffer)) != -1){
							out.write(buffer, 0, len);
	
						}
					return true;
					}
					else if(downloadType.equals(BASE64_URI)) {			
						response.setContentType("text/plain");
				        
						byte[] buffer = new byte[65536]; // buffer size
						StringBuilder sb = new StringBuilder();
				        // The format name is used as the media type. For contentType "png" the
				        // prefix is "data:png;base64,", which is 16 bytes.
				        sb.append("data:").append(contentType).append(";base64,");
						buffer = sb.toString().getBytes(StandardCharsets.UTF_8);
						// The whole content is loaded into memory before encoding. 300 content
						// bytes become 400 base64 bytes, so with the "png" prefix Content-Length
						// is 416.
						byte[] data =  org.apache.commons.io.IOUtils.toByteArray(inputStream);				
						byte[] encoded = java.util.Base64.getEncoder().encode(data);
						response.setHeader("Content-Length", (buffer.length + encoded.length) + "");
						out.write(buffer);
						out.write(encoded);
					}
				}
		} catch (DfException e) {
			LOG.error("Error fetching content for BravaCSR Viewer annotation changemark config/image list");
			throw new Exception("Error fetching content for BravaCSR Viewer annotation changemark config/image list", e);
		}finally {
			//close the inputs in a finally block such that
			//if some exceptions occur, the inputs are closed
			if(inputStream != null) {
				inputStream.close();
			}
			// Flushing happens on 304 responses and failures too, which commits whatever headers
			// and body were written.
			out.flush() ;
		}
		return true;
	}

	/**
	 * Runs the detailed content query with the object ID as both the sysobject and the content
	 * parent, and takes the first row in rendition order. It returns [objectId, full_content_size,
	 * i_vstamp], or null when no content row exists. Only those three values feed the ETag.
	 */
	public Object[] getETagObject(Context context, String objectId) throws Exception{
		String dql= "";
		IDfCollection resultCollection = null;

		D2fsContext d2fsContext = (D2fsContext)context;
		IDfSession dfSession = d2fsContext.getSession();
		Object arr[] = null; 
		
		try {						
			dql= String.format(DQL_QUERY_GET_DETAILED_CONTENT_OBJECT,
					objectId,
					objectId);

			IDfQuery qry = new DfQuery();
			qry.setDQL(dql);

			resultCollection = qry.execute(dfSession, IDfQuery.DF_READ_QUERY);
			if (resultCollection.next()) {
				
				arr = new Object[3];
				arr[0] = objectId;
				arr[1] = resultCollection.getLong("full_content_size");
				arr[2] = resultCollection.getInt("i_vstamp");
			}
		}
		catch (DfException e) {
			LOG.error("Error fetching fetchDetailedContentObject ");	
			throw new Exception("Error fetching fetchDetailedContentObject ",e);
		} finally {
			try {
				if (resultCollection != null)
					resultCollection.close();
			} catch (DfException dfe) {
				LOG.error("Error fetching fetchDetailedContentObject ", dfe);
			}			
		}
		return arr;
	}
	
	/**
	 * Feeds each item to SHA-256: byte arrays as raw bytes, anything else as its string plus "$",
	 * with null as "null$". For example, ["ID", 1024L, 3] hashes "ID$1024$3$". The 32-byte digest
	 * is returned as 44 base64 characters, and any failure is rethrown as
	 * IllegalArgumentException.
	 */
	private static String makeDigest(Object... input) {
	    try {
	    	final String MESSAGE_DIGEST_ALGORITHM = "SHA-256";
	        MessageDigest md = MessageDigest.getInstance(MESSAGE_DIGEST_ALGORITHM);
	        for (Object item : input) {
	            if (item instanceof byte[]) {
	                md.update((byte[]) item);
	            } else {
	                final String itemString = item == null ? "null" : item.toString();
	                final String DELIMITER = "$";
	                md.update((itemString + DELIMITER).getBytes(StandardCharsets.UTF_8));
	            }
	        }
	        return new String(Base64.getEncoder().encode(md.digest()), StandardCharsets.UTF_8);
	    } catch (Exception e) {
	        throw new IllegalArgumentException(e);
	    }
	}

	
	/**
	 * Returns the user's date input format from preferences, or null when reading preferences
	 * throws DfException or D2fsException. A non-SimpleDateFormat value would fail the cast with
	 * an uncaught ClassCastException.
	 */
	@InjectSession
    public SimpleDateFormat getD2DateFormat(Context context){
		D2fsContext d2fsContext = (D2fsContext)context;
		SimpleDateFormat dateInputFormat = null;
		try {
			dateInputFormat = (SimpleDateFormat) d2fsContext.getPreferences().getD2DateFormat().getDateInputFormat();
		} catch (DfException | D2fsException e1) {
			// no user date format available; null is returned
		} 	
        return dateInputFormat;	
    }
	
	/**
	 * Builds the note name as "<objectId>_<user>.mrk". For example, ("docId", "user1") gives
	 * "docId_user1.mrk".
	 */
	public String getNoteName(String objectId, String user) {
		return objectId + "_" + user + EXTENSION;
    }
	
	/**
	 * Returns "/Resources/<user>". If the folder is absent, it first creates one named and owned
	 * by the user and links it under /Resources. Any DfException is logged and the method returns
	 * null.
	 */
	private String fetchFolderPath(IDfSession dfSession, String user) {
		IDfFolder folderObject = null;

		// For user "user1", FOLDER_PATH plus DELIMITER plus the user gives "/Resources/user1".
		String folderPath = FOLDER_PATH + DELIMITER + user;

		try {
			folderObject = dfSession.getFolderByPath(folderPath);
			if (folderObject == null) {
				folderObject = (IDfFolder) dfSession.newObject("dm_folder");
				folderObject.setObjectName(user);
				folderObject.setOwnerName(user);
				folderObject.link(FOLDER_PATH);
				folderObject.save();
			}
		} catch (DfException e) {
			LOG.error("Error in creating folder " + folderPath, e);
			return null;
		}
		return folderPath;
	}
	
	/**
	 * Builds "<annotationId>/media". For example, "ID" gives "ID/media".
	 */
	private static String getDownloadLink(String annotationId) {
		return annotationId + DELIMITER + DOWNLOAD_URI;
	}
	
	/**
	 * Builds "<annotationId>/base64", the base64 counterpart of getDownloadLink.
	 */
	private static String getBASE64Link(String annotationId) {
		return annotationId + DELIMITER + BASE64_URI;
	}
}
