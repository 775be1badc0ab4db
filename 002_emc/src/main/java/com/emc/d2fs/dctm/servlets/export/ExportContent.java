package com.emc.d2fs.dctm.servlets.export;

import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.web.services.export.D2ExportService;
import com.emc.d2fs.models.filecontent.FileContent;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet used to export documents in a specific format and specific type of content.
 * 
 * This servlet supports these parameters :
 * <ul>
 * <li>Servlet standard parameters (see {@link D2HttpParameterParser})</li>
 * <li>{@link #PARAM_EXPORT_TYPE}</li>
 * <li>{@link #PARAM_CONTENT_TYPE}</li>
 * <li>{@link #PARAM_PARENT_ID} (optional)</li>
 * <li>{@link #PARAM_COL_TYPE}</li>
 * <li>{@link #PARAM_FILE_NAME} (optional)</li>
 * </ul>
 * 
 */
public class ExportContent extends D2HttpServlet {

  private static final long   serialVersionUID    = 1109499843234056346L;
  /** Logger */
  private static final Logger LOG                 = LoggerFactory.getLogger(ExportContent.class);

  /** The export type */
  public static final String  PARAM_EXPORT_TYPE   = "exportType";
  /** The parent folder */
  public static final String  PARAM_PARENT_ID     = "parentId";
  /** The collection type */
  public static final String  PARAM_COL_TYPE      = "colType";
  /** The type of content */
  public static final String  PARAM_CONTENT_TYPE   = "contentType";
  /** The file name for the export */
  public static final String  PARAM_FILE_NAME     = "fileName";

  /**
   * Export contents.<br>
   * This method gets the {@link #PARAM_EXPORT_TYPE}, {@link #PARAM_CONTENT_TYPE}, {@link #PARAM_COL_TYPE} and optional {@link #PARAM_PARENT_ID} and
   * {@link #PARAM_FILE_NAME} from the request parameters.<br>
   * Then the method exports the content through {@link D2ExportService} and downloads the result.
   */
  @Override
  public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext httpContext) throws Exception {

    final D2HttpParameterParser parameterParser = httpContext.getParameterParser();
    try {
      LOG.debug("parameterParser UID------------------" + parameterParser.getStringParameter("uid"));
      // The uid parameter is copied onto the context before the export so the service call below
      // sees it.
      httpContext.setUid(parameterParser.getStringParameter("uid"));
      LOG.debug("httpContext after setting UID------------------" + httpContext.getUid());
      final String exportType = parameterParser.getStringParameter(PARAM_EXPORT_TYPE);
      final String contentType = parameterParser.getStringParameter(PARAM_CONTENT_TYPE);
      // Parent id and file name default to null when absent; the other three parameters use the
      // parser's required form.
      final String parentId = parameterParser.getStringParameter(PARAM_PARENT_ID, null);
      final String colType = parameterParser.getStringParameter(PARAM_COL_TYPE);
      final String fileName = parameterParser.getStringParameter(PARAM_FILE_NAME, null);

      final D2ExportService exportService = new D2ExportService();
      final FileContent fileContent = exportService.exportTo(httpContext, parentId, contentType, colType, exportType, fileName);

      // The download name is built as name + "." + format, e.g. "report" and "pdf" give
      // "report.pdf", then made usable as a Windows file name.
      final String windowsfileName = DfObjectUtilCore.getCompatibleFilenameForWindows(new StringBuilder(String.valueOf(fileContent.getName())).append(".").append(fileContent.getFormat()).toString());
      final InputStream stream = fileContent.getFileContent().getInputStream();
      // The content length passed is stream.available(), and the response is streamed in 64 KiB
      // (65536-byte) chunks.
      ServletUtil.download(request, response, windowsfileName, stream, stream.available(), fileContent.getMime(), false, false, 65536);
    } catch (final Exception e) {
      // Every failure, including a missing parameter, is turned into an error response here rather
      // than propagated, so the method returns null either way.
      resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Export failed", null);
    }
    return null;
  }

}
