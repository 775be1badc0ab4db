/*
 * Handles a plain check-in upload by passing the whole request to
 * UploadUtils.processCheckinRequest with the false flag and content mover mode NOT_USED;
 * DoOperation and GetBocsUploadUrl reach the same handler with true and a BOCS-phase mode.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.emc.common.dctm.contents.D2ContentMover;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class Checkin extends D2HttpServlet
{

  public static final String PARAM_ID = "id";

  @Override
  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
  {
	  return UploadUtils.processCheckinRequest(request, response, httpContext, false, D2ContentMover.ContentMoverMode.NOT_USED);
  }

}
