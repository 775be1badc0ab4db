/*
 * Moves document content between clients and the repository: it checks files in, replaces primary
 * content or adds renditions, streams content out, and builds the download, upload, import and
 * dispatch URLs that clients then call. Downloads and uploads share one pattern: the request
 * parameters are loaded into the D2fsContext's ParameterParser, the object and its content are
 * resolved, BOCS/ACS URLs are gathered for the client's network location, a minimum-size rule may
 * drop or filter them, and an application-server servlet URL from buildUrl is always appended
 * last. Check-in runs a fixed sequence on the new version: optional sign-off, link copying and
 * autonaming, ACL configuration, auditing, virtual-document handling, PDF rendition queueing, and
 * finally D2CoreMethod. Several entry points replace the context's parameter set with
 * setParameterParser, so what the context holds depends on the last such call.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfDocument;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.DfContentTransferCapabilities;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.client.content.impl.ContentManager;
import com.seldevia.fc.client.impl.ISysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.contents.D2BocsWebfsUtil;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.contents.D2ContentMover;
import com.emc.common.dctm.contents.D2DfcUtil;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.dctm.utils.DfServerUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.javamail.EmlParser;
import com.emc.common.java.javamail.IMailMessageParser;
import com.emc.common.java.javamail.MailMessage;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.javamail.OutlookMsgParser;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.config.application.D2ApplicationCache;
import com.emc.d2.api.config.application.D2CachedApplication;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.acl.ID2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.checkin.D2CheckinConfig;
import com.emc.d2.api.config.modules.checkin.ID2CheckinConfig;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.naming.ID2NamingConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2ExceptionUtil;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2.api.utils.DfcUtils;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinDocCheckedOutByOtherException;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinDocNotCheckedOutException;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.download.DispatchDownload;
import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.dctm.servlets.hyperlink.CheckinPdfFile;
import com.emc.d2fs.dctm.servlets.hyperlink.ViewLinkDestination;
import com.emc.d2fs.dctm.servlets.upload.CheckInWithLifeCycle;
import com.emc.d2fs.dctm.servlets.upload.Checkin;
import com.emc.d2fs.dctm.servlets.upload.ExtractProperties;
import com.emc.d2fs.dctm.servlets.upload.ImportStructure;
import com.emc.d2fs.dctm.servlets.upload.SetFile;
import com.emc.d2fs.dctm.servlets.upload.UploadUtils;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.utils.DmrContentUtils;
import com.emc.d2fs.dctm.utils.DosExtensionMap;
import com.emc.d2fs.dctm.utils.FormatUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.lifecycle.D2LifeCycleService;
import com.emc.d2fs.dctm.web.services.property.D2PropertyService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDownloadService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.checkinlifecycle.CheckinlifeCycleResult;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.downloadobjecturls_info.DownloadobjectInfo;
import com.emc.d2fs.models.file_details.FileDetails;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;
import com.emc.d2fs.models.server_info.ServerInfo;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.rt.impl.DfsClientConfigManager;
import com.emc.documentum.fs.rt.impl.ModuleInfo;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.ListOrderedMap;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Keeps no instance fields; most public entry points cast the incoming Context to D2fsContext and
 * take the user session, the admin session, the client address and the request parameters from it,
 * so all per-call state lives in that context.
 */
@SuppressWarnings ({ "deprecation", "unchecked", "unused" })
public class D2DownloadService extends D2fsAbstractService implements IDownloadService
{
   // Pairs an open content stream with its byte length so getFile can answer with a stream-backed
   // DownloadFile instead of writing the content to a temporary file first; nothing in this class
   // closes the stream, it is handed on unchanged.
   class InputStreamInfo
   {
     private InputStream inputStream;
     /**
      * Byte size reported by the content manager for the same format, page and page modifier that
      * the stream was opened with.
      */
     private long contentLength;

     public InputStreamInfo(InputStream inputStream, long contentLength)
     {
         this.inputStream = inputStream;
         this.contentLength = contentLength;
     }

     public InputStream getInputStream()
     {
         return inputStream;
     }

     public long getContentLength()
     {
         return contentLength;
     }
   }

   // Runs checkin first and, only when it returns a non-empty id, applies the "checkin" lifecycle
   // transition to that new version; the lifecycle result fields are then copied into the combined
   // result next to the new id.
   @InjectSession
   public CheckinlifeCycleResult checkinAndLifeCycle(Context context, String id, File uploadFile, long fileLength, String contentType, String logEntry, String checkinVersionT, boolean makeCurrent, boolean retainLock,
                                                   boolean keepSymbolicLabel, boolean keepLogEntry, boolean queueRendition, String location, boolean asynchronous, boolean useBocs, Object contentMover) throws Exception{

       D2fsContext d2fsContext = (D2fsContext) context;

       //Checking in the current id
       CheckinlifeCycleResult checkinlifeCycleResult = new CheckinlifeCycleResult();
       // Every argument is passed through unchanged; any exception from checkin leaves this method
       // before the lifecycle service is created, so a failed check-in never triggers a state
       // change.
       String newId = checkin(context, id, uploadFile, fileLength,contentType,logEntry,checkinVersionT,makeCurrent,retainLock,keepSymbolicLabel,keepLogEntry,queueRendition,location,asynchronous,useBocs,contentMover);
       checkinlifeCycleResult.setNewId(newId);

       // An empty or null id means checkin returned nothing, so the caller gets a result holding
       // only that id and no lifecycle fields.
       if(newId==null || newId.length()==0){
         return checkinlifeCycleResult;
       }


       //Starting service of the Life Cycle
       D2fsContext lifeCycleContext = d2fsContext;
       // lifeCycleContext is the same object as d2fsContext, so the parameter set rebuilt here,
       // with referenceId naming the new version, replaces the request parameters on the shared
       // context for the rest of the request.
       ParameterParser parameterParser = new ParameterParser(null,lifeCycleContext);
       //adding new id
       parameterParser.setParameter("referenceId", newId);
       lifeCycleContext.setParameterParser(parameterParser.getParameters());

       D2LifeCycleService LCservice = new D2LifeCycleService();

       // The object id passed is the new version, not the checked-out one; the remaining arguments
       // are left null so only the transition name "checkin" selects the change.
       LifeCycleResult lifeCycleResult  = LCservice.changeState(lifeCycleContext, newId, null, "checkin", null, null);

       checkinlifeCycleResult.setCollapseIds(lifeCycleResult.getCollapseIds());
       checkinlifeCycleResult.setHasNewLocation(lifeCycleResult.isHasNewLocation());
       checkinlifeCycleResult.setId(lifeCycleResult.getId());
       checkinlifeCycleResult.setReferenceId(lifeCycleResult.getReferenceId());
       checkinlifeCycleResult.setSuccess(lifeCycleResult.isSuccess());
       checkinlifeCycleResult.setHasNewLocation(lifeCycleResult.isHasNewLocation());


       return checkinlifeCycleResult;

   }

