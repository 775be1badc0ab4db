/*
 * Extracts properties from an uploaded file through D2DownloadService and appends a "ticket-id"
 * node so that later requests can refer to the file. When no content staging location is
 * configured, the id is a numeric ticket from FileTicketCache tied to the login; otherwise
 * FileTicket issues a file id. The uploaded file is deleted in finally whether the request
 * succeeds or fails. For D2REST clients the XML result is written as JSON instead of going through
 * the base writer.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.fileticket.FileTicket;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ExtractProperties extends D2HttpServlet
{

  private static final Logger LOG = LoggerFactory.getLogger(ExtractProperties.class.getName());

  public static final String PARAM_ID            = "id";
  public static final String PARAM_O2_CONFIG     = "o2_config";
  public static final String PARAM_O2_CONFIG_NAME= "o2_config_name";

  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
  {
    XmlNode result = null;
    D2HttpParameterParser parameterParser = httpContext.getParameterParser();
    File file = null;

    try
    {
      file = parameterParser.getUploadFile();
      LOG.debug("Extracting file : {}", file);
      // get params
      String id = parameterParser.getStringParameter(PARAM_ID, null);
      // "o2_config" takes precedence, then "o2_config_name", then null; for example, sending only
      // o2_config_name=X gives X.
      String configName = parameterParser.getStringParameter(PARAM_O2_CONFIG, parameterParser.getStringParameter(PARAM_O2_CONFIG_NAME, null));
      String objectType = parameterParser.getStringParameter("object_type", null);
      // "a_content_type" is preferred, and "format" is used only when it is absent.
      String contentType = parameterParser.getStringParameter("a_content_type", parameterParser.getStringParameter("format", null));

      D2DownloadService downloadService = new D2DownloadService();
      result = downloadService.extractProperties(httpContext, id, file, configName, objectType, contentType);
      String contentStaggingLocation = D2fsOptions.getInstance().getContentStagingLocation();
      // A null or empty staging location selects the ticket-cache branch; a configured location
      // selects the file-id branch.
      if (StringUtil.isNullOrEmpty(contentStaggingLocation))
      {
        long ticketId = FileTicketCache.getInstance().getNewTicket(httpContext.getLogin(), file);
        // The numeric ticket is added as its decimal string under the same "ticket-id" node name
        // as the file id in the other branch.
        result.appendChildNode("ticket-id", String.valueOf(ticketId));
        LOG.debug("new ticket-id : {}", ticketId);
      } else {
        String fileId = FileTicket.getInstance().getNewFileId(file);
        result.appendChildNode("ticket-id", fileId);
        LOG.debug("new fileId : {}", fileId);
      }
    }
    catch (Exception e)
    {
      // If extractProperties throws, result stays null; if only the ticket step throws, the
      // already-built result is still returned.
      resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Extract failed", null);
    }
    finally
    {
      // This runs on both the success path and the failure path.
      FileUtil.deleteQuietly(file);
    }
    return result;
  }

  /**
   * Produces a JSON response for D2Rest requests.
   */
  @Override
  protected void writeResponseInToOutputStream(final D2HttpContext context, final HttpServletResponse responses, final XmlNode xmlResult,
          StopWatch stopWatch) throws IOException {
      boolean isD2RestRequest = context.getParameterParser().getBooleanParameter("d2_rest_client", false);
      if (!isD2RestRequest) {
          super.writeResponseInToOutputStream(context, responses, xmlResult, stopWatch);
      } else {
          // Nothing is written when there is no result or response, or when the response is
          // already committed, for example after an error was written into it.
          if (xmlResult == null || responses == null || responses.isCommitted()) {
              return;
          }
          String strResult = D2RestUtils.createJsonResponseForExtractProperties(xmlResult);

          // override to application/json
          responses.setContentType("application/json;charset=UTF-8");
          PrintWriter out = responses.getWriter();
          out.print(strResult);
          out.close();

          // This logs the encoding that the response actually uses.
          LOG.info("{} - Response encoding : {}", context.getServletName(), responses.getCharacterEncoding());
      }

  }
  
}
