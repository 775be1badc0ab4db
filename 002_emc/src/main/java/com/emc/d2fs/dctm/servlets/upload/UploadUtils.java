package com.emc.d2fs.dctm.servlets.upload;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.content.internal.IContentMover;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfProperties;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.seldevia.operations.IDfDeleteOperation;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.contents.D2ContentMover;
import com.emc.common.dctm.contents.D2ContentMover.ContentMoverMode;
import com.emc.common.dctm.contents.D2ContentMoverGetBocsUploadUrlSuccessful;
import com.emc.common.dctm.contents.D2DfcUtil;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.D2StructureConfigUtil;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.dctm.utils.PermissionUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateValueConfig;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.acl.ID2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.link.ID2LinkConfig;
import com.emc.d2.api.config.modules.linkeddocument.D2LinkedDocumentConfig;
import com.emc.d2.api.config.modules.linkeddocument.ID2LinkedDocumentConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.modules.structure.D2StructureConfig;
import com.emc.d2.api.config.modules.structure.ID2StructureConfig;
import com.emc.d2.api.exceptions.D2FolderNoWritePermitException;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2Util;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.externalshare.model.CoreFileShare;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.D2ContextUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.checkin.D2CheckinService;
import com.emc.d2fs.dctm.web.services.create.D2CreationService;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.dctm.web.services.externalshare.ExternalShareUtils;
import com.emc.d2fs.dctm.web.services.lifecycle.D2LifeCycleService;
import com.emc.d2fs.dctm.web.services.relation.D2RelationService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.checkin_config.CheckinConfig;
import com.emc.d2fs.models.checkinlifecycle.CheckinlifeCycleResult;
import com.emc.d2fs.utils.AttributeUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility methods for file upload, check-in and structure import
 */
public final class UploadUtils {
	// Internal variables
	private static final Logger LOG = LoggerFactory.getLogger(UploadUtils.class.getName());

	/**
	 * Parameter that holds the names of the attributes to set, joined with the ¬ character;
	 * createD2RestParameterParser writes it from the REST properties object and getProperties
	 * reads it back as a list.
	 */
	public static final String PARAM_LIST = "list";
	public static final String PARAM_FORMAT = "format";
	public static final String PARAM_PAGE_NUMBER = "pageNumber";
	public static final String PARAM_PAGE_MODIFIER = "pageModifier";
	public static final String PARAM_RENDITION = "rendition";
	public static final String PARAM_REQUEST_RENDITION = "request_rendition";
	public static final String PARAM_LOCATION = "location";
	public static final String PARAM_ASYNCHRONOUS = "asynchronous";
	public static final String PARAM_EVENT_NAME = "event_name";
	public static final String PARAM_FILE = "file";
	public static final String PARAM_FILE_LENGTH = "file_length";
	public static final String PARAM_ADMIN = "admin";
	public static final String PARAM_LINKID = "linkId";
	public static final String PARAM_TICKET_ID = "ticket_id";
	public static final String PARAM_D2FS_URL = "d2fs_url";
	public static final String PARAM_ID = "id";
	public static final String PARAM_METADATA = "metadata";
	public static final String PARAM_PROPERTIES = "properties";
	public static final String PARAM_SIGNOFF_INPUTS = "signoff-inputs";
	public static final String PARAM_CHECKIN_PROPERTIES = "checkin-properties";
	/**
	 * Parser key the check-in code reads the version choice from; createD2RestParameterParser
	 * renames the REST version_policy key to this one before validation runs.
	 */
	public static final String CHECKIN_VERSION = "checkin_version";
	public static final String PARAM_VERSION_POLICY = "version_policy";

	/**
	 * Each ERROR_ constant serves twice: as a key looked up in the strings.Exceptions bundle for
	 * the message, and as the error code passed to throwD2FailureException.
	 */
	private static final String ERROR_INVALID_VERSION_POLICY = "invalidVersionPolicy";
	private static final String ERROR_UPLOAD_FILE_MANDATORY = "uploadFileMandatory";
	private static final String ERROR_LOG_ENTRY_MANDATORY = "logEntryMandatory";
    private static final String ERROR_INVALID_SIGNOFF_LOGIN_PASSWORD = "invalidSignoffLoginPassword";
	private static final String ERROR_INVALID_EXTERNAL_SHARE_SYSTEM = "invalidExternalShareSystem";

	/**
	 * Structure entry key naming a staged file; getFolderStructureDetails strips slashes from it
	 * and resolves it under the staging directory.
	 */
	public static final String PARAM_FILE_ID = "fileId";

    /**
     * Structure entry key holding a JSON array of permissions; it is stored in the permission map
     * under the entry's relative path, or under "root-folder-permission" for the root entry.
     */
    public static final String PARAM_PERMITTED = "permitted";

    public static final String PARAM_NAME = "name";

    public static final String PARAM_PATH = "path";

    /**
     * Entries with this key set to "true" (case-insensitive) mark the root folder;
     * getFolderStructureDetails requires at least one.
     */
    public static final String PARAM_IS_ROOT_FOLDER = "isRootFolder";

    /**
     * Entries with this key set to "true" describe a folder with no files, which importFolders
     * later creates.
     */
    public static final String PARAM_IS_EMPTY = "isEmpty";

    /**
     * Type code stored on Attribute objects built by createAttribute(String, String).
     */
    public static final int DF_STRING = 2;

    /**
     * Type code stored on Attribute objects built by createAttribute(String, Boolean).
     */
    public static final int DF_BOOLEAN = 0;

	/*--------------------
    * BOCS methods--------------------
    */

