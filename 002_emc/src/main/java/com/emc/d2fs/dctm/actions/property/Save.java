/*
 * Handles a save-properties request. executeAction sends groups, users, taxonomies and
 * dictionaries to their own save actions. It returns success without saving for taxonomy and
 * dictionary archives, and sends sysobjects to saveProperties. saveProperties is a public static
 * entry that other callers can drive with create, import and paste flags. It checks lock,
 * permission and version state in edit mode, reads the dialog configuration to see whether a
 * signoff is needed, and builds a save profile from request parameters for the service layer. It
 * then refetches the object and sets result attributes telling the UI whether to refresh or locate
 * the object, and in which folder.
 */
package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;
import com.emc.d2fs.dctm.api.services.properties.D2SavePropertiesProfile;
import com.emc.d2fs.dctm.api.services.properties.D2SavePropertiesResult;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.rt.context.IServiceContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance fields, only static constants and a logger, so one instance keeps no state
 * between requests.
 */
public class Save implements ID2Action {
    private static final Logger LOG = LoggerFactory.getLogger(Save.class.getName());
    /**
     * Request parameter names; of these, saveProperties reads PARAM_PROPERTY_CONFIG, PARAM_LIST,
     * PARAM_LIFECYCLE, PARAM_CONTENT_ID and PARAM_PARENT_TYPE, and writes PARAM_FOLDER_PATH back
     * into the parser and the result.
     */
    public static final String PARAM_OBJECT_TYPE = DfDocbaseConstants.R_OBJECT_TYPE;
    public static final String PARAM_INHERITANCE_CONFIG = "attr_inheritance";
    public static final String PARAM_PROPERTY_CONFIG = "property_config";
    public static final String PARAM_LIST = "list";
    public static final String PARAM_LIFECYCLE = "lifecycle";
    public static final String PARAM_LINKED_DOCUMENT = "linkedDocument";
    public static final String PARAM_INHERITED_ID = "inheritedId";
    public static final String PARAM_INHERITANCE_PROPERTIES = "inheritance_properties";
    public static final String PARAM_INHERITANCE_CONTENT = "inheritance_content";
    public static final String PARAM_INHERITANCE_VD = "inheritance_vd";
    public static final String PARAM_BLOCK_INHERITANCE_MODIFICATION = "block_inheritance_mod";
    public static final String PARAM_UPLOAD_FILE = "uploadFile";
    public static final String PARAM_SILENT_LINKED_DOCUMENT = "silentLinkedDocument";
    public static final String PARAM_CONTENT_ID = "contentId";
    public static final String PARAM_PARENT_TYPE = "parentType";
    public static final String PARAM_FOLDER_PATH = "folderPath";

    /**
     * The id's type part is tested before getFirstObject is called, so group and user saves are
     * dispatched without the persistent object being loaded here; the success root built up front
     * is what archive objects get back.
     */
    public XmlNode executeAction(final D2fsContext context) throws Exception {
        StopWatch stopWatch = new StopWatch(true);
        XmlNode result = XmlFactory.getRootSuccess();
        // dispatch on the kind of object being saved
        int typePart = context.getFirstId().getTypePart();
        // 18 = group, 17 = user
        if (typePart == 18) {
            final SaveGroup saveGroupProperties = new SaveGroup();
            return saveGroupProperties.executeAction(context);
        } else if (typePart == 17) {
            final SaveUser saveUserProperties = new SaveUser();
            return saveUserProperties.executeAction(context);
        }
        final IDfPersistentObject persistentObject = context.getFirstObject();
        if (persistentObject instanceof ID2Taxonomy) {
            final SaveTaxonomy saveTaxonomy = new SaveTaxonomy();
            return saveTaxonomy.executeAction(context);
        } else if (persistentObject instanceof ID2TaxonomyArchive) {
            // Taxonomy archives are answered with the untouched success node, so no attribute is
            // written for them.
            return result;
        } else if (persistentObject instanceof ID2Dictionary) {
            final SaveDictionary saveDictionary = new SaveDictionary();
            return saveDictionary.executeAction(context);
        } else if (persistentObject instanceof ID2DictionaryArchive) {
            return result;
        } else if (persistentObject instanceof IDfSysObject) {
            final IDfSysObject sysObject = (IDfSysObject) persistentObject;
            // Called with both mode flags false and no paste mode, so the edit-mode lock,
            // permission and version checks all apply.
            result = saveProperties(context, result, sysObject, false, false, null);
        } else {
            // Any other persistent type is answered with the failure root instead of an exception.
            LOG.warn("Cannot handle save on the following type : {}", persistentObject.getType().getName());
            result = XmlFactory.getRootFailure();
        }
        LOG.debug("Save:executeAction total time {}", stopWatch);
        return result;
    }

