/*
 * Runs the GET_BOCS_UPLOAD_URL_ONLY phase of a BOCS content-mover upload on behalf of the servlet
 * named by "origD2BocsServletName". SetFile, Checkin and checkinWithLifeCycle each go to their
 * UploadUtils handler, and the two check-ins pass the true flag. Names are matched exactly and
 * case-sensitively.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.emc.common.dctm.contents.D2ContentMover;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class GetBocsUploadUrl extends D2HttpServlet
{

  @Override
  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
  {
    D2HttpParameterParser parameterParser = context.getParameterParser();
    String origServletName = parameterParser.getStringParameter("origD2BocsServletName");
    if (origServletName.equals("SetFile"))
      return UploadUtils.processD2BocsSetFileRequest(request, response, context, D2ContentMover.ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY);
    else if (origServletName.equals("Checkin"))
      return UploadUtils.processCheckinRequest(request, response, context,true, D2ContentMover.ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY);
    else if (origServletName.equals("checkinWithLifeCycle"))
        return UploadUtils.processCheckInWithLifeCycle(request, response, context,true, D2ContentMover.ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY); 
    // Any other servlet name produces a null result.
    return null;
  }

}
