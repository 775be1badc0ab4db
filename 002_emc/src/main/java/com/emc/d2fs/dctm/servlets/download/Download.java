/*
 * Sends a file to the client in one of three ways, chosen from the request parameters. A ticket_id
 * reclaims a file from the file-ticket cache for the login user. Without it, a content is fetched
 * through the download service by id, format, page and event, or, when updateAuditTrail is
 * present, only an audit entry is written and no content is sent. Whatever File ends up held in
 * `file` is deleted in the finally block, while stream-based downloads leave nothing to delete.
 * The method always returns null, and errors are written into the response.
 */
package com.emc.d2fs.dctm.servlets.download;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.dctm.web.services.download.DownloadFile;

import java.io.File;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Download extends D2HttpServlet {

  private static final long serialVersionUID = 4072100534266922714L;
  private static final Logger LOG = LoggerFactory.getLogger(Download.class);

  /**
   * Object id parameter; it defaults to "" when absent.
   */
  public static final String PARAM_ID = "id";

  /**
   * Specifies the expected format of the document. If "_DEFAULT_", pdf is used when available,
   * otherwise the content type of the document.
   */
  public static final String PARAM_FORMAT = "format";

  public static final String PARAM_PAGE_NUMBER = "pageNumber";
  public static final String PARAM_PAGE_MODIFIER = "pageModifier";
  public static final String PARAM_EVENT_NAME = "event_name";
  public static final String PARAMETER_C2_OVERRIDE = "C2_OVERRIDE";

  public static final String PARAM_MIME = "mime";

  public static final String PARAM_TICKET_ID = "ticket_id";

  public static final String PARAM_UPDATE_AUDIT_TRAIL = "updateAuditTrail";

  public static final String MIGRATED_MSG_ASPECT = "dmc_migrated_msg_archive";

  public static final String D2_VIEW = "d2_view";
  //EMCMF format
  public static final String EMCMF_FORMAT = "emcmf";
  //MSG format
  public static final String MSG_FORMAT = "msg";

  public static final String EMCMF_MIGRATED = "emcmfMigrated";
  /**
   * Process the servlet request
   *
   * @param request The servlet request
   * @param response The servlet response
   * @param httpContext The D2 http context
   * @return XmlNode An xml node containing the response
   * @throws Exception
   */
  @Override
  public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response,
      final D2HttpContext httpContext) throws Exception {

    final D2HttpParameterParser parameterParser = httpContext.getParameterParser();

    // Download file.
    File file = null;
    try {
      // A non-empty ticket_id takes precedence, and every other download parameter is then
      // ignored.
      final String ticketId = parameterParser.getStringParameter(PARAM_TICKET_ID, null);
      if (!StringUtil.isNullOrEmpty(ticketId)) {
        LOG.debug("reclaiming file in file cache");
        // The ticket is reclaimed under the current login user name together with the ticket id.
        final FileTicketCache.FileTicket fileTicket =
            FileTicketCache.getInstance().reclaimFileTicket(httpContext.getSession().getLoginUserName(), ticketId);
        LOG.debug("reclaimed file in file cache : {}", fileTicket.getFile());
        file = fileTicket.getFile();
        final String fileName = fileTicket.getFileName();
        // Ticket files are always sent as application/octet-stream with a 64 KiB buffer.
        int bufferSize = 64 * 1024;
        final String mime = "application/octet-stream";
        if (file != null) {
          ServletUtil.download(request, response, fileName, file, mime, true, false, bufferSize);
        }
      } else {

        final String id = parameterParser.getStringParameter(PARAM_ID, "");
        final String formatName = parameterParser.getStringParameter(PARAM_FORMAT, null);
        // Page number defaults to 0; the event name has no default.
        final int pageNumber = parameterParser.getIntParameter(PARAM_PAGE_NUMBER, 0);
        final String pageModifier = parameterParser.getStringParameter(PARAM_PAGE_MODIFIER, null);
        final String eventName = parameterParser.getStringParameter(PARAM_EVENT_NAME);
        final String updateAuditTrail = parameterParser.getStringParameter(PARAM_UPDATE_AUDIT_TRAIL, null);

        //Without updateAuditTrail the file is downloaded, otherwise only the audit is done.
        if (updateAuditTrail == null) {
          D2DownloadService dowloadService = new D2DownloadService();
          // The request id is first resolved through getDownloadObjectId, and that result is what
          // getFile fetches.
          DownloadFile downloadFile = dowloadService.getFile(httpContext, dowloadService.getDownloadObjectId(httpContext, id), formatName, pageNumber, pageModifier, eventName);
          LOG.info("downloadFile:"+downloadFile.getFileName());
          final String fileName = downloadFile.getFileName();
          final String mime = downloadFile.getMime();
          int bufferSize = 64 * 1024;
          final InputStream strm = downloadFile.getStream();
          long strmLength = downloadFile.getStreamLength();
          // The stream and its length are preferred; only without a stream is the File used, and
          // that File is then deleted in the finally block.
          if(strm!=null){
            LOG.info("file stream is not null");
            ServletUtil.download(request, response, fileName, strm, strmLength, mime, true, false, bufferSize);
          }else{
            LOG.info("Stream is not found");
            file = downloadFile.getFile();
            LOG.info("file retrieved:"+file+",file="+(file != null && file.exists()));
            if (file != null) {
              ServletUtil.download(request, response, fileName, file, mime, true, false, bufferSize);
            }
          }
        } else {
          //Audit for BOCS operations is done here.
          try {
            LOG.debug("Start audit for " + eventName + " operation on " + id);
            IDfSession session = httpContext.getSession();
            IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(id));
            String format = formatName;
            // "_DEFAULT_" becomes pdf when the object has pdf content, otherwise its content type;
            // a missing format also falls back to the content type.
            if (format != null && format.equals("_DEFAULT_")) {
              if (DfObjectUtil.hasContent(sysObject, "pdf"))
                format = "pdf";
              else
                format = sysObject.getContentType();
            }
            if (format == null) {
              format = sysObject.getContentType();
            }
            // The label is null when the format equals the object's content type; otherwise the
            // format bundle's label is used, with the format name as the fallback.
            String label =
                format.equals(sysObject.getContentType()) ? null : DfFormatBundle.getBundle(session)
                  .getLabel(format, format);
            D2AuditConfig.apply(sysObject, eventName, label, null, null, null, null);
            LOG.debug("Audit done..");
          } catch (Exception e) {
            // Audit failures are only logged at debug level and swallowed, so nothing is written
            // to the response.
            LOG.debug("Exception while auditing BOCS operations..." + e);
          }
        }
      }
    }
    //Exceptions are resolved into the response.
    catch (Exception e) {
      LOG.warn("error in downloading file:" + e.toString());
      resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Download failed", null);
    } finally {
      // This deletes either the reclaimed ticket file or the fallback download file, whichever was
      // set.
      if (file != null)
        FileUtil.deleteQuietly(file);
    }
    return null;
  }
}