	/**
	* BOCS method for setFile
	* @param request
	* @param response
	* @param context
	* @param contentMoverMode
	* @return
	* @throws Exception
	*/
	public static XmlNode processD2BocsSetFileRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		D2HttpContext context,
		ContentMoverMode contentMoverMode)
		throws Exception {
		// Puts the named file into the content of the context's first object and, for a d2_import
		// event, finishes the import. Every path returns null. The response is written only when
		// the content mover reports a BOCS upload URL. The file parameter is required: a null name
		// makes the File constructor throw a NullPointerException, and file_length must parse as a
		// long or NumberFormatException escapes.
		D2HttpParameterParser parameterParser = context.getParameterParser();
		String fileName = parameterParser.getStringParameter(PARAM_FILE, null);
		File uploadFile = new File(fileName);
		String sFileLength = parameterParser.getStringParameter(PARAM_FILE_LENGTH);
		long fileLength = Long.parseLong(sFileLength);
		LOG.debug("File name {}, file length {}", fileName, sFileLength);
		String formatName = parameterParser.getStringParameter(PARAM_FORMAT);
		String location = parameterParser.getStringParameter(PARAM_LOCATION, null);
		LOG.debug("Using location from request = {}", location);
		boolean asynchronous = parameterParser.getBooleanParameter(PARAM_ASYNCHRONOUS, false);
		boolean renditionRequested = parameterParser.getBooleanParameter(PARAM_REQUEST_RENDITION, false);
		// A non-null wrapper means consolidate mode. The object is then saved through the wrapper
		// at the very end instead of by saveLock in the direct setFile branch.
		DfAdminSysObject adminSysObject = null;
		IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
		//Consolidate
		if (parameterParser.getBooleanParameter(PARAM_ADMIN, false)) {
			LOG.debug("Consolidate.");
			adminSysObject = new DfAdminSysObject(sysObject);
		}
		//Rendition is not supported
		if (parameterParser.getBooleanParameter(PARAM_RENDITION, false)) {
			LOG.debug("Adding rendition should be done with the app server only, not through BOCS for performance reason");
			throw new UnsupportedOperationException();
		}
		// Read before the content is set. It chooses whether import post-processing links the
		// object itself (first check-in) or passes linkId on to postProcessFile.
		boolean isFirstCheckin = sysObject.findString("r_version_label", "_NEW_") != -1;
		LOG.debug("First checkin : {}", isFirstCheckin);
		// Direct setFile is used only when both AcsServer and useSetFile are true. Any other
		// combination goes through the content mover.
		if (parameterParser.getBooleanParameter("AcsServer", false) && parameterParser.getBooleanParameter(
			"useSetFile", false)) {
			LOG.debug("Using direct set file.");
			// The path must resolve under the staging directory; otherwise the request fails
			// before the object is changed.
			if (!isInStagingLocation(uploadFile)) {
				throw new IllegalArgumentException("Invalid file parameter");
			}
			sysObject.setContentType(formatName);
			sysObject.setFile(uploadFile.toString());
			// Saved here only outside consolidate mode; in consolidate mode the final
			// adminSysObject.saveLock does the save.
			if (adminSysObject == null) {
				sysObject.saveLock();
			}
		} else {
			LOG.debug("Using DFC set File on BOCS.");
			// An optional serverUrl overrides the server URL held by D2DfcUtil before the content
			// mover is used.
			String strServerUrl = parameterParser.getStringParameter("serverUrl", null);
			if (strServerUrl != null) {
				URL serverUrl = new URL(strServerUrl);
				D2DfcUtil.setServerURL(serverUrl);
			}
			D2ContentMover contentMover = new D2ContentMover(uploadFile, false, contentMoverMode);
			// In DO_OPERATION_ONLY mode the mover's result is built from the request body, so the
			// input stream must not have been read before this point.
			if (contentMoverMode == ContentMoverMode.DO_OPERATION_ONLY) {
				IContentMover.Result result = contentMover.buildResponseBasedResult(request.getInputStream());
				contentMover.setResult(result);
			}
			try {
				// In GET_BOCS_UPLOAD_URL_ONLY mode this call ends by throwing
				// D2ContentMoverGetBocsUploadUrlSuccessful rather than storing content.
				D2DfcUtil.setFile(
					sysObject,
					uploadFile,
					fileLength,
					formatName,
					location,
					asynchronous,
					contentMover,
					fileName);
			} catch (D2ContentMoverGetBocsUploadUrlSuccessful e) {
				// The URL is sent as plain "BOCS_URL=<url>" text, and the method returns early, so
				// event, rendition and consolidate steps are all skipped for this round trip.
				response.getWriter().write("BOCS_URL=" + contentMover.getBocsUploadUrl());
				return null;
			}
		}
		String eventName = parameterParser.getStringParameter(PARAM_EVENT_NAME);
		LOG.debug("Event : {}", eventName);
		// Only the d2_import event triggers post-processing and the lifecycle step; any other
		// event name goes straight to the rendition check.
		if ((eventName != null) && eventName.equals("d2_import")) {
			String id = sysObject.getObjectId().toString();
			IDfId linkId = parameterParser.getIdParameter(PARAM_LINKID, null);
			if (isFirstCheckin) {
				LOG.debug("1st checkin.");
				// Link configs are looked up before post-processing so the object's current state
				// decides whether a manual folder link is needed.
				List<String> configNames = D2LinkConfig.findValidConfigNames(sysObject);
				// On a first check-in postProcessFile gets a null linkId, so auto-link applies
				// only the configured rules and the chosen folder is handled below.
				postProcessFile(context, id, false, false, true, null, true, false, false);
				// Refetch
				sysObject.fetch(null);
				// I - Move the file according to the settings if any
				boolean isLinkToFolder = false;
				// linkId counts as a folder target only when its type part is cabinet or folder.
				// For example, a document id passed as linkId leaves isLinkToFolder false, and the
				// object is not moved.
				if ((linkId != null) && (!linkId.isNull()) && linkId.isObjectId()) {
					int linkIdTypePart = linkId.getTypePart();
					isLinkToFolder = ((linkIdTypePart == AttributeUtils.DM_CABINET) || (linkIdTypePart == AttributeUtils.DM_FOLDER));
				}
				// The manual link happens only when no link config matched, the target is a
				// folder, and the object is not already in it (findId below zero).
				if (((configNames == null) || (configNames.size() == 0)) && isLinkToFolder && (sysObject.findId(
					DfDocbaseConstants.I_FOLDER_ID,
					linkId) < 0)) {
					LOG.debug("Link to selected folder {}", linkId);
					try {
						sysObject.fetch(null);
						// Unlinking from every folder before linking leaves the object in exactly
						// the chosen folder.
						DfObjectUtil.allUnlink(sysObject);
						sysObject.link(linkId.toString());
						sysObject.saveLock();
						LOG.info("Link in {}\t{}", linkId);
						// When the ACL config is "FOLDER", the ACL is reapplied after the move so
						// it follows the new parent folder.
						String securityConfig = D2AclConfig.findValidConfigName(sysObject);
						if ((securityConfig != null) && securityConfig.equals("FOLDER")) {
							D2AclConfig.apply(null, sysObject);
							sysObject.saveLock();
						}
					} catch (Exception e) {
						// If the move fails, the half-imported object is reverted and destroyed,
						// then the original exception is rethrown. Errors during that cleanup are
						// only logged.
						try {
							sysObject.revert();
							LOG.warn(
								"Creation or set file failed during 1st checkin on object " + sysObject.getObjectId(),
								e);
							// Destroy abandon object
							sysObject.destroy();
						} catch (Exception e2) {
							// Ignore
							LOG.warn("Cannot destroy object", e2);
						}
						throw e;
					}
				}
			} else {
				// Not A first checkin
				postProcessFile(context, id, false, false, true, linkId, true, false, false);
			}
			// A lifecycle transition runs only when the event leads to at least one next state
			// from the current one.
			final D2LifecycleManager manager = new D2LifecycleManager(sysObject);
			if (manager.getNextStateNamesOnEvent(sysObject, eventName).size() > 0) {
				manager.applyByMethod(sysObject, null, null, eventName, null);
			}
		}
		// The rendition is queued after import processing, so it is built from the content just
		// set.
		if (renditionRequested) {
			D2PdfRenderConfig.apply(sysObject);
		}
		// Consolidate mode saves last, after all post-processing, through the wrapper created at
		// the start.
		if (adminSysObject != null) {
			adminSysObject.saveLock();
		}
		return null;
	}

	/**
	* Complete the process to enable navigation in folder (naming, auto link and security).
	*
	* @param httpContext	 user session.
	* @param id		 object id
	* @param isCreate	   Create mode
	* @param isApplyNaming  Apply Naming
	* @param isApplyAutoLink  Apply Auto Link
	* @param linkId
	* @param isApplySecurity  Apply Security
	* @param isForceSecurity  Force Security
	* @param isScanQueue	  Scann Queue
	* @throws Exception
	*/
	@SuppressWarnings({ "deprecation", "removal" })
    public static void postProcessFile(
		D2HttpContext httpContext,
		String id,
		boolean isCreate,
		boolean isApplyNaming,
		boolean isApplyAutoLink,
		IDfId linkId,
		boolean isApplySecurity,
		boolean isForceSecurity,
		boolean isScanQueue)
		throws Exception {
		// Applies naming, auto-link and security configuration to one object through the admin
		// session. A transaction is opened only if none is active. It is committed afterwards if
		// one is still active, whether this method or a caller opened it.
		IDfSession adminSession = httpContext.getAdminSession();
		IDfSession userSession = httpContext.getSession();
		IDfSessionManager adminSessionManager = adminSession.getSessionManager();
		// Start a transaction if none is active
		if (!adminSessionManager.isTransactionActive()) {
			adminSessionManager.beginTransaction();
		}
		// Collect objects
		List<IDfSysObject> listObjects = new ArrayList<>();
		// The object is loaded through the admin session, so configuration can change it whatever
		// the user's own permits are.
		listObjects.add((IDfSysObject) adminSession.getObject(new DfId(id)));
		String appName = httpContext.getConfigApplicationName();
		// The configured application name is placed in a thread-local before the D2DfcUtil call.
		D2fsThreadLocal.setApplicationName(appName);
		String forceLinkAfterSecurityOption = D2fsOptions.getInstance().getForceLinkAfterSecurity();
		// The login user name is passed separately so the work done on the admin session can still
		// be tied to the real caller.
		D2DfcUtil.postProcessFile(
			userSession.getLoginUserName(),
			adminSession,
			null,
			listObjects,
			isCreate,
			isApplyNaming,
			isApplyAutoLink,
			((linkId != null) && (!linkId.isNull()) && linkId.isObjectId()) ? linkId : null,
			isApplySecurity,
			isForceSecurity,
			isScanQueue,
			forceLinkAfterSecurityOption);
		// End of application of D2 configuration
		// If transaction is still active
		if (adminSessionManager.isTransactionActive()) {
			adminSessionManager.commitTransaction();
		}
	}

	/**
	 *
	 * @param request
	 * @param response
	 * @param httpContext
	 * @param useBocs
	 * @param contentMoverMode
	 * @return <XmlNode>
	 * @throws Exception
	 */
	public static XmlNode processCheckinRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		D2HttpContext httpContext,
		boolean useBocs,
		ContentMoverMode contentMoverMode)
		throws Exception {
		// Plain check-in; same as the six-argument form with includeLifeCycle false.
		return processCheckinRequest(request, response, httpContext, useBocs, contentMoverMode, false);
	}

	/**
	 * Check-in a file with lifecycle
	 *
	 * @param request
	 * @param response
	 * @param httpContext
	 * @param useBocs
	 * @param contentMoverMode
	 * @return <XmlNode>
	 * @throws Exception
	 */
	public static XmlNode processCheckInWithLifeCycle(
        HttpServletRequest request,
        HttpServletResponse response,
        D2HttpContext httpContext,
        boolean useBocs,
        ContentMoverMode contentMoverMode)
        throws Exception {
        // Same check-in, but through checkinAndLifeCycle, which adds referenceId and LCId nodes to
        // the result.
        return processCheckinRequest(request, response, httpContext, useBocs, contentMoverMode, true);
    }

	/**
	* Process a check-in request and write the result to the response
	*
	* @param request		  request
	* @param response		 response
	* @param httpContext	  user session.
	* @param useBocs			Enable BOCS
	* @param contentMoverMode   Content mover mode
	* @param includeLifeCycle
	* @return <XmlNode>
	* @throws Exception
	*/
	@SuppressWarnings("unchecked")
	public static XmlNode processCheckinRequest(
		HttpServletRequest request,
		HttpServletResponse response,
		D2HttpContext httpContext,
		boolean useBocs,
		ContentMoverMode contentMoverMode,
		boolean includeLifeCycle)
		throws Exception {
		// Checks in new content for the object named by id and writes the result to the response
		// itself, as XML or, for REST success, JSON. It also returns the XML node. A missing id
		// returns null with nothing written. Non-REST errors become a failure XML body; REST
		// errors are rethrown.
		D2HttpParameterParser parameterParser = httpContext.getParameterParser();
		CheckinlifeCycleResult lifeCycleResult = new CheckinlifeCycleResult();
		File uploadFile = null;
		XmlNode result = XmlFactory.getRootSuccess();
		String id = parameterParser.getStringParameter(PARAM_ID, null);
		if (id == null) {
			return null;
		}
		// Set only by the catch block; it keeps failed REST calls from reaching the JSON
		// conversion step.
		boolean exceptionOccurred = false;
		String baseUrl = null;
		// Handle REST request
		boolean isD2RestRequest = parameterParser.getBooleanParameter("d2_rest_client", false);
		if (isD2RestRequest) {
			parameterParser.setBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, true);
			parameterParser.setBooleanParameter(D2fsRestConstants.D2FS_SIGN_OFF_PASSWORD_ENCRYPTED, false);
			String metadata = parameterParser.getStringParameter(PARAM_METADATA, "{}");
			D2CheckinService d2CheckinService = new D2CheckinService();
			// Setting the hostname and client ip which is later on used, in updating audit entries
			String ipAddress = D2ContextUtils.getRemoteAddr(request);
			httpContext.setClientHostName(ipAddress);
			httpContext.setClientIp(ipAddress);
			// Get config
			CheckinConfig checkinConfig = d2CheckinService.getCheckinConfig(httpContext, id, true);
			if (metadata != null) {
				createD2RestParameterParser(checkinConfig, parameterParser, metadata);
			}
			// Validate signoff credentials
			validateSignOffCredentials(httpContext, checkinConfig, id, parameterParser);
			// Validate inputs are valid
			validateCheckinInputs(httpContext, checkinConfig, parameterParser);
		}

		try {
			String logEntry = parameterParser.getStringParameter("log_entry", null);
			String contentType = parameterParser.getStringParameter("a_content_type", null);
			String checkinVersion = parameterParser.getStringParameter(CHECKIN_VERSION, null);
			boolean makeCurrent = parameterParser.getBooleanParameter("make_current", false);
			boolean retainLock = parameterParser.getBooleanParameter("retain_lock", false);
			boolean keepSymbolicLabel = parameterParser.getBooleanParameter("keep_symbolic_label", false);
			boolean keepLogEntry = parameterParser.getBooleanParameter("keep_log_entry", false);
			boolean queueRendition = parameterParser.getBooleanParameter("queue_rendition", false);
			String location = parameterParser.getStringParameter("location", null);
			boolean asynchronous = parameterParser.getBooleanParameter(PARAM_ASYNCHRONOUS, false);

			// A multipart upload wins. Only when there is none is the file parameter read as a
			// server-side path.
			uploadFile = parameterParser.getUploadFile();

			long fileLength = 0L;

			if (uploadFile != null) {
				fileLength = uploadFile.length();
			} else {
				String fileName = parameterParser.getStringParameter(PARAM_FILE, "");
				if (!StringUtil.isNullOrEmpty(fileName)) {
					File requestedFile = new File(fileName);
					// The staging check is skipped only when BOCS is on and the mode is one of the
					// two split modes. For example, with useBocs false, any file parameter outside
					// the staging directory is rejected.
					if ((!useBocs || ((contentMoverMode != ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY)
						&& (contentMoverMode != ContentMoverMode.DO_OPERATION_ONLY)))
						&& !isInStagingLocation(requestedFile)) {
						throw new IllegalArgumentException("Invalid file parameter");
					}
					uploadFile = requestedFile;
					// When a file path is given, file_length must be present and numeric, because
					// the file itself may not be read locally.
					String sFileLength = parameterParser.getStringParameter(PARAM_FILE_LENGTH);
					fileLength = Long.parseLong(sFileLength);
				}
			}

			String externalShareSystem = parameterParser.getStringParameter("external-share-system", null);
			String targetExtShareSystems = parameterParser.getStringParameter("target-ext-share-systems", null);
			// External-share source and target settings take effect only for REST requests; for
			// other requests both flags stay false.
			boolean isSourceFromExtShare =  !StringUtils.isNullOrEmpty(externalShareSystem) && isD2RestRequest;
			boolean doShareWithExtShare = !StringUtils.isNullOrEmpty(targetExtShareSystems) && isD2RestRequest;

			if(isD2RestRequest) {
				validateExternalShareSystemNames(httpContext, externalShareSystem, targetExtShareSystems);
			}
			String shareVersionId = null;
			// Condition1 : When a request is received, Extract file and name from certerian system
			if(isSourceFromExtShare) {
				// When the content comes from an external share, its current version id is kept so
				// updateShareVersionInfo can record it after check-in. The fetched file replaces
				// uploadFile.
				CoreFileShare fileShare = (CoreFileShare) ExternalShareUtils
						.getSharedInfoFromExternalShare(request, httpContext, id, externalShareSystem, null);
				shareVersionId = fileShare.getCurrentVersionId();
				uploadFile = ExternalShareUtils.getFileContentFromExternalShare(request, httpContext, id, externalShareSystem, shareVersionId);
			}

			LOG.debug("upload file to : {}", uploadFile);
			boolean compression = false;
			D2ContentMover contentMover = null;
			// A content mover is built only for BOCS with a file present. Compression is
			// considered only in FULL mode, and only for synchronous uploads of a known format
			// that D2BocsUtil reports as compressed.
			if (useBocs) {
				if ((uploadFile != null)) {
					if (contentMoverMode == ContentMoverMode.FULL) {
						// Compute compression according to format that cannot be compressed
						IDfSession session = httpContext.getSession();
						IDfFormat format = session.getFormat(contentType);
						compression = !asynchronous && (format != null) && (D2BocsUtil.isCompressedFormat(format));
					}
					contentMover = new D2ContentMover(uploadFile, compression, contentMoverMode);
					// The second split call rebuilds the mover result from the request body before
					// the check-in uses it.
					if (contentMoverMode == ContentMoverMode.DO_OPERATION_ONLY) {
						IContentMover.Result uploadToBocsResult = contentMover.buildResponseBasedResult(request.getInputStream());
						contentMover.setResult(uploadToBocsResult);
					}
				}
			}

			String newId = null;
			try {
				D2DownloadService downloadService = new D2DownloadService();
				baseUrl = downloadService.getBaseUrl(httpContext);
				// The lifecycle variant returns a result object; its new id feeds the later steps
				// just as the plain checkin return value does.
				if (includeLifeCycle) {
					lifeCycleResult = downloadService.checkinAndLifeCycle(
                		httpContext,
                        id,
                        uploadFile,
                        fileLength,
                        contentType,
                        logEntry,
                        checkinVersion,
                        makeCurrent,
                        retainLock,
                        keepSymbolicLabel,
                        keepLogEntry,
                        queueRendition,
                        location,
                        asynchronous,
                        useBocs,
                        contentMover);
					newId = lifeCycleResult.getNewId();
					result.appendChildNode("referenceId").setAttribute("id", lifeCycleResult.getReferenceId());
					result.appendChildNode("LCId").setAttribute("id", lifeCycleResult.getId());
				} else {
					newId =
						downloadService.checkin(
							httpContext,
							id,
							uploadFile,
							fileLength,
							contentType,
							logEntry,
							checkinVersion,
							makeCurrent,
							retainLock,
							keepSymbolicLabel,
							keepLogEntry,
							queueRendition,
							location,
							asynchronous,
							useBocs,
							contentMover);
				}
			} catch (D2fsException e) {
				// In GET_BOCS_UPLOAD_URL_ONLY mode the signal arrives wrapped as the cause of a
				// D2fsException. The URL is written and null returned, and the finally block keeps
				// the file because of the mode check.
				if (e.getCause() instanceof D2ContentMoverGetBocsUploadUrlSuccessful) {
					//Content mover mode is ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY
					response.getWriter().write("BOCS_URL=" + contentMover.getBocsUploadUrl());
					return null;
				} else {
					throw e;
				}
			}

			/* Condition2 : When a new version is checked-in, and if this new version needs to share with ext systems,
			then Call upload method within upload factory and pass system name.*/
			if(doShareWithExtShare) {
				boolean c2Override = parameterParser.getBooleanParameter("c2_override", false);
				String[] targetExtShareSystemArray = targetExtShareSystems.split("[|]");
				Set<String> uniqueTargetExtShareSystems = new HashSet<>(Arrays.asList(targetExtShareSystemArray));
				for(String targetExtShareSystem:uniqueTargetExtShareSystems) {
					try {
						ExternalShareUtils.updateFileContentInExternalShare(request, httpContext, id, newId, targetExtShareSystem, c2Override);
					}catch (Exception e) {
						// newId is already checked-in at this point
						throw new D2fsException("E_SHARE_FAILED_AFTER_CHECKIN",
								"File checked in successfully. File could not be shared.",D2fsException.TYPE.FAILURE,e.getCause());
					}
				}
			}

			/* Condition3 : When a new version is retrieved from an external system that is specific to partcular file,
			then configure a setting in core file share to follow, so that this new version gets updated there.*/
			if(isSourceFromExtShare) {
				ExternalShareUtils.updateShareVersionInfo(httpContext, id, newId, shareVersionId);
			}

			// Retain lock on old version
			boolean retainLockOnOldVersion = parameterParser.getBooleanParameter("retain-lock-on-old-version", false);
			// The old version is checked out again only when check-in produced a different id; a
			// same-version check-in returns the original id, so nothing is done.
			if (retainLockOnOldVersion) {
				if (!id.equals(newId)) {
					IDfSysObject sysObject = (IDfSysObject) httpContext.getSession().getObject(new DfId(id));
					sysObject.checkout();
					// An audit entry is written for the re-checkout as a d2_checkout event.
					D2AuditConfig.apply(sysObject, "d2_checkout", null, null, null, null, null);
				}
			}

			// A referenceId parameter, when present, replaces both the new and the old ids in the
			// reply.
			String strReferenceId = parameterParser.getStringParameter("referenceId", null);
			if(strReferenceId!= null) {
				result.appendChildNode("new").setAttribute("id", strReferenceId);
				result.appendChildNode("old").setAttribute("id", strReferenceId);
			}else {
				// A missing new id is written as the literal text "null" rather than leaving the
				// attribute out.
				result.appendChildNode("new").setAttribute("id", newId != null ? newId : "null");
				result.appendChildNode("old").setAttribute("id", id);
			}

		} catch (Exception dfe) {
			LOG.error("Exception while performing checking", dfe);
			exceptionOccurred = true;
			if (isD2RestRequest) {
				throw dfe;
			} else {
				result = XmlFactory.getRootFailure(dfe);
			}
		} finally {
			// The uploaded or fetched file is deleted after every call except the two split modes.
			// After the first the file is still needed, and after the second the comment below
			// leaves deletion to BOCS.
			if ((contentMoverMode != ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY) && (contentMoverMode !=
				ContentMoverMode.DO_OPERATION_ONLY)) {
				// Do not deleted on the first call of URL with GET_BOCS_UPLOAD_URL_ONLY
				// Do not deleted on the second call of URL with DO_OPERATION_ONLY because BOCS will do it
				FileUtil.deleteQuietly(uploadFile);
			}
		}

		// Return the result
		InputStream in = new XmlDocumentImpl(result).getInputStream();

		// REST success turns the XML into JSON: the object id is pulled from the XML text and
		// combined with the base URL and the _docbase parameter.
		if (isD2RestRequest && !exceptionOccurred) {
			String objectId = D2RestUtils.getObjectIdFromXMLResponse(result.toString());
			String jsonResponse =
				D2RestUtils.createRestCompliantJsonResponse(
					objectId,
					baseUrl,
					parameterParser.getStringParameter("_docbase"));
			in = new ByteArrayInputStream(jsonResponse.getBytes(StandardCharsets.UTF_8));
			response.setContentType("application/json;charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);
		}

		OutputStream out = response.getOutputStream();
		// The body is copied in 4 KB chunks, counting bytes. The content length is set in the
		// finally block from the count, so it matches what was actually written, even after a
		// partial failure.
		int length = 0;
		try {
			byte[] buff = new byte[4096];
			for (int l = in.read(buff); l > 0; l = in.read(buff)) {
				length += l;
				out.write(buff, 0, l);
			}
			return result;
		} finally {
			response.setContentLength(length);
			// Close all streams
			if (out != null) {
				try {
					out.flush();
				} catch (IOException ioe) {
					LOG.error("{}", ioe);
				}
				try {
					out.close();
				} catch (IOException ioe) {
					LOG.error("{}", ioe);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {
					LOG.error("{}", ioe);
				}
			}
		}
	}

    private static void validateExternalShareSystemNames(D2HttpContext httpContext, String externalShareSystem,
			String targetExtShareSystems) throws D2FailureException {
    	// A null name means no external share was requested. Any name that ExternalShareUtils does
    	// not recognise ends the request with invalidExternalShareSystem.
    	if(externalShareSystem != null && !ExternalShareUtils.isValidExternalShareSystem(externalShareSystem)) {
    		throwD2FailureException(httpContext, ERROR_INVALID_EXTERNAL_SHARE_SYSTEM, ERROR_INVALID_EXTERNAL_SHARE_SYSTEM);
    	}
    	if(targetExtShareSystems != null) {
    		// Targets are split on '|' and each one is checked. For example, "a|" yields only "a",
    		// while an empty string yields one empty name that must itself pass the check.
    		String[] targetExtShareSystemArray = targetExtShareSystems.split("[|]");
    		for(String targetExtShareSystem : targetExtShareSystemArray) {
    			if(!ExternalShareUtils.isValidExternalShareSystem(targetExtShareSystem)) {
    				throwD2FailureException(httpContext, ERROR_INVALID_EXTERNAL_SHARE_SYSTEM, ERROR_INVALID_EXTERNAL_SHARE_SYSTEM);
    			}
    		}
    	}
    }

    @SuppressWarnings("deprecation")
    private static void validateCheckinInputs(D2HttpContext context, CheckinConfig checkinConfig, D2HttpParameterParser parameterParser) throws Exception {
        // Check that file has been submitted if required
        String externalShareSystem = parameterParser.getStringParameter("external-share-system", null);
        LOG.info(!checkinConfig.isCheckoutVd()+"::!checkinConfig.isCheckoutVd()");
        // A file is required unless the content comes from an external share or the config is the
        // checkout-VD case. Either a multipart upload or a file parameter is enough.
        if((externalShareSystem == null) && (!checkinConfig.isCheckoutVd())) {
			File uploadFile = parameterParser.getUploadFile();
			String file = parameterParser.getStringParameter("file", null);
			if ((uploadFile == null) && (file == null)) {
				LOG.error("uploadFile form parameter is missing");
				throwD2FailureException(context, ERROR_UPLOAD_FILE_MANDATORY, ERROR_UPLOAD_FILE_MANDATORY);
			}
		}

		//version_policy must match (0 = major, 1 = minor, 2 = same, 3 = branch)
        boolean isSilent = false;
        // checkin_version must be an integer. A missing value makes parseInt throw
        // NumberFormatException, which is reported as invalidVersionPolicy.
        String checkinVersionFromInput = parameterParser.getStringParameter(CHECKIN_VERSION, null);
        int checkinVersion = 0;
		try{
			checkinVersion = Integer.parseInt(checkinVersionFromInput);
		}catch(NumberFormatException e) {
			LOG.error("version_policy should be an integer. got as {}", checkinVersionFromInput);
			throwD2FailureException(context, ERROR_INVALID_VERSION_POLICY, ERROR_INVALID_VERSION_POLICY);
		}
		// Silent modes pin one value: same needs 2, minor needs 1, major needs 0. When several
		// silent flags are set, the value must match each of them.
		if(checkinConfig.isSilentSame()) {
			isSilent = true;
			if(2 != checkinVersion){
				LOG.error("version_policy should be {} as per config but got as {}", 2, checkinVersionFromInput);
				throwD2FailureException(context, ERROR_INVALID_VERSION_POLICY, ERROR_INVALID_VERSION_POLICY);
			}
		}
		if(checkinConfig.isSilentMinor()) {
			isSilent = true;
			if(1 != checkinVersion){
				LOG.error("version_policy should be {} as per config but got as {}", 1, checkinVersionFromInput);
				throwD2FailureException(context, ERROR_INVALID_VERSION_POLICY, ERROR_INVALID_VERSION_POLICY);
			}
		}
		if(checkinConfig.isSilentMajor()) {
			isSilent = true;
			if(0 != checkinVersion){
				LOG.error("version_policy should be {} as per config but got as {}", 0, checkinVersionFromInput);
				throwD2FailureException(context, ERROR_INVALID_VERSION_POLICY, ERROR_INVALID_VERSION_POLICY);
			}
		}
		// Without a silent mode the value must be one the config allows: 3 branch, 0 major, 1
		// minor, 2 same. For example, with only minor and major allowed, 2 is rejected. If no
		// option is allowed, every value fails.
		if(!isSilent) {
			//check if version_policy matches as per config
			List<Integer> possibleCheckinPolicies = new ArrayList<>(4);
			if(checkinConfig.isCanBranchVersion()) {
				possibleCheckinPolicies.add(3);
			}
			if(checkinConfig.isCanMajorVersion()) {
				possibleCheckinPolicies.add(0);
			}
			if(checkinConfig.isCanMinorVersion()) {
				possibleCheckinPolicies.add(1);
			}
			if(checkinConfig.isCanSameVersion()) {
				possibleCheckinPolicies.add(2);
			}
			if(!possibleCheckinPolicies.contains(checkinVersion)) {
				LOG.error("version_policy should be one of {} as per config but got as {}", possibleCheckinPolicies.toString(), checkinVersionFromInput);
				throwD2FailureException(context, ERROR_INVALID_VERSION_POLICY, ERROR_INVALID_VERSION_POLICY);
			}

		}
		//log entry check
		boolean isLogEntryRequired = checkinConfig.isLogEntryRequired();
		// When the config requires a log entry, a missing or empty log_entry fails the request.
		if(isLogEntryRequired){
			String logEntry = parameterParser.getStringParameter("log_entry", null);
			if(StringUtils.isNullOrEmpty(logEntry)) {
				LOG.error("log entry mandatory as per config");
				throwD2FailureException(context, ERROR_LOG_ENTRY_MANDATORY, ERROR_LOG_ENTRY_MANDATORY);
			}
		}
    }

	/**
	 * True only when the file's canonical path lies under the staging directory, or under
	 * java.io.tmpdir when none is configured. Canonical paths resolve ".." and links, so
	 * "/tmp/x/../../etc/f" is not under "/tmp".
	 */
	private static boolean isInStagingLocation(File file) throws IOException {
		String tempDirPath = D2fsOptions.getInstance().getContentStagingLocation();
		if ((tempDirPath == null) || tempDirPath.isEmpty()) {
			tempDirPath = System.getProperty("java.io.tmpdir");
		}
		// The trailing separator stops sibling directories from matching. For example, with
		// staging "/data/stage", the path "/data/stage2/f" fails while "/data/stage/f" passes.
		String stagingPath = new File(tempDirPath).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(stagingPath);
	}

	private static void throwD2FailureException(D2HttpContext httpContext, String msg, String errorCode)
			throws D2FailureException {
		// The message is the msg key looked up in strings.Exceptions for the session locale;
		// errorCode travels separately. Callers use this as the way to fail a request.
		D2fsContext context = new D2fsContext(httpContext, false);
		MultiResourceBundle bundle =
        		MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
        D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(),
					bundle.getString(msg), errorCode);
	}

	@SuppressWarnings("deprecation")
    private static void validateSignOffCredentials(D2HttpContext httpContext, CheckinConfig checkinConfig, String id, D2HttpParameterParser parameterParser) throws Exception {
		// When the property page requires sign-off, login and password must both be non-empty, and
		// SignOff.process checks them against the object. Otherwise the sign-off fields are
		// blanked so later steps do not see supplied credentials. The context is released in every
		// case.
		final IDfId objId = new DfId(id);
		D2fsContext d2fsContext = null;
		try {
			d2fsContext = new D2fsContext(httpContext, false);
			// isSignOff required check
			if (isSignOffIntentionRequired(d2fsContext, checkinConfig)) {
				String signOffUserName = parameterParser.getStringParameter("signoff_login", null);
				String signOffPassword = parameterParser.getStringParameter("signoff_password", null);
				String signOffDomain = parameterParser.getStringParameter("signoff_domain", "");
				String signOffIntention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
				if(StringUtils.isNullOrEmpty(signOffUserName) || StringUtils.isNullOrEmpty(signOffPassword)) {
					throwD2FailureException(httpContext, ERROR_INVALID_SIGNOFF_LOGIN_PASSWORD, ERROR_INVALID_SIGNOFF_LOGIN_PASSWORD);
				} else {
					//Encrypt password
					String cryptedPassword = XORCrypto.encrypt(signOffPassword, "C6");
					new SignOff().process(d2fsContext, objId, signOffUserName, cryptedPassword, signOffDomain, signOffIntention);
				}
			} else {
				parameterParser.setStringParameter("signoff_login", "");
				parameterParser.setStringParameter("signoff_password", "");
			}
		} finally {
			if (d2fsContext != null) {
				d2fsContext.release(false);
			}
		}
	}

	/**
	 *
	 * @param context
	 * @param checkinConfig
	 * @return
	 * @throws Exception
	 */
	private static boolean isSignOffIntentionRequired(D2fsContext context, CheckinConfig checkinConfig) throws Exception {
		// False when there is no config, no property page name, or no XML for that page. Otherwise
		// DialogProcessor decides from the page's dialog in "edit" mode.
		boolean isSignOffIntentionRequired = false;
		if (checkinConfig == null) {
			return isSignOffIntentionRequired;
		}
		final String propertyPage = checkinConfig.getPropertyPage();
		if (propertyPage == null) {
			return isSignOffIntentionRequired;
		}
		ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(context.getSession(), propertyPage);
		if (propertyConfig != null && propertyConfig.getXmlContent() != null) {
			XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
			final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
			isSignOffIntentionRequired = dialogProcessor.isSignoffRequired("edit");
		}
		return isSignOffIntentionRequired;
	}

	@SuppressWarnings("null")
    private static void createD2RestParameterParser(
		CheckinConfig checkinConfig,
		D2HttpParameterParser parameterParser,
		String metadata)
		throws JSONException {
		// Turns the REST metadata JSON into parser parameters: checkin-properties become check-in
		// options, properties become attributes plus the "list" parameter, and signoff-inputs
		// become sign-off fields.
		JSONObject metadataJsonObject = new JSONObject(metadata);
		JSONObject checkinPropertiesJsonObject = new JSONObject();
		if (metadataJsonObject.has(PARAM_CHECKIN_PROPERTIES)) {
			checkinPropertiesJsonObject = metadataJsonObject.optJSONObject(PARAM_CHECKIN_PROPERTIES);
		}

		// version_policy is d2rest  expected parameter - replace it to checkin API expected version parameter
		if (checkinPropertiesJsonObject.has(PARAM_VERSION_POLICY)) {
			checkinPropertiesJsonObject.put(CHECKIN_VERSION, checkinPropertiesJsonObject.get(PARAM_VERSION_POLICY));
			checkinPropertiesJsonObject.remove(PARAM_VERSION_POLICY);
		}
		// Some of the properties are overwritten based on the check-in config
		overwriteCheckinPropertiesBasedOnConfig(checkinConfig, checkinPropertiesJsonObject);
		addToParameterParser(parameterParser, checkinPropertiesJsonObject);

		JSONObject propertiesJsonObject = metadataJsonObject.optJSONObject(PARAM_PROPERTIES);
		if (propertiesJsonObject != null) {
			// The property names are joined with ¬ into "list". For example,
			// {"title":"A","keywords":["x","y"]} sets title=A, keywords="x¬y" and
			// list="title¬keywords", in the JSON's key order.
			List<String> properties = addToParameterParser(parameterParser, propertiesJsonObject);
			parameterParser.setParameter(PARAM_LIST, String.join("\u00ac", properties));
		}

		JSONObject signoffInputsJsonObject = metadataJsonObject.optJSONObject(PARAM_SIGNOFF_INPUTS);
		if (signoffInputsJsonObject != null) {
			addToParameterParser(parameterParser, signoffInputsJsonObject);
		}
	}

	private static void overwriteCheckinPropertiesBasedOnConfig(
		CheckinConfig checkinConfig,
		JSONObject checkinPropertiesJsonObject) {
		try {
			if (checkinConfig != null) {

				// make_current defaults to true only when the client left it out;
				// isAlwaysSetAsCurVersion below forces it regardless.
				if (!checkinPropertiesJsonObject.has("make_current")) {
					checkinPropertiesJsonObject.put("make_current", true);
				}

				// The silent rules run in the order same, minor, major, so if several are set the
				// last one applied wins; major would leave checkin_version at 0.
				if (checkinConfig.isSilentSame()){
					checkinPropertiesJsonObject.put(CHECKIN_VERSION, 2);
				}

				if (checkinConfig.isSilentMinor()){ 
					checkinPropertiesJsonObject.put(CHECKIN_VERSION, 1);
				}

				if (checkinConfig.isSilentMajor()){
					checkinPropertiesJsonObject.put(CHECKIN_VERSION, 0);
				}

				if (checkinConfig.isAlwaysSetAsCurVersion()){
					checkinPropertiesJsonObject.put("make_current", true);
				}

				// Always-unlock forces retain_lock to false, overriding the client.
				if (checkinConfig.isAlwaysUnlockNewVersion()){
					checkinPropertiesJsonObject.put("retain_lock", false);
				}

				// queue_rendition is always taken from the config, so a client value is
				// overwritten.
				checkinPropertiesJsonObject.put("queue_rendition", checkinConfig.isQueueRendition());

				if (checkinConfig.isKeepSymbolicLabel()) {
					checkinPropertiesJsonObject.put("keep_symbolic_label", true);
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, leaving any rules already applied in place.
			LOG.error("Error occurred while retrieving checkin config properties, error : " + e.getMessage());
		}
	}

	/**
	 * Copies each JSON key into the parser and returns the keys in the object's iteration order.
	 * Arrays are joined with ¬ using optString, so a JSON null element becomes an empty string. A
	 * JSON null value is stored as a null parameter; other values are passed as their raw objects.
	 */
	private static List<String> addToParameterParser(D2HttpParameterParser parameterParser, JSONObject jsonObject)
		throws JSONException {
		List<String> keys = new ArrayList<>();
		for (Iterator jsonObjectKeys = jsonObject.keys(); jsonObjectKeys.hasNext(); ) {
			String key = (String) jsonObjectKeys.next();
			keys.add(key);
			if (jsonObject.get(key) instanceof JSONArray) {
				JSONArray values = (JSONArray) jsonObject.get(key);
				List<String> valuesArray = new ArrayList<>(values.length());
				for (int i = 0; i < values.length(); i++) {
					String value = values.optString(i);
					valuesArray.add(value);
				}
				parameterParser.setParameter(key, String.join("\u00ac", valuesArray));
			} else if (jsonObject.isNull(key)) {
				parameterParser.setParameter(key, null);
			} else {
				parameterParser.setParameter(key, jsonObject.get(key));
			}
		}
		return keys;
	}

	/**
	* Get DfProperties from properties names listed in parameter PROPERTIES
	*
	* @param context		The request's context
	* @param sysObject		The object being modified or created
	* @param checkinVersion	Check-in policy
	* @return IDfProperties with properties
	* @throws Exception
	*/
	public static IDfProperties getProperties(D2fsContext context, IDfSysObject sysObject, D2CheckinProfile.CheckinVersion checkinVersion)
		throws Exception {
		// Builds typed property values for the attribute names in the "list" parameter, reading
		// each value from a parameter of the same name. Names the object lacks, and r_ or i_
		// attributes, are skipped. Integer and double values that do not parse are dropped
		// silently.
		DfProperties properties = new DfProperties();
		// Retrieve the parameters parse
		ParameterParser parameterParser = context.getParameterParser();
		IDfSession session = context.getSession();
		// Retrieve the locale
		Locale locale = DfSessionUtil.getLocale(session);
		String timeZoneId = DfSessionUtil.getTimeZoneId(session);
		// A null input format means no user date pattern is set, and times fall back to parsing by
		// session locale and time zone.
		DateFormat dateFormat = context.getPreferences().getD2DateFormat().getDateInputFormat();
		boolean hasDateFormat = (dateFormat != null);
		// Iterate on obtained properties names
		List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);
		for (String attrName : listAttrName) {
			if (sysObject.hasAttr(attrName)) {
				//If the sysObject is immutable and we are checking-in the same version,
				//then we only want to set the attribute, if this attribute has ignore_immutable set to true
				//Otherwise just set the attribute
				if (sysObject.isImmutable() && checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION)) {
					IDfTypedObject attrDesc =
						session.getTypeDescription(sysObject.getTypeName(), attrName, null, null);
					LOG.debug(" sysObject is immutable  and checking-in the same version ");
					if (!attrDesc.getBoolean("ignore_immutable")) {
						LOG.debug(" attrDesc is not ignore_immutable {}", attrDesc);
						// Continue, do not set the attribute in the properties list
						continue;
					}
				}
				// Ignore r_ and i_ attributes
				if ((!attrName.startsWith("r_") && !attrName.startsWith("i_"))) {
					if (DfTypeUtil.isAttrRepeating(sysObject, attrName)) {
						// When the parameter is absent the value is null; when it is present but
						// empty it is "". The split into ¬-separated values then depends on that
						// difference.
						String tmpValue =
							parameterParser.getStringParameter(
								attrName,
								(parameterParser.hasParameter(attrName) ? "" : null));
						List<String> listValues = StringUtil.split(tmpValue, "\u00ac");
						int dataType = sysObject.getAttrDataType(attrName);
						IDfList list = new DfList();
						for (String strValue : listValues) {
							switch (dataType) {
								// Boolean values are converted with DfUtil.toBoolean, so any text
								// it does not read as true is stored as false.
								case IDfType.DF_BOOLEAN:
									boolean bool = DfUtil.toBoolean(strValue);
									list.appendBoolean(bool);
									break;
								case IDfType.DF_INTEGER:
									// For REST, an empty integer becomes the string form of
									// D2RestUtils' null integer value, so it is still appended
									// rather than skipped.
									if (D2RestUtils.isD2RestRequest(context)) {
										if (StringUtil.isNullOrEmpty(strValue)) {
											IDfValue nullDfValue = D2RestUtils.getNullDfValue(IDfValue.DF_INTEGER);
											strValue = nullDfValue.asString();
										}
									}
									if (!StringUtil.isNullOrEmpty(strValue)) {
										try {
											int val = Integer.parseInt(strValue);
											list.appendInt(val);
										} catch (NumberFormatException e) {
											// Ignore
										}
									}
									break;
								case IDfType.DF_DOUBLE:
									// Doubles follow the integer rule: REST empties become the
									// null double value, and text that does not parse is dropped.
									if (D2RestUtils.isD2RestRequest(context)) {
										if (StringUtil.isNullOrEmpty(strValue)) {
											IDfValue nullDfValue = D2RestUtils.getNullDfValue(IDfValue.DF_DOUBLE);
											strValue = nullDfValue.asString();
										}
									}
									if (!StringUtil.isNullOrEmpty(strValue)) {
										try {
											double val = Double.parseDouble(strValue);
											list.appendDouble(val);
										} catch (NumberFormatException e) {
											// Ignore
										}
									}
									break;
								case IDfType.DF_TIME:
									IDfTime time;
									// REST times must match the ISO pattern with milliseconds and
									// zone; a bad value fails the request as a D2fsException. An
									// empty value becomes the null time value.
									if (D2RestUtils.isD2RestRequest(context)) {
										SimpleDateFormat dateFormatWithIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
										if (StringUtil.isNullOrEmpty(strValue)) {
											//have parameter to decide calling  getNullDfValue()
											IDfValue nullDfValue = D2RestUtils.getNullDfValue(IDfValue.DF_TIME);
											strValue = nullDfValue.asString();
										} else {
											try {
												dateFormatWithIso.parse(strValue);
											} catch (Exception ex) {
												throw new D2fsException(ex);
											}
										}
										time = new DfTime(strValue, dateFormatWithIso);
									} else if (hasDateFormat) {
										// Check the date format
										String pattern = ((SimpleDateFormat) dateFormat).toPattern();
										// When the value holds a colon and the user pattern has no
										// space, " HH:mm:ss" is appended. For example, pattern
										// "dd/MM/yyyy" becomes "dd/MM/yyyy HH:mm:ss" for a value
										// that carries a time.
										if ((strValue.indexOf(":") != -1) && (pattern.indexOf(' ') == -1)) {
											pattern = pattern + " HH:mm:ss";
											// Create a new date format
											DateFormat dateFormatWithTime = new SimpleDateFormat(pattern);
											time = new DfTime(strValue, dateFormatWithTime);
										} else {
											time = new DfTime(strValue, dateFormat);
										}
									} else {
										// With no user pattern, parsing falls back to DfUtilEx
										// using the session locale and time zone.
										time = DfUtilEx.getDfTime(strValue, locale, timeZoneId);
									}
									list.appendTime(time);
									break;
								default:
									list.appendString(strValue);
									break;
							}
						}
						// The whole repeating list is stored at once, replacing the attribute's
						// values rather than adding to them.
						properties.putList(attrName, list);
					} else {
						// A single value defaults to "", so a name that is listed but has no
						// parameter clears a string attribute.
						String strValue = parameterParser.getStringParameter(attrName, "");
						switch (sysObject.getAttrDataType(attrName)) {
							case IDfType.DF_BOOLEAN:
								boolean bool = DfUtil.toBoolean(strValue);
								properties.putBoolean(attrName, bool);
								break;
							// Same integer rule as the repeating case: REST empties become the
							// null value, and text that does not parse leaves the attribute unset.
							case IDfType.DF_INTEGER:
								if (D2RestUtils.isD2RestRequest(context)) {
									if (StringUtil.isNullOrEmpty(strValue)) {
										IDfValue nullDfValue = D2RestUtils.getNullDfValue(IDfValue.DF_INTEGER);
										strValue = nullDfValue.asString();
									}
								}
								if (!StringUtil.isNullOrEmpty(strValue)) {
									try {
										int val = Integer.parseInt(strValue);
										properties.putInt(attrName, val);
									} catch (NumberFormatException e) {
										// Ignore
									}
								}
								break;
							case IDfType.DF_DOUBLE:
								if (D2RestUtils.isD2RestRequest(context)) {
									if (StringUtil.isNullOrEmpty(strValue)) {
										IDfValue nullDfValue = D2RestUtils.getNullDfValue(IDfValue.DF_DOUBLE);
										strValue = nullDfValue.asString();
									}
								}
								if (!StringUtil.isNullOrEmpty(strValue)) {
									try {
										double val = Double.parseDouble(strValue);
										properties.putDouble(attrName, val);
									} catch (NumberFormatException e) {
										// Ignore
									}
								}
								break;
							case IDfType.DF_TIME:
								IDfTime time;
								// Same time rules as the repeating branch, applied to one value
								// with putTime.
								if (D2RestUtils.isD2RestRequest(context)) {
									SimpleDateFormat dateFormatWithIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
									if (StringUtil.isNullOrEmpty(strValue)) {
										IDfValue nullDfValue = D2RestUtils.getNullDfValue(IDfValue.DF_TIME);
										strValue = nullDfValue.asString();
									} else {
										try {
											dateFormatWithIso.parse(strValue);
										} catch (Exception ex) {
											throw new D2fsException(ex);
										}
									}
									time = new DfTime(strValue, dateFormatWithIso);
								} else if (hasDateFormat) {
									// Check the date format
									String pattern = ((SimpleDateFormat) dateFormat).toPattern();
									if ((strValue.indexOf(":") != -1) && (pattern.indexOf(' ') == -1)) {
										pattern = pattern + " HH:mm:ss";
										// Create a new date format
										DateFormat dateFormatWithTime = new SimpleDateFormat(pattern);
										time = new DfTime(strValue, dateFormatWithTime);
									} else {
										time = new DfTime(strValue, dateFormat);
									}
								} else {
									time = DfUtilEx.getDfTime(strValue, locale, timeZoneId);
								}
								properties.putTime(attrName, time);
								break;
							default:
								properties.putString(attrName, strValue);
								break;
						}
					}
				}
			}
		}
		return properties;
	}

	/**
	 *
	 * @param httpContext
	 * @param jsonObject
	 * @param permissionMap
	 * @param localFilepathList
	 * @param serverFilepathList
	 * @param emptyFolderList
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("PMD.AvoidReassigningLoopVariables")
	public static String getFolderStructureDetails(
		D2HttpContext httpContext,
		JSONObject jsonObject,
		Map<String, JSONArray> permissionMap,
		List<String> localFilepathList,
		List<String> serverFilepathList,
		List<String> emptyFolderList)
		throws Exception {
		// Sorts each folder-structure entry into one of four kinds: root folder, empty folder,
		// staged file (has fileId), or permissions only. It fills the caller's lists and map and
		// returns the root folder name. Root checks run first, so an entry flagged both root and
		// empty is treated as root. With several roots, the last one wins.
		String rootFolderName = null;
		// Get the folder structure details to create
		if (jsonObject.has("folder-structure")) {
			JSONArray folderStructureArr = jsonObject.getJSONArray("folder-structure");
			if (folderStructureArr != null && folderStructureArr.length() > 0) {
				for (int i = 0; i < folderStructureArr.length(); ++i) {
					JSONObject structureEntryObj = folderStructureArr.getJSONObject(i);
					// Each entry must first map onto FolderStructure; a mismatch aborts with a
					// RuntimeException.
					validateInputJSONStructure(structureEntryObj);
					String name = null;
					String path = null;
					//Get structure entry attributes
					if (structureEntryObj.has(PARAM_IS_ROOT_FOLDER)
						&& "true".equalsIgnoreCase(structureEntryObj.getString(PARAM_IS_ROOT_FOLDER))) {
						rootFolderName = structureEntryObj.getString(PARAM_NAME);
						isValidNameCheck(httpContext, rootFolderName);
						// if root folder there to create permission map
						if (structureEntryObj.has(PARAM_PERMITTED)) {
							permissionMap.put("root-folder-permission", structureEntryObj.getJSONArray(PARAM_PERMITTED));
						}
						// if the folder structure entry is empty folder
					} else if (
						structureEntryObj.has(PARAM_IS_EMPTY)
							&& "true".equalsIgnoreCase(structureEntryObj.getString(PARAM_IS_EMPTY))) {
						name = structureEntryObj.getString(PARAM_NAME);
						isValidNameCheck(httpContext, name);
						path = structureEntryObj.getString(PARAM_PATH);
						// Paths are normalised by turning backslashes into slashes and dropping
						// one leading and one trailing slash. For example, "\\a\\b\\" becomes
						// "a/b".
						path = path.replaceAll("\\\\", "/");
						if (path.startsWith("/")) {
							path = path.substring(1);
						}
						if (path.endsWith("/") || path.endsWith("\\")) {
							path = path.substring(0, path.length() - 1);
						}
						// Empty folders are keyed as path/name and deduplicated, so a repeated
						// entry adds nothing and keeps the first entry's permissions.
						if (emptyFolderList.indexOf(path + "/" + name) == -1) {
							emptyFolderList.add(path + "/" + name);
							// if empty folder there to create permission map
							if (structureEntryObj.has(PARAM_PERMITTED)) {
								permissionMap.put(path + "/" + name, structureEntryObj.getJSONArray(PARAM_PERMITTED));
							}
						}

					} else if (structureEntryObj.has(PARAM_FILE_ID)) {
						//Get the staging location or the default temp directory of file system
	                    String tempDirPath;
	                    tempDirPath = D2fsOptions.getInstance().getContentStagingLocation();
	                    if (tempDirPath.isEmpty())
	                        tempDirPath = System.getProperty("java.io.tmpdir");
	                    name = structureEntryObj.getString(PARAM_NAME);
	                    isValidNameCheck(httpContext, name);
						path = structureEntryObj.getString(PARAM_PATH);
						path = path.replaceAll("\\\\", "/");
						if (path.startsWith("/")) {
							path = path.substring(1);
						}
						if (path.endsWith("/") || path.endsWith("\\")) {
							path = path.substring(0, path.length() - 1);
						}
						// The file id is checked like a name, then has slashes removed. For
						// example, "x/y" becomes "xy" and resolves to "<staging>/xy".
						String fileId = structureEntryObj.getString(PARAM_FILE_ID);
                        isValidNameCheck(httpContext, fileId);
	                    fileId = fileId.replaceAll("/", "");
	                    fileId = fileId.replaceAll("\\\\", "");

	                    String serverPath = null;
	                    serverPath = tempDirPath + File.separator + fileId;

	                    // The local and server lists grow together, so index i in one matches
	                    // index i in the other, as importStructureFiles expects.
	                    localFilepathList.add(path + "/" + name);
						serverFilepathList.add(serverPath);
						// if there is files in the folder structure and permission present for them.
						if (structureEntryObj.has(PARAM_PERMITTED)) {
							permissionMap.put(path + "/" + name, structureEntryObj.getJSONArray(PARAM_PERMITTED));
						}
					} else {
						if (structureEntryObj.has(PARAM_PERMITTED)) {
							name = structureEntryObj.getString(PARAM_NAME);
							isValidNameCheck(httpContext, name);
							path = structureEntryObj.getString(PARAM_PATH);
							path = path.replaceAll("\\\\", "/");
							if (path.startsWith("/")) {
								path = path.substring(1);
							}
							if (path.endsWith("/") || path.endsWith("\\")) {
								path = path.substring(0, path.length() - 1);
							}
							// A permissions-only entry with an empty path is keyed by its name
							// alone, matching the top-level keys used elsewhere.
							if (path != null && !path.isEmpty()) {
								permissionMap.put(path + "/" + name, structureEntryObj.getJSONArray(PARAM_PERMITTED));
							} else {
								permissionMap.put(name, structureEntryObj.getJSONArray(PARAM_PERMITTED));
							}
						}
					}
				}
			}
		}
		// The root folder is mandatory
		if (rootFolderName == null) {
			throwD2FailureException(httpContext, "rootFolderNameMissing", "rootFolderNameMissing");
		}
		return rootFolderName;
	}

    /**
     * To populate the attribute list related to profile use in the creation service
     * @param httpContext
     * @param attributeList
     * @param profileValueConfigId
     * @throws DfException
     */
    public static void populateProfileAttributes(
            D2HttpContext httpContext, List<Attribute> attributeList, String profileValueConfigId) throws DfException {
        // Loads the creation value config by id and turns its settings into string attributes.
        // mode=import is always added; other settings are added only when non-empty, and
        // default_value only when the object has that attribute.
        ID2CreateValueConfig createValueConfig = (ID2CreateValueConfig) httpContext.getSession().getObject(new DfId(profileValueConfigId));
        String propertyConfig = createValueConfig.getString("property_config");
        String startVersion = createValueConfig.getString("start_version");
        String objectType = createValueConfig.getString("type_name");
        String lifecycle = createValueConfig.getString("lifecycle");
        String attr_inheritance = createValueConfig.getString("attr_inheritance");
        String default_value_template = createValueConfig.hasAttr("default_value")? createValueConfig.getString("default_value") : null;
        attributeList.add(createAttribute("mode", "import"));
        if (objectType != null && !objectType.isEmpty()) {
            attributeList.add(createAttribute("r_object_type", objectType));
        }
        if (propertyConfig != null && !propertyConfig.isEmpty()) {
            attributeList.add(createAttribute("property_config", propertyConfig));
        }
        if (startVersion != null && !startVersion.isEmpty()) {
            attributeList.add(createAttribute("start_version", startVersion));
        }
        if (lifecycle != null && !lifecycle.isEmpty()) {
            attributeList.add(createAttribute("lifecycle", lifecycle));
        }
        if (attr_inheritance != null && !attr_inheritance.isEmpty()) {
            attributeList.add(createAttribute("attr_inheritance", attr_inheritance));
        }
        if (default_value_template != null && !default_value_template.isEmpty()) {
            attributeList.add(createAttribute("default_value", default_value_template));
        }
    }

    /**
     * To create an Attribute object with the set name and value
     * @param name
     * @param value
     * @return
     */
    public static Attribute createAttribute(String name, String value) {
        // Builds a string-typed attribute; the value is stored as given.
        Attribute attr = new Attribute();
        attr.setName(name);
        attr.setValue(value);
        attr.setType(UploadUtils.DF_STRING);
        return attr;
    }
    /**
     * To create an Attribute object with the set name and value
     * @param name
     * @param value
     * @return
     */
    public static Attribute createAttribute(String name, Boolean value) {
        // Builds a boolean-typed attribute from the value's text form; the value must not be null,
        // since toString is called on it.
        Attribute attr = new Attribute();
        attr.setName(name);
        attr.setValue(value.toString());
        attr.setType(UploadUtils.DF_BOOLEAN);
        return attr;
    }

    /**
     * To create a temporary dummy master object to store the structure
     * @param httpContext
     * @param attributeList
     * @param creationService
     * @return
     * @throws Exception
     */
    public static String getTemporaryDummyMasterObjectId(
                D2HttpContext httpContext,
                List<Attribute> attributeList,
                D2CreationService creationService,
                D2HttpParameterParser parameterParser) throws Exception {
                // Creates the temporary master object used as the template for a structure import
                // and returns its id. The id is read from the creation result as the text between
                // the first two double quotes after "new_id". For example, "new_id":"abc" gives
                // abc.
                String masterId = null;
                attributeList.add(createAttribute("contentId",parameterParser.getStringParameter("contendId", "")));
                attributeList.add(createAttribute("inheritance_properties", parameterParser.getBooleanParameter("inherit-properties", false)));
                attributeList.add(createAttribute("inheritedId", parameterParser.getStringParameter("inherited-id", "")));
                // The REST context flag is added as a boolean attribute set to true.
                attributeList.add(createAttribute(D2fsRestConstants.D2FS_REST_CONTEXT, true));
                String creationResult = creationService.createProperties(httpContext, attributeList);
                int id_start = creationResult.indexOf("new_id");
                int id_begin = creationResult.indexOf("\"", id_start);
                int id_end = creationResult.indexOf("\"", id_begin + 1);
                masterId = creationResult.substring(id_begin + 1, id_end);

                return masterId;
    }


    /**
     * Add the JSON properties to the attribute list
     *
     * @param attributeList  The attribute list to fill
     * @param jsonObject     The properties
     * @return the property names
     */
    public static List<String> populatePropertiesDetails(List<Attribute> attributeList, JSONObject jsonObject) {
        // Turns each JSON key into a string attribute and returns the keys. Arrays are joined with
        // ¬, JSON null becomes "", and other values use their text form. Any error is rethrown as
        // a RuntimeException.
        List<String> keys = new ArrayList<>();
        try {
            for (Iterator jsonObjectKeys = jsonObject.keys(); jsonObjectKeys.hasNext();) {
                String key = (String) jsonObjectKeys.next();
                keys.add(key);
                if (jsonObject.get(key) instanceof JSONArray) {
                    JSONArray values = (JSONArray) jsonObject.get(key);
                    List<String> valuesArray = new ArrayList<>(values.length());
                    for (int i = 0; i < values.length(); i++) {
                        String value = values.optString(i);
                        valuesArray.add(value);
                    }
                    attributeList.add(createAttribute(key, String.join("\u00ac", valuesArray)));
                } else if (jsonObject.isNull(key)) {
                    attributeList.add(createAttribute(key, ""));
                } else {
                    try {
                        attributeList.add(createAttribute(key, jsonObject.get(key).toString()));
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return keys;
    }

    /**
     * To validate folder name
     * @param name
     * @return
     */
    private static boolean isValidNameCheck(D2HttpContext httpContext, String name) throws D2FailureException {
        // Rejects blank names and any name containing ? / : \ < > | * or a double quote, for
        // example "a:b". Rejection goes through throwD2FailureException with invalidFolderName.
        if (name == null || name.trim().equalsIgnoreCase("")) {
            throwD2FailureException(httpContext, "invalidFolderName", "invalidFolderName");
            return false;
        }else {
            Pattern pattern=Pattern.compile("[?/:\\\\<>|*\"]");
            Matcher matcher=pattern.matcher(name);
            if (matcher.find()) {
                throwD2FailureException(httpContext, "invalidFolderName", "invalidFolderName");
                return false;
            }
        }
        return true;
    }

    /**
     *
     * @param folderStructureObj
     * @return
     */
    private static boolean validateInputJSONStructure(JSONObject folderStructureObj) {
        // Uses Jackson only as a shape check; the mapped object is discarded. Jackson's default
        // mapper rejects properties the target class does not declare, and any failure is rethrown
        // as a RuntimeException, so false is never returned.
        boolean result = true;
        try {
            ObjectMapper objectMapper = new ObjectMapper() ;
            FolderStructure structure = objectMapper.readValue(folderStructureObj.toString(), FolderStructure.class);
        } catch (Exception e) {
            result = false;
            throw new RuntimeException(e);
        }

        return result;
    }

    /**
     * Method invoked for pasting structure as destination folder
     */
    public static IDfSysObject pasteStructure(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        IDfSysObject sourceFolder,
        String configName,
        Map<String, String> mapContentPath,
        Map<String, String> mapEmptyFolderPath)
        throws Exception {
        // Copies a structure with the source folder as template. Here the content map's keys are
        // source object ids and its values are relative paths; importFiles reads them in that
        // direction because a source folder supplies a source session. Folders are created, and
        // permissions are not copied from the master.
        return importStructure(
            httpContext,
            session,
            masterId,
            configName,
            sourceFolder,
            null,
            mapContentPath,
            new ArrayList<>(mapEmptyFolderPath.values()),
            false,
            false,
            false)
            .getRootFolder();
    }

    /**
     * Method invoked for pasting structure as destination folder
     */
    public static IDfSysObject crossRepoPasteStructure(
        IDfSession session,
        IDfId masterId,
        IDfSysObject sourceFolder,
        IDfId targetId,
        String configName,
        Map<String, String> mapContentPath,
        Map<String, String> mapEmptyFolderPath)
        throws Exception {
        // Same as pasteStructure but with no servlet context, so importFiles uses the master's
        // session; targetId becomes the destination folder for the new root.
        return importStructure( // http context needs to be null for a non d2fs call
            null,
            session,
            masterId,
            configName,
            sourceFolder,
            targetId,
            mapContentPath,
            new ArrayList<>(mapEmptyFolderPath.values()),
            false,
            false,
            false)
            .getRootFolder();
    }

    /**
     * Import a structure as a result of file import
     */
    public static IDfSysObject importStructure(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        String folderpath,
        List<String> localFilepathList,
        List<String> serverFilepathList,
        List<String> emptyFolderList,
        boolean doCleanServer)
        throws Exception {
        // Path-based import with no destination folder id; the root then goes to the user's
        // default folder unless a link config applies.
        return importStructure(
            httpContext,
            session,
            masterId,
            configName,
            folderpath,
            null,
            localFilepathList,
            serverFilepathList,
            emptyFolderList,
            doCleanServer);
    }

    /**
     * Import a structure as a result of file import
     */
    public static IDfSysObject importStructure(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        String folderpath,
        IDfId contentId,
        List<String> localFilepathList,
        List<String> serverFilepathList,
        List<String> emptyFolderList,
        boolean doCleanServer)
        throws Exception {
        // Adds the default of creating folders (dontCreateFolders false).
        return importStructure(
            httpContext,
            session,
            masterId,
            configName,
            folderpath,
            contentId,
            localFilepathList,
            serverFilepathList,
            emptyFolderList,
            doCleanServer,
            false);
    }

    /**
     * Import a structure as a result of file import
     */
    public static IDfSysObject importStructure(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        String folderpath,
        IDfId contentId,
        List<String> localFilepathList,
        List<String> serverFilepathList,
        List<String> emptyFolderList,
        boolean doCleanServer,
        boolean dontCreateFolders)
        throws Exception {
        // Returns only the root folder from the full import results.
        D2StructureConfig.ImportResults res =
            importStructureFiles(
                httpContext,
                session,
                masterId,
                configName,
                folderpath,
                contentId,
                localFilepathList,
                serverFilepathList,
                emptyFolderList,
                doCleanServer,
                dontCreateFolders);
        return res.getRootFolder();
    }

    /**
     * Import a structure as a result of file import
     */
    public static D2StructureConfig.ImportResults importStructureFiles(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        String folderpath,
        IDfId contentId,
        List<String> localFilepathList,
        List<String> serverFilepathList,
        List<String> emptyFolderList,
        boolean doCleanServer,
        boolean dontCreateFolders)
        throws Exception {
        // Fills in the non-REST defaults: no permission map, no properties and no link path.
        return importStructureFiles(
            httpContext,
            session,
            masterId,
            configName,
            folderpath,
            contentId,
            localFilepathList,
            serverFilepathList,
            emptyFolderList,
            doCleanServer,
            dontCreateFolders,
            false,
            null,
            null,
            null);
    }

    /**
     * Import a structure as a result of file import
     */
    @SuppressWarnings("rawtypes")
    public static D2StructureConfig.ImportResults importStructureFiles(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        String folderpath,
        IDfId contentId,
        List<String> localFilepathList,
        List<String> serverFilepathList,
        List<String> emptyFolderList,
        boolean doCleanServer,
        boolean dontCreateFolders,
        boolean isD2RESTContext,
        Map permissionMap,
        JSONObject propertiesJsonObject,
        String linkPath)
        throws Exception {
        // Generate the list of content to upload from the mapping of the
        // relative path to the path on the server
        Map<String, String> contentPathMapping = new HashMap<>();
        // Builds a map from each file's path relative to the imported folder to its server path.
        // For example, folderpath "C:/in/docs" and local path "C:/in/docs/a/b.txt" give
        // "/a/b.txt". A local path that does not start with folderpath is kept whole.
        folderpath = folderpath.replaceAll("\\\\", "/");
        // The lists are paired by index, and the loop stops at the shorter list, so extra entries
        // in either are ignored. Duplicate relative paths keep the last server path.
        for (int i = 0; (i < localFilepathList.size() && i < serverFilepathList.size()); i++) {
            String serverFilepath = serverFilepathList.get(i);
            String localFilepath = localFilepathList.get(i);
            localFilepath = localFilepath.replaceAll("\\\\", "/");
            // Get the path relative to the imported folder
            String appRelativePath = localFilepath;
            int folderIndex = localFilepath.indexOf(folderpath);
            if (folderIndex != -1) {
                if (folderIndex == 0) {
                    appRelativePath = localFilepath.substring(folderpath.length());
                }
            }
            // Add to content mapping to find out in repository
            contentPathMapping.put(appRelativePath, serverFilepath);
        }
        D2StructureConfig.ImportResults res =
            importStructure(
                httpContext,
                session,
                masterId,
                configName,
                folderpath,
                contentId,
                contentPathMapping,
                emptyFolderList,
                doCleanServer,
                true,
                dontCreateFolders,
                isD2RESTContext,
                permissionMap,
                propertiesJsonObject,
                linkPath);
        return res;
    }

    /**
     * Import a structure as a result of file import
     */
    private static D2StructureConfig.ImportResults importStructure(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        Object folder,
        IDfId contentId,
        Map<String, String> contentPathMapping,
        List<String> emptyFolderList,
        boolean doCleanServer,
        boolean isImport,
        boolean dontCreateFolders)
        throws Exception {
        // Fills in the non-REST defaults for the copy routes.
        return importStructure(
            httpContext,
            session,
            masterId,
            configName,
            folder,
            contentId,
            contentPathMapping,
            emptyFolderList,
            doCleanServer,
            isImport,
            dontCreateFolders,
            false,
            null,
            null,
            null);
    }

    /**
     * Import a structure as a result of file import
     */
    @SuppressWarnings("rawtypes")
    private static D2StructureConfig.ImportResults importStructure(
        D2HttpContext httpContext,
        IDfSession session,
        IDfId masterId,
        String configName,
        Object folder,
        IDfId contentId,
        Map<String, String> contentPathMapping,
        List<String> emptyFolderList,
        boolean doCleanServer,
        boolean isImport,
        boolean dontCreateFolders,
        boolean isD2RESTContext,
        Map permissionMap,
        JSONObject propertiesJsonObject,
        String linkPath)
        throws Exception {
        // Creates or reuses the root folder, moves and names it, applies its ACL, then imports
        // files and empty folders beneath it. In every case the master object is destroyed at the
        // end, and a core method is started to apply security under the new root. On a DfException
        // after the root stage, the new root is rolled back and the error rethrown.
        LOG.debug("importStructure: start");
        // Create result
        IDfSysObject rootFolder = null;
        IDfFolder contentFolder = null;
        String primaryPath = null;
        Map<String, String> importedFiles = null;
        IDfSysObject masterObject = null;
        LOG.debug("masterId={}", masterId.getId());
        // A null master id means there is no template, so the prerequisites check below fails and
        // only error lines go into the report.
        if (!masterId.equals(DfId.DF_NULLID)) {
            LOG.debug("masterId is not DF_NULLID getting masterObject using session");
            masterObject = (IDfSysObject) session.getObject(masterId);
            LOG.debug("masterObject={}", masterObject.getObjectName());
        }
        IDfId objectIdToFinalize = null;
        // Create the structure
        ID2LinkConfig linkConfig = null;
        List<String[]> pdfReportList = new ArrayList<>();

        try {
            if ((folder != null)
                && (contentPathMapping != null)
                && (masterObject != null)) {
                String folderpath = null;
                if (folder instanceof String) {
                    folderpath = (String) folder;
                } else if (folder instanceof IDfSysObject) {
                    folderpath = ((IDfSysObject) folder).getObjectName();
                }
                LOG.debug("importStructure: folderpath :{}", folderpath);
                // Get Config
                ID2StructureConfig config = D2StructureConfig.getInstanceByName(session, configName);
                if (config == null) {
                    config = D2StructureConfig.findValidConfig(masterObject);
                }
                if (config == null) {
                    pdfReportList.add(
                        new String[]{
                            "warning",
                            "- No Configuration could be found for the object type created, default configuration values will apply where required"});
                }
                String rootType = getFolderTypeOrDefault(config != null ? config.getImportRootType() : null);
                LOG.debug("importStructure: rootType :{}", rootType);
                String folderType =
                    getFolderTypeOrDefault(config != null ? config.getImportFolderType() : null);
                LOG.debug("importStructure: folderType :{}", folderType);
                String aclName = getAclConfigOrDefault(config != null ? config.getImportAclConfig() : null);
                LOG.debug("importStructure: aclName :{}", aclName);
                String linkConfigName = (config != null) ? config.getImportLinkConfig() : null;
                LOG.debug("importStructure: linkConfigName :{}", linkConfigName);
                // Create admin session
                LOG.debug("importStructure: creating admin session");
                // The admin session is used for link configs, unique-name checks and link-config
                // folder creation. It is released in the inner finally.
                IDfSession adminSession = D2Session.getAdminSession(session, false);
                IDfSessionManager adminSessionManager = adminSession.getSessionManager();
                // Without a link config the caller needs write permission on the import folder;
                // with one, placement is left to the config. A path that resolves to no folder is
                // not checked.
                if ((linkConfigName != null) && (linkConfigName.length() > 0)) {
                    linkConfig = D2LinkConfig.getInstanceByName(adminSession, linkConfigName);
                } else {
                    LOG.debug("importStructure: checking rights");
                    IDfFolder importFolder = session.getFolderByPath(folderpath);
                    // Check write permit (6)
                    if ((importFolder != null) && (importFolder.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
                        throw new D2FolderNoWritePermitException(session);
                    }
                }

                // For REST, the destination folder id is resolved from the link config, the given
                // id and the link path.
                if(isD2RESTContext) {
                    contentId = D2StructureConfigUtil.fetchLinkId(session, linkConfig, contentId, linkPath);
                }

                String rootFolderName = null;

                // REST passes the root folder name itself; other routes pass a path whose last
                // segment becomes the name.
                if (isD2RESTContext) {
                    rootFolderName = folderpath;
                } else {
                    rootFolderName = getFolderNameFromFolderPath(folderpath);
                }

                LOG.debug("importStructure: rootFolderName : {}", rootFolderName);
                pdfReportList.add(new String[]{"message", "[Importing] Structure " + rootFolderName});
                // Get the real folder
                String sFolderRoot = ""; // Relative path to the root
                // If the destination id cannot be loaded as a folder, the error is logged and
                // sFolderRoot stays empty, so the default locations below apply.
                if ((contentId != null) && (!contentId.isNull())) {
                    // We give as parameter the folder or the cabinet directly, we
                    // use the path to link the new folder or copy the existing
                    // folder
                    try {
                        contentFolder = (IDfFolder) session.getObject(contentId);
                        sFolderRoot = contentFolder.getFolderPath(0);
                    } catch (Exception e) {
                        LOG.warn("Exception while trying to get contentId", e);
                    }
                }

                // Create the root folder
                if (dontCreateFolders) {
                    rootFolder = contentFolder;
                } else if (linkConfig == null) {
                    rootFolder = (IDfSysObject) session.newObject(rootType);
                } else {
                    // With a link config, the folder is created with the admin session
                    rootFolder = (IDfSysObject) adminSession.newObject(rootType);
                }
                try {
                    LOG.debug("call transferAllAttributes in try block");
                    if (!dontCreateFolders) {
                        if (isD2RESTContext && propertiesJsonObject != null) {
                            D2StructureConfigUtil.applyPropertiesToRootFolder(session, rootFolder, propertiesJsonObject, true);
                        }
                        // The new root gets REST properties first, then the master's attributes,
                        // then a temporary name made unique in the admin's default folder.
                        transferAllAttributes(session, masterObject, rootFolder, isImport);
                        // Get unique root folder name (folder must not already exist in
                        // the destination)
                        String uniqueFolderName =
                            getUniqueRootFolderNameInUserCabinet(
                                adminSession,
                                rootFolder.getObjectId().getId());
                        LOG.debug("importStructure: uniqueFolderName :{}", uniqueFolderName);
                        rootFolder.setObjectName(uniqueFolderName);
                        rootFolder.save();
                    }
                    String newName = null;
                    // See if a link config is defined to apply or not
                    if (linkConfig != null) {
                        // Link OK, this will handle the naming
                        LOG.debug("in else block; get masterObject using admin session");
                        // The master is reloaded through the admin session to compute the link
                        // paths, then reloaded through the user session for the later steps.
                        masterObject = (IDfSysObject) adminSession.getObject(masterId);
                        // Get the paths to check
                        List<String> listPaths = new ArrayList<>();
                        for (int i = 0; i < linkConfig.getPathCount(); i++) {
                            listPaths.addAll(linkConfig.getAllPaths(masterObject, i));
                        }
                        // Get unique root folder name (folder must not already exist
                        // in the destination)
                        newName = getUniqueRootFolderNameForAllPaths(
                            adminSession,
                            rootFolderName,
                            listPaths);
                        LOG.debug("importStructure: else part of linkConfig; newname = {}", newName);
                        LOG.debug("importStructure: rootFolder name = {}", rootFolder.getObjectName());
                        if (!dontCreateFolders) {
                            linkConfig.applyForAnotherObject(masterObject, rootFolder);
                            rootFolder.save();
                        }
                        LOG.debug("reload masterObject using user session");
                        masterObject = (IDfSysObject) session.getObject(masterId);
                    } else {
                        // Without a link config the destination is the id-given folder, else the
                        // user's default folder for path imports, else the source folder name for
                        // copies.
                        if (sFolderRoot.length() == 0) {
                            if (folder instanceof String) {
                                // link only case
                                sFolderRoot = session.getUser(null).getDefaultFolder();
                            } else {
                                // Import from copy case
                                LOG.debug("importStructure: import folder from copy case");
                                sFolderRoot = folderpath;
                            }
                        }
                        LOG.debug("import folder: {}", sFolderRoot);
                        // Get unique root folder name (folder must not already exist
                        // in the destination)
                        newName = getUniqueRootFolderNameIntoLocation(session, rootFolderName, sFolderRoot);
                        LOG.debug("importStructure: newName = {}", newName);
                        primaryPath = sFolderRoot;
                        if (!dontCreateFolders) {
                            // Unlink to the user cabinet to move to the right place
                            DfObjectUtil.allUnlink(rootFolder);
                            // Link
                            D2LinkConfig.forceLink(
                                rootFolder,
                                sFolderRoot,
                                "/dm_cabinet/dm_folder",
                                "/" + "d2_acl_public" + "/"
                                    + "d2_acl_public");
                            rootFolder.save();
                            // Rename after leaving the Admin user cabinet
                            rootFolder.setObjectName(newName);
                            rootFolder.save();
                            primaryPath = sFolderRoot + "/" + newName;
                        }
                        LOG.debug("import folder primary path : {}", primaryPath);
                    }
                    LOG.debug("importStructure: rename after auto link");
                    // Renames again after linking, which also names the folder in the link-config
                    // branch.
                    if (!dontCreateFolders) {
                        rootFolder.setObjectName(newName);
                        rootFolder.save();
                    }
                    LOG.debug("IMPORT STRUCTURE aclName: {}", aclName);
                    ID2AclConfig aclConfig = null;
                    try {
                        // FOLDER, TYPE and USER are not looked up as configs. Any other name that
                        // has no config is applied as an ACL name by DfObjectUtil.setACL.
                        if (!(aclName.equals("FOLDER")
                            || aclName.equals("TYPE")
                            || aclName.equals("USER"))) {
                            aclConfig = D2AclConfig.getInstanceByName(adminSession, aclName);
                        }
                    } catch (C6ObjectNotFoundByNameException e) {
                        // No ACL config, the ACL name is used as is
                        aclConfig = null;
                    }
                    if (!dontCreateFolders) {
                        JSONArray permissionArray = null;
                        if ((permissionMap != null) && (!permissionMap.isEmpty())) {
                            permissionArray = (JSONArray) permissionMap.get("root-folder-permission");
                        }
                        // Explicit root permissions replace the ACL only for REST with the public
                        // ACL and a non-empty "root-folder-permission" array.
                        if (isD2RESTContext
                            && aclName.equalsIgnoreCase("d2_acl_public")
                            && permissionArray != null
                            && permissionArray.length() > 0) {
                            // update document permission
                            PermissionUtil.updateDocumentPermission(rootFolder, permissionArray);
                        } else {
                            if (aclConfig != null) {
                                // Use the config's one
                                aclConfig.applyForObject(rootFolder);
                                // After a config is applied, aclName becomes the root's actual ACL
                                // name so files and subfolders get the same one.
                                aclName = rootFolder.getACLName();
                            } else {
                                DfObjectUtil.setACL(rootFolder, aclName);
                            }
                        }
                        LOG.debug("IMPORT STRUCTURE aclName1: {}", aclName);
                        rootFolder.save();
                    }
                } catch (Exception e) {
                    LOG.debug("IMPORT STRUCTURE Exception: {}", e);
                    // Any failure in the root stage is rethrown as a DfException.
                    throw new DfException(e);
                } finally {
                    // Even on failure, a created root gets an audit entry, and owner, creator and
                    // modifier are set to the login user through updateOracle; errors in that
                    // update are only logged.
                    if (!dontCreateFolders) {
                        if (rootFolder != null) {
                            D2AuditConfig.apply(rootFolder, "d2_import", config != null ? config.getObjectName() : null, null, null, null, null);
                        }
                        // Call updateOracle on rootFolder to update creator and
                        // modifier name based on session user.
                        try {
                            String userName = session.getLoginUserName();
                            LOG.debug("setting owner name to login user name");
                            rootFolder.setOwnerName(userName);
                            rootFolder.save();
                            LOG.debug("importStructure: root folder saved");
                            LOG.debug("importStructure: setting modifier name to login user name");
                            Map<String, Object> attributes = new HashMap<>();
                            attributes.put("r_modifier", userName);
                            attributes.put("r_creator_name", userName);
                            DfObjectUtil.updateOracle(rootFolder, attributes);
                            LOG.debug("importStructure: updateOracle call complete");
                        } catch (Exception e) {
                            LOG.error("Exception in finally block: updateOracle: {}", e);
                        }
                    }
                    if ((adminSessionManager != null)
                        && (adminSession != null)
                        && adminSession.isConnected()) {
                        adminSessionManager.release(adminSession);
                    }
                }
                if (!dontCreateFolders) {
                    // Set only after the root stage succeeds. From here on, rollback and the final
                    // security run apply to this folder.
                    objectIdToFinalize = rootFolder.getObjectId();
                }
                // We did a lot of changes, let's clean user cache
                session.flushCache(true);
                // A source session exists only when copying from a folder object; importFiles then
                // reads content from the source repository instead of from local files.
                IDfSession sessionSource = (folder instanceof IDfSysObject) ? ((IDfSysObject) folder).getSession() : null;
                // =========== IMPORT FILES ============
                LOG.debug("import of files start");
                boolean runD2CoreMethod = false;
                boolean runLifeCycle = false;
                boolean useSetFileService = false;
                // Importing into an existing folder switches to the service path: content is set
                // through the download service, the core method runs, and the lifecycle moves on
                // check-in.
                if (dontCreateFolders) {
                    runD2CoreMethod = true;
                    runLifeCycle = true;
                    useSetFileService = true;
                }
                // primaryPath is set only in the no-link-config branch; otherwise files are placed
                // under the root's first folder path.
                if (primaryPath != null) {
                    importedFiles = importFiles(
                        httpContext,
                        masterObject,
                        contentPathMapping,
                        folderType,
                        aclName,
                        primaryPath,
                        contentId,
                        pdfReportList,
                        configName,
                        "",
                        sessionSource,
                        isImport,
                        runD2CoreMethod,
                        runLifeCycle,
                        useSetFileService,
                        rootFolder.getObjectName(),
                        permissionMap,
                        isD2RESTContext);
                } else {
                    importedFiles = importFiles(
                        httpContext,
                        masterObject,
                        contentPathMapping,
                        folderType,
                        aclName,
                        ((IDfFolder) rootFolder).getFolderPath(0),
                        contentId,
                        pdfReportList,
                        configName,
                        "",
                        sessionSource,
                        isImport,
                        runD2CoreMethod,
                        runLifeCycle,
                        useSetFileService,
                        rootFolder.getObjectName(),
                        permissionMap,
                        isD2RESTContext);
                }
                // =========== CREATE/IMPORT EMPTY FOLDERS ============
                if (!dontCreateFolders) {
                    LOG.debug("import of empty folders start");
                    // Empty folders are created only when a new root was created.
                    importFolders(
                        session,
                        masterObject,
                        emptyFolderList,
                        folderType,
                        aclName,
                        (IDfFolder) rootFolder,
                        pdfReportList,
                        permissionMap,
                        isD2RESTContext);
                }
            } else {
                // Reached when folder, content map or master is missing; the reason is recorded
                // only in the report list.
                pdfReportList.add(
                    new String[]{
                        "error",
                        "Some Pre-requisites could not be achieved!"});
                pdfReportList.add(
                    new String[]{"message", "- Folder path is maybe null"});
                pdfReportList.add(
                    new String[]{
                        "message",
                        "- Filepath list is either null or empty"});
                pdfReportList.add(
                    new String[]{
                        "message",
                        "- Master document is not created"});
            }
        } catch (DfException e) {
            LOG.debug("DfException: {}", e);
            // Rolling back
            if (objectIdToFinalize != null) {
                // Create an admin session
                IDfSession adminSession = D2Session.getAdminSession(session, false);
                IDfSessionManager adminSessionManager = adminSession.getSessionManager();
                try {
                    IDfFolder folderAdmin = null;
                    if (linkConfig == null) {
                        // Abort current transaction if any
                        if ((session != null) && (session.getSessionManager() != null) && session.getSessionManager().isTransactionActive()) {
                            session.getSessionManager().abortTransaction();
                        }
                    } else {
                        folderAdmin =
                            (IDfFolder) adminSession.getObject(objectIdToFinalize);
                    }
                    if (folderAdmin != null) {
                        // Create an IDfDeleteOperation delete operation for deep
                        // delete
                        IDfClientX clientX = new DfClientX();
                        IDfDeleteOperation operation = clientX.getDeleteOperation();
                        operation.setSession(adminSession);
                        operation.setVersionDeletionPolicy(2);
                        operation.enablePopulateWithReferences(true);
                        operation.enableDeepDeleteVirtualDocumentsInFolders(false);
                        // Deep delete removes the root and everything linked beneath it.
                        operation.setDeepFolders(true); // Deep delete
                        operation.add(folderAdmin); // Add the folder to the
                                                    // operation
                        operation.execute(); // Start delete
                    }
                } finally {
                    if ((adminSessionManager != null)
                        && (adminSession != null)
                        && adminSession.isConnected()) {
                        adminSessionManager.release(adminSession);
                    }
                }
            }
            throw e;
        } finally {
            LOG.debug("in finally block");
            // Complete method
            String type = DfDocbaseConstants.DM_DOCUMENT;
            if (masterObject != null) {
                type = masterObject.getTypeName();
                // The temporary master is destroyed in every case, after its type name is kept for
                // the security query.
                masterObject.destroy();
                LOG.debug("masterObject destroyed");
            }
            // Staged files are deleted only when the caller asked for cleanup, and only if they
            // lie under the staging directory.
            if ((doCleanServer)&&
                (contentPathMapping.values() != null)&&
                ((!contentPathMapping.values().isEmpty()))){
                for (String filepath: contentPathMapping.values()) {
                    LOG.debug("filepath={}", filepath);
                    File importedFile = new File(filepath);
                    if (importedFile.exists() && isInStagingLocation(importedFile)) {
                        importedFile.delete();
                    }
                }
            }

            // Apply the security on all imported objects at the end of the import
            if (objectIdToFinalize != null) {
                String resultId = objectIdToFinalize.getId();
                StringBuffer dql = new StringBuffer(128);
                dql.append("select r_object_id from ");
                dql.append(type);
                dql.append("(all)");
                dql.append(" where folder(id('");
                dql.append(resultId);
                dql.append("'), descend)");
                dql.append(" and r_object_id <> '");
                dql.append(resultId);
                dql.append("'");
                // Call D2CoreMethod
                Map<String, Object> arguments = new HashMap<>();
                arguments.put("-dql_filter", dql.toString());
                arguments.put("-security", Boolean.TRUE);
                // Default mode
                arguments.put("-autolink", Boolean.FALSE);
                arguments.put("-naming", Boolean.FALSE);
                LOG.debug("arguments:{}", arguments.toString());
                // Security only; autolink and naming are turned off so the structure's placement
                // and names are kept.
                D2Method.start(session, D2CoreMethod.class, Boolean.FALSE, arguments);
            }
        }
        return new D2StructureConfig.ImportResults(rootFolder, importedFiles);
    }

    /**
     * Import all document
     */
    private static Map<String, String> importFiles(
        D2HttpContext httpContext,
        IDfSysObject masterObject,
        Map<String, String> contentMapping,
        String subFolderType,
        String aclName,
        String rootFolderPath,
        IDfId contentId,
        List<String[]> pdfReport,
        String configName,
        String typeName,
        IDfSession sessionSource,
        boolean isImport,
        boolean runD2CoreMethod,
        boolean runLifeCycle,
        boolean useSetFileService,
        String rootFolderName,
        Map permissionMap,
        boolean isD2RESTContext)
        throws Exception {
        // Creates one document per content map entry, links it under the root path, creating
        // folders as needed, and returns a map from local path to new object id. In service mode
        // it also imports attachments found in the document's temp directory and relates them to
        // the document.
        Map<String, String> results = new HashMap<>();
        D2LifeCycleService LCservice = new D2LifeCycleService();
        D2DownloadService DLservice = new D2DownloadService();
        new D2CreationService();
        D2RelationService relationService = new D2RelationService();

        // A paste of a structure comes without a servlet context: its session is the master's
        IDfSession session = httpContext != null ? httpContext.getSession() : masterObject.getSession();
        try {
            // Formats by file extension
            Map formats = D2Util.getFormats(session);
            boolean isImportFromLocalServer = sessionSource == null; // else:
                                                                    // duplicate
                                                                    // from A to
                                                                    // B
            // ----------------------------
            // For each object path/id
            // ----------------------------
            LOG.debug("contentMapping: {}", contentMapping.toString());
            for (String key : contentMapping.keySet()) {
                // The map's direction depends on the source. For a local import the key is the
                // relative path and the value the server file; for a copy the key is the source
                // object id and the value the relative path.
                String filePathRepo = (isImportFromLocalServer ? contentMapping.get(key) : key);
                String filePathLocal = (isImportFromLocalServer ? key : contentMapping.get(key));
                LOG.debug("filepathRepo={}, filePathLocal={}", filePathRepo, filePathLocal);
                // Create the new object
                IDfSysObject document = null;
                // An empty type name makes the document a copy of the master; a non-empty one, as
                // in recursive attachment imports, makes a new object of that type.
                if (typeName.isEmpty()) {// without a type name, the document is a copy of the master object
                    document = (IDfSysObject) session.getObject(masterObject.saveAsNew(false));
                } else {
                    document = (IDfSysObject) session.newObject(typeName);
                }
                String attachmentCreateConfig = configName;
                String attachmentObjectType = "";
                // Get the creation config and type of the attachments from the linked document config
                ID2LinkedDocumentConfig linkedDocumentConfig = D2LinkedDocumentConfig.findValidConfig(document);
                if (linkedDocumentConfig != null) {
                    String linkType = "";
                    int count = linkedDocumentConfig.getLinkedDocumentCount();
                    for (int i = 0; i < count; i++) {
                        linkType = linkedDocumentConfig.getLinkType(i);
                        if ("relation".equals(linkType) || "both".equals(linkType)) {
                            attachmentCreateConfig = linkedDocumentConfig.getCreateConfigName(i);
                            ID2CreateConfig createConfig =
                                D2CreateConfig.getInstanceByName(session, attachmentCreateConfig);
                            Set<ID2CreateValueConfig> createValueConfig = createConfig.getValues();
                            for (Iterator<ID2CreateValueConfig> iterator =
                                     createValueConfig.iterator();
                                 iterator.hasNext(); ) {
                                ID2CreateValueConfig createValue = iterator.next();
                                attachmentObjectType = createValue.getD2TypeName();
                                break;
                            }
                            break;
                        }
                    }
                }
                try {
                    // Import mode copies the master's owner, group and world permits and its ACL.
                    // Any error here is only logged.
                    if (isImport) {
                        document.setOwnerName(masterObject.getOwnerName());
                        document.setOwnerPermit(masterObject.getOwnerPermit());
                        document.setGroupName(masterObject.getGroupName());
                        document.setGroupPermit(masterObject.getGroupPermit());
                        document.setWorldPermit(masterObject.getWorldPermit());
                        document.setACLDomain(masterObject.getACLDomain());
                        document.setACLName(masterObject.getACLName());
                    }
                } catch (Exception e) {
                    LOG.error("Error during setting data from materObject to individual documents");
                    LOG.error(e.getMessage());
                }
                String filename = null;
                String objectName = null;
                String formatName = null;
                String format = null;
                // We split the path to get the specific filename and the path
                // to
                // create
                int indexLastSeparator = filePathLocal.lastIndexOf("/");
                String filepath = "";
                if (indexLastSeparator != -1) {
                    filepath = filePathLocal.substring(0, indexLastSeparator);
                }
                IDfSysObject sourceDocument = null;
                // Get the content path
                pdfReport.add(new String[]{"message", "[Controling] file: " + filePathLocal});
                String fileext = null;
                if (isImportFromLocalServer) {
                    // Check if there is a . in the filename or not and if it is
                    // within
                    // a path to create
                    int indexExtPoint =
                        (filePathLocal.indexOf(".")
                            != -1
                            ? filePathLocal.lastIndexOf(".")
                            : -1);
                    if (filePathLocal.indexOf('/', indexExtPoint) != -1) {
                        indexExtPoint = -1;
                    }
                    filename =
                        (indexExtPoint != -1
                            ? filePathLocal.substring(indexLastSeparator + 1, indexExtPoint)
                            : filePathLocal.substring(indexLastSeparator + 1));
                    fileext =
                        ((indexExtPoint != -1)
                            ? filePathLocal.substring(indexExtPoint + 1)
                            : null);
                    // Get mime type from the mime types
                    if (fileext != null) {
                        format = (String) formats.get(fileext.toLowerCase());
                    }
                    objectName = filename;
                    formatName = ((format != null) ? format : "unknown");
                } else {
                    IDfPersistentObject perObject = sessionSource.getObject(new DfId(filePathRepo));
                    if (perObject instanceof IDfSysObject) {
                        sourceDocument = (IDfSysObject) perObject;
                        objectName = sourceDocument.getObjectName();
                        // Copied documents get a format only when the source has content, so empty
                        // sources are created without a content type.
                        formatName =
                            ((sourceDocument.getContentSize() > 0)
                                ? sourceDocument.getContentType()
                                : null);
                    }
                }
                // The document gets the master's implicit version label if it does not already
                // have it.
                if (document.findString(
                    "r_version_label",
                    masterObject.getVersionLabels().getImplicitVersionLabel()) < 0) {
                    document.mark(masterObject.getVersionLabels().getImplicitVersionLabel());
                }
                if (objectName != null) {
                    // The object name is the file name plus its extension, so "report" and "pdf"
                    // become "report.pdf".
                    document.setObjectName(objectName + ((fileext != null) ? "." + fileext : ""));
                }
                if (formatName != null) {
                    document.setContentType(formatName);
                }
                pdfReport.add(
                    new String[]{
                        "message",
                        "--> Creating document '" + objectName + "' (" + formatName + ")"});
                LOG.debug("--> Creating document '" + objectName + "' (" + formatName + ")");
                if (isImportFromLocalServer) {
                    if (!useSetFileService) {
                        document.setFile(filePathRepo);
                    }
                } else {
                    if (formatName != null) {
                        if (sourceDocument != null) {
                            // Copy the file
                            if (!useSetFileService) {
                                document.setFile(sourceDocument.getFile(null));
                            }
                            // Copy the renditions except the primary format one.
                            IDfCollection renditions =
                                sourceDocument.getRenditions("rendition,full_format,page,page_modifier");
                            while (renditions.next()) {
                                try {
                                    String fullFormat =
                                        renditions.getString("full_format");
                                    if ((renditions.getInt("rendition") != 0)
                                        && !fullFormat.equals(formatName)) {
                                        int page =
                                            renditions.getInt("page");
                                        String pageModifier =
                                            renditions.getString("page_modifier");
                                        String fileContent =
                                            sourceDocument.getFileEx2(
                                                null,
                                                fullFormat,
                                                page,
                                                pageModifier,
                                                false);
                                        // Set the file
                                        document.addRendition(fileContent, fullFormat);
                                    } else {
                                        LOG.debug("Format {} is same as the primary content", fullFormat);
                                    }
                                } catch (Exception e) {
                                    LOG.error("{}", e);
                                }
                            }
                            if (renditions != null) {
                                renditions.close();
                            }
                        }
                    }
                }
                // Build the repository path of the document from the root folder path
                StringBuffer finalPath = new StringBuffer(rootFolderPath);
                if (filepath.length() > 0) {
                    finalPath.append("/").append(filepath);
                }
                LOG.debug("appended path={}", finalPath);
                // Computing final path is not enough, needs also to classify
                // right, acls
                StringBuffer typesBuffer = new StringBuffer();
                StringBuffer aclsBuffer = new StringBuffer();
                // One type and one ACL segment are written per split element, and the leading
                // empty element counts. For example, "/Cab/Root/a" splits into 4 elements and
                // gives 4 segments.
                int pathcount = finalPath.toString().split("/").length;
                for (int iPath = 0; iPath < pathcount; iPath++) {
                    typesBuffer.append("/").append(subFolderType);
                    aclsBuffer.append("/").append(aclName);
                }
                LOG.debug("importFiles-typesBuffer={}", typesBuffer);
                LOG.debug("importFiles-aclsBuffer={}", aclsBuffer);
                // The document is unlinked from every folder, then linked at the final path;
                // forceLink creates missing folders with those types and ACLs.
                DfObjectUtil.allUnlink(document);
                // Link the document, creating the missing folders
                DfObjectUtil.forceLink(
                    document,
                    finalPath.toString(),
                    typesBuffer.toString(),
                    aclsBuffer.toString(),
                    false, rootFolderName, permissionMap, isD2RESTContext);

                // REST permissions are looked up by the content map key and replace the document's
                // permits when present.
                if(isD2RESTContext && permissionMap != null && !permissionMap.isEmpty()) {
                    JSONArray permissionArray = null;
                    permissionArray = (JSONArray) permissionMap.get(key);
                    if(permissionArray != null && permissionArray.length() > 0) {
                        try {
							PermissionUtil.updateDocumentPermission(document, permissionArray);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
                    }
                }

                // Update document
                document.save();
                String sNewId = document.getObjectId().getId();
                results.put(filePathLocal, sNewId);
                // Commit the pending transaction if any
                if (session.getSessionManager().isTransactionActive()) {
                    session.getSessionManager().commitTransaction();
                }
                // D2Service on import
                if (useSetFileService) {
                    File myObj = new File(filePathRepo);
                    DLservice.setFile(httpContext, sNewId, myObj, formatName);
                }
                // Audit import
                LOG.debug("apply D2_IMPORT audit");
                D2AuditConfig.apply(document, "d2_import", configName, null, null, null, null);

                // Run D2CoreMethod that will handle autolink, autoname and permissions
                if (runD2CoreMethod) {
                    Map<String, Object> arguments = new HashMap<>();
                    arguments.put("-id", document.getObjectId());
                    arguments.put("-caller_login", document.getSession().getLoginUserName());
                    arguments.put("-security", Boolean.TRUE);
                    arguments.put("-autolink", Boolean.TRUE);
                    arguments.put("-naming", Boolean.TRUE);
                    arguments.put("-create", Boolean.TRUE);
                    // Build security
                    StopWatch stopWatch = new StopWatch(true);
                    Map map = D2Method.start(document.getSession(), D2CoreMethod.class, arguments);
                    LOG.debug("Call D2CoreMethod {}", stopWatch.toString());
                    if ((map.get("error") != null) && (!map.get("error").toString().isEmpty())) {
                        DfException e = new DfException(map.get("error").toString());
                        throw e;
                    }
                }
                // The lifecycle moves on the checkin event only when a servlet context exists.
                if ((httpContext != null) && runLifeCycle) {
                    LCservice.changeState(httpContext, sNewId, null, "checkin", null, null);
                }
                if (useSetFileService) {
                    String contentStaggingLocation = D2fsOptions.getInstance().getContentStagingLocation();
                    // Attachments are looked for in a temp directory tied to the new document's id
                    // under the staging location.
                    File tempDir = MailUtils.getTempDirectoryForId( document.getObjectId().toString(), contentStaggingLocation);
                    if (tempDir != null) {
                        // Import the attachments found in the temp directory of the document
                        Map<String, String> contentPathMapping = new HashMap<>();
                        File[] files = tempDir.listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files)
                            {
                                System.out.println("File: " + file.getName());
                                // Each attachment is keyed as "/<name>" with its file path as
                                // value, then imported recursively with the attachment create
                                // config and type.
                                String serverFilepath = "/" + file.getName();
                                String localFilepath = file.getPath();
                                localFilepath = localFilepath.replaceAll("\\\\", "/");
                                // Add to content mapping to find out in
                                // repository
                                contentPathMapping.put(serverFilepath, localFilepath);
                            }
                            Map<String, String> importFiles = importFiles(
                                httpContext,
                                masterObject,
                                contentPathMapping,
                                subFolderType,
                                aclName,
                                rootFolderPath,
                                contentId,
                                pdfReport,
                                attachmentCreateConfig,
                                attachmentObjectType,
                                sessionSource,
                                isImport,
                                runD2CoreMethod,
                                runLifeCycle,
                                useSetFileService,
                                rootFolderName,
                                permissionMap,
                                isD2RESTContext);
                            for (Map.Entry<String, String> entry : importFiles.entrySet()) {
                                String id = entry.getValue();
                                // Each imported attachment gets an is_attachment_of relation to
                                // the document it came with.
                                relationService.createRelation(httpContext, "is_attachment_of", "relation", id, sNewId, "");
                            }

                        }
                    }
                }
            }
            return results;
        }  catch (DfException e) {
                // For REST, a DfException aborts the open transaction before being rethrown.
                if(isD2RESTContext) {
                    if ((session != null) && (session.getSessionManager() != null) && session.getSessionManager().isTransactionActive()) {
                    session.getSessionManager().abortTransaction();
                    }
                }
            throw e;
        }
    }

    /**
     * Import all folders
     */
    private static void importFolders(
        IDfSession session,
        IDfSysObject masterObject,
        List<String> emptyFolderList,
        String subFolderType,
        String aclName,
        IDfFolder rootFolder,
        List<String[]> pdfReport,
        Map permissionMap,
        boolean isD2RESTContext)
        throws DfException {
        // Creates each empty folder path under the root, with the given ACL or explicit REST
        // permissions. On a DfException the folder being created is destroyed, folders made
        // earlier stay, and the error is rethrown.
        IDfSysObject lastCreatedFolder = null;
        try {
            LOG.debug("importFolders: emptyFolderList={}", emptyFolderList.toString());
            for (String emptyFolder : emptyFolderList) {
                LOG.debug("importFolders: emptyFolder={}", emptyFolder);
                // Repeated slashes collapse and a trailing slash is dropped. For example, "a//b/"
                // becomes "a/b", giving folder "b" under path "a".
                emptyFolder = emptyFolder.replaceAll("//+", "/");
                if (emptyFolder.endsWith("/")) {
                    emptyFolder = emptyFolder.substring(0, emptyFolder.length() - 1);
                }
                // Get the folder name and its parent path
                String folderName = emptyFolder.substring(emptyFolder.lastIndexOf("/") + 1);
                LOG.debug("importFolders: folderName={}", folderName);
                int folderPos = emptyFolder.indexOf(folderName);
                LOG.debug("importFolders: folderPos={}", folderPos);
                // Check if there is more than a level
                String folderPath =
                    (folderPos > 0 ? emptyFolder.substring(0, emptyFolder.lastIndexOf(folderName) - 1) : "");
                LOG.debug("importFolders: folderPath={}", folderPath);
                // Set the uniq name
                lastCreatedFolder = (IDfSysObject) session.newObject(subFolderType);
                String uniqueFolderName = lastCreatedFolder.getObjectId().getId();
                lastCreatedFolder.setObjectName(uniqueFolderName);
                // Nested folders are linked at root path/parent with forceLink, which creates
                // missing parents, one type and ACL segment per path element.
                if (folderPath.length() != 0) {
                    LOG.debug("--> Creating folder '" + folderName + "' at path " + folderPath);
                    pdfReport.add(
                        new String[]{
                            "message",
                            "--> Creating folder '" + folderName + "' at path " + folderPath});
                    // Computing final path is not enough, needs also to classify
                    // right (syncs)
                    StringBuilder finalPath = new StringBuilder(rootFolder.getFolderPath(0));
                    if (finalPath.length() > 0) {
                        finalPath.append("/").append(folderPath);
                    }
                    LOG.debug("importFolders: finalPath={}", finalPath);
                    StringBuilder types = new StringBuilder();
                    StringBuilder acls = new StringBuilder();
                    int pathcount = finalPath.toString().split("/").length;
                    for (int iPath = 0; iPath < pathcount; iPath++) {
                        types.append("/").append(subFolderType);
                        acls.append("/").append(aclName);
                    }
                    LOG.debug("types={}, acls={}", types, acls);
                    lastCreatedFolder.setObjectName(folderName);
                    lastCreatedFolder.save();
                    LOG.debug("save-2 done");
                    DfObjectUtil.allUnlink(lastCreatedFolder);
                    // Link the folder, creating the missing parent folders
                    DfObjectUtil.forceLink(
                        lastCreatedFolder,
                        finalPath.toString(),
                        types.toString(),
                        acls.toString(),
                        false,
                        rootFolder.getObjectName(), permissionMap, isD2RESTContext);
                    LOG.debug("importFolders: forceLink complete");
                } else {
                    LOG.debug("folderPath length is 0; unlinking");
                    DfObjectUtil.allUnlink(lastCreatedFolder);
                    LOG.debug("set object name {} to lastCreatedFolder", folderName);
                    lastCreatedFolder.setObjectName(folderName);
                    lastCreatedFolder.link(rootFolder.getObjectId().toString());
                    lastCreatedFolder.save();
                    LOG.debug("save-1 done");
                }
                LOG.debug("importFolders-1: lastCreatedFolder={}, aclName={}", lastCreatedFolder.getObjectName(), aclName);
                JSONArray permissionArray = null;
                if ((permissionMap != null) && (!permissionMap.isEmpty())) {
                    permissionArray = (JSONArray) permissionMap.get(emptyFolder);
                }
                // REST with the public ACL and a non-empty permission array for this folder
                // replaces its permits; otherwise the ACL name is set.
                if (isD2RESTContext && aclName.equalsIgnoreCase("d2_acl_public") && permissionArray != null && permissionArray.length() > 0) {
                    try {
						PermissionUtil.updateDocumentPermission(lastCreatedFolder, permissionArray);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
                } else {
                    DfObjectUtil.setACL(lastCreatedFolder, aclName);
                }
                lastCreatedFolder.save();
                LOG.debug("save-3 done");
                LOG.debug("importFolders setACL saved.");
            }
        } catch (DfException e) {
            LOG.error("DfException in importFolders: {}", e);
            if (lastCreatedFolder != null) {
                lastCreatedFolder.destroyAllVersions();
                LOG.debug("lastCreatedFolder.destroyAllVersions - done");
            }
            throw e;
        }
        LOG.debug("importFolders - end");
    }

    /**
     * Copy all attributes possible Transfer attributes to copy from the masterId to doc
     *
     * @param session       The current session
     * @param sourceObject   Source object
     * @param targetObject   IDfSysObject that contains the new attributes
     *
     */
    public static void transferAllAttributes(
        IDfSession session,
        IDfSysObject sourceObject,
        IDfSysObject targetObject)
        throws DfException {
        // Copy all attributes that differ between the master and the new
        // instance creation
        int count = sourceObject.getAttrCount();
        // Copies attributes from source to target when the target has them, is not immutable
        // (unless the attribute has ignore_immutable), and the source length is at least the
        // target's. For example, 255 to 64 is copied, but 32 to 64 is skipped. r_, i_ and
        // permission attributes are never copied.
        for (int i = 0; i < count; i++) {
            IDfAttr srcAttr = sourceObject.getAttr(i);
            String attrName = srcAttr.getName();
            // Size of the source
            int srcMaxSize = srcAttr.getLength();
            // Check the size of the attr against the target
            if (targetObject.hasAttr(attrName)) {
                // Check if the attribute is immutable and accept setting it
                // IF it has ignore_immutable
                if (targetObject.isImmutable()) {
                    IDfTypedObject attrDesc =
                        session.getTypeDescription(targetObject.getTypeName(), attrName, null, null);
                    if (!attrDesc.getBoolean("ignore_immutable")) {
                        // Continue, do not set the attribute
                        continue;
                    }
                }
                // Check that the sizes match
                // We check the size in UTF8 but internally it is in UTF16
                int attrIndex = targetObject.findAttrIndex(attrName);
                IDfAttr tarAttr = targetObject.getAttr(attrIndex);
                int tarMaxSize = tarAttr.getLength();
                if (srcMaxSize >= tarMaxSize) {
                    // Escape r_% and i_% standard attributes and the
                    // permission attributes
                    if (!(attrName.startsWith("r_") || attrName.startsWith("i_")
                        || attrName.equals("owner_name") || attrName.equals("owner_permit")
                        || attrName.equals("group_name") || attrName.equals("group_permit")
                        || attrName.equals("world_permit") || attrName.equals("acl_domain")
                        || attrName.equals("acl_name"))) {
                        if (sourceObject.isAttrRepeating(attrName)) {
                            // Source is repeating
                            int valueCount = sourceObject.getValueCount(attrName);
                            // either we set the repeatingvalue into the repeating
                            // attribute in the target which had it but we have to
                            // clear
                            // the repeating values from the src, as we will copy
                            // them all.
                            if (targetObject.isAttrRepeating(attrName)) {
                                // Repeating to repeating replaces the target's values with all
                                // source values, in order.
                                targetObject.removeAll(attrName);
                                for (int v = 0; v < valueCount; v++) {
                                    IDfValue value = sourceObject.getRepeatingValue(attrName, v);
                                    targetObject.appendValue(attrName, value);
                                }
                                continue;
                            } else {
                                // or we put all the repeating value from the src
                                // into the unique attribute in the target as one
                                // string
                                List<IDfValue> tmpValues = new ArrayList<>();
                                for (int v = 0; v < valueCount; v++) {
                                    IDfValue value = sourceObject.getRepeatingValue(attrName, v);
                                    tmpValues.add(value);
                                }
                                // Repeating to single-valued joins the values with ¬. For example,
                                // x and y become "x¬y".
                                targetObject.setValue(attrName, new DfValue(ArrayUtil.join(tmpValues, "¬")));
                            }
                        } else {
                            IDfValue value = sourceObject.getValue(attrName);
                            boolean isNullDate =
                                ((value.getDataType() == IDfValue.DF_TIME)
                                    && (value.asTime().isNullDate()));
                            // A null date in the source is skipped, so the target keeps its own
                            // value.
                            if (isNullDate) {
                                // We don't save the value if it is a null date
                                continue;
                            } else if (targetObject.isAttrRepeating(attrName)) {
                                // if source is not repeating but target is
                                // repeating put the value in the first repeating
                                // properties
                                targetObject.removeAll(attrName);
                                targetObject.appendValue(attrName, value);
                            } else {
                                // Source & target non repeating
                                targetObject.setValue(attrName, value);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copy all attributes possible Transfer attributes to copy from the masterId to doc
     *
     * @param session   The current session
     * @param sourceObject   Source object
     * @param targetObject   IDfSysObject that contains the new attributes
     * @param isImport   mode Import or duplicate
     *
     */
    public static void transferAllAttributes(
        IDfSession session,
        IDfSysObject sourceObject,
        IDfSysObject targetObject,
        boolean isImport)
        throws DfException {
        // Copy all attributes that differ between the master and the new
        // instance creation
        int count = sourceObject.getAttrCount();
        // Same rules as the three-argument version, except the owner, group, world and ACL
        // attributes are also copied when isImport is true.
        for (int i = 0; i < count; i++) {
        	IDfAttr srcAttr = sourceObject.getAttr(i);
        	String attrName = srcAttr.getName();
        	// Size of the source
        	int srcMaxSize = srcAttr.getLength();
        	// Check the size of the attr against the target
        	if (targetObject.hasAttr(attrName)) {
        		// Check if the attribute is immutable and accept setting it
        		// IF it has ignore_immutable
        		if (targetObject.isImmutable()) {
        			IDfTypedObject attrDesc =
        					session.getTypeDescription(targetObject.getTypeName(), attrName, null, null);
        			if (!attrDesc.getBoolean("ignore_immutable")) {
        				// Continue, do not set the attribute
        				continue;
        			}
        		}
        		// Check that the sizes match
        		// We check the size in UTF8 but internally it is in UTF16
        		int attrIndex = targetObject.findAttrIndex(attrName);
        		IDfAttr tarAttr = targetObject.getAttr(attrIndex);
        		int tarMaxSize = tarAttr.getLength();
        		if (srcMaxSize >= tarMaxSize) {
        			// Escape r_% and i_% standard attributes
        			// The permission attributes are only copied in import mode
        			if (!(attrName.startsWith("r_") || attrName.startsWith("i_"))
        					&& (isImport
        					|| !(attrName.equals("owner_name") ||attrName.equals("owner_permit")
        							||attrName.equals("group_name") ||attrName.equals("group_permit")
        							||attrName.equals("world_permit") ||attrName.equals("acl_domain")
        							||attrName.equals("acl_name")))) {
        				if (sourceObject.isAttrRepeating(attrName)) {
        					// Source is repeating
        					int valueCount = sourceObject.getValueCount(attrName);
        					// either we set the repeatingvalue into the repeating
        					// attribute in the target which had it but we have to
        					// clear
        					// the repeating values from the src, as we will copy
        					// them all.
        					if (targetObject.isAttrRepeating(attrName)) {
        						targetObject.removeAll(attrName);
        						for (int v = 0; v < valueCount; v++) {
        							IDfValue value = sourceObject.getRepeatingValue(attrName, v);
        							targetObject.appendValue(attrName, value);
        						}
        						continue;
        					} else {
        						// or we put all the repeating value from the src
        						// into the unique attribute in the target as one
        						// string
        						List<IDfValue> tmpValues = new ArrayList<>();
        						for (int v = 0; v < valueCount; v++) {
        							IDfValue value = sourceObject.getRepeatingValue(attrName, v);
        							tmpValues.add(value);
        						}
        						targetObject.setValue(attrName, new DfValue(ArrayUtil.join(tmpValues, "¬")));
        					}
        				} else {
        					IDfValue value = sourceObject.getValue(attrName);
        					boolean isNullDate =
        							((value.getDataType() == IDfValue.DF_TIME)
        									&& (value.asTime().isNullDate()));
        					if (isNullDate) {
        						// We don't save the value if it is a null date
        						continue;
        					} else if (targetObject.isAttrRepeating(attrName)) {
        						// if source is not repeating but target is
        						// repeating put the value in the first repeating
        						// properties
        						targetObject.removeAll(attrName);
        						targetObject.appendValue(attrName, value);
        					} else {
        						// Source & target non repeating
        						targetObject.setValue(attrName, value);
        					}
        				}
        			}
        		}
        	}
        }
    }

    /**
     * Get a unique root folder name that doesn't exist in the admin cabinet
     * @param adminSession The destination session
     * @param sFolderName The requested name
     * @throws DfException
     * @return
     */
    public static String getUniqueRootFolderNameInUserCabinet(IDfSession adminSession, String sFolderName)
        throws DfException {
        // Only the admin user's default folder is checked for a clash; there is no destination
        // path.
        return getUniqueRootFolderName(adminSession, sFolderName, null, true);
    }

    /**
     * Get a unique root folder name that doesn't exist in the destination folder
     * @param session The destination session
     * @param sFolderName The requested name
     * @param sFolderRoot The destination folder path
     * @throws DfException
     * @return
     */
    public static String getUniqueRootFolderNameIntoLocation(
        IDfSession session,
        String sFolderName,
        String sFolderRoot)
        throws DfException {
        // Only the destination folder is checked.
        return getUniqueRootFolderName(session, sFolderName, sFolderRoot, false);
    }

    /**
     * Get a unique root folder name that doesn't exist in the destination folder
     * @param adminSession The destination session
     * @param sFolderName The requested name
     * @param folderPaths List of paths to check
     * @throws DfException
     * @return
     */
    public static String getUniqueRootFolderNameForAllPaths(
        IDfSession adminSession,
        String sFolderName,
        List<String> folderPaths)
        throws DfException {
        // Check all links of the content
        Set alreadyUsedFolderNames = new HashSet();
        for (int i = 0; i < folderPaths.size(); i++) {
            String sFolderRoot = folderPaths.get(i);
            sFolderRoot = sFolderRoot.replaceAll("//+", "/");
            IDfFolder folder = adminSession.getFolderByPath(sFolderRoot);
            // Check exist
            if (folder != null) {
                StringBuffer dql = new StringBuffer(128);
                dql.append("select object_name from dm_folder");
                dql.append(" where any i_folder_id in (");
                dql.append("'").append(folder.getObjectId()).append("'");
                dql.append(")");
                IDfQuery query = new DfQuery();
                IDfCollection col = null;
                try {
                    query.setDQL(dql.toString());
                    // Execute query
                    col = query.execute(adminSession, IDfQuery.DF_READ_QUERY);
                    while (col.next()) {
                        alreadyUsedFolderNames.add(col.getString(DfDocbaseConstants.OBJECT_NAME));
                    }
                } finally {
                    // Release resources
                    if (col != null) {
                        col.close();
                    }
                }
            }
        }
        // Generate the unique filename
        String sPrefix = "";
        int iPrefix = 1;
        while (alreadyUsedFolderNames.contains(sFolderName + sPrefix)) {
            sPrefix = " (" + (iPrefix++) + ")";
        }
        return sFolderName + sPrefix;
    }

    /**
     * Get a unique root folder name that doesn't exist in the admin cabinet
     * @param session The destination session
     * @param sFolderName The requested name
     * @param sFolderRoot Path into the folder
     * @param checkUserCabinet boolean
     * @throws DfException
     * @return
     */
    private static String getUniqueRootFolderName(
        IDfSession session,
        String sFolderName,
        String sFolderRoot,
        boolean checkUserCabinet)
        throws DfException {
        // Adds " (n)" until the name is free in the admin's default folder and in the destination,
        // whichever are set. For example, if "Docs" exists in either, the next name tried is "Docs
        // (1)". With neither set, the name is returned unchanged.
        String sPrefix = "";
        int iPrefix = 1;
        String adminFolder = (checkUserCabinet ? session.getUser(null).getDefaultFolder()
            + "/"
            + sFolderName
            : null);
        String distFolder = (sFolderRoot == null ? null : sFolderRoot + "/" + sFolderName);
        boolean isUnique = false;
        boolean isUniqueIntoAdmin = true;
        boolean isUniqueIntoDest = true;
        while (!isUnique) {
            if (distFolder != null) {
                isUniqueIntoDest =
                    (session.getFolderByPath(distFolder + sPrefix) == null);
            }
            if (adminFolder != null) {
                isUniqueIntoAdmin =
                    (session.getFolderByPath(adminFolder + sPrefix) == null);
            }
            isUnique = isUniqueIntoAdmin & isUniqueIntoDest;
            if (!isUnique) {
                sPrefix = " (" + (iPrefix++) + ")";
            } else {
                break;
            }
        }
        return sFolderName + sPrefix;
    }

    /**
     * Get Folder Name From Folder Path
     * @param folderpath
     * @return
     */
    private static String getFolderNameFromFolderPath(String folderpath) {
        // Returns the last path segment after turning backslashes into slashes and dropping one
        // trailing slash. For example, "C:\\in\\docs\\" gives "docs". A path of "/" gives an empty
        // name.
        folderpath = folderpath.replaceAll("\\\\", "/");
        int length = folderpath.length();
        int lastSlash = folderpath.lastIndexOf("/");
        String folderpathWithoutLastSlash = folderpath;
        if (lastSlash == length - 1 && lastSlash != 0) {
            folderpathWithoutLastSlash = folderpath.substring(0, length - 1);
        }
        String folderName = folderpathWithoutLastSlash.substring(folderpathWithoutLastSlash.lastIndexOf("/") + 1);
        return folderName;
    }

    /**
     * Get Acl config or default d2_acl_public
     * @param aclName
     * @return
     */
    public static String getAclConfigOrDefault(String aclName) {
        // Null or empty falls back to d2_acl_public.
        return ((aclName == null) || (aclName.length() == 0) ? "d2_acl_public" : aclName);
    }

    /**
     * Get Folder type or default dm_folder
     * @param folderType
     * @return
     */
    public static String getFolderTypeOrDefault(String folderType) {
        // Null or empty falls back to dm_folder.
        return ((folderType == null) || (folderType.length() == 0) ? DfDocbaseConstants.DM_FOLDER
            : folderType);
    }
}
