/*
 * Handles a check-in with lifecycle by passing the whole request to UploadUtils with the false
 * flag and content mover mode NOT_USED. It also changes error handling: for D2REST requests that
 * name an external share system or target share systems, the exception is wrapped and rethrown
 * instead of being written into the response.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.emc.common.dctm.contents.D2ContentMover;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public class CheckInWithLifeCycle extends D2HttpServlet
{
  public static final String PARAM_ID = "id";

  @Override
  public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception
  {
	  // DoOperation and GetBocsUploadUrl reach the same handler with true and a BOCS-phase mode,
	  // while this direct path uses false and NOT_USED.
	  return UploadUtils.processCheckInWithLifeCycle(request, response, httpContext, false, D2ContentMover.ContentMoverMode.NOT_USED);
  }
  
  
  /**
   * For D2REST requests targeting an external share system, the exception is rethrown instead of being written into the response.
   */
   @Override
   protected void resolveExceptionIntoResponse(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext, Exception e, Logger logger,
           String logMessage, String overridenMessage) throws IOException
   {
       // Every read is guarded against a null context, so a null context leaves both names null
       // and the flag false, and the base handling applies.
       String externalShareSystem = httpContext !=null ? httpContext.getParameterParser().getStringParameter("external-share-system", null) : null;
       String targetExtShareSystems = httpContext !=null ? httpContext.getParameterParser().getStringParameter("target-ext-share-systems", null) : null;
       boolean isD2RestRequest = httpContext !=null ? httpContext.getParameterParser().getBooleanParameter("d2_rest_client", false) : false;
       
       // One non-empty share parameter is enough, so d2_rest_client=true with only
       // target-ext-share-systems set still rethrows.
       if(isD2RestRequest && (!StringUtils.isNullOrEmpty(externalShareSystem) || !StringUtils.isNullOrEmpty(targetExtShareSystems)))
       {
           // The original exception becomes the cause, and nothing is written into the response
           // for it.
           throw new RuntimeException(e);
       }
       super.resolveExceptionIntoResponse(request, response, httpContext, e, logger, logMessage, overridenMessage);
   }
  
}
