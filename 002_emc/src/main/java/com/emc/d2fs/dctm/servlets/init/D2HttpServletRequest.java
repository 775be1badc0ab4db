/*
 * Implements HttpServletRequest as a fixed request. Most getters return a constant, null or an
 * empty value; attributes, the character encoding, and the context path, URI, URL, dispatcher and
 * real path vary with the state held and with the ServletContext given to the constructor. Calls
 * that need a body, a logged-in user, an HTTP session, a protocol upgrade or async handling throw,
 * while the session getters return null.
 */
package com.emc.d2fs.dctm.servlets.init;

import java.io.BufferedReader;
import java.io.IOException;
import java.security.Principal;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * The request with which the web application runs its start-up work as if a client had asked
 * for it: a GET on the application's own context, from the local host, with no parameter, header,
 * cookie, body, user or HTTP session. Attributes set on it are kept.
 */
public class D2HttpServletRequest implements HttpServletRequest {

	/**
	 * Host name reported as the server, local and remote host.
	 */
	private static final String LOCAL_HOST = "localhost";

	/**
	 * Loopback address reported as both the local and the remote address.
	 */
	private static final String LOCAL_ADDRESS = "127.0.0.1";

	/**
	 * May be null; the context path is then empty, and the dispatcher and real path are null.
	 */
	private final ServletContext servletContext;

	/**
	 * A concurrent map, so attributes can be set and read from several threads. It rejects null
	 * keys and values, which is why a null value is turned into a removal and a null name fails.
	 */
	private final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

	/**
	 * Null until setCharacterEncoding is called; it is stored and returned, and nothing here
	 * decodes with it.
	 */
	private String characterEncoding;

	public D2HttpServletRequest(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public ServletContext getServletContext() {
		return servletContext;
	}

	@Override
	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	@Override
	public Enumeration<String> getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	/**
	 * Follows the servlet rule that setting an attribute to null is the same as removing it.
	 */
	@Override
	public void setAttribute(String name, Object value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	@Override
	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	/**
	 * No parameters exist, so every name gives null, as for a request with no query string or form
	 * body.
	 */
	@Override
	public String getParameter(String name) {
		return null;
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return Collections.emptyEnumeration();
	}

	@Override
	public String[] getParameterValues(String name) {
		return null;
	}

	/**
	 * A new empty map wrapped read-only, so callers cannot put parameters into it.
	 */
	@Override
	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(new HashMap<String, String[]>());
	}

	@Override
	public String getHeader(String name) {
		return null;
	}

	@Override
	public Enumeration<String> getHeaders(String name) {
		return Collections.emptyEnumeration();
	}

	@Override
	public Enumeration<String> getHeaderNames() {
		return Collections.emptyEnumeration();
	}

	/**
	 * -1 is the servlet value for an absent header, in both the date and the int form.
	 */
	@Override
	public long getDateHeader(String name) {
		return -1;
	}

	@Override
	public int getIntHeader(String name) {
		return -1;
	}

	/**
	 * Returns null rather than an empty array, which is the servlet value for a request that
	 * carries no cookies.
	 */
	@Override
	public Cookie[] getCookies() {
		return null;
	}

	@Override
	public String getMethod() {
		return "GET";
	}

	@Override
	public String getProtocol() {
		return "HTTP/1.1";
	}

	@Override
	public String getScheme() {
		return "http";
	}

	@Override
	public boolean isSecure() {
		return false;
	}

	@Override
	public String getServerName() {
		return LOCAL_HOST;
	}

	/**
	 * Port 80 goes with the plain http scheme that isSecure reports.
	 */
	@Override
	public int getServerPort() {
		return 80;
	}

	@Override
	public String getLocalName() {
		return LOCAL_HOST;
	}

	@Override
	public String getLocalAddr() {
		return LOCAL_ADDRESS;
	}

	@Override
	public int getLocalPort() {
		return 80;
	}

	@Override
	public String getRemoteAddr() {
		return LOCAL_ADDRESS;
	}

	@Override
	public String getRemoteHost() {
		return LOCAL_HOST;
	}

	@Override
	public int getRemotePort() {
		return 0;
	}

	/**
	 * Without a servlet context the path is the empty string, which is the root context.
	 */
	@Override
	public String getContextPath() {
		return servletContext == null ? "" : servletContext.getContextPath();
	}

	@Override
	public String getServletPath() {
		return "";
	}

	@Override
	public String getPathInfo() {
		return null;
	}

	@Override
	public String getPathTranslated() {
		return null;
	}

	@Override
	public String getQueryString() {
		return null;
	}

	/**
	 * The context path followed by a slash; for example, context path /app gives /app/.
	 */
	@Override
	public String getRequestURI() {
		return getContextPath() + "/";
	}

	@Override
	public StringBuffer getRequestURL() {
		return new StringBuffer(getScheme()).append("://").append(getServerName()).append(getRequestURI());
	}

	@Override
	public RequestDispatcher getRequestDispatcher(String path) {
		return servletContext == null ? null : servletContext.getRequestDispatcher(path);
	}

	@Override
	@SuppressWarnings("deprecation")
	public String getRealPath(String path) {
		return servletContext == null ? null : servletContext.getRealPath(path);
	}

	/**
	 * With no Accept-Language header, the JVM default locale is reported, and getLocales lists
	 * only that locale.
	 */
	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}

