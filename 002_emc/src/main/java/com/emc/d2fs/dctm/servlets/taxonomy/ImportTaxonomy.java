/*
 * Imports an uploaded file into a taxonomy, then versions it and starts a background cache refresh
 * for that taxonomy. Nothing happens unless "overwrite" is true, which is its default. The
 * taxonomy is a newly created and saved object when "isnew" is set; otherwise it is the first
 * context object when no object_name is given, or is looked up by that name. The startup state is
 * set to RUNNING/PARTIAL before the work and reset to "OK" in finally. An import failure is
 * resolved into the response, but versioning and the cache refresh still run afterwards.
 */
package com.emc.d2fs.dctm.servlets.taxonomy;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.taxonomy.SaveVersionTaxonomy;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportTaxonomy extends D2HttpServlet
{
  private static final long serialVersionUID = 2731060275313229544L;
  private static final Logger LOG = LoggerFactory.getLogger(ImportTaxonomy.class);

  public static final String PARAM_SEPARATOR     = "separator";
  public static final String PARAM_VERSIONED     = "versioned";
  public static final String PARAM_IS_QUICK      = "quick";
  public static final String PARAM_CHECK_VERSIONED  = "checkVersioned";

  @Override
  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
  {
    ID2Taxonomy taxonomy= null;
    XmlNode result = XmlFactory.getRootSuccess();

    D2HttpParameterParser parameterParser = context.getParameterParser();

    // init
    IDfSession session = context.getSession();

    // A null name here selects the context object below instead of a lookup by name. For a new
    // taxonomy it is the name given to the new object.
    String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);

    // get params
    boolean isNew = parameterParser.getBooleanParameter("isnew", false);
    // With overwrite=false the whole import is skipped and the empty success root is returned.
    boolean overwrite = parameterParser.getBooleanParameter("overwrite", true);
    if (overwrite)
    {
      try
      {
        // The state is set before any taxonomy is created or changed, and the finally block
        // restores "OK" whether the steps succeed or throw.
        LoadOnStartup.setStateType("RUNNING", "PARTIAL");
          if (isNew) 
          {
            taxonomy = D2Taxonomy.newObject(session, objectName);
            // The new object is saved once while empty and saved again after the import.
            taxonomy.save();
          }
          else
          {
            if (objectName==null)
            {
              taxonomy = (ID2Taxonomy) context.getFirstObject();
            }
            else
            {
              taxonomy = D2Taxonomy.getInstanceByName(session, objectName);
            }
          }

          // Only the first character of the parameter is used, so "||" gives '|' and an absent
          // parameter gives ';'.
          char separator = parameterParser.getStringParameter(PARAM_SEPARATOR, ";").charAt(0);
          File importFile = parameterParser.getUploadFile();
          try
          {
            taxonomy.importFile(importFile, separator, true);
            taxonomy.save();
          }
          catch (Exception e)
          {
            MultiResourceBundle bundle = MultiResourceBundle.getBundle("strings.Exceptions", context.getSessionLocale());
            resolveExceptionIntoResponse(request, response, context, e, LOG, "Import Dictionary failed", bundle.getString("cannotExtractDataFromFile"));
          }
          // versionate taxonomy
          if (taxonomy!=null)
          {
            // Both flags are forced to true in this request's parameters before
            // SaveVersionTaxonomy runs on a D2fsContext built from the same context.
            parameterParser.setBooleanParameter(PARAM_IS_QUICK, true);
            parameterParser.setBooleanParameter(PARAM_CHECK_VERSIONED,true);
            SaveVersionTaxonomy versionate = new SaveVersionTaxonomy();
            versionate.process(new D2fsContext(context,false));
          }
          // refresh cache
          Map<String, String> arguments = new HashMap<String, String>();
          // When D2Session.DFC_VERSION starts with "5" the plain server URL is used; any other
          // version uses the context server URL.
          String url = (D2Session.DFC_VERSION).startsWith("5") ? ServletUtil.getServerURL(request) : ServletUtil.getContextServerURL(request);
          arguments.put("-callerUrl", url);
          arguments.put("-taxonomy", taxonomy.getObjectName());
          // The refresh method is started with the caller URL and the taxonomy name as its
          // "-callerUrl" and "-taxonomy" arguments.
          D2Method.start(context.getSession(), D2RefreshCacheMethod.class, arguments);
      }
      finally
      {
        LoadOnStartup.setState("OK");
      }
    }
    return result;
  }
}
