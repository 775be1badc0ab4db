package com.emc.d2fs.dctm.servlets.monitor;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.init.LoadOnStartup;
import com.emc.d2fs.dctm.ui.XmlFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Return the current status of the load on startup.
 * 
 */
public final class ControlStatus extends D2HttpServlet {

	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------

	/**
	 * Element use to store the type of initialization (ALL, PARTIAL).
	 */
	public static final String XML_TYPE = "type";

	/**
	 * Element use to store the state.
	 */
	public static final String XML_STATE = "state";

	/**
	 * Element use to store return code in HTTP header.
	 */
	public static final String HTTP_HEADER_FIELD = "d2state";

	/**
	 * Http parameter that contains the code to return in the HTTP header if the state is OK.
	 */
	private static final String ARG_RETURN_CODE_OK = "_valid";

	/**
	 * Http parameter that contains the code to return in the HTTP header if the initialization is still running.
	 */
	private static final String ARG_RETURN_CODE_FAILED = "_error";

	/**
	 * Http parameter asking for the raw state and type as XML.
	 */
	private static final String ARG_INTERNAL_CALL = "_internal";

	/** The logger for this class. */
	protected static final Logger LOG = LoggerFactory.getLogger(ControlStatus.class.getName());

	/**
	 * Execute the service.
	 *
	 * @param request the request
	 * @param response the response
	 * @param context the context
	 * @return the xml node
	 * @throws Exception the exception
	 *
	 * @see com.emc.d2fs.dctm.servlets.D2HttpServlet#processRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.emc.d2fs.dctm.servlets.D2HttpContext)
	 */
	@Override
	public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext context) throws Exception {

		D2HttpParameterParser parameters = context.getParameterParser();
		boolean internal = parameters.hasParameter(ARG_INTERNAL_CALL);

		//
		// Get configuration internal (raw information)
		//
		if (internal)
		{
			// Internal callers get the raw state and type as XML rather than a status code or
			// header.
			XmlNode result = XmlFactory.getRootSuccess();
			result.appendChildNode(XML_STATE, LoadOnStartup.getState());
			result.appendChildNode(XML_TYPE, LoadOnStartup.getType());

			return result;
		}

		//
		// D2-C Monitor
		//

		String state = LoadOnStartup.getState();
		String type = LoadOnStartup.getType();

		String validCode = parameters.getStringParameter(ARG_RETURN_CODE_OK, null);
		String failedCode = parameters.getStringParameter(ARG_RETURN_CODE_FAILED, null);

		// Null or unknown states add no header and set no status, leaving the response at its
		// default.
		if ((state != null) && (state.equals("OK"))) {
			//
			// OK
			//

			if (validCode != null)
			{
				response.addHeader(HTTP_HEADER_FIELD, validCode);
			}
			else
			{
				response.setStatus(HttpServletResponse.SC_OK);
			}
		}
		else if ((state != null) && (state.equals("RUNNING")))
		{
			//
			// In progress
			//

			if (failedCode != null)
			{
				response.addHeader(HTTP_HEADER_FIELD, failedCode);
			}
			else if ((type != null) && (type.equals("ALL")))
			{
				// A RUNNING state with a type other than ALL or PARTIAL sets neither header nor
				// status.
				response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			}
			else if ((type != null) && type.equals("PARTIAL"))
			{
				response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
			}
		}

		// The monitor answer is carried only by the status or header, so no XML body is returned.
		return null;
	}

}
