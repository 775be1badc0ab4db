package com.emc.d2fs.dctm.servlets.plugins;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URLConnection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves the resources that the client's pages point at, named by the path after the servlet:
 * "x3_image:&lt;name&gt;" is the client image of that name, read from the image cache of the
 * repository given by the request ("_docbase", "uid").
 */
public class GetResource extends D2HttpServlet {

	private static final long serialVersionUID = 1L;

	/** Path of this servlet under /servlet, with the separator before the resource name. */
	public static final String GETCTX_SERVLET_PATHNAME = "/GetResource/";

	public static final String X3_IMAGE_PREFIX = "x3_image:";

	@Override
	public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext context)
			throws Exception {
		String resource = request.getPathInfo();
		// The path info keeps its leading slash, so "/x3_image:logo" becomes "x3_image:logo".
		if (resource != null && resource.startsWith("/")) {
			resource = resource.substring(1);
		}

		InputStream stream = null;
		if (resource != null && resource.startsWith(X3_IMAGE_PREFIX)) {
			stream = D2X3ImageCache.getImageInputStream(context, resource.substring(X3_IMAGE_PREFIX.length()));
		}
		// A missing path info, an unknown prefix or an image the cache lacks all answer 404, with
		// the resource name as the message.
		if (stream == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, resource);
			return null;
		}

		// guessContentTypeFromStream needs mark and reset. The buffer lets it peek at the first
		// bytes and rewind, so the whole image is still sent.
		InputStream imageStream = new BufferedInputStream(stream);
		String mime = URLConnection.guessContentTypeFromStream(imageStream);
		// The download is named after the image, without the prefix.
		ServletUtil.download(request, response, resource.substring(X3_IMAGE_PREFIX.length()), imageStream, 0,
				mime != null ? mime : "application/octet-stream");
		return null;
	}
}
