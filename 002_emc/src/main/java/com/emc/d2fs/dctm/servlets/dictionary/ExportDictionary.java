package com.emc.d2fs.dctm.servlets.dictionary;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This servlet is used to export a dictionary. The return content-type
 * depends on the format argument. If missing then default xls Excel format
 * the accepted values are:
 * xml: export in XML format
 * xls: export in Excel (Microsoft) format
 * any other value: export in CSV format
 * 
 */
public final class ExportDictionary extends D2HttpServlet
{

  private static final long serialVersionUID = -8355755409763739911L;

  // logger
  private static final Logger LOG = LoggerFactory
      .getLogger(ExportDictionary.class);

  /**
   * Specifies the format of the export should be one of : xls, xml, csv
   */
  public static final String PARAM_FORMAT = "format";

  /**
   * Specifies the field separator csv format. 1 character length.
   */
  public static final String PARAM_SEPARATOR = "separator";

  /**
   * Process the servlet request
   * 
   * @param request
   *        The servlet request
   * @param response
   *        The servlet response
   * @param context
   *        The D2 http context
   * @return XmlNode An xml node containing the response
   * @throws Exception
   */
  public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response,
      final D2HttpContext context) throws Exception
  {
    // Create result xml response
    final XmlNode result = XmlFactory.getRootSuccess();

    final D2HttpParameterParser parameterParser = context.getParameterParser();
    final IDfSession session = context.getSession();

    final String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);

    ID2DataExport dictionary = null;

    // default is xls
    final String format = parameterParser.getStringParameter(PARAM_FORMAT, "xls");

    // default is ;
    final char separator = parameterParser.getCharParameter(PARAM_SEPARATOR, ';');

    // With no object_name parameter the dictionary is the first object of the context, so a
    // request must carry one or the other.
    if (objectName == null)
    {
      dictionary = (ID2DataExport) context.getFirstObject();
    } else
    {
      dictionary = D2Dictionary.getInstanceByName(session, objectName);
    }

    // Declared outside the try so the finally block can delete whatever export was produced, even
    // after a failed download.
    File tmpFile = null;
    try
    {
      // export dictionary to specified format
      String mimeType;
      // Format is matched exactly and case-sensitively; "XLS" or any unknown value falls through
      // to CSV, though the filename still ends with the given format text.
      if (format.equals("xls"))
      {
        mimeType = "application/vnd.ms-excel";
        tmpFile = dictionary.exportExcel();
      } else if (format.equals("xml"))
      {
        mimeType = "text/xml";
        tmpFile = dictionary.exportXml();
      } else
      {
        mimeType = "text/csv";
        tmpFile = dictionary.exportCsv(separator);
      }

      // Launch download

      final String filename = DfObjectUtilCore.getCompatibleFilenameForWindows(dictionary.getObjectName() + "."
          + format);
      // The file is streamed in 64 KB chunks (64 * 1024 = 65536 bytes).
      ServletUtil.download(request, response, filename, tmpFile, mimeType, false, false, 64 * 1024);
    } catch (final Exception e)
    {
      // Failures, including a null dictionary, are written into the response; the success root is
      // still returned afterwards.
      resolveExceptionIntoResponse(request, response, context, e, LOG, "Export Dictionary failed", null);
    } finally
    {
      // Exported temporary file has to be deleted
      FileUtil.deleteQuietly(tmpFile);
    }

    return result;
  }
}
