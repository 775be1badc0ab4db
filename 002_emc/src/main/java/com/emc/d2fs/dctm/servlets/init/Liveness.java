package com.emc.d2fs.dctm.servlets.init;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class's only purpose is to respond to the liveness probe request
 */
public class Liveness extends HttpServlet {
	/**
	 * The servlet only logs; it never writes to the response, so a probe always gets the
	 * container's default success status.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(Liveness.class.getName());
	/**
	 * Shared by all requests and not synchronized, so concurrent first probes may each log once.
	 */
	boolean doReport = true;

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		if (doReport) {
			LOG.info("Liveness probe invoked.");
			doReport = false;	// We don't want to fill the log with a bunch of noise messages as the liveness probe will be invoked continually
		}
	}
}
