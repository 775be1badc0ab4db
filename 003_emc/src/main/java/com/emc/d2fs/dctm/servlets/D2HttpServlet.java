/*
 * Implements an abstract servlet base that sends GET and POST through one pipeline. doGetAndPost
 * builds a D2HttpContext from the request, logs a masked trace of it, decrypts password
 * parameters, and calls execute. execute runs each plugin listener's onBefore, then the subclass's
 * processRequest, then each listener's onAfter. Failures become one of four things: an XML failure
 * node, a basic-auth 401 challenge, a redirect to a local failUrl, or error/warning headers set by
 * resolveExceptionIntoResponse. A finally block releases the context and the thread-local state
 * before any pub/sub headers are added, and the resulting node is then written as text/xml.
 * Subclasses supply processRequest and may override the plugin hooks, the writer and
 * handleExceptionBeforeResponseSendError.
 */
package com.emc.d2fs.dctm.servlets;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.contents.D2ContentManager;
import com.emc.common.dctm.contents.DfsContent;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.IVersion;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.plugin.D2PluginConfig;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.rest.exception.D2FSGeneralExceptionMapping;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.utils.Parameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

/**
 * Superclass for D2fs servlets.
 *
 */
public abstract class D2HttpServlet extends HttpServlet 
{

	private static final long serialVersionUID = 1L;
	
	//****************************************************
	// Static
	//****************************************************

	// Servlet parameters

	public static final String PARAM_DEBUG = "debug";
	
	/**
	 * A value of "basic", compared ignoring case, makes missing-session and authentication
	 * failures answer with a 401 challenge naming the docbase as realm, instead of an error body.
	 */
	public static final String PARAM_AUTH = "auth";
	
	/**
	 * When this boolean parameter is true and the request ended without an exception flag, the
	 * event and publish values are echoed back as response headers.
	 */
	public static final String PARAM_PUBSUB = "pubsub";
	
	/**
	 * Redirect target used on failure; it is only followed when isLocalUrl accepts it.
	 */
	public static final String PARAM_FAIL_URL = "failUrl";
	// Response parameters
	
	public final static String RESPONSE_PARAMS_KEYS  = "params_keys";
	/**
	 * Holds the values written by addParametersIntoResponse, in the same order as the keys header
	 * and joined by the same separator.
	 */
	public final static String RESPONSE_PARAMS_VALUES= "params_values";
	/**
	 * These three error headers are set by resolveExceptionIntoResponse; the details and full
	 * headers are always written empty there.
	 */
	public final static String RESPONSE_HEADER_ERROR_MESSAGE  = "error_message";
	public final static String RESPONSE_HEADER_ERROR_FULL = "error_full";
	public final static String RESPONSE_HEADER_ERROR_DETAILS= "error_details";
	
	/**
	 * These warning headers replace the error headers when the exception is classified as a
	 * warning.
	 */
	public final static String RESPONSE_HEADER_WARNING_MESSAGE  = "warning_message";
	public final static String RESPONSE_HEADER_WARNING_FULL = "warning_full";
	public final static String RESPONSE_HEADER_WARNING_DETAILS = "warning_details";
	
	/**
	 * The event and publish names serve both as request parameter names and as response header
	 * names.
	 */
	public final static String RESPONSE_HEADER_PUBLISH_EVENT  = "event";
	public final static String RESPONSE_HEADER_PUBLISH_PUBLISH= "publish";

	//****************************************************
	// Members
	//****************************************************
	private final Logger LOG = LoggerFactory.getLogger(getClass().getName());

	//****************************************************
	// servlet life
	//****************************************************
	/**
	 * Used by "GET"
	 */
	@Override
	protected final void doGet (HttpServletRequest request,
								HttpServletResponse response)
	throws ServletException, java.io.IOException
	{
		// doGet and doPost are final, so GET and POST share one pipeline and subclasses change
		// behaviour only through processRequest and the protected hooks.
		doGetAndPost (request, response);
	}

	/**
	 * Used by "POST"
	 */
	@Override
	protected final void doPost (HttpServletRequest request,
								 HttpServletResponse response)
	throws ServletException, IOException
	{
		doGetAndPost(request, response);
	}
	
	@Override
    protected final void doOptions(HttpServletRequest request, HttpServletResponse response)
                                                                                            throws ServletException {
        // Answers a CORS preflight by copying the request's Origin, requested method and requested
        // headers back into the matching Allow headers.
        final String requestOrigin = request.getHeader("Origin");
        final String requestMethod = request.getHeader("Access-Control-Request-Method");
        final String requestHeaders = request.getHeader("Access-Control-Request-Headers");
        final String allowedOrigin = requestOrigin;
        final String allowedMethod = requestMethod;
        final String allowedHeaders = requestHeaders;

        response.addHeader("Access-Control-Allow-Origin", allowedOrigin);
        response.addHeader("Access-Control-Allow-Method", allowedMethod);

        // Allow-Headers is only added when the preflight listed headers.
        if (allowedHeaders != null) {
            response.addHeader("Access-Control-Allow-Headers", allowedHeaders);
        }

        // Extra headers come from ServletUtil before the 200 status is set; no body is written.
        ServletUtil.addAdditionalD2RestHeaders(request, response);
        response.setStatus(HttpServletResponse.SC_OK);
    }