    /**
     * The result node passed in is filled with attributes and returned. Warnings and failures
     * leave through D2fsExceptionManager. If createMode and importMode are both true, import wins
     * for the profile mode and the signoff audit event, while the dialog signoff check treats the
     * call as create.
     */
    public static XmlNode saveProperties(final D2fsContext context, XmlNode result, final IDfSysObject sysObject,
            final boolean createMode, final boolean importMode, String pasteMode) throws Exception {
        StopWatch stopWatch = new StopWatch(true);
        final ParameterParser parameterParser = context.getParameterParser();
        LOG.debug("saveProperties--->  " + sysObject.getObjectId().getId());
        LOG.debug("createMode--->  " + createMode);
        LOG.debug("importMode--->  " + importMode);
        LOG.debug("result--->  " + result);
        // Stays true unless the refetch after the service call reports the object id as not found;
        // it then becomes the value of the locate attribute.
        boolean iLocate = true;
        // Whether the property dialog requires a signoff
        boolean signoffRequired = false;
        // Signoff intention entered by the user
        String signoffIntention = "";
        ID2PropertyConfig propertyConfig = null;
        XmlNode xmlConfigDialog = null;
        final IDfSession session = context.getSession();

        // Check permit
        if (sysObject != null && !createMode && !importMode) {
            final Map<String, Object> addonAttributes = new HashMap<String, Object>();
            // Every warning thrown in this block carries refresh=true, so the client can reload
            // the object it was showing.
            addonAttributes.put("refresh", true);
            // The save stops when the object is locked and isCheckedOutBy(null) is false; the
            // warning names the object, the lock owner and the owner's login.
            if (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)) {
                D2fsExceptionManager.throwD2WarningException(context, "cannotSavePropertiesCheckout", new String[] {
                        sysObject.getObjectName(), sysObject.getLockOwner(), DfUserUtil.getUserLogin(session.getUser(sysObject.getLockOwner())) },
                        addonAttributes);
            }
            // Immutable objects ignore the frozen flag: an immutable object with write permit and
            // client capability 2 stays editable. A frozen mutable object is read-only whatever
            // its permit.
            boolean readOnly = false;
            if (sysObject.isImmutable()) {
                if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE || session.getUser(null).getClientCapability() <= 1) {
                    readOnly = true;
                }
            } else if (sysObject.isFrozen() || sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE || session.getUser(null).getClientCapability() <= 1) {
                readOnly = true;
            }
            if (readOnly) {
                D2fsExceptionManager.throwD2WarningException(context, "cannotSavePropertiesReadOnly", null, addonAttributes);
            }
            // The version check runs only when the client sends editingOnCurrentVersion=true. The
            // object found by chronicle id must be this object, or the save fails as "newer
            // version". Otherwise the vStamp sent by the client must match. A missing
            // editingVStamp defaults to the object's own vStamp, so it passes that comparison.
            boolean editingOnCurrentVersion = parameterParser.getBooleanParameter("editingOnCurrentVersion", false);
            if (editingOnCurrentVersion) {
                boolean isCurrentVersionSameVersion = session.getObjectByQualification(
                        "dm_sysObject where i_chronicle_id = '" + sysObject.getChronicleId() + "'").getObjectId().equals(sysObject.getObjectId());
                int editingVStamp = parameterParser.getIntParameter("editingVStamp", sysObject.getVStamp());
                if (!isCurrentVersionSameVersion) {
                    D2fsExceptionManager.throwD2WarningException(context, "cannotSavePropertiesVersionNewer", new String[] { sysObject.getObjectName(),
                            sysObject.getModifier(), DfUserUtil.getUserLogin(session.getUser(sysObject.getModifier())) }, addonAttributes);

                } else if (editingVStamp != sysObject.getVStamp()) {
                    D2fsExceptionManager.throwD2WarningException(context, "cannotSavePropertiesVersionChange",
                            new String[] { sysObject.getObjectName(), sysObject.getModifier(),
                                    DfUserUtil.getUserLogin(session.getUser(sysObject.getModifier())) }, addonAttributes);
                }
            }
        }

        // Get properties config
        final IDfPersistentObject perObject = context.getFirstObject();
        // A configuration matched to the object takes priority. Without one, the default dialog
        // for the object's type name is used.
        if (perObject != null) {
            // Is there a property configuration file for this type ?
            propertyConfig = D2PropertyConfig.getInstanceForObject(perObject, "X3");
            if (propertyConfig == null) {
                xmlConfigDialog = D2PropertyConfig.getDctmConfigDialog(session, sysObject.getType().getName());
            } else {
                xmlConfigDialog = propertyConfig.getXmlContent();
            }
        }
        // An explicit property_config parameter overrides the lookup above. If the name matches
        // nothing, propertyConfig becomes null but the dialog found earlier is kept for the
        // signoff check.
        String propertyConfigName = parameterParser.getStringParameter(PARAM_PROPERTY_CONFIG, null);
        if (propertyConfigName != null) {
            propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyConfigName);
            if (propertyConfig != null) {
                xmlConfigDialog = propertyConfig.getXmlContent();
            }
        }

        // Check if the property config signoff is set
        if (xmlConfigDialog != null) {
            DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
            // Create is tested before import, so the signoff rule is read for "create" when both
            // flags are set.
            String sMode = createMode ? "create" : (importMode ? "import" : "edit");
            signoffRequired = dialogProcessor.isSignoffRequired(sMode);
        }

        final String lifecycle = parameterParser.getStringParameter(PARAM_LIFECYCLE, null);

        // now build parameters for the service
        final IServiceContext serviceContext = D2DfsUtil.getServiceContext(session);
        // The service is bound to a service context built from this request's session.
        final ID2Service service = D2ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);
        final D2SavePropertiesProfile profile = new D2SavePropertiesProfile();

        LOG.debug("Signoff is " + (signoffRequired ? "" : "not ") + "required");
        // Signoff credentials are read only when the dialog requires them; each missing parameter
        // becomes an empty string.
        if (signoffRequired) {
            final String userName = parameterParser.getStringParameter("signoff_login", "");
            final String cryptedPassword = parameterParser.getStringParameter("signoff_password", "");
            final String domain = parameterParser.getStringParameter("signoff_domain", "");
            signoffIntention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
            profile.setSignOffRequired(true);
            profile.setSignOffLogin(userName);
            String password = cryptedPassword;
            // The password is decoded unless the client explicitly sends the encrypted flag as
            // false.
            boolean isPasswordEncrypted = parameterParser.getBooleanParameter(D2fsRestConstants.D2FS_SIGN_OFF_PASSWORD_ENCRYPTED, true);
            if (isPasswordEncrypted) {
                password = XORCrypto.decrypt(cryptedPassword, "C6");
            }
            profile.setSignOffPassword(password);
            profile.setSignOffDomain(domain);
            profile.setSignOffIntention(signoffIntention);
        }

        // REST requests get one ISO-8601 pattern with milliseconds and zone for both dates and
        // date-times, plus the request context. Other clients get a pattern from the request or
        // from cached preferences.
        if (D2RestUtils.isD2RestRequest(context)) {
            DateFormat dateFormatWithIso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
            profile.setDateFormat(dateFormatWithIso);
            profile.setDateTimeFormat(dateFormatWithIso);
            profile.setContext(context);
        } else {
            // Set date patterns
            DateFormat dateFormat = null;
            DateFormat dateTimeFormat = null;
            String inputDatePattern = context.getParameterParser().getStringParameter("value_format", "");
            LOG.debug("InputDate Pattern from request : {}", inputDatePattern);
            // A value_format of "dd/MM/yyyy" gives a date-time pattern of "dd/MM/yyyy HH:mm:ss";
            // an empty value falls back to the user's cached preference formats.
            if (!"".equals(inputDatePattern)) {
                dateFormat = new SimpleDateFormat(inputDatePattern);
                dateTimeFormat = new SimpleDateFormat(inputDatePattern + " HH:mm:ss");
                if (perObject != null) {
                    LOG.debug("InputDate Pattern from request : {} used for saving Object : {} ", inputDatePattern, perObject.getObjectId().getId());
                    LOG.debug("InputDateTime Pattern from request : {} used for saving Object : {} ", inputDatePattern + " HH:mm:ss", perObject.getObjectId()
                            .getId());
                }
            } else {
                dateFormat = D2cPreferences.getCachedInstance(session).getD2DateFormat().getDateInputFormat();
                dateTimeFormat = D2cPreferences.getCachedInstance(session).getD2DateFormat().getDateTimeInputFormat();
                if (perObject != null) {
                    LOG.debug("InputDate Pattern from Preference cache : {} used for saving Object : {} ", ((SimpleDateFormat) dateFormat).toPattern(), perObject
                            .getObjectId().getId());
                    LOG.debug("InputDateTime Pattern from Preference cache : {} used for saving Object : {} ",
                            ((SimpleDateFormat) dateTimeFormat).toPattern(), perObject.getObjectId().getId());
                }
            }
            profile.setDateFormat(dateFormat);
            profile.setDateTimeFormat(dateTimeFormat);
        }

        final ObjectIdentity<ObjectId> objectIdentity = D2DfsUtil.getObjectIdentity(sysObject);
        final DataObject dataObject = new DataObject(objectIdentity);
        PropertySet propertySet = dataObject.getProperties();
        // Falls back to an empty set so the loop below always has something to write into.
        if (propertySet == null) {
            propertySet = new PropertySet();
        }
        final List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);
        for (String attrName : listAttrName) {
            // A name listed in PARAM_LIST but sent without its own parameter is set to null. A
            // name that is present gets its value, with "" as the fallback.
            String attrValue = parameterParser.getStringParameter(attrName, parameterParser.hasParameter(attrName) ? "" : null);
            // Only object_name is trimmed, so "  Report " is saved as "Report"; other values keep
            // their spaces.
            if (attrName != null && attrName.equalsIgnoreCase("object_name") && attrValue != null) {
                attrValue = attrValue.trim();
            }
            propertySet.set(attrName, attrValue);
        }
        dataObject.setProperties(propertySet);
        // Set value in the parameter object
        profile.setDataObject(dataObject);
        // Set the lifecycle
        profile.setLifeCycle(lifecycle);

        // Save is the default. Import is assigned after create, so it wins when both flags are
        // true.
        D2CreateMatrixProfile.CreateMode mode = D2CreateMatrixProfile.CreateMode.SAVE;
        if (createMode) {
            mode = D2CreateMatrixProfile.CreateMode.CREATE;
        }
        if (importMode) {
            mode = D2CreateMatrixProfile.CreateMode.IMPORT;
        }
        profile.setMode(mode);

        // Pass the requested property config name to the service
        profile.setPropertyConfig(propertyConfigName);
        // Only "pasteMulti" and "pasteSingle" set a paste mode; null or any other string leaves
        // the profile's paste mode untouched.
        D2CreateMatrixProfile.PasteMode paste = null;
        if ("pasteMulti".equals(pasteMode)) {
            paste = D2CreateMatrixProfile.PasteMode.MULTI;
        } else if ("pasteSingle".equals(pasteMode)) {
            paste = D2CreateMatrixProfile.PasteMode.SINGLE;
        }
        if (paste != null) {
            profile.setPasteMode(paste);
        }

        profile.setOriginalFileName(parameterParser.getOriginalFileName());
        profile.setRepositoryName(context.getCurrentDocbase());
        // The contentId request parameter becomes the profile's link id.
        profile.setLinkId(parameterParser.getIdParameter(PARAM_CONTENT_ID));

        // Core method; 12 = cabinet, 11 = folder
        int createTypePart = sysObject.getObjectId().getTypePart();
        // Cabinets and folders always request the core method. A created or imported object
        // without content turns it off. Every other case keeps the profile's default.
        if (createTypePart == AttributeUtils.DM_CABINET || createTypePart == AttributeUtils.DM_FOLDER) {
            profile.setCallCoreMethod(true);
        } else {
            if ((createMode || importMode) && sysObject.getContentsId().isNull()) {
                profile.setCallCoreMethod(false);
            }
        }
        // An explicit coreMethod parameter overrides the choice above either way. The three flags
        // below are likewise set only when their parameter is sent.
        Boolean doCoreMethod = parameterParser.getBooleanParameter("coreMethod");
        if (doCoreMethod != null) {
            profile.setCallCoreMethod(doCoreMethod);
        }

        Boolean isAutoLink = parameterParser.getBooleanParameter("coreMethod_Autolink");
        if (isAutoLink != null) {
            profile.setCallCoreMethodLinking(isAutoLink);
        }
        Boolean isSecurity = parameterParser.getBooleanParameter("coreMethod_Security");
        if (isSecurity != null) {
            profile.setCallCoreMethodSecurity(isSecurity);
        }

        Boolean isAutoNaming = parameterParser.getBooleanParameter("coreMethod_AutoNaming");
        if (isAutoNaming != null) {
            profile.setCallCoreMethodNaming(isAutoNaming);
        }

        // Folder ids are captured before the service runs, joined by commas. They are compared
        // after the save to detect relinking, and returned as collapseId.
        String beforeFolderIds = sysObject.getAllRepeatingStrings(DfDocbaseConstants.I_FOLDER_ID, ",");

        D2SavePropertiesResult serviceResult = null;
        // Service errors are sorted by the server message code. A signoff login mismatch and
        // failed password checks get their own messages, and everything else is reported with the
        // original message and cause.
        try {
            LOG.debug("Save:Before audit service execute {}", stopWatch);
            serviceResult = (D2SavePropertiesResult) service.execute(profile);
            LOG.debug("Save:After audit service execute {}", stopWatch);
        } catch (D2ServiceException e) {
            String exceptionMsg = e.getMessage();
            if (exceptionMsg.contains("[DM_SIGN_E_MUST_MATCH_LOGIN_NAME]")) {
                D2fsExceptionManager.throwD2FailureException(context, "signoffNotSameLogin", null);
            } else if (exceptionMsg.contains("[DM_SESSION_E_CHK_LDAP_BIND]")
                    || exceptionMsg.contains("[DM_SESSION_E_INLINE_AUTHENTICATION_FAILED]")) {
                D2fsExceptionManager.throwD2FailureException(context, "badPasswordGiven", null);
            } else {
                D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), e.getMessage(), e);
            }
        }

        // Audit the signoff
        if (serviceResult != null) {
            // The audit event follows the mode, tested in the order import, create, then edit,
            // with the user's signoff intention as its text.
            if (signoffRequired) {
                if (importMode) {
                    D2AuditConfig.apply(sysObject, "d2_import_signoff", signoffIntention, null, null, null, null);
                } else if (createMode) {
                    D2AuditConfig.apply(sysObject, "d2_create_signoff", signoffIntention, null, null, null, null);
                } else {
                    D2AuditConfig.apply(sysObject, "d2_properties_save_signoff", signoffIntention, null, null, null, null);
                }
            }

            // Tells the client whether naming rules changed the object during the save.
            result.setAttribute("d2_naming_config", serviceResult.isNamingApplied());
        }

        try {
            // Refetch the object; the user may no longer have access to it
            sysObject.fetch(null);
        } catch (DfIdNotFoundException e) {
            // Locate is turned off, but the steps below still run on the object as it is held in
            // memory.
            iLocate = false;
            LOG.warn("Due to a autolinking rule, if the current user looses the permission on the object, we ignore the exception."
                    + " We do not perform Locate as target location is not accessible to user.");
        }

        // Folder ids after the save; they decide below whether the folder the client was showing
        // still holds the object.
        List<IDfId> newContentIds = new ArrayList<IDfId>();
        for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
            IDfId newContentId = sysObject.getFolderId(i);
            newContentIds.add(newContentId);
        }

        if (createMode) {
            // The new id is returned, and the context's first object is replaced so later steps in
            // this request work on the saved object.
            result.setAttribute("new_id", sysObject.getObjectId().toString());
            context.setFirstObject(sysObject);
            LOG.debug("result after save for creation--->  " + result);
        }

        // in creation or import mode, follow the folder the object ended up in

        if (createMode || importMode) {

            // The folder-id lists are compared as joined strings, so a reordering counts as a
            // change too.
            String afterFolderIds = sysObject.getAllRepeatingStrings(DfDocbaseConstants.I_FOLDER_ID, ",");
            LOG.debug("afterFolderIds--->  " + afterFolderIds);
            LOG.debug("beforeFolderIds--->  " + beforeFolderIds);
            if (!beforeFolderIds.equals(afterFolderIds)) {

                LOG.debug("Folder has changed from {} to {} during creation. Ignore selected folder into UI.", beforeFolderIds, afterFolderIds);
                // Both the result and the request's contentId point at the first new folder. This
                // must happen before contentId is read again below, so the locate decision uses
                // the new folder.
                result.setAttribute("contentId", sysObject.getFolderId(0).toString());
                context.getParameterParser().setParameter("contentId", sysObject.getFolderId(0).toString());
                // Only the first r_folder_path value is used; "/Cab/Sub/Leaf" is cut to "/Cab/Sub"
                // before it is turned into an id path.
                String folderPath = sysObject.hasAttr(DfDocbaseConstants.R_FOLDER_PATH) ? sysObject.getRepeatingString(DfDocbaseConstants.R_FOLDER_PATH, 0)
                        : null;
                if (!StringUtil.isNullOrEmpty(folderPath)) {
                    int pos = -1;
                    if ((pos = folderPath.lastIndexOf("/")) != -1) {
                        folderPath = folderPath.substring(0, pos);
                    }
                    String objectPath = getObjectPath(session, folderPath);
                    // Prefixes the repository name, giving a path like "/<repository>/<id of
                    // Cab>/<id of Sub>".
                    String repositoryPath = "/" + context.getRepository().getRepositoryName() + objectPath;
                    context.getParameterParser().setParameter(PARAM_FOLDER_PATH, repositoryPath);
                    result.setAttribute(PARAM_FOLDER_PATH, repositoryPath);
                }
            }
        }

        // decide whether the UI refreshes or locates the object
        IDfId contentId = context.getParameterParser().getIdParameter(PARAM_CONTENT_ID, true);
        LOG.debug("contentId1--->  " + contentId.getId());
        // Refresh or locate is sent for creations, and for saves where the object no longer sits
        // in the folder named by contentId. Otherwise the client view is left as is.
        if (createMode || !newContentIds.contains(contentId)) {

            String parentType = (String) context.getParameterParser().getParameter(PARAM_PARENT_TYPE);
            boolean isSearchResult = false;
            if (!StringUtil.isNullOrEmpty(parentType)) {
                // Objects opened from last-search or query results are refreshed in place instead
                // of being located in a folder.
                if (parentType.equals("node_last_search") || parentType.equals("d2c_query")) {
                    isSearchResult = true;
                }
            }

            if (isSearchResult) {
                result.setAttribute("refresh", true);
            } else {
                // Locate is false when the refetch lost access; collapseId lists the folders the
                // object was in before the save.
                result.setAttribute("locate", iLocate);
                result.setAttribute("collapseId", beforeFolderIds);
                LOG.debug("collapseId--->  " + beforeFolderIds);
            }
        }
        LOG.debug("Save:saveProperties total time {}", stopWatch);
        return result;
    }

    /**
     * This method converts the Object path to object_id path.
     */
    private static String getObjectPath(IDfSession session, String path) throws DfException {
        // Drops the leading slash, then looks up each growing prefix in turn. "/Cab/Sub" causes
        // lookups of "/Cab" and "/Cab/Sub" and returns "/<id of Cab>/<id of Sub>", one repository
        // call per path element.
        path = path.replaceFirst("/", "");
        StringBuilder objectPath = new StringBuilder("");
        StringBuilder folderPath = new StringBuilder("");
        String[] pathElements = path.split("/");
        for (String pathElement : pathElements) {
            folderPath.append("/").append(pathElement);
            String objectId = session.getObjectByPath(folderPath.toString()).getString("r_object_id");
            objectPath.append("/").append(objectId);
        }
        return objectPath.toString();
    }

}
