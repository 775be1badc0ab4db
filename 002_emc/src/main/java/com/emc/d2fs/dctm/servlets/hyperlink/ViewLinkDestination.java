package com.emc.d2fs.dctm.servlets.hyperlink;

import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.common.dctm.utils.DfObjectUtilCore;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.exceptions.D2MissingRenditionException;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

/**
 * Servlet used to download the destination document of a d2link.
 * 
 * This servlet supports these parameters :
 * <ul>
 * <li>Servlet standard parameters (see {@link D2HttpParameterParser})</li>
 * <li>linkId or oldref (identify the d2link)</li>
 * <li>{@link #PARAM_CONTENT_ID} (optional)</li>
 * <li>{@link #PARAM_FORMAT} (optional)</li>
 * </ul>
 * 
 */
public final class ViewLinkDestination extends D2HttpServlet {

	private static final long serialVersionUID = -4727037748515511423L;

	/** The content id */
	public static final String PARAM_CONTENT_ID = "dmrContentId";
	public static final String PARAM_FORMAT = "format";

	/** Exception handling strings */
	public static String NOTVALIDLINK_EXCEPTION = "notValidLink";
	public static String DESTLINKNOTAVAILABLE_EXCEPTION = "destLinkNotAvailable";

	/**
	 * Get the destination object of the d2link parameter and download its content.<br>
	 * For a URL link without destination object, only the destination headers are set.<br>
	 * Always returns null.
	 *
	 * @throws DfException
	 * @throws D2fsException
	 */
	@Override
	public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext httpContext) throws Exception {

		final D2HttpParameterParser parameterParser = httpContext.getParameterParser();
		final IDfSession session = httpContext.getSession();
		// find the d2link object
		ID2Link d2link = null;
		IDfPersistentObject perObject = null;
		// A missing linkId gives an empty id, which is null, so the lookup falls through to
		// oldref.
		final IDfId id = new DfId(parameterParser.getStringParameter("linkId", ""));
		if (!id.isNull() && id.isObjectId()) {
			perObject = session.getObject(id);
		}
		if (perObject == null && parameterParser.hasParameter("oldref")) {
			final String oldRef = parameterParser.getStringParameter("oldref", "");
			final StringBuilder qualification = new StringBuilder("d2_link");
			qualification.append(" where old_ref=");
			// escape quotes so the value stays a literal in the query
			qualification.append("'" + oldRef.replace("'", "''") + "'");
			// Single quotes are doubled above, e.g. O'Neil becomes 'O''Neil', keeping the value a
			// literal in the qualification.
			perObject = session.getObjectByQualification(qualification.toString());
		}
		if (perObject != null && perObject instanceof ID2Link) {
			d2link = (ID2Link) perObject;
		} else {
			// This call throws, so d2link is non-null below.
			D2fsExceptionManager.throwD2FailureException(new D2fsContext(httpContext, false), NOTVALIDLINK_EXCEPTION, null);
		}

		// get the destination object
		IDfSysObject sysObject = d2link.getDestObject();
		// A URL link with no destination object only gets its headers set and no content is sent.
		if (sysObject == null && d2link.getString("action_type").equals("URL")) {
			response.setHeader("dest-page", d2link.getString("dest_page"));
			response.setHeader("dest-bookmark", d2link.getString("dest_bookmark"));
			response.setHeader("dest-FileType", d2link.getString("action_type"));

			return null;
		}
		if (sysObject == null) {
			D2fsExceptionManager.throwD2FailureException(new D2fsContext(httpContext, false), DESTLINKNOTAVAILABLE_EXCEPTION, null);
		}

		// An object without content raises a warning exception before any format is resolved.
		if (sysObject.getContentsId().isNull()) {
			D2fsExceptionManager.throwD2WarningException(new D2fsContext(httpContext, false), "noContent", null);
		}
		// extract the renditions
		if (sysObject != null) {
			final IDfFormat format = getFormat(sysObject, httpContext);
			if (format == null) {
				// A null format means the requested rendition is absent; the exception always
				// names "pdf" whatever was requested.
				throw new D2MissingRenditionException(httpContext.getSession(), "pdf");
			}// if

			response.setHeader("dest-bookmark", d2link.getString("dest_bookmark"));
			response.setHeader("dest-FileType", format.getDOSExtension());
			// get the file to link
			final File tmpFile = new File(D2ContentManager.getFileEx2(sysObject, null, format.getName(), 0, null, false));
			String fileName = DfObjectUtilCore.getCompatibleFilenameForWindows(sysObject, format.getDOSExtension());
			// A page derived from the bookmark wins; otherwise the stored dest_page is used unless
			// empty or "0", and "1" is the fallback.
			final int ipage = d2link.updateDestPageFromBookMark(tmpFile);
			if (ipage > 0)
				response.setHeader("dest-page", Integer.toString(ipage));
			else if (d2link.getString("dest_page").length() > 0 && !d2link.getString("dest_page").equals("0"))
				response.setHeader("dest-page", d2link.getString("dest_page"));
			else
				response.setHeader("dest-page", "1");

			// fill in the hyperlink for the top document
			final D2LinkResolvers linkResolver = new D2LinkResolvers(session, DfId.DF_NULLID);
			final D2LinkManager linkManager = new D2LinkManager(session, linkResolver);
			// A null result means no linked copy was made, and the plain content file is
			// downloaded instead.
			final File tmpLinkFile = linkManager.getRenditionWithLinkForView(sysObject, tmpFile);
			// Download the file and delete the temp file
			try {
				final File file = (tmpLinkFile == null) ? tmpFile : tmpLinkFile;
				ServletUtil.download(request, response, fileName, file, format.getMIMEType(), false, false, 65536);
			} finally {
				// Delete the temporary linked file
				if (tmpLinkFile != null) {
					// Only the linked copy is deleted here; tmpFile is left in place.
					FileUtils.deleteQuietly(tmpLinkFile);
				}// if
			} // try
				// The event name is stated.
				// Audit this event
			final String eventName = parameterParser.getStringParameter("event_name", null);
			if (eventName != null) {
				// The format description is audited only when the served format differs from the
				// object's primary content type.
				final String formatDescription = !format.getName().equals(sysObject.getContentType()) ? format.getDescription() : null;
				D2AuditConfig.apply(sysObject, eventName, formatDescription, null, null, null, null);
			} // if
		} // if
		return null;
	}// ()

	/**
	 * Get the format to extract based on the parameters and request. Look the parameter PARAM_CONTENT_ID to determine exactly the format. If it's null use the
	 * PARAM_FORMAT, if null make the format of the content of the object.
	 * 
	 * @param httpContext
	 * @return the format to extract
	 * @throws DfException
	 * @throws D2fsException
	 */
	private static IDfFormat getFormat(final IDfSysObject sysObject, final D2HttpContext httpContext) throws DfException, D2fsException {
		IDfFormat result = null;
		final D2HttpParameterParser parameterParser = httpContext.getParameterParser();
		final IDfSession session = httpContext.getSession();

		// Get the rendition format based on the IDfId or format
		final IDfId dmrContentId = parameterParser.getIdParameter(PARAM_CONTENT_ID, DfId.DF_NULLID);
		// A content id takes priority over the format parameter.
		if (dmrContentId.isNull()) {
			final String formatName = parameterParser.getStringParameter(PARAM_FORMAT, null);

			// If the format isn't choose, the file is extracted in its original format
			if (formatName == null) {
				result = sysObject.getFormat();
			} else if (formatName.equals("_DEFAULT_")) {
				// "_DEFAULT_" prefers the pdf rendition and falls back to the primary format when
				// the object has no pdf content.
				result = session.getFormat("pdf");
				if (DfContentUtil.getContentId(session, sysObject.getObjectId(), result.getName()).isNull()) {
					result = sysObject.getFormat();
				}
			} else {
				result = session.getFormat(formatName);
				if (!DfContentUtil.hasRendition(sysObject, formatName)) {
					// A named format the object lacks as a rendition yields null, which the caller
					// reports as a missing rendition.
					result = null;
				}
			}
		} else {
			final IDfPersistentObject dmrContent = session.getObject(dmrContentId);
			// With a content id, the format comes from that content's full_format without checking
			// it belongs to this object.
			final String formatName = dmrContent.getString("full_format");
			result = session.getFormat(formatName);
		}
		return result;
	}// ()
}