	//****************************************************
	// public method(s)
	//****************************************************
	
	/**
	 * Executes the action (servlet) :
	 * <ol>
	 * <li>Calls all plugin's onBefore method (if exists).</li>
	 * <li>If no plugin listener returned an non empty XML document, the action processRequest method is called.</li>
	 * <li>Calls all plugin's onAfter method.</li>
	 * </ol>
	 * @param request The HTTP request.
	 * @param response The HTTP response.
	 * @param httpContext The servlet execution context.
	 * @return the servlet execution result.
	 * @throws Exception when something went wrong.
	 */
	
	public XmlNode execute(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception {
		
		// Stays null unless an onBefore listener or processRequest produces a node; a non-null
		// onBefore result short-circuits the rest of the pipeline.
		XmlNode result = null;
		
		// Thread local initialization 
		String appName = httpContext.getConfigApplicationName();
		// The thread-local application name is set here as well, so execute also works when called
		// directly with an existing context.
		D2fsThreadLocal.setApplicationName(appName);
		
		// The caller's servlet is saved and put back after onAfterAllPlugins, so a nested execute
		// leaves the context pointing at the outer servlet.
		HttpServlet previousServlet = httpContext.getServlet(); 
		httpContext.setServlet(this);
		
		// Each execution starts with a fresh DfsContent in the content manager.
		D2ContentManager.setContent(new DfsContent(null));
		
		// Runs before any plugin or processRequest, so the CORS origin header is added before
		// anything can commit the response.
		onBeforeAllPlugins(request, response, httpContext);

		// Keyed by plugin product name, plus "_" and the object id when there is a first object;
		// for example, product P with object X gives "P_X". The after phase reuses these
		// decisions.
		Map<String, Boolean> canApplyPluginCache = new HashMap<String, Boolean>();
		
		// Null when no listener classes were found; both plugin loops are then skipped.
		List<ID2PluginListener> pluginListeners = getPluginListeners(httpContext);
		if (pluginListeners != null){
			IDfSession session = null;
			IDfPersistentObject persistentObject = null;
			// Failures to get the session or first object are swallowed. A null session makes
			// every plugin apply without consulting D2PluginConfig.
			try {
				session = httpContext.getSession();
				persistentObject = httpContext.getFirstObject();
			} catch(Exception e){}

			for (ID2PluginListener pluginListener : pluginListeners){
				IVersion plugin = getD2PluginVersion(pluginListener);
				
				boolean canApply = true;
				if (session != null){
					// The r_object_type request parameter is passed as the type name, or null when
					// it is absent.
					String typeName = httpContext.getParameterParser().getStringParameter("r_object_type", null);
					canApply = D2PluginConfig.canApply(plugin.getProductName(), session, persistentObject, typeName);
					String key = plugin.getProductName();
					if (persistentObject != null){
						key += "_" + persistentObject.getObjectId();
					}
					canApplyPluginCache.put(key, canApply);
				}
				if (canApply){
					LOG.info("{} - Start plugin before : {}", httpContext.getServletName(), plugin.getFullName());
					StopWatch stopWatch = new StopWatch(true);
					
					// The first listener that returns a node stops this loop. Later listeners'
					// onBefore is skipped, and because result is non-null, processRequest and
					// every onAfter are skipped too.
					result = pluginListener.onBefore(request, response, httpContext);
					
					LOG.info("{} - End plugin before : {} {}", new Object[] {
							httpContext.getServletName(),
							plugin.getFullName(),
							stopWatch});
					
					if (result != null){
						break;
					}
				}
			}
		}
		// processRequest runs only when no onBefore produced a result and the response is null or
		// not yet committed. If a listener committed the response without a result, only
		// onAfterAllPlugins still runs.
		if (result == null){
			if (response == null || (!response.isCommitted())){
				LOG.info("{} - Standard Servlet :", httpContext.getServletName());
				result = processRequest(request, response, httpContext);
				
				if (pluginListeners != null){
					// The session and first object are fetched again here. If the first object
					// differs from the before phase, the key misses the cache and canApply is
					// recomputed.
					IDfSession session = null;
					IDfPersistentObject persistentObject = null;
					try {
						session = httpContext.getSession();
						persistentObject = httpContext.getFirstObject();
					} catch(Exception e){}

					for (ID2PluginListener pluginListener : pluginListeners){
						IVersion plugin = getD2PluginVersion(pluginListener);
						
						boolean canApply = true;
						if (session != null){
							String key = plugin.getProductName();
							if (persistentObject != null){
								key += "_" + persistentObject.getObjectId();
							}
							// A cached decision is reused. A missing key, for example because the
							// session was null before processRequest, triggers a fresh
							// D2PluginConfig check.
							if (canApplyPluginCache.containsKey(key)){
								canApply = canApplyPluginCache.get(key);
							} else {
								String typeName = httpContext.getParameterParser().getStringParameter("r_object_type", null);
								canApply = D2PluginConfig.canApply(plugin.getProductName(), session, persistentObject, typeName);
							}
						}
						if (canApply){
							LOG.info("{} - Start plugin after : {}", httpContext.getServletName(), plugin.getFullName());
							StopWatch stopWatch = new StopWatch(true);
							
							// Each applicable listener receives the current result, and its return
							// value replaces it, so onAfter calls chain. Unlike the before phase,
							// no listener stops the loop.
							result = pluginListener.onAfter(request, response, httpContext, result);
							
							LOG.info("{} - End plugin after : {} {}", new Object[] {
									httpContext.getServletName(),
									plugin.getFullName(),
									stopWatch});
						}
					}
				}
			}
		}
		
		// Always reached, even with a null result or a committed response; the default
		// implementation returns result unchanged.
		result = onAfterAllPlugins(request, response, httpContext, result);
		
		httpContext.setServlet(previousServlet);
		
		return result;

	}

	/**
	 * Executes the operation and throws an exception listing its errors when it fails.
	 * @param operation The operation to execute.
	 * @throws Exception when the operation failed.
	 */
	public final void executeOperation(IDfOperation operation) throws Exception {
		// execute returns false on failure. The error entries are concatenated as "code:message"
		// with no separator, so errors E1/"a" and E2/"b" give "E1:aE2:b".
		if (!operation.execute()) {
			IDfList errorList = operation.getErrors();
			StringBuilder message = new StringBuilder();
			int count = errorList.getCount();
			for (int i = 0; i < count; i++) {
				IDfOperationError error = (IDfOperationError) errorList.get(i);
				message.append(error.getErrorCode() + ":" + error.getMessage());
			}
			// This is thrown as a plain Exception, which doGetAndPost's handler turns into failure
			// XML or a REST error response.
			throw new Exception(message.toString());
		}
	}

	//****************************************************
	// protected method(s)
	//****************************************************

	protected final void doGetAndPost(
			HttpServletRequest request,
			HttpServletResponse response)
	throws IOException
	{
		XmlNode result = null;
		// Timed from context creation until just before the response is written; the value also
		// becomes the server_time attribute.
		StopWatch stopWatch = new StopWatch(true);

		D2HttpContext context = null;
		try {
			// The constructor parses the request. On a missing parameter or a runtime failure, the
			// client is answered at once with context still null, so resolveExceptionIntoResponse
			// skips its basic-auth branch.
			context = new D2HttpContext(this, request, response, LOG);
		} catch (D2HttpParameterNotFoundException e){
			LOG.error("exception in {} servlet: ", getServletName());
			LOG.error("{}", e);
			resolveExceptionIntoResponse(request, response, context, e, LOG, "Parameter not found", e.getMessage());
			return;
		} catch (RuntimeException e){
			LOG.error("{} could not parse request body", getServletName());
			Exception cause = e;
			// An IOException wrapped in the RuntimeException is unwrapped, so the response
			// reflects the I/O failure rather than the wrapper.
			if (e.getCause() instanceof IOException){
				cause = (Exception) e.getCause();
			}
			resolveExceptionIntoResponse(request, response, context, cause, LOG, "Request parsing failed",null);
			return;
		}
		
		D2HttpParameterParser parameterParser = context.getParameterParser();
		
		D2fsThreadLocal.setApplicationName(context.getConfigApplicationName());
		
		// Passed to context.release and to D2fsThreadLocal.clear, and it gates the pub/sub
		// headers. Per the silent-exception handling below, a false value lets the transaction
		// commit.
		boolean exception = false; 
		LOG.info("{} - START =====================================", getServletName());

		// Request trace
		if (LOG.isInfoEnabled()){
			StringBuilder logBuffer = new StringBuilder();
			logBuffer.append("HTTP Headers\r\n")
				.append("Remote").append(" : ").append(request.getRemoteAddr()).append(" (").append(request.getRemoteHost()).append(")\r\n")
				.append("Locale").append(" : ").append(request.getLocale()).append("\r\n")
				.append("Request Protocol") .append(" : ").append(request.getProtocol()).append("\r\n")
				.append("Request Method").append(" : ").append(request.getMethod()).append("\r\n")
				.append("Context Path").append(" : ").append(request.getContextPath()).append("\r\n")
				.append("Request URI").append(" : ").append(request.getRequestURI()).append("\r\n")
				.append("Request encoding").append(" : ").append(request.getCharacterEncoding()).append("\r\n");
				// When an auth type is present, the user principal is read without a null check.
				if (request.getAuthType() != null) {
					logBuffer.append("Auth Type").append(" : ").append(request.getAuthType()).append("\r\n");
					logBuffer.append("User Principal").append(" : ").append(request.getUserPrincipal().getName()).append(" {").append(request.getUserPrincipal().getClass().getName()).append('}').append("\r\n");
				}
			
			logBuffer.append("Request Parameters :").append("\r\n");
			Enumeration<?> parameterNames = parameterParser.getParameterNames();
			while (parameterNames != null && parameterNames.hasMoreElements()) {
				String parameterName = (String) parameterNames.nextElement();
				// Any parameter whose name contains "password" in any case, such as "newPassword",
				// is masked.
				if (parameterName.toLowerCase().indexOf("password") != -1) { //NOSONAR
					logBuffer.append('\t').append(parameterName).append(" : ").append("********").append("\r\n"); //NOSONAR
				} else {
					logBuffer.append('\t').append(parameterName).append(" : ").append(parameterParser.getStringParameter(parameterName, "")).append("\r\n");
				}
			}
	
			logBuffer.append("Request Headers :");
			Enumeration<?>  headerNames = request.getHeaderNames();
			while (headerNames != null && headerNames.hasMoreElements()){
				String headerName = (String) headerNames.nextElement();
				
				// Only a header named exactly "cookie" in lower case is skipped; cookies are
				// listed separately below with masked values.
				if (!headerName.equals("cookie")){ //NOSONAR
					logBuffer.append("\r\n"); //NOSONAR
					// Authorization headers whose value starts with "basic" in any case are
					// masked. A password-named header is masked. Every other header value is
					// logged as is.
					if (headerName.toLowerCase().indexOf("authorization") != -1 && request.getHeader(headerName).toLowerCase().startsWith("basic")){
						logBuffer.append('\t').append(headerName).append(" : ").append("Basic ********");
					} else if (headerName.toLowerCase().indexOf("password") != -1){
						logBuffer.append('\t').append(headerName).append(" : ").append("********"); //NOSONAR
					} else {
						logBuffer.append('\t').append(headerName).append(" : ").append(request.getHeader(headerName));
					}
				}
			}
			
			Cookie[] cookies = request.getCookies();
			if (cookies != null){
				logBuffer.append("\r\n").append("Cookies :");
				for (Cookie cookie : cookies){
					logBuffer.append("\r\n"); //NOSONAR
					// Cookie values may hold session identifiers, so they are masked
					logBuffer.append('\t').append(cookie.getName()).append(" : ").append("********");
				}
			}
			
			// Using getSession(false) means logging never creates a session. Attribute values are
			// logged through their toString.
			HttpSession httpSession = request.getSession(false);
			if (httpSession != null){
				logBuffer.append("\r\n").append("Http Session :");
				Enumeration<?> attributeNames = httpSession.getAttributeNames();
				while (attributeNames != null && attributeNames.hasMoreElements()) {
					logBuffer.append("\r\n"); //NOSONAR
					String atttibuteName = (String) attributeNames.nextElement();
					logBuffer.append('\t').append(atttibuteName).append(" : ").append(httpSession.getAttribute(atttibuteName));
				}
			}
			
			LOG.info("{} - {}", getServletName(), logBuffer);
		}
		
		// Decrypt encrypted password parameters and pass them to the context
		Enumeration<?> parameterNames = parameterParser.getParameterNames();
		while (parameterNames != null && parameterNames.hasMoreElements()) {
			String parameterName = (String) parameterNames.nextElement();
			if (parameterName.toLowerCase().indexOf("password") != -1) { //NOSONAR
				String value = parameterParser.getStringParameter(parameterName, "");
				if (StringUtil.isEncryptedLoginTicket(value)) {
					value = D2CryptoUtil.decryptUrlParameter(value);
					// The decrypted value is written back to the parser, so later
					// getStringParameter calls see the plain value.
					parameterParser.setStringParameter(parameterName, value);
				}
				context.setPassword(value);
			}
		}

		try {
			// Throwable is caught, so Errors also produce a failure result rather than escaping
			// the servlet.
			result = execute(request, response, context);

		} catch (Throwable e) {
			Throwable failure = e;
			exception = true;
			// For REST requests, an Exception is answered by resolveExceptionIntoResponse and the
			// method returns. The finally block still releases with the exception flag set, but
			// result writing and the end-of-request logs are skipped. Errors take the path below.
			if (D2RestUtils.isD2RestRequest(context) && failure instanceof Exception) {
				resolveExceptionIntoResponse(request, response, context, (Exception)failure, LOG, "An error occurred", failure.getMessage());
				return;
			} else {
				// Use the cause of a D2fsException when there is one.
				if (failure instanceof D2fsException) {
					D2fsException d2Exception = (D2fsException) failure;
					if (d2Exception.getCause() != null) {
						failure = d2Exception.getCause();
					}
				}
	
				// The basic-auth challenge sets status 401 and a realm taken from the docbase.
				// flushBuffer commits the response, which disables the redirect and result writing
				// below.
				if (
						(failure instanceof D2MissingSessionException || failure instanceof DfAuthenticationException) 
						&& parameterParser.getStringParameter(PARAM_AUTH, "").equalsIgnoreCase("basic")){ //NOSONAR
					String docbaseName;
					if (failure instanceof DfAuthenticationException){
						docbaseName = context.getCurrentDocbase();
					} else {
						D2MissingSessionException missingSessionException = (D2MissingSessionException) failure;
						docbaseName = missingSessionException.getDocbase();
					}
					response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					response.setHeader("WWW-Authenticate", "Basic realm=\"" + docbaseName + "\"");
					response.flushBuffer();
					String failUrl = parameterParser.getStringParameter(PARAM_FAIL_URL, null);
					// After the challenge, a local failUrl is written as an immediate meta refresh
					// body, with HTML removed from the URL.
					if (failUrl != null && isLocalUrl(request, failUrl)) {
						PrintWriter out = response.getWriter();
						failUrl = StringUtil.removeHTML(failUrl);
						out.print("<meta http-equiv=\"refresh\" content=\"0;url=" + failUrl + "\">");
						out.close();
					}
				}
	
				// If the parameter "failUrl" has been given, redirect the user to this URL.
				String failUrl = parameterParser.getStringParameter(PARAM_FAIL_URL, null);
				// The redirect only happens on an uncommitted response. The message is URL-encoded
				// as UTF-8: failUrl "/a?x=1" with message "Bad value" becomes
				// "/a?x=1&message=Bad+value".
				if (failUrl != null && !response.isCommitted() && isLocalUrl(request, failUrl)) {
					String message = failure.getMessage();
					if (message != null && message.length() > 0) {
						if (failUrl.indexOf("?") > 0) {
							failUrl += "&message=" + URLEncoder.encode(message, "UTF-8");
						} else {
							failUrl += "?message=" + URLEncoder.encode(message, "UTF-8");
						}
					}
					response.sendRedirect(failUrl);
					response.flushBuffer();
				}
				// We log exceptions that are not a SocketException or D2MissingSessionException
				if (!(failure instanceof SocketException) && !(failure instanceof D2MissingSessionException)){ //NOSONAR
					LOG.error("{} - {}", context.getServletName(), failure.toString());
					LOG.error("{}", failure);
				}
				// Construct the error result
				result = XmlFactory.getRootFailure (failure);
				if (failure instanceof D2SilentException) { // Commit the transaction only if the silent exception requires it
					D2SilentException silentException = (D2SilentException)failure;
					// A silent exception that asks for a commit clears the flag, so release
					// commits and the pub/sub headers are still sent.
					exception = !silentException.haveToCommitTransaction();
				}
			}
		} finally {
			// Release the D2Fs context.
			context.release(exception);
			// context is non-null here, since every construction failure returned earlier.
			context.runFinalization();
			D2fsThreadLocal.clear(exception);
			
			// Feed the pub/sub headers
			if ((!exception) && parameterParser.getBooleanParameter(PARAM_PUBSUB, false)){
				String event = parameterParser.getStringParameter(RESPONSE_HEADER_PUBLISH_EVENT, ""); //NOSONAR
				response.addHeader(RESPONSE_HEADER_PUBLISH_EVENT, event);
				
				String publish = parameterParser.getStringParameter(RESPONSE_HEADER_PUBLISH_PUBLISH, ""); //NOSONAR
				// When no publish parameter was sent, the header carries all context parameters
				// serialised by Parameters.toString.
				if (StringUtil.isNullOrEmpty(publish)){
					List<Attribute> attributes = context.getParameters();
					Parameters params = new Parameters();
					params.addParameters(attributes);
					
					publish = params.toString();
				}
				response.addHeader(RESPONSE_HEADER_PUBLISH_PUBLISH, publish);
			}
			
			
		}
		// Stopped before serialisation, so server_time excludes the cost of writing the response.
		stopWatch.stop();

		writeResponseInToOutputStream(context, response, result, stopWatch);
		//Runtime traces
		LOG.info("{} - Free memory={}. Total memory={}.", new Object[] {getServletName(), FileUtil.byteCountToDisplaySize(Runtime.getRuntime().freeMemory()), FileUtil.byteCountToDisplaySize(Runtime.getRuntime().totalMemory())});
		LOG.info("{} - END ({}) ====================================={}", new Object[] {context.getServletName(),
				stopWatch,
				System.getProperty("line.separator")});
	}

	protected void writeResponseInToOutputStream(D2HttpContext context, HttpServletResponse response, XmlNode result, StopWatch stopWatch) throws IOException {
		// Nothing is written for a null result, a null response, or a response already committed,
		// for example by a redirect or a 401.
		if ((result != null) && (response != null) && (!response.isCommitted())){
			// Set the Xml content structure
			boolean isDebugXml = LOG.isTraceEnabled();

			result.setAttribute(
					"server_time",
					stopWatch.toString());

			XmlDocument xmlDocument = new XmlDocumentImpl (result);
			String strResult = xmlDocument.toString(isDebugXml);

			// Write the xml content into the output stream.
			response.setCharacterEncoding("utf-8");
			response.setContentType("text/xml");
			PrintWriter out = response.getWriter();
			out.print(strResult);
			// Closing the writer commits the response, so nothing can be added afterwards.
			out.close();

			LOG.info("{} - Response encoding : {}", context.getServletName(), response.getCharacterEncoding());

			if (isDebugXml) {
				LOG.info("{} - Xml Result :{}", context.getServletName(), System.getProperty("line.separator"));
				LOG.info(strResult);
			}
		}
	}
	
	/**
	 * Executes the servlet.
	 * @param request The HTTP request.
	 * @param response The HTTP response.
	 * @param httpContext the D2Fs servlet execution context.
	 * @return the servlet execution XML result.
	 * @throws Exception when something went wrong.
	 */
	public abstract XmlNode processRequest (
			HttpServletRequest request,
			HttpServletResponse response,
			D2HttpContext httpContext)
	throws Exception;

	/**
	 * When a subclass returns false, sendError is skipped for non-silent exceptions; the error
	 * headers are still added.
	 */
	protected boolean handleExceptionBeforeResponseSendError() {
		return true;
	}

	//****************************************************
	// static method(s)
	//****************************************************
	public static String exceptionToString(Throwable throwable) {
		// Produces "toString; message; frame; frame…" for the top throwable only, without causes.
		// IllegalStateException("x") with two frames gives "java.lang.IllegalStateException: x; x;
		// f1; f2".
		StringBuilder sb = new StringBuilder(128);
		sb.append(throwable.toString()).append("; ").append(throwable.getMessage());
		for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
			sb.append("; ").append(stackTraceElement.toString());
		}
		return sb.toString();
	}
	
