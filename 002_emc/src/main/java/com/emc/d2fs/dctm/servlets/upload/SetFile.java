/*
 * Attaches an uploaded file to an existing repository object, as a rendition or as primary
 * content. The file comes either from a ticket cache or from the request upload. For primary
 * content with the `d2_import` event, the object is post-processed, may be moved into a target
 * folder with folder security applied, can get a PDF rendition, and may go through a lifecycle
 * transition. If a first check-in fails, the object is destroyed. The local file is deleted
 * whatever the outcome.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.fileticket.FileTicket;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SetFile.
 */
public final class SetFile extends D2HttpServlet {
    
    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(SetFile.class.getName());
    
    /**
     * Id of the target object; when it is missing, the servlet returns before any repository work.
     */
    public static final String PARAM_ID = "id";
    
    /** The Constant PARAM_FORMAT. */
    public static final String PARAM_FORMAT = "format";
    
    /** The Constant PARAM_PAGE_NUMBER. */
    public static final String PARAM_PAGE_NUMBER = "pageNumber";
    
    /** The Constant PARAM_PAGE_MODIFIER. */
    public static final String PARAM_PAGE_MODIFIER = "pageModifier";
    
    /** The Constant PARAM_RENDITION. */
    public static final String PARAM_RENDITION = "rendition";
    
    /** The Constant PARAM_REQUEST_RENDITION. */
    public static final String PARAM_REQUEST_RENDITION = "request_rendition";
    
    /** The Constant PARAM_ADMIN. */
    public static final String PARAM_ADMIN = "admin";
    
    /** The Constant PARAM_EVENT_NAME. */
    public static final String PARAM_EVENT_NAME = "event_name";
    
    /** The Constant PARAM_LINKID. */
    public static final String PARAM_LINKID = "linkId";
    