	@Override
	public Enumeration<Locale> getLocales() {
		return Collections.enumeration(Collections.singletonList(Locale.getDefault()));
	}

	@Override
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	@Override
	public void setCharacterEncoding(String env) {
		characterEncoding = env;
	}

	/**
	 * -1 means the length is unknown; with a null content type as well, the request carries no
	 * body.
	 */
	@Override
	public int getContentLength() {
		return -1;
	}

	@Override
	public long getContentLengthLong() {
		return -1;
	}

	@Override
	public String getContentType() {
		return null;
	}

	/** The request has no body; there is no stream to read. */
	@Override
	public ServletInputStream getInputStream() throws IOException {
		throw new IOException("The start-up request has no body");
	}

	/** The request has no body; there is no reader. */
	@Override
	public BufferedReader getReader() throws IOException {
		throw new IOException("The start-up request has no body");
	}

	@Override
	public String getAuthType() {
		return null;
	}

	@Override
	public String getRemoteUser() {
		return null;
	}

	@Override
	public boolean isUserInRole(String role) {
		return false;
	}

	@Override
	public Principal getUserPrincipal() {
		return null;
	}

	@Override
	public boolean authenticate(HttpServletResponse response) {
		return false;
	}

	/** No user logs in through the start-up request. */
	@Override
	public void login(String username, String password) throws ServletException {
		throw new ServletException("The start-up request has no user");
	}

	/**
	 * Does nothing, since no user is ever logged in on this request.
	 */
	@Override
	public void logout() {
	}

	@Override
	public String getRequestedSessionId() {
		return null;
	}

	/**
	 * Returns null even when create is true, so no HTTP session is ever made for this request.
	 */
	@Override
	public HttpSession getSession(boolean create) {
		return null;
	}

	@Override
	public HttpSession getSession() {
		return null;
	}

	/** The start-up request has no HTTP session to change. */
	@Override
	public String changeSessionId() {
		throw new IllegalStateException("The start-up request has no HTTP session");
	}

	/**
	 * No session id is requested, so none is valid and none comes from a cookie or a URL.
	 */
	@Override
	public boolean isRequestedSessionIdValid() {
		return false;
	}

	@Override
	public boolean isRequestedSessionIdFromCookie() {
		return false;
	}

	@Override
	public boolean isRequestedSessionIdFromURL() {
		return false;
	}

	@Override
	@Deprecated
	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}

	@Override
	public Collection<Part> getParts() {
		return Collections.emptyList();
	}

	@Override
	public Part getPart(String name) {
		return null;
	}

	/** The start-up request cannot change protocol. */
	@Override
	public <T extends HttpUpgradeHandler> T upgrade(Class<T> handlerClass) throws ServletException {
		throw new ServletException("The start-up request cannot be upgraded");
	}

	/**
	 * Both startAsync forms and getAsyncContext throw IllegalStateException, consistent with
	 * isAsyncSupported and isAsyncStarted returning false.
	 */
	@Override
	public AsyncContext startAsync() {
		throw new IllegalStateException("The start-up request is not asynchronous");
	}

	@Override
	public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) {
		throw new IllegalStateException("The start-up request is not asynchronous");
	}

	@Override
	public boolean isAsyncStarted() {
		return false;
	}

	@Override
	public boolean isAsyncSupported() {
		return false;
	}

	@Override
	public AsyncContext getAsyncContext() {
		throw new IllegalStateException("The start-up request is not asynchronous");
	}

	/**
	 * Reported as a plain REQUEST dispatch, not a forward, include, error or async dispatch.
	 */
	@Override
	public DispatcherType getDispatcherType() {
		return DispatcherType.REQUEST;
	}
}