   // Checks the locked object in and returns the new version's id as a string, or null when id is
   // null or empty. Order matters: preconditions on the old version, the DFC check-in, then
   // sign-off, links and naming, ACL, audit, VD handling, rendition and D2CoreMethod all act on
   // the new version.
   @InjectSession
   public String checkin(Context context, String id, File uploadFile, long fileLength, String contentType, String logEntry, String checkinVersionT, boolean makeCurrent, boolean retainLock,
                      boolean keepSymbolicLabel, boolean keepLogEntry, boolean queueRendition, String location, boolean asynchronous, boolean useBocs, Object contentMover) throws Exception{

       // Stays null unless the DFC check-in returns an id, which makes the final return value null
       // as well.
       IDfId result = null;

    if (id == null || id.length() == 0) {
        return null;
    }

    D2fsContext d2fsContext = (D2fsContext) context;
    LOG.debug("upload file to : {}", uploadFile);
    IDfSession session = d2fsContext.getSession();
    IDfSession sessionAdmin = d2fsContext.getAdminSession();
    // Loaded with the user's session, so every permit test below measures the caller's own rights,
    // not the admin's.
    IDfSysObject sysObject = (IDfSysObject) d2fsContext.getSession().getObject(new DfId(id));

    String userName = sysObject.getSession().getLoginUserName();

    // checkinVersionT must parse as an int; a null or non-numeric value throws
    // NumberFormatException before any check runs.
    D2CheckinProfile.CheckinVersion checkinVersion = D2CheckinProfile.CheckinVersion.getCheckinVersion(Integer.parseInt(checkinVersionT));

    // The object must be locked, and isCheckedOutBy(null) additionally requires the lock to belong
    // to this session's user; otherwise a localized exception naming the object and user is
    // thrown.
    if (!sysObject.isCheckedOut()) {
        throw new D2CheckinDocNotCheckedOutException(DfSessionUtil.getLocale(session), sysObject.getObjectName());
    }

    if (!sysObject.isCheckedOutBy(null)) {
        LOG.warn("object not checkout by user");
        throw new D2CheckinDocCheckedOutByOtherException(DfSessionUtil.getLocale(session), sysObject.getObjectName(), userName);
    }

    // A VD template still under construction cannot be checked in; the failure exception stops the
    // method here.
    if (D2VDTemplateConfig.isUnderConstruction(sysObject)) {
        LOG.error("VD Template under construction");
        D2ExceptionUtil.throwD2FailureServiceException(DfSessionUtil.getLocale(session),
                                                       "vdUnderConstruction",
                                                       null);
    }
    // Same-version check-in overwrites the current version and so needs WRITE; any other version
    // type only needs VERSION. Example: a user holding VERSION but not WRITE who asks for
    // SAME_VERSION gets the insufficientPermit warning, while the same user asking for a new minor
    // version passes.
    if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION) && sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
        LOG.warn("Checkin same version with ACL lower than write");
        D2ExceptionUtil.throwD2WarningServiceException(DfSessionUtil.getLocale(session),
                                                       "insufficientPermit",
                                                       null);
    }
    else if (sysObject.getPermit() < IDfACL.DF_PERMIT_VERSION) {
        LOG.warn("ACL lower than version");
        D2ExceptionUtil.throwD2WarningServiceException(DfSessionUtil.getLocale(session),
                                                       "insufficientPermit",
                                                       null);
    }

    // The _NEW_ label marks an object never checked in; when such an object is checked in as a new
    // version by a user with at least WRITE, it is turned into a same-version check-in, so the
    // first content does not create an extra version.
    boolean isFirstCheckin = sysObject.findString("r_version_label", "_NEW_") != -1;
    if (isFirstCheckin && !checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION) && sysObject.getPermit() >= IDfACL.DF_PERMIT_WRITE) {
        checkinVersion = D2CheckinProfile.CheckinVersion.SAME_VERSION;
    }

    // keepLogEntry only fills the log entry from the old version when the caller sent none; a
    // non-empty caller value always wins.
    if (keepLogEntry && (logEntry == null || logEntry.length() == 0)) {
        logEntry = sysObject.getLogEntry();
    }

    // Properties are built after the first-check-in adjustment, so they match the version type
    // actually used.
    IDfProperties properties = UploadUtils.getProperties(d2fsContext, sysObject, checkinVersion);
    // contentMover must be null or a D2ContentMover; any other type fails with ClassCastException
    // at this cast.
    IDfId newId = D2DfcUtil.checkin(sysObject, uploadFile, fileLength, contentType, properties, logEntry, checkinVersion, retainLock,
                                        keepSymbolicLabel, makeCurrent, location, asynchronous, useBocs, (D2ContentMover) contentMover);

    if (newId != null) {
        result = newId;
        LOG.debug("new id:{}", newId.getId());
    }

    // The new version is reopened with the user's session; everything after this point that
    // audits, links or names works on this object, not the old one.
    IDfSysObject newSysObject = (IDfSysObject) session.getObject(newId);

    // handle sign-off request?
    ParameterParser parameterParser = d2fsContext.getParameterParser();

    // Sign-off runs only when both the login and the password parameters are non-empty; the
    // intention defaults to an empty string.
    String signoffUserName = parameterParser.getStringParameter("signoff_login", null);
    String signoffCryptedPassword = parameterParser.getStringParameter("signoff_password", null);
    String signoffIntention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
    if (!StringUtil.isNullOrEmpty(signoffUserName) && !StringUtil.isNullOrEmpty(signoffCryptedPassword)) {
        LOG.info("Attempting sign off by user {}", signoffUserName);
        try {
            // When the flag is absent the password is treated as encrypted and decrypted with
            // XORCrypto and a fixed key; passing false sends it to signoff as received.
            boolean isPasswordEncrypted = parameterParser.getBooleanParameter(D2fsRestConstants.D2FS_SIGN_OFF_PASSWORD_ENCRYPTED, true);
            String signoffPassword = isPasswordEncrypted ? XORCrypto.decrypt(signoffCryptedPassword, "<SIGNOFF_XOR_KEY>") : signoffCryptedPassword;
            newSysObject.signoff(signoffUserName, signoffPassword, signoffIntention);
            D2AuditConfig.apply(newSysObject, "d2_properties_save_signoff", signoffIntention, null, null, null, null);
        } catch (DfException e) {
            LOG.info("Sign off failed with user name: {}", signoffUserName);
            throw e;
        }
    }
    // Same-version check-in copies links from the old version's first label and skips autonaming;
    // branch versions get neither link copying nor autonaming; every other version type does both.
    if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION)) {
        D2LinkManager.copyLinkToNewVersion(session, newSysObject, sysObject.getVersionLabel(0));

    }
    else if (!checkinVersion.equals(D2CheckinProfile.CheckinVersion.BRANCH_VERSION)) {
        // autonaming
        String numOldVersion = sysObject.getVersionLabel(0);
        D2LinkManager.copyLinkToNewVersion(session, newSysObject, numOldVersion);

        boolean autonamingApplied = false;
        // A user holding exactly VERSION cannot save the new version's name, so when a naming
        // config requires regeneration the naming is applied through the admin session instead;
        // any other permit names the object with the user's own session.
        if ((sysObject.getPermit() == IDfACL.DF_PERMIT_VERSION) && regenerateAutonamingOnVersion(newSysObject)) {
            // The open transaction is committed and a fresh one begun before the admin session
            // loads the new version, and the user's copy is refetched so it matches the committed
            // state.
            if (newSysObject.getSessionManager().isTransactionActive()) {
                newSysObject.getSessionManager().commitTransaction();
                newSysObject.getSessionManager().beginTransaction();
                newSysObject.fetch(null);
            }
            IDfSysObject sysObjectAdmin = (IDfSysObject) sessionAdmin.getObject(newSysObject.getObjectId());
            DfAdminSysObject adminSysObj = new DfAdminSysObject(sysObjectAdmin);
            autonamingApplied = D2NamingConfig.apply(userName, sysObjectAdmin, false, true);
            if (autonamingApplied) {
                LOG.debug("autonamingApplied. update r_modifier now.");
                // The admin save would otherwise leave the admin recorded as modifier; r_modifier
                // is reset to the checking-in user before saveLock.
                Map attributes = new HashMap();
                attributes.put("r_modifier", userName);
                adminSysObj.setOtherOracleAttributes(attributes);
                adminSysObj.saveLock();
            }
            // Refetches the user's copy so later steps see the name written through the admin
            // session.
            newSysObject.fetch(null);
        }
        else {
            // User-session path: saveLock runs only when a naming config actually changed the
            // object, so an unchanged object is not saved again.
            autonamingApplied = D2NamingConfig.apply(userName, newSysObject, false, true);
            if (autonamingApplied) {
                newSysObject.saveLock();
            }
        }
    }

    // ACL Apply
    boolean aclConfigApplied = false;
    // The ACL configuration is looked up with the admin session against the new version; null
    // means no configuration applies and the ACL step is skipped.
    String aclConfigName = D2AclConfig.findValidConfigName(sessionAdmin, newSysObject, "d2_acl_config", userName, null);

    IDfSysObject sysObjectAdmin = (IDfSysObject) sessionAdmin.getObject(newSysObject.getObjectId());

    // Nothing is applied when the configured name equals the old version's ACL name, which also
    // skips the audit and the r_modifier update.
    if ((aclConfigName != null) && !aclConfigName.equals(sysObject.getACLName())) {
        try {
            // already built-in functions
            if (aclConfigName.equals("USER") || aclConfigName.equals("TYPE") || aclConfigName.equals("FOLDER")) {
                // USER, TYPE and FOLDER are ACL modes handled by useACL directly rather than named
                // ACL configurations, and they always count as applied.
                sysObjectAdmin.useACL(aclConfigName);
                aclConfigApplied = true;
            }
            else {
                ID2AclConfig aclConfig = D2AclConfig.getInstanceByName(sessionAdmin, aclConfigName);

                IDfACL acl = null;
                try {
                    LOG.debug("calling -getACL");
                    // Resolves the concrete ACL for the admin copy of the new version; a
                    // DfException is logged and rethrown, ending the check-in.
                    acl = aclConfig.getACL(sysObjectAdmin, false);
                } catch (DfException e) {
                    LOG.error("--DfException : {}", e);
                    throw e;
                }
                LOG.debug("after -getACL");
                // The ACL is set only when its name or domain differs from the current one; an
                // identical ACL leaves aclConfigApplied false, so no audit entry or save follows.
                if (!acl.getObjectName().equals(sysObjectAdmin.getACLName()) || !acl.getDomain().equals(sysObjectAdmin.getACLDomain())) {
                    sysObjectAdmin.setACL(acl);
                    aclConfigApplied = true;
                }
            }
            if (aclConfigApplied) {
                // The d2_security audit entry records the configuration name, not the resolved ACL
                // name.
                D2AuditConfig.apply(sysObjectAdmin, "d2_security", aclConfigName, null, null, null, null);
            }

            LOG.debug("- before saveLock-");
            if (aclConfigApplied) {
                LOG.debug("aclConfigApplied. update r_modifier now.");
                // As in the naming path, r_modifier is written back to the user so the admin save
                // is not attributed to the admin account.
                Map attributes = new HashMap();
                attributes.put("r_modifier", userName);
                DfAdminSysObject adminSysObj = new DfAdminSysObject(sysObjectAdmin);
                adminSysObj.setOtherOracleAttributes(attributes);
                adminSysObj.saveLock();
            }
        }
        catch (Exception e) {
            // Every failure in the ACL step is logged with the configuration name and rethrown, so
            // the audit, VD and D2CoreMethod steps below do not run.
            LOG.error("Cannot apply ACL configuration {}", aclConfigName, e);
            throw e;
        }
    }

    // End ACL Apply

    // Audit checkin
    D2AuditConfig.apply(newSysObject, "d2_checkin", logEntry, null, null, null, null);

    // check for VD Case
    if (sysObject.findString("r_version_label", "_VD_") != -1) {
        // _VD_ on the old version marks a virtual document; its structure is checked in through
        // the admin session and the admin's temporary changes are then undone.
        LOG.warn("VD Case");
        // The transaction is committed and reopened so the admin session reads the state already
        // written by the steps above.
        if (sysObject.getSessionManager().isTransactionActive()) {
            sysObject.getSessionManager().commitTransaction();
            sysObject.getSessionManager().beginTransaction();
            sysObject.fetch(null);
        }
        // Loads the old version's id, not the new one; its lock machine and ACL are captured
        // before the grant below so they can be restored afterwards.
        sysObjectAdmin = (IDfSysObject) sessionAdmin.getObject(sysObject.getObjectId());
        String lockMachine = sysObjectAdmin.getLockMachine();
        String aclDomain = sysObjectAdmin.getACLDomain();
        String aclName = sysObjectAdmin.getACLName();

        // The admin is granted WRITE only when it lacks it, and the object is saved so
        // D2VDUtil.checkin can write; that grant is undone when acl_domain and acl_name are
        // written back below.
        if (sysObjectAdmin.getPermit() < IDfACL.DF_PERMIT_WRITE) {
            // grant write permission to the admin user for the VD check-in
            sysObjectAdmin.grant(sysObjectAdmin.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
            sysObjectAdmin.save();
        }
        // The flag is true when the new version kept the old id, as happens for a same-version
        // check-in, and false when a new object was created.
        D2VDUtil.checkin(sysObjectAdmin, newSysObject.getObjectId().equals(sysObjectAdmin.getObjectId()));
        Map attributes = new HashMap();

        // An empty lock machine is not written back, leaving whatever the VD check-in set.
        if (lockMachine.length() != 0) {
            attributes.put("r_lock_machine", lockMachine);
        }
        // restore the original ACL
        attributes.put("acl_domain", aclDomain);
        attributes.put("acl_name", aclName);
        // With retainLock the object is checked out again and the lock owner set to the user, so
        // the lock that the admin checkout took is reassigned to the user.
        if (retainLock) {
            sysObjectAdmin.checkout();
            attributes.put("r_lock_owner", userName);
        }

        attributes.put("r_modifier", userName);
        // Writes lock, ACL and modifier values in one update through DfObjectUtil.updateOracle.
        DfObjectUtil.updateOracle(sysObjectAdmin, attributes);
    }

    // PDF
    if (queueRendition) {
        // Queues the PDF rendition according to the PDF render configuration of the new version.
        D2PdfRenderConfig.apply(newSysObject);
    }

    // D2CoreMethod runs with the user's session on the new version with naming, security and
    // autolinking all switched on.
    Map arguments = new HashMap();
    // Autolink, auto-naming and security
    // We call now the D2CoreMethod to handle autonaming, security and autoLinking:
    LOG.debug(new StringBuilder("sysObject.getSession().getLoginUserName() --> ").append(sysObject.getSession().getLoginUserName()).toString());
    String callerUserLogin = sysObject.getSession().getLoginUserName();

    arguments.put("-id", newSysObject.getObjectId());
    arguments.put("-caller_login", callerUserLogin);
    arguments.put("-naming", Boolean.valueOf(Boolean.TRUE));
    arguments.put("-security", Boolean.valueOf(Boolean.TRUE));
    arguments.put("-autolink", Boolean.valueOf(Boolean.TRUE));

    Map map = D2Method.start(sysObject.getSession(),
                                 D2CoreMethod.class,
                                 arguments);
    // The method reports failure through an "error" entry in the returned map; a non-empty value
    // becomes a D2ServiceException after the check-in itself has completed.
    if ((map.get("error") != null) && !map.get("error").toString().isEmpty()) {
        LOG.warn(new StringBuilder("Problem auto-linking: ").append(map.get("error").toString()).toString());
        Throwable e = new Throwable(map.get("error").toString());
        throw new D2ServiceException(e);
    }
    // End of D2CoreMethod handling

    return result == null ? null : result.getId().toString();
   }

   // Replaces an object's primary content with file, choosing one of four paths: a DFC check-in
   // operation for a locked first check-in, an admin-session save for VERSION-only users, mail
   // conversion for msg or eml, and a plain setFile otherwise.
   @InjectSession
   public void setFile(Context context, String id, File file, String formatName) throws Exception
   {
      D2fsContext d2fsContext = (D2fsContext) context;

      // A null format passes validation; an invalid one throws D2FailureException before the
      // object is loaded.
      validateFormatName(d2fsContext, formatName);

      IDfSession session = d2fsContext.getSession();
      IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(id));
      boolean isFirstCheckin = (sysObject.findString("r_version_label", "_NEW_") != -1);
      // A lock owner that is non-empty counts as checked out; a _NEW_ object without a lock falls
      // through to the other branches.
      boolean isCheckedOut = sysObject.getLockOwner() != null && sysObject.getLockOwner().length() > 0;
      if (isFirstCheckin && isCheckedOut)
      {
         // The context's transaction is committed before the check-in operation runs.
         d2fsContext.commitTransaction();
         IDfCheckinOperation operation = new DfClientX().getCheckinOperation();
         IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(sysObject);
         // The node is told to use the XML application "Ignore" and keep the local file, so the
         // caller's file stays on disk after the operation.
         checkinNode.setXMLApplicationName("Ignore");
         checkinNode.setFilePath(file.getPath());
         if (!StringUtil.isNullOrEmpty(formatName))
            checkinNode.setFormat(formatName);
         checkinNode.setKeepLocalFile(true);
         // same version
         checkinNode.setCheckinVersion(2);
         // On failure the first error's message is thrown; with no error entries the exception
         // carries an empty message.
         if (!operation.execute())
         {
            IDfList errorList = operation.getErrors();
            StringBuilder message = new StringBuilder();
            if (errorList.getCount() > 0)
            {
               throw new D2fsException(((IDfOperationError) errorList.get(0)).getException().getMessage());
            }
            throw new D2fsException(message.toString());
         }
      }
      else if (sysObject.getPermit() == IDfACL.DF_PERMIT_VERSION) 
      {
         // Users holding exactly VERSION cannot save content, so the object is reopened through
         // the admin session and saved with DfAdminSysObject; this branch is chosen before the
         // msg/eml check, so such users get no mail conversion.
         IDfSession sessionAdmin = d2fsContext.getAdminSession();
         sysObject = (IDfSysObject) sessionAdmin.getObject(new DfId(id));
         DfAdminSysObject adminSysObject = new DfAdminSysObject(sysObject);
         if (!StringUtil.isNullOrEmpty(formatName)) sysObject.setContentType(formatName);
         sysObject.setFile(file.toString());
         adminSysObject.saveLock();
      }
      // handle eml/msg format conversion
      else if ("msg".equals(formatName) || "eml".equals(formatName))
      {
         // Conversion is attempted only when the mail configuration exists and asks for an eml
         // rendition, for dropping the primary file, or for importing attachments.
         ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(session);
         File d2MailFile = null;
         if (mailConfig != null && (mailConfig.hasEmlRenditionRequired() || !mailConfig.keepPrimaryFile() || mailConfig.doImportAttachments()))
         {
            IMailMessageParser msgParser = null;
            // Only msg and eml reach this block, so one of the two parsers is always chosen.
            if (formatName.equals("msg"))
            {
               msgParser = new OutlookMsgParser();
            }
            else if (formatName.equals("eml"))
            {
               msgParser = new EmlParser();
            }
            if (msgParser != null)
            {
               MailMessage mailMessage = msgParser.parseMsg(file);
               // The temporary file is created with the rendition format from the mail
               // configuration.
               d2MailFile = FileUtil.createTempFile(mailConfig.getRenditionFormat());
               // Without a staging location the conversion uses the four-argument call; otherwise
               // the staging location is passed through.
               String contentStaggingLocation = D2fsOptions.getInstance().getContentStagingLocation();
               if (StringUtil.isNullOrEmpty(contentStaggingLocation))
               {
                  MailUtils.transformMailMessageToFile(mailMessage, d2MailFile, true, id);
               }
               else
               {
                  MailUtils.transformMailMessageToFile(mailMessage, d2MailFile, true, id, contentStaggingLocation);
               }
               // Attachment files extracted during parsing are removed once the converted file is
               // written.
               MailUtils.deleteAttachmentFiles(mailMessage);
            }
         }
         // When the primary file is not kept, the converted file replaces it and its rendition
         // format becomes the content type. Example: an msg upload with keepPrimaryFile false is
         // stored as the converted file in the rendition format.
         if (d2MailFile != null && mailConfig != null && !mailConfig.keepPrimaryFile())
         {
            formatName = mailConfig.getRenditionFormat();
            file = d2MailFile;
         }
         sysObject.setContentType(formatName);
         sysObject.setFile(file.toString());
         // Removing _NEW_ stops later calls from treating this object as a first check-in.
         if (isFirstCheckin) sysObject.unmark("_NEW_");
         sysObject.saveLock();
         if (d2MailFile != null && mailConfig != null)
         {
            // add eml conversion
            if (mailConfig.hasEmlRenditionRequired() && mailConfig.keepPrimaryFile())
            {
               sysObject.addRendition(d2MailFile.toString(), mailConfig.getRenditionFormat());
               sysObject.saveLock();
               FileUtil.deleteQuietly(d2MailFile);
            }
            FileUtil.deleteQuietly(d2MailFile);
         }
      }
      else
      {
        // Default path: the content type changes only when a format is given, otherwise the
        // existing type is kept with the new file.
        if (!StringUtil.isNullOrEmpty(formatName)) sysObject.setContentType(formatName);
        sysObject.setFile(file.toString());
        if (isFirstCheckin) sysObject.unmark("_NEW_");
        sysObject.saveLock();
        // For xml content a_category is cleared and the object saved a second time.
        if ("xml".equals(formatName)) {
           sysObject.setString("a_category", "");
           sysObject.saveLock();
        }
      }
   }

   // Adds file as a rendition in formatName on page 0 with an empty page modifier, removing an
   // existing rendition at that slot first so the add does not collide; the object comes from the
   // context's first object and the import is audited with the format description.
   @InjectSession
   public void addRendition(Context context, String id, File file, String formatName, int pageNumber, String pageModifier) throws Exception
   {
      D2fsContext d2fsContext = (D2fsContext) context;
      IDfSysObject sysObject = (IDfSysObject) d2fsContext.getFirstObject();
      validateFormatName(d2fsContext, formatName);

      if (DfObjectUtil.hasRendition(sysObject, formatName, 0, ""))
      {
         sysObject.removeRenditionEx2(formatName, 0, "", false);
      }
      sysObject.addRenditionEx2(file.toString(), formatName, 0, "", null, false, false, false);

      sysObject.saveLock();
      IDfFormat format = d2fsContext.getSession().getFormat(formatName);
      // getFormat resolves the validated name; the audit records the human-readable description
      // instead of the format name.
      D2AuditConfig.apply(sysObject, "d2_rendition_import", format.getDescription(), null, null, null, null);
   }

   // Resolves which object a download should use: with neither a qualification nor a version
   // parameter the given id is returned unchanged.
   @InjectSession
   public String getDownloadObjectId(Context context, String id) throws DfException, D2fsException
   {
      D2fsContext d2fsContext = (D2fsContext) context;
      ParameterParser parameterParser = d2fsContext.getParameterParser();

      String qualification = parameterParser.getStringParameter("qualification", "");
      String forceVersion = parameterParser.getStringParameter("version", "");

      if (forceVersion.length() != 0 || qualification.length() != 0)
      {
         IDfPersistentObject perObject = null;
         if (qualification.length() > 0)
         {
            // A qualification selects the start object by query; otherwise the context's first
            // object is used.
            perObject = d2fsContext.getSession().getObjectByQualification(qualification);
         }
         else
         {
            perObject = d2fsContext.getFirstObject();
         }

         if ((perObject != null) && (forceVersion.length() > 0))
         {
            // A version parameter switches to the version in the same chronicle carrying that
            // label; escapeQuote is applied before the label is placed in the query. Example:
            // version "CURRENT" returns the current version of the start object's chronicle.
            perObject = d2fsContext.getSession().getObjectByQualification("dm_sysobject(all)" + " where i_chronicle_id='" +
            perObject.getString("i_chronicle_id") + "'" + " and any " + "r_version_label" + "='" +
            StringUtil.escapeQuote(forceVersion) + "'");

         }
         // When a lookup yields no object the incoming id is returned unchanged.
         if (perObject != null)
         {
            id = perObject.getObjectId().getId();
         }

      }
      return id;
   }

   // Returns the content of one object in one format and page, either as a file or as an open
   // stream, after permit checks and an audit entry for eventName.
   @InjectSession
   public DownloadFile getFile(Context context, String id, String formatName, int pageNumber, String pageModifier, String eventName) throws Exception
   {
      File file = null;
      InputStreamInfo streamInfo = null;
      D2fsContext d2fsContext = (D2fsContext) context;
      IDfSession session = d2fsContext.getSession();
      validateFormatName(d2fsContext, formatName);
      IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(id));

      // Ids starting with 0b or 0c count as folders and skip the no-content check below.
      boolean isFolder = id.startsWith("0b") || id.startsWith("0c");

      // cns security check
      if (sysObject != null && sysObject instanceof ID2cNote) {
         ID2cNote note = (ID2cNote) sysObject;
         IDfSysObject parent = note.getNoteParent();
         if (parent == null && note.getPermit() < IDfACL.DF_PERMIT_WRITE
          || parent != null && parent.getPermit() < IDfACL.DF_PERMIT_READ)
         {
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "noReadPermitAnnotationParent", null);
         }
      }

      // throws D2WarningException
      DfAclUtils.checkPermit(d2fsContext, sysObject, IDfACL.DF_PERMIT_READ);
      // A non-folder without content fails with the noContent warning before any format is
      // resolved.
      if (!isFolder && sysObject.getContentsId().isNull())
      {
         D2fsExceptionManager.throwD2WarningException(d2fsContext, "noContent", null);
      }
      // default format: pdf if available, else the primary content format
      if (formatName != null && formatName.equals("_DEFAULT_"))
      {
         // _DEFAULT_ resolves to pdf when a pdf content exists and to the primary content type
         // otherwise; a null format also resolves to the primary type.
         if (DfObjectUtil.hasContent(sysObject, "pdf"))
         {
            formatName = "pdf";
         }
         else
         {
            formatName = sysObject.getContentType();
         }
      }
      if (formatName == null)
      {
         formatName = sysObject.getContentType();
      }
      if (LOG.isDebugEnabled()) LOG.debug("getFile format: {}, pageNumber: {}, pageModifier: {}", formatName, pageNumber, pageModifier);
      // Viewing a pdf with contextual links gets a copy rendered with those links; the plain
      // content is fetched to a temporary file, used as input and then deleted.
      if ((formatName.equals("pdf") && eventName.endsWith("view")))
      {
         // assemblyId is read as an id parameter and passed to the link resolvers that locate the
         // links.
         IDfId assemblyId = d2fsContext.getParameterParser().getIdParameter("assemblyId", true);
         ID2linkResolvers linkResolvers = new D2LinkResolvers(session, assemblyId);

         D2LinkManager linkManager = new D2LinkManager(session, linkResolvers);

         if (linkManager.hasContextualLink(sysObject))
         {
            File tmpFile = new File(D2ContentManager.getFileEx2(sysObject, null, formatName, pageNumber, pageModifier, false));
            file = linkManager.getRenditionWithLinkForView(sysObject, tmpFile);
            FileUtil.deleteQuietly(tmpFile);
         }
      }

      // Without a link-rendered file a stream is opened first; only when that returns null is the
      // content written to a local file.
      if (file == null) {
          streamInfo = getInputStreamOnDocument(session, id, formatName, pageNumber, pageModifier);
          if (streamInfo == null) {
              file = new File(D2ContentManager.getFileEx2(sysObject, null, formatName, pageNumber, pageModifier, false));
          }
      }

      // The audit gets a format label only when the served format differs from the primary type;
      // for primary content it receives null.
      String formatDescription = (!formatName.equals(sysObject.getContentType())) ?
                                 DfFormatBundle.getBundle(session).getLabel(formatName, formatName) : null;
      D2AuditConfig.apply(sysObject, eventName, formatDescription, null, null, null, null);

      IDfFormat format = session.getFormat(formatName);
      // The file name is made valid for Windows and carries the extension of the served format.
      String fileName = DfObjectUtilCore.getCompatibleFilenameForWindows(sysObject, format);
      if (LOG.isDebugEnabled()) LOG.debug(new StringBuilder("fileName-->").append(fileName).append("format").append(format.getMIMEType()).append("file").
                append(file).toString());
      

        LOG.debug("Before execution of emcmf format check");
       // emcmf files are delivered with the .msg extension
                       if (fileName.contains("emcmf") && pageNumber == 1)
                       {
                        // emcmf names are rebuilt from the dot-separated parts before the emcmf
                        // part, joined without dots, followed by .msg. Example: Report.emcmf
                        // becomes Report.msg and a.b.emcmf becomes ab.msg; this applies only when
                        // pageNumber is 1.
                        LOG.debug(new StringBuilder("Filename before --> ").append(fileName).toString());
                        String[] fileNameSplitArray = fileName.split("\\.");
                        StringBuilder dummyFileName = new StringBuilder();
                        if(fileNameSplitArray.length > 0){
                           for(String fileSplitArray : fileNameSplitArray){
                              if(fileSplitArray.equalsIgnoreCase("emcmf"))
                              {
                                 fileName= dummyFileName.toString() + "." + "msg";
                              }
                              else
                              {
                                 dummyFileName.append(fileSplitArray);
                              }

                           }
                        }                       
                        LOG.debug(new StringBuilder("Filename after --> ").append(fileName).toString());

                       }
                       LOG.debug("After execution of emcmf format check");

      // A file from the link rendering or the fallback path wins; otherwise the stream and its
      // length are used.
      if (file != null) {
          return new DownloadFile(fileName, file, format.getMIMEType());
      }else {
          return new DownloadFile(fileName, streamInfo.getInputStream() ,streamInfo.getContentLength(), format.getMIMEType());
      }
   }

   // Opens a content stream through the object's ContentManager and pairs it with the content
   // size; a DfException is logged and null returned, which tells getFile to fall back to a local
   // file, while other exceptions propagate.
   private InputStreamInfo getInputStreamOnDocument(IDfSession session, String id, String contentType, int pageNumber, String pageModifier){
       InputStreamInfo inputStreamInfo = null;
       try {

           // Loaded with getObjectWithCaching and the check_first_access cache key, then cast to
           // the ISysObject implementation to reach its content manager.
           IDfSysObject sysObj = (IDfSysObject)session.getObjectWithCaching((IDfId)new DfId(id), null, null, "check_first_access", false, false);

           ContentManager contentManager = ((ISysObject)sysObj).getContentManager();
           InputStream inputStream =  contentManager.getStream(contentType, pageNumber, pageModifier, false);
           long contentLength = contentManager.getContentSize(contentType, pageNumber, pageModifier);
           inputStreamInfo = new InputStreamInfo(inputStream, contentLength);
       } catch (DfException e) {
           LOG.warn("Caught DfException trying to get stream on object with id="+id, e);
       }

       return inputStreamInfo;
   }

   // Describes the file a download would produce: name from object_name, resolved format and an
   // undefined type, without size; every exception, including an invalid format, is rethrown
   // wrapped in D2fsException.
   @InjectSession
   public Attribute getFileInfo(Context context, String objectId, String formatName) throws Exception
   {
      Attribute fileInfo = new Attribute();

    try {
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        IDfSysObject sysObject = (IDfSysObject) session.getObject(DfUtil.toId(objectId));
        validateFormatName(d2fsContext, formatName);
        // Null or empty format means the primary content type; _DEFAULT_ picks pdf when present,
        // as in getFile.
        if (formatName == null || formatName.length() == 0) {
            formatName = sysObject.getContentType();
        }
        else {
            if ("_DEFAULT_".equals(formatName)) {
                if (DfObjectUtil.hasContent(sysObject, "pdf")) {
                    formatName = "pdf";
                }
                else {
                    formatName = sysObject.getContentType();
                }
            }
        }

        fileInfo.setFormat(formatName);
        fileInfo.setType(AttributeUtils.DF_UNDEFINED);
        fileInfo.setName(sysObject.getObjectName());
    } catch (Exception ce) {
        throw new D2fsException(ce);
    }

    return fileInfo;
   }

   // Reads the DFS client configuration and copies host, port, protocol, context root and name of
   // the module whose name equals the default module name; with no match an empty ServerInfo is
   // returned.
   public ServerInfo getDefaultServerInfo() throws Exception
   {
      ServerInfo serverInfo = new ServerInfo();

      for (ModuleInfo moduleinfo : DfsClientConfigManager.getInstance().getDfsClientConfig().getModules())
      {
         if (moduleinfo.getName() != null
            && moduleinfo.getName().equals(DfsClientConfigManager.getInstance().getDfsClientConfig().getDefaultModuleName()))
         {
            serverInfo.setContextRoot(moduleinfo.getContextRoot());
            serverInfo.setHost(moduleinfo.getHost());
            serverInfo.setName(moduleinfo.getName());
            serverInfo.setPort(moduleinfo.getPort());
            serverInfo.setProtocol(moduleinfo.getProtocol());
            break;
         }
      }

      return serverInfo;
   }

   // Builds one DownloadobjectInfo per id with the same parameters list; getDownloadUrls reloads
   // the parameters for each call, so an id set for one object is not left over for the next.
   @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
   public List<DownloadobjectInfo> getObjectsDownloadUrls(Context context, List<String> ids, List<Attribute> parameters) throws UnsupportedEncodingException,
      MalformedURLException, DfException, D2fsException, D2FailureException, D2WarningException
   {
      List<DownloadobjectInfo> result = new ArrayList<DownloadobjectInfo>();
      for (String id : ids)
      {
         DownloadobjectInfo downloadobjectInfo = new DownloadobjectInfo();
         downloadobjectInfo.setObjectId(id);
         downloadobjectInfo.getDownloadUrls().addAll(getDownloadUrls(context, id, parameters));
         result.add(downloadobjectInfo);
      }
      return result;
   }

   // Returns the download URLs for one object: BOCS/ACS URLs when allowed, then the
   // application-server URL, which is always last, with an IRM sign-on token added for IRM content
   // requested in the Webtop client mode.
   @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
   public List<String> getDownloadUrls(Context context, String id, List<Attribute> parameters) throws UnsupportedEncodingException,
      MalformedURLException, DfException, D2fsException, D2FailureException, D2WarningException
   {
      D2fsContext d2fsContext = (D2fsContext) context;
      // The context's parameters are replaced by the request parameters, and a non-null id is
      // written into them as "id".
      d2fsContext.setParameterParser(parameters);
      ParameterParser parameterParser = d2fsContext.getParameterParser();

      if (id != null)
      {
         parameterParser.setParameter("id", id);
      }

      IDfClientX clientX = new DfClientX();
      IDfAcsClient acsClient = clientX.getAcsClient();
      IDfSession session = d2fsContext.getSession();
      // event_name must be a DownloadAction constant name, with VIEW as default; any other value
      // makes valueOf throw IllegalArgumentException.
      String eventName = D2DownloadProfile.DownloadAction.valueOf(parameterParser.getStringParameter("event_name", D2DownloadProfile.DownloadAction.VIEW.name()))
         .toString();
      String formatName = parameterParser.getStringParameter("format", null);
      validateFormatName(d2fsContext, formatName);
      String pageModifier = parameterParser.getStringParameter("pageModifier");
      // pageNumber defaults to 0; pageModifier has no default.
      int pageNumber = parameterParser.getIntParameter("pageNumber", 0);
      Boolean c2Override = parameterParser.getBooleanParameter("C2_OVERRIDE", false);
      // With no id the context's first object is used.
      IDfSysObject sysObject = (id != null) ? (IDfSysObject) d2fsContext.getObject(id) : (IDfSysObject) d2fsContext.getFirstObject();

      // BEGIN cns security
      if (sysObject != null && sysObject instanceof ID2cNote) {
          ID2cNote note = (ID2cNote) sysObject;
          IDfSysObject parent = note.getNoteParent();
          if (parent == null && note.getPermit() < IDfACL.DF_PERMIT_WRITE
           || parent != null && parent.getPermit() < IDfACL.DF_PERMIT_READ)
          {
              D2fsExceptionManager.throwD2WarningException(d2fsContext, "noReadPermitAnnotationParent", null);
          }
      }
      DfAclUtils.checkPermit(d2fsContext, sysObject, IDfACL.DF_PERMIT_READ);
      // END cns security

      // for webtop hasrelate
      boolean hasRelate = sysObject.getPermit() >= IDfACL.DF_PERMIT_RELATE;

      // The content object is chosen from the optional contentId, format, page, modifier and
      // client IP; when found, its page, modifier and full_format override the request values
      // below.
      IDfId dmrContentId = parameterParser.getIdParameter("contentId", true);
      IDfPersistentObject content = DmrContentUtils.getContent(sysObject, dmrContentId, formatName, pageNumber, pageModifier,
         context.getClientIp());
      String contentFormatName = null;
      boolean isIRM = false;
      if (content != null)
      {
         pageNumber = content.getRepeatingInt("page", 0);
         pageModifier = content.getRepeatingString("page_modifier", 0);
         contentFormatName = content.getString("full_format");                         

         // migrated emcmf mails are viewed from their first page
         LOG.debug("Before execution of emcmf format check");
         // Viewing a migrated emcmf mail forces page 1 and format emcmf, which getFile's emcmf
         // renaming then serves as .msg.
         boolean hasMigratedAspect = DfcUtils.hasAspect(sysObject,"dmc_migrated_msg_archive");                  
         LOG.debug(new StringBuilder("isMigratedAspect --> ").append(hasMigratedAspect)
                .append("eventName --> ").append(eventName).append("contentFormatName --> ").append(contentFormatName).toString());            
         
         if(eventName.equalsIgnoreCase("d2_view") && contentFormatName.equalsIgnoreCase("emcmf") && hasMigratedAspect)
         {
            pageNumber = 1;
            formatName = "emcmf";
         }
         LOG.debug("After execution of emcmf format check");
         
         // An explicit contentId makes the content's own format authoritative; this runs after the
         // emcmf override, so it wins over it.
         if (!dmrContentId.isNull())
         {
            formatName = contentFormatName;
         }
         LOG.debug("Has content : {}", Boolean.valueOf(true));

         // Support IRM
         if (contentFormatName.startsWith("irm-"))
         {
            // Content whose full format starts with irm- is IRM-protected; the token step further
            // down depends on this flag.
            isIRM = true;
            if (LOG.isDebugEnabled()) LOG.debug(new StringBuilder("Content is IRM-protected: ").append(contentFormatName).toString());
         }
      }
      else
      {
         LOG.debug("Has content : {}", Boolean.valueOf(false));
      }

      LOG.debug("ACS state : {}", D2BocsUtil.getAcsServerStatus(d2fsContext.getCurrentDocbase()));

      boolean forceNoBocsUrl = d2fsContext.getParameterParser().getBooleanParameter("FORCE_NO_BOCS", false);
      if (forceNoBocsUrl)
      {
         LOG.debug("Force no BOCS/ACS Urls. Use default Web client.");
      }

      List<String> resultAcs = new ArrayList<String>();
      // The major DFC version is the number before the first dot. Example: a version string
      // beginning "7.3" gives 7.
      int dfcVersion = Integer.parseInt(DfUtilEx.getDFCVersion().split("\\.")[0]);
      // BOCS/ACS URLs are built only with DFC 6 or later, BOCS enabled in the options,
      // FORCE_NO_BOCS not set and a content found.
      if ((dfcVersion >= 6) && D2fsOptions.getInstance().isBocsEnabled() && !forceNoBocsUrl && content != null)
      {
         String ip = context.getClientIp();
         String locationId = d2fsContext.getNetworkLocationId();

         // A network location stored in the context is used as is; otherwise the first location
         // returned for the client IP is taken and the rest are only logged.
         boolean findLocationByIp = locationId == null;
         if (findLocationByIp)
         {
            IDfEnumeration enumLocations = D2BocsUtil.getClientNetworkLocations(ip);
            LOG.debug("Ip : {}", ip);
            while (enumLocations.hasMoreElements())
            {
               IDfNetworkLocationEntry locationEntry = (IDfNetworkLocationEntry) enumLocations.nextElement();
               String tmpLocationId = locationEntry.getId();
               if (locationId == null)
               {
                  locationId = tmpLocationId;
               }
               LOG.debug("id : {}, name : {}", locationEntry.getId(), locationEntry.getName());
               LOG.debug("capability_read : {}, capability_write : {}",
                  acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.READ),
                  acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.WRITE));
               LOG.debug("capability_asynchronous_write : {}, capability_predictive_caching : {}",
                  acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.ASYNCHRONOUS_WRITE),
                  acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.PREDICTIVE_CACHING));
               LOG.debug(", default : {}, location : {}", locationEntry.isDefault(), tmpLocationId);
            }
         }
         List<String> d2BocsUrls = new ArrayList<String>();
         // Without any location no BOCS or ACS URL is produced and only the application-server URL
         // will be returned.
         if (locationId != null)
         {
            d2BocsUrls = D2BocsWebfsUtil.getD2BocsUrlsEx(null, "read", eventName, locationId, sysObject, formatName, pageNumber,
               pageModifier, null, null, true);
         }

         boolean isThinClient = d2fsContext.isThinClient();

         String objectName = sysObject.getObjectName();

         String contentDispositionValue = null;
         // hasRelate is added to the working copy of each URL; D2-BOCS servlet URLs also get the
         // explicit content id, and all other URLs get a content disposition and, for thin
         // clients, lose the compression option.
         for (int i = 0; i < d2BocsUrls.size(); i++)
         {
            String url = d2BocsUrls.get(i);
            url = url + "&hasRelate=" + (hasRelate ? "1" : "0");

            if (url.contains("D2-BOCS/servlet") && dmrContentId.isObjectId())
            {
               LOG.debug(" -- Adding contentID parmater to D2-BOCS URL : {} ", dmrContentId.getId());
               url = url + "&contentId=" + dmrContentId.getId();
               d2BocsUrls.set(i, url);
            }

            if (!url.contains("D2-BOCS/servlet"))
            {
               // The disposition is computed once, from the first URL's filename query parameter
               // or else the object name, URL-encoded as UTF-8, and reused for the remaining URLs.
               if (StringUtil.isNullOrEmpty(contentDispositionValue))
               {
                  String fileName = UriComponentsBuilder.fromUriString(url).build().getQueryParams().getFirst("filename");
                  if (!StringUtil.isNullOrEmpty(fileName))
                  {
                     objectName = fileName;
                  }

                  contentDispositionValue = URLEncoder.encode(ServletUtil.getContentDisposition(objectName, true, null),
                     "UTF-8");
                  LOG.debug("contentDispositionValue : {}", (contentDispositionValue == null) ? "null" : contentDispositionValue);
               }
               url = url + "&content_disposition_value=" + contentDispositionValue;

               if (isThinClient)
               {
                  // remove options which not supported by TC
                  url = url.replaceAll("&compression=true", "");
               }

               d2BocsUrls.set(i, url);
            }
         }

         resultAcs.addAll(d2BocsUrls);
      }

      try
      {
         int minFileSizeForBocs = D2fsOptions.getInstance().getMinFileSizeForBocs();
         // Small files skip BOCS: when a positive minimum is set and the content is smaller,
         // either only ACS URLs are kept or all BOCS/ACS URLs are dropped. Example: minimum 100000
         // bytes and a 5000-byte file triggers this filter.
         if ((resultAcs.size() > 0) && (contentFormatName != null) && (sysObject != null) && minFileSizeForBocs > 0
            && DfContentUtil.hasContent(sysObject, contentFormatName)
            && sysObject.getContentSize(pageNumber, contentFormatName, pageModifier) < minFileSizeForBocs)
         {

            LOG.debug("File size smaller than minimal size for BOCS : {}", sysObject.getContentSize(pageNumber, contentFormatName, pageModifier));
            if (D2fsOptions.getInstance().includeAcsServer())
            {
               LOG.debug("Keep only ACS URLs.");
               // Keep only ACS Urls
               Set<URL> acsUrls = D2BocsUtil.getAcsUrls(session);

               List<String> resultNoBocsAcs = new ArrayList<String>();

               for (String sUrl : resultAcs)
               {
                  URL url = null;
                  try
                  {
                     // A URL that does not parse stays null and is removed below, so malformed
                     // entries never survive the filter.
                     url = new URL(sUrl);
                  }
                  catch (Exception e)
                  {
                     LOG.debug("Cannot convert {} to URL.", sUrl);
                  }
                  boolean isBocsUrl = true;

                  for (URL urlAcs : acsUrls)
                  {
                     // A URL is kept as ACS only when its host equals a known ACS host and it is
                     // not a D2-BOCS servlet URL.
                     if (url != null && url.getHost().equals(urlAcs.getHost()))
                     {
                        if (!sUrl.contains("D2-BOCS/servlet"))
                        {
                           LOG.debug("Keep ACS URL : {}", sUrl);
                           isBocsUrl = false;
                           break;
                        }
                     }
                  }

                  if (isBocsUrl || url == null)
                  {
                     LOG.debug("Remove BOCS URL : {}", url);
                  }
                  else
                  {
                     resultNoBocsAcs.add(url.toString());
                  }
               }
               resultAcs = resultNoBocsAcs;
            }
            else
            {
               // remove all BOCS and ACS Url
               LOG.debug("Remove all BOCS/ACS Urls. Use default Web client.");
               // Without includeAcsServer every BOCS/ACS URL is dropped, leaving only the
               // application-server URL added below.
               resultAcs.clear();
            }
         }

      }
      catch (Exception e)
      {
         // Any failure in the size check is logged and the list built so far is kept unchanged.
         LOG.warn("Cannot execute BOCS usage depending of file size : {}", e.getMessage());
      }

      // command defaults to read, which buildUrl maps to the Download servlet.
      String command = parameterParser.getStringParameter("command", "read");
      String appServerDownloadUrl = buildUrlForDownload((D2fsContext) context, command, eventName, sysObject, formatName, pageNumber, pageModifier,
         c2Override);

      // hasRelate parameter for downloads through the application server
      appServerDownloadUrl = appServerDownloadUrl + "&hasRelate=" + (hasRelate ? "1" : "0");

      // Appended after all filtering, so the application-server URL is always present and always
      // last.
      resultAcs.add(appServerDownloadUrl);

      int cliMode = context.getClientMode();
      // IRM content requested by Webtop gets a single sign-on token appended
      if (isIRM && ((cliMode & 8) != 0))
      {
         StringBuffer fileContents = new StringBuffer();
         String irmsso = null;
         // Create the LoginToken
         boolean singleUse = true;
         // A single-use login ticket is created with the scope and server name from DfServerUtil
         // and the IRM ticket timeout from the options.
         String[] values = DfServerUtil.getLoginTicketScopeAndServerName(singleUse);
         String scope = values[0];
         String serverName = values[1];
         int ticketTimeout = D2fsOptions.getInstance().getIrmTicketTimeout();
         String ticket = session.getLoginTicketEx(null, scope, ticketTimeout, singleUse, serverName);
         // The token body holds ticket, login name and OS domain as CRLF-terminated lines, is
         // Base64-encoded and then URL-encoded as UTF-8 before being appended to every URL,
         // including the application-server URL.
         fileContents.append("DCTMLoginToken:").append(ticket).append("\r\n");
         fileContents.append("DCTMUserName:").append(session.getUser(null).getUserLoginName()).append("\r\n");
         fileContents.append("DCTMDomainName:").append(session.getUser(null).getUserOSDomain()).append("\r\n");
         String base64EncodedFileContents = StringUtil.base64Encode(fileContents.toString().getBytes());
         irmsso = "&_irmsso=" + URLEncoder.encode(base64EncodedFileContents, "UTF-8");

         ListIterator iterator = resultAcs.listIterator();
         while (iterator.hasNext())
         {
            String origUrl = (String) iterator.next();
            iterator.set(origUrl + irmsso);
         }
      }

      if (LOG.isDebugEnabled())
      {
         for (Iterator iterator = resultAcs.iterator(); iterator.hasNext();)
         {
            String url = (String) iterator.next();
            // the IRM token holds a login ticket and is masked in the log
            LOG.debug("Download URL : {}", url.replaceAll("&_irmsso=[^&]*", "&_irmsso=***"));
         }
      }

      return resultAcs;
   }

   // Download URLs never carry a link id or a rendition request, so both are passed as null.
   private String buildUrlForDownload(D2fsContext context, String command, String eventName, IDfSysObject sysObject, String formatName, int pageNumber,
      String pageModifier, Boolean c2Override) throws UnsupportedEncodingException, DfException, D2fsException, MalformedURLException
   {
      return buildUrl(context, command, eventName, sysObject, formatName, pageNumber, pageModifier, c2Override, null, null);
   }

   // Builds an application-server servlet URL with credentials for command and appends the object,
   // format and optional context parameters; values are URL-encoded as UTF-8 except the page
   // number and boolean flags.
   protected String buildUrl(D2fsContext context, String command, String eventName, IDfSysObject sysObject, String formatName, int pageNumber,
      String pageModifier, Boolean c2Override, String linkId, Boolean requestRendition) throws UnsupportedEncodingException, DfException,
      D2fsException, MalformedURLException
   {
      // The ticket lifetime for the credential embedded in the URL comes from the content-transfer
      // timeout option.
      int ticketTimeout = D2fsOptions.getInstance().getContentTransferUrlTicketTimout();
      LOG.debug(new StringBuilder("Content Transfer Url Ticket timeout is ").append(Integer.toString(ticketTimeout)).toString());

      String servletName = null;

      // Each known command maps to its servlet's simple class name; any other command, such as
      // write, falls back to SetFile.
      if (command.equals("read"))
      {
         servletName = Download.class.getSimpleName();
      }
      else if (command.equals("checkin"))
      {
         servletName = Checkin.class.getSimpleName();
      }
      else if (command.equals("checkinWithLifeCycle"))
      {
         servletName = CheckInWithLifeCycle.class.getSimpleName();
      }
      else if (command.equals("extract"))
      {
         servletName = ExtractProperties.class.getSimpleName();
      }
      else if (command.equals("import_structure"))
      {
         servletName = ImportStructure.class.getSimpleName();
      }
      else if (command.equals("view_link_destination"))
      {
         servletName = ViewLinkDestination.class.getSimpleName();
      }
      else if (command.equals("checkin_pdf_file"))
      {
         servletName = CheckinPdfFile.class.getSimpleName();
      }
      else
      {
         servletName = SetFile.class.getSimpleName();
      }

      // Parameters below start with &, so they extend the query string produced by
      // buildServletUrlWithCredential.
      StringBuilder url = new StringBuilder(buildServletUrlWithCredential(context, servletName, ticketTimeout, true));

      // A null format is sent as an empty format parameter rather than omitted.
      if (formatName == null)
      {
         formatName = "";
      }

      // append parameters
      url.append("&");
      url.append("id");
      url.append("=");
      url.append(URLEncoder.encode(sysObject.getObjectId().toString(), "UTF-8"));
      url.append("&");
      url.append("format");
      url.append("=");
      url.append(URLEncoder.encode(formatName, "UTF-8"));
      if (eventName != null)
      {
         url.append("&");
         url.append("event_name");
         url.append("=");
         url.append(URLEncoder.encode(eventName, "UTF-8"));
      }
      // Page 0 is the default and is left out of the URL; a null or empty page modifier is left
      // out too.
      if (pageNumber != 0)
      {
         url.append("&");
         url.append("pageNumber");
         url.append("=");
         url.append(Integer.toString(pageNumber));
      }
      if (!StringUtil.isNullOrEmpty(pageModifier))
      {
         url.append("&");
         url.append("pageModifier");
         url.append("=");
         url.append(URLEncoder.encode(pageModifier, "UTF-8"));
      }

      // C2_OVERRIDE is added only when the flag is true.
      if (c2Override)
      {
         url.append("&");
         url.append("C2_OVERRIDE");
         url.append("=");
         url.append(URLEncoder.encode("true", "UTF-8"));
      }

      // linkId is added only when it is a valid object id; other strings are dropped.
      if (!StringUtil.isNullOrEmpty(linkId) && DfUtil.isObjectId(linkId))
      {
         url.append("&");
         url.append("linkId");
         url.append("=");
         url.append(URLEncoder.encode(linkId, "UTF-8"));
      }

      // request_rendition is added only when a check-in configuration supplied a value; null
      // leaves it out.
      if (requestRendition != null)
      {
         url.append("&");
         url.append("request_rendition");
         url.append("=");
         url.append(Boolean.toString(requestRendition.booleanValue()));
      }
      // The context parameter assembly_id is passed on as assemblyId, and only when it is a valid
      // object id.
      String contextId = context.getParameterParser().getStringParameter("assembly_id");
      if (!StringUtil.isNullOrEmpty(contextId) && DfUtil.isObjectId(contextId))
      {
         url.append("&");
         url.append("assemblyId");
         url.append("=");
         url.append(URLEncoder.encode(contextId, "UTF-8"));
      }

      // With a configured application name the cached application's parameter is sent as
      // application.
      if (!StringUtils.isNullOrEmpty(context.getConfigApplicationName()))
      {
         String configApplicationName = context.getConfigApplicationName();
         D2CachedApplication cachedApplication = D2ApplicationCache.getCachedApplicationByName(context.getSession(), configApplicationName);
         url.append("&");
         url.append("application");
         url.append("=");
         url.append(URLEncoder.encode(cachedApplication.getAppParameter(), "UTF-8"));
      }
      return url.toString();
   }

   /**
    * Declared by IDownloadService. Its body is not part of these sources (only the woven build's
    * closure for it remains) and nothing calls it: the page-serving handlers only set the base URL.
    */
   @InjectSession
   public String getPageServingUrl(Context context, String hostId, List<Attribute> args) throws Exception
   {
      throw new UnsupportedOperationException("getPageServingUrl");
   }

   // Builds for each id a FileDetails with a file name, format, modification time, size and
   // download URLs; a null id list returns an empty list.
   @InjectSession
   public List<FileDetails> getDownloadFileDetails(Context context, List<String> ids, List<Attribute> parameters) throws Exception
   {
      List<FileDetails> details = new ArrayList<FileDetails>();
      D2fsContext d2fsContext = (D2fsContext) context;
      if (ids == null)
      {
         return details;
      }
      for (String id : ids)
      {
         // The r_object_id attribute is added to the caller's parameters list for every id, so the
         // list keeps growing over the loop and is reused for each context reload.
         parameters.add(AttributeUtils.createAttribute("r_object_id", id, 3));
         d2fsContext.setParameterParser(parameters);
         d2fsContext.getParameterParser().setParameter("id", id);

         IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(id);

         FileDetails detail = new FileDetails();
         String name = sysObject.getObjectName();
         // The DOS extension is appended unless the name already ends with it. Example: if the map
         // returns pdf, Report becomes Report.pdf while Report.pdf stays unchanged.
         String ext = DosExtensionMap.getExtension(d2fsContext, sysObject.getContentType());

         if (ext != null && !ext.isEmpty())
         {

            ext = "." + ext;
            if (!name.endsWith(ext))
            {
               name = name + ext;
            }
         }

         Attribute fileInfo = new Attribute();
         fileInfo.setFormat(sysObject.getContentType());
         fileInfo.setType(AttributeUtils.DF_UNDEFINED);
         fileInfo.setName(name);
         // Time comes from r_modify_date in milliseconds; size is the content size for documents
         // and "0" for any other object type.
         fileInfo.setTime(sysObject.getModifyDate().getDate().getTime());

         if (sysObject != null && sysObject instanceof IDfDocument)
         {
            IDfDocument doc = (IDfDocument) sysObject;
            long size = doc.getContentSize();
            fileInfo.setValue(Long.toString(size));
         }
         else
         {
            fileInfo.setValue("0");
         }

         detail.setFileInfo(fileInfo);

         // getDownloadUrls reloads the context parameters from the same list and sets the id
         // again.
         detail.getDownloadUrls().addAll(getDownloadUrls(context, id, parameters));
         details.add(detail);
      }
      return details;
   }

   @InjectSession
   @Deprecated
   public List<String> getUploadUrls(Context context, String objectId, String formatName, String eventName, int pageNumber, String pageModifier,
      String configName, String linkId) throws DfException, D2fsException, D2FailureException, MalformedURLException, UnsupportedEncodingException
   {

      // Uses the write command, which buildUrl maps to SetFile, and passes no parameters, so the
      // context's parameter set is replaced with null.
      validateFormatName((D2fsContext) context, formatName);
      return getUploadUrls((D2fsContext) context, objectId, "write", formatName, eventName, pageNumber, pageModifier, configName, linkId);
   }

   @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
   public List<String> getUploadUrls(Context context, String objectId, String formatName, String eventName, int pageNumber, String pageModifier,
      String configName, String linkId, List<Attribute> parameters) throws DfException, D2fsException, D2FailureException, MalformedURLException,
      UnsupportedEncodingException
   {
      // Same write upload with the caller's parameters loaded into the context.
      return getUploadUrls((D2fsContext) context, objectId, "write", formatName, eventName, pageNumber, pageModifier, configName, linkId,
         parameters);
   }

   @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
   public List<String> getCheckinUrls(Context context, String objectId, String formatName, String eventName, int pageNumber, String pageModifier,
      String configName, String linkId, List<Attribute> parameters) throws DfException, D2fsException, D2FailureException, MalformedURLException,
      UnsupportedEncodingException
   {
      // runLCChangeState switches the command to checkinWithLifeCycle, which buildUrl maps to the
      // CheckInWithLifeCycle servlet; the flag is read from a parser built on the parameters
      // alone.
      String commandName = "checkin";

      // check-in followed by a lifecycle state change
      ParameterParser paramParser = new ParameterParser(parameters, (D2fsContext) context);
      if (paramParser.getBooleanParameter("runLCChangeState", false))
      {
         commandName = "checkinWithLifeCycle";
      }

      return getUploadUrls((D2fsContext) context, objectId, commandName, formatName, eventName, pageNumber, pageModifier, configName, linkId,
         parameters);
   }

   private List<String> getUploadUrls(D2fsContext d2fsContext, String objectId, String commandName, String formatName, String eventName, int pageNumber,
      String pageModifier, String configName, String linkId) throws DfException, D2fsException, D2FailureException, MalformedURLException,
      UnsupportedEncodingException
   {
      return getUploadUrls(d2fsContext, objectId, commandName, formatName, eventName, pageNumber, pageModifier, configName, linkId, null);
   }

   // Builds upload URLs for commandName: BOCS URLs when allowed, then the application-server URL
   // from buildUrl, and finally referenceId and assemblyId appended to every entry.
   public List<String> getUploadUrls(D2fsContext d2fsContext, String objectId, String commandName, String formatName, String eventName, int pageNumber,
      String pageModifier, String configName, String linkId, List<Attribute> parameters) throws DfException, D2fsException, D2FailureException,
      MalformedURLException, UnsupportedEncodingException
   {

      validateFormatName(d2fsContext, formatName);
      List<String> result = new ArrayList<String>();

      // The context's parameters are replaced, with null when called from the overload without
      // parameters.
      d2fsContext.setParameterParser(parameters);
      IDfClientX clientX = new DfClientX();
      IDfAcsClient acsClient = clientX.getAcsClient();
      IDfSession session = d2fsContext.getSession();
      IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(objectId));

      if (LOG.isDebugEnabled())
         LOG.debug("ACS state : {}", D2BocsUtil.getAcsServerStatus(d2fsContext.getCurrentDocbase()));

      IDfFormat format = null;
      ID2CheckinConfig checkinConfig = null;

      // A check-in configuration is loaded only for checkin or write; a lookup failure is logged
      // and leaves it null, which omits request_rendition from the URL.
      if (!StringUtil.isNullOrEmpty(configName))
      {
         if ("checkin".equals(commandName) || "write".equals(commandName))
         {
            try
            {
               // Retrieve config for checkin or write action only
               checkinConfig = D2CheckinConfig.getInstanceByName(session, configName);

            }
            catch (Exception e)
            {
               LOG.warn("Error while getting config with name {}, {}", configName, e);
            }
         }
      }

      boolean forceNoBocsUrl = d2fsContext.getParameterParser().getBooleanParameter("FORCE_NO_BOCS", false);
      if (forceNoBocsUrl)
      {
         LOG.debug("Force no BOCS/ACS Urls. Use default Web client.");
      }

      // Computed before the BOCS decision, because linking targets with certain aspects force the
      // upload through the application server.
      boolean canOnlyUseAppServerForLinking = canOnlyUseAppServerForLinking(d2fsContext, sysObject, commandName, linkId, formatName, pageNumber,
         pageModifier);

      int dfcVersion = Integer.parseInt(DfUtilEx.getDFCVersion().split("\\.")[0]);

      // renditions are always added through the application server
      if ((dfcVersion >= 6) && D2fsOptions.getInstance().isBocsEnabled() && !canOnlyUseAppServerForLinking && !"d2_addrendition".equals(eventName)
         && !forceNoBocsUrl)
      {
         // Without a format the object's primary format is used, and its name is carried on to the
         // URLs and the size check.
         if (StringUtil.isNullOrEmpty(formatName))
         {
            format = sysObject.getFormat();
            if (format != null)
            {
               formatName = format.getName();
            }
         }
         else
         {
            format = session.getFormat(formatName);
         }

         if (format != null)
         {
            // Get Ip from context.
            String ip = d2fsContext.getClientIp();
            String locationId = d2fsContext.getNetworkLocationId();

            boolean findLocationByIp = locationId == null;

            if (findLocationByIp)
            {
               IDfEnumeration enumLocations = D2BocsUtil.getClientNetworkLocations(ip);
               LOG.debug("Ip : {}", ip);
               while (enumLocations.hasMoreElements())
               {
                  IDfNetworkLocationEntry locationEntry = (IDfNetworkLocationEntry) enumLocations.nextElement();
                  String tmpLocationId = locationEntry.getId();
                  if (locationId == null)
                  {
                     locationId = tmpLocationId;
                  }
                  LOG.debug("id : {},name : {}", locationEntry.getId(), locationEntry.getName());
                  LOG.debug("capability_read : {}, capability_write : {}",
                     acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.READ),
                     acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.WRITE));
                  LOG.debug("capability_asynchronous_write : {}, capability_predictive_caching : {}",
                     acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.ASYNCHRONOUS_WRITE),
                     acsClient.isContentTransferCapabilityEnabled(session, tmpLocationId, DfContentTransferCapabilities.PREDICTIVE_CACHING));
                  LOG.debug(",default : {}, location : {}", locationEntry.isDefault(), tmpLocationId);
               }
            }
            boolean isMsgFormat = false;
            if (formatName != null)
            {
               LOG.debug(new StringBuilder("Format Name is:").append(formatName).toString());
               isMsgFormat = formatName.equals("msg");
            }
            // msg uploads with attachment import enabled get no BOCS URL; only the
            // application-server URL is returned for them.
            if (locationId != null)
            {
               ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(session);

               // MSG files whose attachments are imported go through the application server
               if (isMsgFormat && mailConfig != null && mailConfig.doImportAttachments())
               {
                  LOG.debug("Forcing to upload the .MSG file with D2 APP Server");
               }
               else
               {
                  List<String> d2BocsUrls = D2BocsWebfsUtil.getD2BocsUrlsEx(configName, commandName, eventName, locationId, sysObject, formatName,
                     pageNumber, pageModifier, null, linkId);

                  // Adding d2fsUrl to the d2bocsUrl argument list
                  String d2fsUrlQueryStr = new StringBuilder("&d2fs_url=")
                     .append(URLEncoder.encode(getBaseUrl(d2fsContext), "UTF-8")).toString();

                  for (String d2BocsUrl : d2BocsUrls)
                  {
                     d2BocsUrl = new StringBuilder(d2BocsUrl).append(d2fsUrlQueryStr).toString();
                     result.add(d2BocsUrl);
                  }
               }
            }
         }
      }
      try
      {
         int minFileSizeForBocs = D2fsOptions.getInstance().getMinFileSizeForBocs();

         // content_size defaults to -1, meaning unknown, and is then read from the existing
         // content when one exists; FORCE_NO_BOCS sets it to 0. A non-numeric value throws inside
         // this try and leaves the URL list unfiltered.
         long contentSize = forceNoBocsUrl ? 0
            : Long.valueOf(d2fsContext.getParameterParser().getStringParameter("content_size", "-1"));

         if (contentSize == -1 && !StringUtil.isNullOrEmpty(formatName) && DfContentUtil.hasContent(sysObject, formatName))
         {
            // get content size if content is available
            contentSize = sysObject.getContentSize(pageNumber, formatName, pageModifier);
         }

         if (LOG.isDebugEnabled())
            LOG.debug(new StringBuilder("minFileSizeForBocs=").append(minFileSizeForBocs).append(", contentSize=").append(contentSize).toString());
         // The filter needs a positive minimum and a positive size. Example: content_size 0 or an
         // unknown size with no existing content skips it; size 5000 with minimum 100000 triggers
         // it.
         if ((result.size() > 0) && !StringUtil.isNullOrEmpty(formatName) && (minFileSizeForBocs > 0 && contentSize > 0)
            && contentSize < minFileSizeForBocs)
         {
            LOG.debug("File size smaller than minimal size for BOCS : {}", contentSize);
            if (D2fsOptions.getInstance().includeAcsServer())
            {
               LOG.debug("Keep only ACS URLs.");
               // Keep only ACS Urls
               Set<URL> acsUrls = D2BocsUtil.getAcsUrls(session);

               List<String> resultNoBocs = new ArrayList<String>();

               for (String sUrl : result)
               {
                  URL url = null;
                  try
                  {
                     url = new URL(sUrl);
                  }
                  catch (Exception e)
                  {
                     LOG.debug("Cannot convert {} to URL.", sUrl);
                  }
                  boolean isBocsUrl = true;

                  for (URL urlAcs : acsUrls)
                  {
                     if (url != null && url.getHost().equals(urlAcs.getHost()))
                     {
                        if (!sUrl.contains("D2-BOCS/servlet"))
                        {
                           LOG.debug("Keep ACS URL : {}", url);
                           isBocsUrl = false;
                           break;
                        }
                     }
                  }

                  if (isBocsUrl || url == null)
                  {
                     LOG.debug("Remove BOCS URL : {}", url);
                  }
                  else
                  {
                     resultNoBocs.add(url.toString());
                  }
               }
               result = resultNoBocs;
            }
            else
            {
               // remove all BOCS and ACS Url
               LOG.debug("Remove all BOCS/ACS Urls. Use default Web client.");
               result.clear();
            }

         }

      }
      catch (Exception e)
      {
         LOG.warn("Cannot execute BOCS usage depending of file size : {}", e.getMessage());
      }

      // The application-server URL is appended last, always without C2_OVERRIDE, with
      // request_rendition taken from the check-in configuration's rendition-queue setting.
      result.add(buildUrl(d2fsContext, commandName, eventName, sysObject, formatName, pageNumber, pageModifier, Boolean.valueOf(false), linkId,
         (checkinConfig != null) ? Boolean.valueOf(checkinConfig.isQueueRendition()) : null));

      if (LOG.isDebugEnabled())
      {
         for (Iterator iterator = result.iterator(); iterator.hasNext();)
         {
            String url = (String) iterator.next();
            LOG.debug("Upload URL : {}", url);
         }
      }

      // certain "write" operations will set a new reference id
      String strReferenceId = d2fsContext.getParameterParser().getStringParameter("referenceId");
      // The reference id from the parameters is added to every URL, BOCS and application server
      // alike.
      if (strReferenceId != null)
      {
         for (int i = 0; i < result.size(); i++)
         {
            StringBuilder url = new StringBuilder(result.get(i));
            url.append("&");
            url.append("referenceId");
            url.append("=");
            url.append(URLEncoder.encode(strReferenceId, "UTF-8"));
            result.set(i, url.toString());
         }
      }

      // assembly id is added if it exists
      String strAssemblyId = d2fsContext.getParameterParser().getStringParameter("assemblyId");
      // assemblyId is appended to every URL when present, after referenceId.
      if (strAssemblyId != null)
      {
         for (int i = 0; i < result.size(); i++)
         {
            StringBuilder url = new StringBuilder(result.get(i));
            url.append("&");
            url.append("assemblyId");
            url.append("=");
            url.append(URLEncoder.encode(strAssemblyId, "UTF-8"));
            result.set(i, url.toString());
         }
      }

      return result;
   }

   // Collects folders that auto-link configurations would link the object to; only when none are
   // found, or the lookup failed and was logged, is strLinkId used, and only if it is a valid
   // object id.
   private List<IDfId> getLinkTargets(String userName, IDfSysObject sysObject, String strLinkId) {

      List<IDfId> linkTargets = new ArrayList<IDfId>();

      ListOrderedMap autoLinkTargets = new ListOrderedMap();
      try {
          D2LinkConfig.getAllConfigLinks(userName, sysObject, autoLinkTargets, null);
      } catch (DfException e) {
          LOG.error("Failed to get the auto link folders {}", e);
      }

      Set<?> keys = autoLinkTargets.keySet();
      for (Object key: keys) {
          IDfId linkId = (IDfId)key;
          linkTargets.add(linkId);
      }

      if (linkTargets.isEmpty())
      {
         IDfId linkId = DfUtil.toId(strLinkId);
         if (!linkId.isNull() && linkId.isObjectId())
         {
            linkTargets.add(linkId);
         }
      }
      if (LOG.isInfoEnabled()) LOG.info("Link targets : {}", linkTargets);

      return linkTargets;
    }

   /*
    * This checks if any of the linked locations has defined aspects that
    * require the upload to go through the application server
    * (for IRM folders only for IRM protected formats).
    * A check-in goes through the application server when DFC can't be
    * bypassed for the inbound content.
    */
   private boolean canOnlyUseAppServerForLinking(D2fsContext d2fsContext, IDfSysObject sysObject, String commandName, String linkId, String formatName,
      int pageNumber, String pageModifier) throws DfException, D2fsException
   {

      // Only the check-in command is decided by canBypassDfcForInboundContent alone;
      // checkinWithLifeCycle, write and import_structure go through the aspect test below.
      if (commandName.equals("checkin")) {
          if (((ISysObject) sysObject).canBypassDfcForInboundContent(formatName, pageNumber, pageModifier)) {
              return false;
          }
          else {
              return true;
          }
      }

      Set<String> aspectsRequiringAppServerForUpload = D2fsOptions.getInstance()
              .getAspectsRequiringAppServerForUpload();
      // With no aspects configured the application server is never forced.
      if (aspectsRequiringAppServerForUpload.isEmpty())
      {
         return false;
      }

      IDfSession session = d2fsContext.getSession();

      // Link targets come from auto-link configurations or, failing those, from the explicit
      // linkId.
      List<IDfId> linkTargets = getLinkTargets(session.getLoginUserName(), sysObject, linkId);

      Set<String> irmProtectedFormats = null;
      for (IDfId id : linkTargets)
      {
         IDfSysObject linkTarget = (IDfSysObject) session.getObject(id);
         for (int i = 0; i < linkTarget.getValueCount("r_aspect_name"); i++)
         {
            String aspectName = linkTarget.getRepeatingString("r_aspect_name", i);
            if (aspectsRequiringAppServerForUpload.contains(aspectName))
            {

               // Any configured aspect other than irm_folder_aspect forces the application server
               // immediately. irm_folder_aspect forces it only for IRM-protected formats, loaded
               // once on first need. Example: a docx upload into an IRM folder stays eligible for
               // BOCS unless docx is in that set.
               if (!aspectName.equals("irm_folder_aspect"))
                  return true;
               else
               {
                  if (irmProtectedFormats == null)
                     irmProtectedFormats = D2fsOptions.getInstance().getIRMProtectedFormats();
                  if (irmProtectedFormats.contains(formatName))
                     return true;
               }

            }
         }
      }

      return false;
   }

   @InjectSession
   public List<String> getExtractUrls(Context context, String objectId, String configName, String objectType, String format, String linkId,
      List<Attribute> parameters) throws Exception
   {
      return null;
   }

   @InjectSession
   public XmlNode extractProperties(Context context, String id, File file, String configName, String objectType, String contentType) throws Exception
   {
      return null;
   }

   @InjectSession
   public String extractDcoumentProperty(Context context, String id, String configName) throws Exception
   {
      return null;
   }

   @InjectSession
   public boolean setDocumentProperty(Context context, String id, String configName) throws Exception
   {
      return true;
   }

   @InjectSession
   public boolean canPrintControlledView(Context context, String id, List<Attribute> parameters) throws Exception
   {
      return true;
   }

   @InjectSession
   public boolean isProtectedInControlledView(Context context, String id, List<Attribute> parameters) throws Exception
   {
      return false;
   }

   // Returns true as soon as one valid naming configuration is dynamic or regenerates on
   // versioning; a null list or no such configuration gives false.
   private boolean regenerateAutonamingOnVersion(IDfSysObject sysObj) throws DfException
   {
      boolean result = false;

      // force recalculation of naming
      List<String> configNames = D2NamingConfig.findValidConfigNames(sysObj, "d2_naming_config");

      if (configNames != null)
      {
         for (int i = 0; i < configNames.size(); i++)
         {
            String configName = configNames.get(i);
            ID2NamingConfig namingConfig = D2NamingConfig.getInstanceByName(sysObj.getSession(), configName);
            if (namingConfig.isDynamic() || namingConfig.isVersionRegenerate())
            {
               result = true;
               break;
            }
         }
      }
      return result;
   }

   // Builds import-structure upload URLs for the master object and appends masterId and, when
   // non-null, folder, strucConf and contentId to each URL.
   @InjectSession
   public List<String> getImportStructureUrls(Context context, String masterId, String folderPath, String structureConfigName, String contentId)
      throws Exception
   {
      D2fsContext d2fsContext = (D2fsContext) context;

      // content_size is set to 0 on the context's current parameter set before the URLs are built.
      d2fsContext.getParameterParser().setParameter("content_size", 0);
      // Format null resolves to the master's primary format; the empty event name still produces
      // an empty event_name parameter in the application-server URL.
      List<String> urls = getUploadUrls(d2fsContext, masterId, "import_structure", null, "", 0, null, null, null, null);

      for (int i = 0; i < urls.size(); i++)
      {
         StringBuilder buffer = new StringBuilder(urls.get(i));
         buffer.append("&").append("masterId").append("=");
         buffer.append(URLEncoder.encode(masterId, "UTF-8"));
         // add "folder=" parameter
         if (folderPath != null)
         {
            buffer.append("&").append("folder").append("=");
            buffer.append(URLEncoder.encode(folderPath, "UTF-8"));
         }
         // add "strucConf=" parameter
         if (structureConfigName != null)
         {
            buffer.append("&").append("strucConf").append("=");
            buffer.append(URLEncoder.encode(structureConfigName, "UTF-8"));
         }
         // add "contentId=" parameter
         if (contentId != null)
         {
            buffer.append("&").append("contentId").append("=");
            buffer.append(URLEncoder.encode(contentId, "UTF-8"));
         }
         urls.set(i, buffer.toString());
      }

      return urls;
   }

   @InjectSession
   public String getDispatchDownloadUrl(Context context, String id, boolean current, boolean viewNative, List<Attribute> parameters) throws Exception
   {
      // Builds a DispatchDownload URL without credentials, carrying the object id and, when found,
      // its chronicle id read through the property service.
      D2fsContext d2fsContext = (D2fsContext) context;
      d2fsContext.setParameterParser(parameters);
      List<String> attrFilter = new ArrayList<String>();
      attrFilter.add("i_chronicle_id");
      List<Attribute> attrs = new D2PropertyService().getProperties(d2fsContext.revertToContext(), id, attrFilter);
      String chronicleId = AttributeUtils.getValueFromList(attrs, "i_chronicle_id");
      // build url
      StringBuilder url = new StringBuilder(buildServletUrlWithoutCredential(d2fsContext, DispatchDownload.class.getSimpleName()));
      // append parameters
      url.append("&");
      url.append("id");
      url.append("=");
      url.append(URLEncoder.encode(id, "UTF-8"));
      if (!StringUtil.isNullOrEmpty(chronicleId))
      {
         url.append("&");
         url.append("chronicleId");
         url.append("=");
         url.append(URLEncoder.encode(chronicleId, "UTF-8"));
      }
      // current adds version=CURRENT; requesting a non-native view adds format=_DEFAULT_, the same
      // token that getFile and getFileInfo resolve to pdf when present, else the primary format.
      if (current)
      {
         url.append("&");
         url.append("version");
         url.append("=");
         url.append(URLEncoder.encode("CURRENT", "UTF-8"));
      }
      if (!viewNative)
      {
         url.append("&");
         url.append("format");
         url.append("=");
         url.append(URLEncoder.encode("_DEFAULT_", "UTF-8"));
      }

      return url.toString();
   }

   // A null format is accepted without checking; any other value that FormatUtils rejects throws
   // D2FailureException with the InvalidFormat key and the format as its argument.
   protected void validateFormatName(D2fsContext d2fsContext, String formatName) throws D2FailureException
   {
      if (formatName != null)
      {
         boolean isContentFormatValid = FormatUtils.validateContentFormat(formatName);
         if (!isContentFormatValid)
         {
            LOG.debug(" Content Format {} is not valid ", formatName);
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidFormat", new String[]{formatName});
         }
      }
   }

   @Override
   @InjectSession
   public boolean hasAnyValidC2ExportAndRenditionConfig(Context context, String id) throws Exception
   {
      return false;
   }
}
