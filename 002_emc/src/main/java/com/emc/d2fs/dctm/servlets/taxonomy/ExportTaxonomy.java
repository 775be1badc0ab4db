/*
 * Streams an export of the request's first context object, cast to ID2DataExport, back to the
 * client as a file download. The "format" parameter picks the export: "xls" by default, "xml" for
 * XML, and any other value for CSV split by the "separator" character, which defaults to ';'. The
 * temporary export file is deleted in the finally block whether the export and download succeed or
 * fail. Failures are written into the response by resolveExceptionIntoResponse, and a success root
 * node is returned in both cases.
 */
package com.emc.d2fs.dctm.servlets.taxonomy;

import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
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

public class ExportTaxonomy extends D2HttpServlet
{
  private static final long serialVersionUID = 5943623146071950677L;
  private static final Logger LOG = LoggerFactory.getLogger(ExportTaxonomy.class);

  public static final String PARAM_FORMAT     = "format";
  public static final String PARAM_SEPARATOR  = "separator";

  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    D2HttpParameterParser parameterParser = context.getParameterParser();
    ID2DataExport taxonomy = null;

    // init variables
    taxonomy = (ID2DataExport) context.getFirstObject();
    // Only the exact strings "xls" and "xml" are recognised, so "csv", "XML" or a misspelling all
    // produce a CSV export, while the raw value still becomes the file extension.
    String format = parameterParser.getStringParameter(PARAM_FORMAT, "xls");
    char separator = parameterParser.getCharParameter(PARAM_SEPARATOR, ';');

    File tmpFile = null;
    try
    {
      String mimeType;
      if (format.equals("xls"))
      {
        mimeType = "application/vnd.ms-excel";
        tmpFile = taxonomy.exportExcel();
      }
      else if (format.equals("xml"))
      {
        mimeType = "text/xml";
        tmpFile = taxonomy.exportXml();
      }
      else
      {
        mimeType = "text/csv";
        tmpFile = taxonomy.exportCsv(separator);
      }
      // For example, an object named "Countries" exported with format "xml" is offered as
      // "Countries.xml", after adjustment to a Windows-compatible file name.
      String filename = DfObjectUtilCore.getCompatibleFilenameForWindows(taxonomy.getObjectName() + "." + format);
      ServletUtil.download(request, response, filename, tmpFile, mimeType, false, false, 65536);
    }
    catch (Exception e)
    {
      resolveExceptionIntoResponse(request, response, context, e, LOG, "Export Taxonomy failed", null);
    }
    finally
    {
      // This runs after the download and also after a failed export or download.
      FileUtil.deleteQuietly(tmpFile);
    }
    // The success root is returned even when an exception was resolved into the response above.
    return result;
  }
}
