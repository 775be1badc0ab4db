package com.emc.d2fs.dctm.servlets.init;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class's only purpose is to report whether or not D2 is ready to begin
 * accepting requests or not
 */
public class Readiness extends HttpServlet {
	private static final Logger LOG = LoggerFactory.getLogger(Readiness.class.getName());
	boolean doReport = true;

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		Object value = getServletContext().getAttribute("D2Ready");
		
		// A missing attribute counts as ready; only a value present and not equal to "true" in any
		// case gives 503.
		if (value != null && value.toString().compareToIgnoreCase("true") != 0) {
			// If D2Ready is present and its value is not true, then we aren't ready yet.
			LOG.info("Readiness probe invoked. D2 is not ready.");
			res.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
		}
		else if (doReport) {
			LOG.info("Readiness probe invoked. D2 is ready.");
			// This flag is shared across requests and never reset, so the ready message appears
			// once even after a later not-ready period.
			doReport = false;	// We don't want to fill the log with a bunch of noise messages as the readiness probe will be invoked continually
		}
	}
}