	/**
	 * Keys and values are built in the same loop, so their positions match; their order follows
	 * the map's keySet. For example, {a=1, b=2} could give "a¬b" and "1¬2", and an empty map gives
	 * two empty headers.
	 */
	protected void addParametersIntoResponse(HttpServletResponse response, Map<String,String> parameters){
		StringBuilder sbKeys   = new StringBuilder();
		StringBuilder sbParams = new StringBuilder();
		
		for (String key : parameters.keySet()){
			if (sbKeys.length() > 0){
				sbKeys.append("¬");
				sbParams.append("¬");
			}
			sbKeys.append(key);
			sbParams.append(parameters.get(key));
		}
		response.addHeader(RESPONSE_PARAMS_KEYS, sbKeys.toString());
		response.addHeader(RESPONSE_PARAMS_VALUES, sbParams.toString());
	}
	
	/**
	 * Constructs the HTTP response according to the given exception.
	 * @param request The HTTP request.
	 * @param response The HTTP response.
	 * @param httpContext The servlet context.
	 * @param e the thrown exception.
	 * @param logger Logger used to write in server files.
	 * @param logMessage Message used to log
	 * @throws IOException When something went wrong during the invocation.
	 */
	protected void resolveExceptionIntoResponse(
			HttpServletRequest request, 
			HttpServletResponse response,
			D2HttpContext httpContext,
			Exception e,
			Logger logger,
			String logMessage,
			String overridenMessage) throws IOException {
		
		// Every call logs here at warn, before the severity-specific logging further down.
		LOG.warn(logMessage, e);
		
		Throwable lastCause = e;
		boolean goDeeper = true;
		// Walks to the deepest cause, stopping at a cause that is null or refers to itself.
		while (goDeeper){
			if (lastCause.getCause() != null && lastCause.getCause() != lastCause){
				lastCause = lastCause.getCause();
			} else {
				goDeeper = false;
			}
		}

		// The context is null when the failure happened while building it, and then no basic-auth
		// challenge is possible.
		if (httpContext != null){

			D2HttpParameterParser parameterParser = httpContext.getParameterParser();
			if ((lastCause instanceof D2MissingSessionException || lastCause instanceof DfAuthenticationException)
					&& parameterParser != null
					&& parameterParser.getStringParameter(PARAM_AUTH, "").equalsIgnoreCase("basic")){ //NOSONAR
				String docbaseName;
				if (lastCause instanceof DfAuthenticationException){
					docbaseName = httpContext.getCurrentDocbase();
				} else {
					D2MissingSessionException missingSessionException = (D2MissingSessionException) lastCause;
					docbaseName = missingSessionException.getDocbase();
				}
				response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				response.setHeader("WWW-Authenticate", "Basic realm=\"" + docbaseName + "\"");
				response.flushBuffer();
				// Returns right after the challenge, so no error headers or error status follow.
				return;
			}
		}

		String userAgent = request.getHeader("user-agent");
		
		// Counts as a warning if either the top or the deepest exception is a D2fsException
		// flagged as a warning, or has a simple class name ending in "WarningException".
		boolean isWarning = (lastCause instanceof D2fsException && ((D2fsException)lastCause).isWarning()) 
				|| (e instanceof D2fsException && ((D2fsException)e).isWarning())
				|| lastCause.getClass().getSimpleName().endsWith("WarningException")
				|| e.getClass().getSimpleName().endsWith("WarningException");

		String excMessage = null;
		
		// The message is chosen in this order: overridenMessage, then the deepest cause's
		// non-empty message, then logMessage. The chosen text is always HTML-escaped.
		if (lastCause.getMessage() != null && !lastCause.getMessage().isEmpty()){
			excMessage = HtmlUtils.htmlEscape(lastCause.getMessage());
		} else {
			excMessage = HtmlUtils.htmlEscape(logMessage);
		}
		if (overridenMessage != null && !overridenMessage.isEmpty()){
			excMessage = HtmlUtils.htmlEscape(overridenMessage);
		}

		// A REST server is detected by class presence. When found, the original exception is
		// turned into a JSON response, and the headers, logging and sendError below are skipped.
		if ( isRestServer() ){ 
			new D2FSGeneralExceptionMapping().convertExceptionToJSONResponse(e, request, response);
			return;
		}
		
		String headerMessage = isWarning ? RESPONSE_HEADER_WARNING_MESSAGE : RESPONSE_HEADER_ERROR_MESSAGE;
		String headerDetails = isWarning ? RESPONSE_HEADER_WARNING_DETAILS : RESPONSE_HEADER_ERROR_DETAILS;
		String headerFull    = isWarning ? RESPONSE_HEADER_WARNING_FULL    : RESPONSE_HEADER_ERROR_FULL;
		
		// Wildcard CORS headers are added for any user agent except exactly "D2 Applet", and the
		// chosen message headers are exposed to scripts.
		if (userAgent != null && (!userAgent.equals("D2 Applet"))) {
			response.addHeader("Access-Control-Allow-Origin", "*");
			response.addHeader("Vary", "Origin");
			response.addHeader("Access-Control-Allow-Methods", "GET, POST");
			String allowedResponseHeaders = headerMessage + "," + headerDetails + "," + headerFull;
			response.addHeader("Access-Control-Expose-Headers", allowedResponseHeaders);
		}

		response.addHeader(headerMessage, excMessage);
		// Details and full headers are always sent empty.
		response.addHeader(headerDetails, "");
		response.addHeader(headerFull, "");

		// Warnings log at warn, client aborts (detected by text in toString) log at debug, and
		// everything else logs at error. The passed logger is preferred over the class logger.
		if (isWarning){
			if (logger != null && logMessage != null){
				logger.warn(logMessage, e);
			} else if (logMessage != null){
				LOG.warn(logMessage, e);
			}
		} else {
			if (e.toString().contains("ClientAbortException")) {
				LOG.warn("ClientAbortException, enable debug logs for more details.");
				if (logger != null && logMessage != null){
					logger.debug(logMessage, e);
				} else if (logMessage != null){
					LOG.debug(logMessage, e);
				}
			} else {
				if (logger != null && logMessage != null){
					logger.error(logMessage, e);
				} else if (logMessage != null){
					LOG.error(logMessage, e);
				}
			}
		}
		
		boolean isSilent = false;
		// Precondition: httpContext must be non-null when the deepest cause is a silent
		// D2fsException. Silent failures get pub/sub headers and no error status.
		if (lastCause instanceof D2fsException && D2fsException.TYPE.SILENT.equals(((D2fsException)lastCause).getType())){ //SILENT=true
			isSilent = true;
			D2HttpParameterParser parameterParser = httpContext.getParameterParser();
			if (parameterParser.getBooleanParameter(PARAM_PUBSUB, false)){
				String event = parameterParser.getStringParameter(RESPONSE_HEADER_PUBLISH_EVENT, ""); //NOSONAR
				response.addHeader(RESPONSE_HEADER_PUBLISH_EVENT, event);

				String publish = parameterParser.getStringParameter(RESPONSE_HEADER_PUBLISH_PUBLISH, ""); //NOSONAR
				if (StringUtil.isNullOrEmpty(publish)){
					List<Attribute> parameters = httpContext.getParameters();
					Parameters params = new Parameters();
					params.addParameters(parameters);

					publish = params.toString();
				}
				
				response.addHeader(RESPONSE_HEADER_PUBLISH_PUBLISH, publish);
			}
		}

		// Non-silent failures end with status 500 unless the hook opts out.
		if (isSilent == false){
			if (handleExceptionBeforeResponseSendError()){
				String message = excMessage;
				try {
					// If the message parses as XML, the root element's message attribute replaces
					// it; parse failures are ignored and the escaped text is kept.
					XmlDocument xmlDocument = XmlUtil.loadFromString(message);
					message = xmlDocument.getRootXmlNode().getStringAttribute("message");
				} catch (Exception e2){}
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, message);
			}
		}
	}

	//****************************************************
	// plugin handlers
	//****************************************************
	public void onBeforeAllPlugins(
			HttpServletRequest request,
			HttpServletResponse response,
			D2HttpContext context) throws Exception {
		try {
			// The Origin is echoed with CR/LF removed, but only when a User-Agent is present, it
			// does not contain "D2 Applet", and the request was not forwarded by the REST layer.
			String userAgent = request.getHeader("User-Agent");
			
			boolean isRestForwadedRequest = isRestForwadedRequest(context);
			
			if ((userAgent != null) && (!userAgent.contains("D2 Applet"))){
				final String origin = request.getHeader("Origin");
				if (origin != null && !origin.isEmpty() && !isRestForwadedRequest) {
					response.addHeader("Access-Control-Allow-Origin", StringUtil.removeCRLF(origin));
				}
			}
		} catch (Exception e){
			// Failures are only logged, so header problems never stop the servlet.
			LOG.warn("Exception while writing Access-Control-Allow-Origin response header", e);
		}
	}

	public XmlNode onAfterAllPlugins(HttpServletRequest request,
			HttpServletResponse response, D2HttpContext context,
			XmlNode result) throws Exception {
		// Default hook returns the result unchanged; subclasses may replace or wrap it.
		return result;
	}

	//****************************************************
	// plugins
	//****************************************************
	private IVersion getD2PluginVersion(ID2PluginListener pluginListener){
		IVersion result = null;
		try {
			// The fixed class is loaded through the listener's own class loader, so each plugin
			// resolves its own version class. Any failure is logged and null is returned.
			ClassLoader classLoader = pluginListener.getClass().getClassLoader();
			Class<?> versionClass = classLoader.loadClass("com.emc.D2PluginVersion");
			result = (IVersion) versionClass.newInstance();
		} catch (Exception e){
			LOG.error("{}", e);
		}
		return result;
	}
	
	/**
	 * Returns all {@link ID2PluginListener}'s full class names 
	 * which have to be executed according to the given servlet.
	 * @param context The HTTP context
	 * @return a list of {@link ID2PluginListener}'s full class names.
	 */
	private List<String> getServletPluginClassNames(D2HttpContext context){

		List<String> result = new ArrayList<String>();

		// Parse the classpaths to retrieve all listener classes (ID2PluginListener).
		String baseName = context.getServletName() + "Listener";
		Set<String> classNames = ClassUtil.searchClassesByNameAndInterface(baseName, ID2PluginListener.class);

		// Remove the ID2PluginListener interface.
		if (classNames != null && classNames.isEmpty() == false) {
			// The listener interface itself is dropped if the search returned it.
			boolean removeListener = classNames.contains(ID2PluginListener.class.getName());
			if (removeListener) { //NOSONAR
				classNames.remove(ID2PluginListener.class.getName());
			}
		}

		Map<String, String> plugins = new HashMap<String, String>();

		List<String> sortedPluginNames = D2fsOptions.getInstance().getPluginsOrder();
		
		// Map each plugin product name to its listener class name
		for(String className : classNames){
			try {
				// Each class is instantiated only to read its product name. Any failure silently
				// drops the class, and a later class with the same product name replaces an
				// earlier one.
				ID2fsPlugin plugin = (ID2fsPlugin) Class.forName(className).newInstance();
				String pluginName = plugin.getProductName();
				plugins.put(pluginName, className);
			} catch (Throwable e){}
		}
		
		// Plugins named in the configured order come first, then the rest in HashMap order. For
		// example, order [B, A] with found {A, B, C} gives B, A, then C.
		for (String pluginName : sortedPluginNames){
			if (plugins.containsKey(pluginName)){
				result.add(plugins.get(pluginName));
				plugins.remove(pluginName);
			}
		}
		
		Iterator<Map.Entry<String, String>> iterator = plugins.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<String, String> e = iterator.next();
			String className = e.getValue();
			result.add(className);
		}

		LOG.debug("Search plugins for {} => {}", baseName, result);
		
		return result;

	}

	/**
	 * Returns all {@link ID2PluginListener} instances which have to be executed
	 * according the given servlet context.
	 * @param context The HTTP context
	 * @return a list of {@link ID2PluginListener} instances, or <code>null</code> when there is none.
	 * @throws Exception when something went wrong.
	 */
	private List<ID2PluginListener> getPluginListeners(D2HttpContext context) throws Exception{
		// Returns null when no class names were found. It returns an empty list when names existed
		// but none could be loaded. New instances are created on every request.
		List<ID2PluginListener> result = null;
		Iterator<String> iterator = getServletPluginClassNames(context).iterator();
		if (iterator.hasNext()){
			StopWatch stopWatch = new StopWatch(true);
			result = new ArrayList<ID2PluginListener>();

			// Load the implementation of the ID2PluginListener interface.
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			while (iterator.hasNext()){
				try {
					// Uses the thread's context class loader, unlike the Class.forName call used
					// when the names were collected.
					Class<?> listenerClass = classLoader.loadClass(iterator.next());
					result.add((ID2PluginListener) listenerClass.newInstance());
				} catch (Exception e){
					// Missing classes are skipped without logging
					if (!(e instanceof ClassNotFoundException)){
						LOG.error("{}", e);
					}
				}
			}
			LOG.info("{} - Plugins ({})", context.getServletName(), stopWatch);
		}

		return result;
	}
	
	private static boolean isLocalUrl(HttpServletRequest request, String url) {
		try {
			// A relative URL with no scheme, host or authority, such as "/app/error.html", is
			// accepted. Otherwise the host must equal the request's server name ignoring case,
			// with no scheme or http/https. Unparseable URLs return false.
			URI uri = new URI(url);
			String host = uri.getHost();
			String scheme = uri.getScheme();
			if (scheme == null && host == null && uri.getRawAuthority() == null) {
				return true;
			}
			return host != null && host.equalsIgnoreCase(request.getServerName())
					&& (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
		} catch (URISyntaxException e) {
			return false;
		}
	}

	private boolean isRestServer(){
		try {
			// Probes for the class on every call; the result is not cached.
			Class.forName("com.emc.d2.rest.context.WebAppContextListener");
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
	
	private boolean isRestForwadedRequest(D2HttpContext context) {
		// The attribute is read through String.valueOf and parseBoolean, so Boolean.TRUE or "true"
		// in any case count. An absent attribute or any other value gives false.
		if (context != null && context.getHttpServletRequest() != null &&
	           context.getHttpServletRequest().getAttribute("IS_REST_FORWADED_REQUEST") != null) {
			 return Boolean.parseBoolean(String.valueOf(context.getHttpServletRequest()
                     .getAttribute("IS_REST_FORWADED_REQUEST")));
		} 
		return false;
	}
}
