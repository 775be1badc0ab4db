package com.emc.d2fs.dctm.servlets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.emc.common.java.xml.XmlNode;

/**
 * A plugin of a servlet: runs before the servlet (a non null result ends the request with it)
 * and after it (it may change the result).
 */
public interface ID2PluginListener {

	XmlNode onBefore(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception;

	/**
	 * Both hooks get the same request, response and context. Only onAfter also receives the
	 * result.
	 */
	XmlNode onAfter(HttpServletRequest request, HttpServletResponse response, D2HttpContext context, XmlNode result)
		throws Exception;
}
