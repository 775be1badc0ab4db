package com.emc.d2fs.dctm.servlets.hyperlink;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.d2link.D2LinkCheckout;
import com.emc.d2.api.d2link.ID2LinkCheckout;
import com.emc.d2.api.methods.D2ExtractLinkMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinDocCheckedOutByOtherException;
import com.emc.d2fs.dctm.details.Hyperlinks;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet used to checkin specific PDF file as pdflink rendition of specified document
 *
 * This servlet supports these parameters :
 * <ul>
 * <li>Servlet standard parameters (see {@link D2HttpParameterParser})</li>
 * <li>{@link Hyperlinks#ARG_D2LINK_CONTEXT_ID} (optional context id passed to the link extraction)</li>
 * </ul>
 * The file to be checked in must be uploaded in the request !!!
 */
public final class CheckinPdfFile extends D2HttpServlet {

  private static final long serialVersionUID = -3674720774960154798L;
  /** Logger */
  private static final Logger LOG  = LoggerFactory.getLogger(CheckinPdfFile.class);


  @Override
  public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext httpContext) throws Exception {
    // The success root is returned even when the exception path has already written an error
    // response.
    XmlNode result = XmlFactory.getRootSuccess();

    final D2HttpParameterParser parameterParser = httpContext.getParameterParser();
    // The admin session is used, so the object is loaded and changed with admin rights rather than
    // the caller's.
    final IDfSession session = httpContext.getAdminSession();
    final IDfId firstId = httpContext.getFirstId();
    final IDfSysObject sysObject = (IDfSysObject)session.getObject(firstId);
    final DfAdminSysObject adminSysObject = new DfAdminSysObject(sysObject);
    final IDfId contextId = parameterParser.getIdParameter(Hyperlinks.ARG_D2LINK_CONTEXT_ID, DfId.DF_NULLID);

    final ID2LinkCheckout objectCheckout = D2LinkCheckout.getCheckout(session, firstId);

    // Without a checkout record for the object, nothing is checked in and success is returned.
    if(objectCheckout != null)
    {
      File fileToCheckin = null;
      try {
        // Get the content file as pdf that will be extracted
        fileToCheckin = parameterParser.getUploadFile();
        LOG.debug("Checkin PDF file with hyperlink : {}", fileToCheckin);

        // Only the user holding the checkout of the PDF file checks it in.
        final String userName = httpContext.getSession().getLoginUserName();
        if (!userName.equals(objectCheckout.getString("user_name")))
        {
          throw new D2CheckinDocCheckedOutByOtherException(DfSessionUtil.getLocale(session), sysObject.getObjectName(), userName);
        }//if

        // An existing pdflink rendition is removed first so the upload replaces it.
        if (DfObjectUtil.hasRendition(sysObject, "pdflink"))
        {
          sysObject.removeRendition("pdflink");
        }//if

        // Checkin the content file as "pdflink"
        sysObject.addRendition(fileToCheckin.getPath(), "pdflink");
        // The checkout record is destroyed only after the rendition is saved; a failure before
        // that leaves it in place.
        adminSysObject.saveLock();

        // Destroy the checkout object
        objectCheckout.destroy();

        // Launch the d2method in order to update all associated linked with object
        final Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("-id", sysObject.getObjectId());
        arguments.put(D2ExtractLinkMethod.ARG_CONTEXT_ID, contextId);
        // Link extraction runs only after the save, so it sees the new pdflink rendition.
        D2Method.start(session, D2ExtractLinkMethod.class, arguments);
      }
      catch (final Exception e) {
        resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Extract failed", null);
        return result;
      } finally {
        // The uploaded file is deleted on every path, including after failure.
        FileUtil.deleteQuietly(fileToCheckin);
      }
    }//if

    return result;
  }
}