    /** The Constant PARAM_TICKET_ID. */
    public static final String PARAM_TICKET_ID = "ticket_id";
    
    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.servlets.D2HttpServlet#processRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.emc.d2fs.dctm.servlets.D2HttpContext)
     */
    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception {
        
        D2HttpParameterParser parameterParser = httpContext.getParameterParser();
        File file = null;
        boolean isFirstCheckin = false;
        try {
            boolean isRendition = parameterParser.getBooleanParameter(PARAM_RENDITION, false);
            
            String ticketId = parameterParser.getStringParameter(PARAM_TICKET_ID, null);
            // A ticket refers to a file that is already on the server. With no staging location
            // configured, the file is reclaimed from `FileTicketCache` by login and ticket;
            // otherwise it comes from `FileTicket` by ticket only.
            if (ticketId != null) { // already uploaded and part of file cache
                LOG.debug("reclaiming file in file cache");
                String contentStaggingLocation = D2fsOptions.getInstance().getContentStagingLocation();
                if (StringUtil.isNullOrEmpty(contentStaggingLocation))
                	file = FileTicketCache.getInstance().reclaimFile(httpContext.getLogin(), ticketId);
                else
                	file = FileTicket.getInstance().reclaimFile(ticketId);
                LOG.debug("reclaimed file in file cache : {}", file);
            }
            else {
                file = parameterParser.getUploadFile();
                LOG.debug("upload file to : {}", file);
            }
            
            String id = parameterParser.getStringParameter(PARAM_ID, null);
            // Returns with no response body written, after the file was already obtained; the
            // finally block still deletes it.
            if (id == null) {
                return null;
            }
            
            String formatName = parameterParser.getStringParameter(PARAM_FORMAT);
            // Page 0 is used when no page number is given.
            int pageNumber = parameterParser.getIntParameter(PARAM_PAGE_NUMBER, 0);
            String pageModifier = parameterParser.getStringParameter(PARAM_PAGE_MODIFIER, null);
            String eventName = parameterParser.getStringParameter(PARAM_EVENT_NAME, null);
            
            boolean renditionRequested = parameterParser.getBooleanParameter(PARAM_REQUEST_RENDITION, false);
            
            D2DownloadService downloadService = new D2DownloadService();
            // Rendition uploads only add the rendition with its format, page and modifier; none of
            // the import post-processing below runs.
            if (isRendition) {
                downloadService.addRendition(httpContext, id, file, formatName, pageNumber, pageModifier);
            }
            else {
                IDfSysObject sysObject = (IDfSysObject) httpContext.getSession().getObject(new DfId(id));
                // The `_NEW_` version label marks a first check-in. It is recorded before
                // `setFile` so that the catch block knows whether to destroy the object.
                isFirstCheckin = sysObject.findString("r_version_label", "_NEW_") != -1;
                
                downloadService.setFile(httpContext, id, file, formatName);
                
                
                // Post-processing, linking, rendering and lifecycle steps run only for the
                // `d2_import` event.
                if (eventName != null && eventName.equals("d2_import")) {
                    IDfId linkId = parameterParser.getIdParameter(PARAM_LINKID, null);
                    if (isFirstCheckin) {
                        // Link configurations are looked up before post-processing; an empty
                        // result is one condition for the manual relink below.
                        List<String> configNames = D2LinkConfig.findValidConfigNames(sysObject);
                        // A first check-in passes a null link id here; later check-ins pass
                        // `linkId` to `postProcessFile` instead.
                        UploadUtils.postProcessFile(httpContext, id, false, false, true, null, true, false, false);
                        // Reloads the object so that the checks and changes below see the state
                        // after post-processing.
                        sysObject.fetch(null);
                        
                        boolean isLinkToFolder = false;
                        // Only a real object id whose type part is a cabinet or a folder counts as
                        // a folder link target.
                        if ((linkId != null) && !linkId.isNull() && linkId.isObjectId()) {
                            int idtype = linkId.getTypePart();
                            isLinkToFolder = (idtype == AttributeUtils.DM_CABINET || idtype == AttributeUtils.DM_FOLDER);
                        }
                        
                        // The object is relinked only when no link config applies, the target is a
                        // folder, and the object is not yet in that folder (`findId` < 0). It is
                        // then unlinked from every folder, linked to the target and saved.
                        if (((configNames == null) || (configNames.size() == 0)) && isLinkToFolder && sysObject.findId(DfDocbaseConstants.I_FOLDER_ID, linkId) < 0) {
                            sysObject.fetch(null);
                            DfObjectUtil.allUnlink(sysObject);
                            sysObject.link(linkId.toString());
                            sysObject.saveLock();
                            LOG.info("Link in {}\t{}", linkId);
                            String securityConfig = D2AclConfig.findValidConfigName(sysObject);
                            // When the security config is named "FOLDER", the ACL is applied again
                            // after the move and the object is saved a second time.
                            if ((securityConfig != null) && securityConfig.equals("FOLDER")) {
                                D2AclConfig.apply(null, sysObject);
                                sysObject.saveLock();
                            }
                        }
                    }
                    else {
                        UploadUtils.postProcessFile(httpContext, id, false, false, true, linkId, true, false, false);
                    }
                    // A PDF rendition is configured only when `request_rendition` is true.
                    if (renditionRequested) {
                        D2PdfRenderConfig.apply(sysObject);
                    }
                    D2LifecycleManager manager = new D2LifecycleManager(sysObject);
                    // The lifecycle transition is applied only when the event leads to at least
                    // one next state.
                    if (manager.getNextStateNamesOnEvent(sysObject, eventName).size() > 0) {
                        manager.applyByMethod(sysObject, null, null, eventName, null);
                    }
                }
            }
        }
        catch (Exception e) {
            resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Upload failed", null);
            // After the error response is produced, an object that was on its first check-in is
            // destroyed; a failure to destroy it is only logged.
            if (isFirstCheckin) {
                try {
                    String id = parameterParser.getStringParameter(PARAM_ID);
                    IDfPersistentObject perObject = httpContext.getSession().getObject(new DfId(id));
                    LOG.warn(new StringBuilder("Creation or set file failed on object ").append(perObject.getObjectId()).toString(), e);
                    perObject.destroy();
                }
                catch (Exception e2) {
                    LOG.warn("Cannot destroy object", e2);
                }
            }
        }
        finally {
            // Deletes the uploaded or reclaimed file in every outcome, including the early return
            // for a missing id.
            FileUtil.deleteQuietly(file);
        }
        
        return null;
        
    }
}
