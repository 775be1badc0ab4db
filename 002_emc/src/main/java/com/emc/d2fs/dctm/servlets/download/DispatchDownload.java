/*
 * Works out which object to download, asks the download service for its download URLs and
 * redirects the client to the first one. When a version label is given, the object from the
 * request is swapped for the object carrying that label in the same version tree. Before the
 * service is called, the shared parameters are adjusted: auth is forced to BASIC, the event name
 * is normalised, offline data calculation is turned off, and an optional network location is set
 * on the context. The method always returns null, and any exception is written into the response.
 */
package com.emc.d2fs.dctm.servlets.download;

import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.models.location.NetworkLocation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service dispatches the download of a file for a specified format and option.
 * It redirects the user to the first download url returned by the download service.
 */
public class DispatchDownload extends D2HttpServlet {
  private static final Logger LOG = LoggerFactory.getLogger(DispatchDownload.class);
  public static final String  PARAM_NETWORK_LOCATION = "network_location";
  public static final String PARAM_VERSION = "version";
  private static final String PARAM_CHRONICLE_ID = "chronicleId";
  /**
   * Process the servlet request
   */
  @Override
  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception{
    try{
      D2HttpParameterParser parameterParser = httpContext.getParameterParser();
      // This overrides any caller-supplied auth value before the download service reads the
      // parameters.
      parameterParser.setStringParameter("auth", "BASIC");
      IDfId id = httpContext.getFirstId();
      String versionLabel = parameterParser.getStringParameter(PARAM_VERSION, null);
      // When chronicleId is given it is matched directly; otherwise the chronicle is read by
      // subquery from the first id's object. Example: version=CURRENT, chronicleId=X gives
      // "dm_sysobject(all) where any r_version_label='CURRENT' and i_chronicle_id ='X'".
      if(!StringUtil.isNullOrEmpty(versionLabel)){
        String chronicleId = parameterParser.getStringParameter(PARAM_CHRONICLE_ID, null);
        String qualification;
        if (!StringUtil.isNullOrEmpty(chronicleId)) {
          qualification =
              "dm_sysobject(all) where any r_version_label='"
                  + StringUtil.escapeQuote(versionLabel)
                  + "' and i_chronicle_id ='"
                  + StringUtil.escapeQuote(chronicleId) + "'";
        } else {
          qualification =
          "dm_sysobject(all) where any r_version_label='" 
          + StringUtil.escapeQuote(versionLabel)
          +"' and i_chronicle_id =(select i_chronicle_id from dm_sysobject(all) where r_object_id = '"+id+"')";
        }
          id = httpContext.getSession().getIdByQualification(qualification);
        }

      // Defaults to the VIEW action's string; it is written back as the enum constant name
      // returned by getDownloadAction, so later readers see the canonical name.
      String eventName =
          parameterParser.getStringParameter(Download.PARAM_EVENT_NAME,
              D2DownloadProfile.DownloadAction.VIEW.toString());
      parameterParser.setStringParameter(Download.PARAM_EVENT_NAME,
          D2DownloadProfile.DownloadAction.getDownloadAction(eventName).name());

      String strNetworkLocation = parameterParser.getStringParameter(PARAM_NETWORK_LOCATION, null);

      // The single parameter string is used as both the id and the name of the location.
      if ((!StringUtil.isNullOrEmpty(strNetworkLocation))) {
        NetworkLocation networkLocation = new NetworkLocation();
        networkLocation.setId(strNetworkLocation);
        networkLocation.setName(strNetworkLocation);
        httpContext.setNetworkLocation(networkLocation);
      }
      // Forced to false on every dispatch before the service reads the parameters.
      parameterParser.setBooleanParameter("calculate_offline_data", false);
      //Get the download urls from the download service.
      List<String> urls =
          new D2DownloadService().getDownloadUrls(httpContext,
                  id.toString(), httpContext.getParameters());
      // Each URL is logged together with its length.
      for (String url : urls) {
        LOG.info("Size : {}, URL : {}", url.length(), url);
      }

      // An empty list leaves the response untouched, and no redirect is sent.
      if (urls.size() > 0) {
        //Redirect the user to download the file.
        response.sendRedirect(urls.get(0));
      }
    }
    catch (Exception e) {
      resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Download failed", null);
    }
    return null;
  }
}
