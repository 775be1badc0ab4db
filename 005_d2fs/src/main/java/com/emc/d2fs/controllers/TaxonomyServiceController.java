/*
 * Exposes taxonomy operations, file import and file export through ITaxonomyService under
 * /taxonomy. Operations take a JSON body and return the service's results in a list. Import reads
 * a JSON request from a form parameter and passes each uploaded file to the service as a
 * DataHandler. Export streams the service's DataHandler straight into the servlet response. Error
 * handling differs per endpoint: operations let exceptions propagate as thrown, import wraps any
 * non-D2fsException in a D2fsException, and export wraps stream failures while letting
 * exportTaxonomy's own exceptions pass.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITaxonomyService;
import com.emc.d2fs.json.JaxbJacksonObjectMapper;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyExportRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyImportRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyImportResponse;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyOperationRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyOperationResponse;

import java.io.InputStream;
import java.util.Map;

import javax.activation.DataHandler;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
public class TaxonomyServiceController extends AbstractController {

	private static final String NS_URI_TAXO = "/taxonomy";

	private static final String OPERATION = NS_URI_TAXO + "/operation";

	public static final String IMPORT = NS_URI_TAXO + "/import";

	public static final String EXPORT = NS_URI_TAXO + "/export";

	private final ITaxonomyService service;

	/**
	 * Name of the form field that holds the JSON import request; the files travel separately as
	 * multipart parts.
	 */
	private static final String REQUEST_PARAM = "request";

	@Autowired
	public TaxonomyServiceController(ITaxonomyService service) {
		this.service = service;
	}

	@RequestMapping(value = OPERATION, method = RequestMethod.POST)
	public @ResponseBody TaxonomyOperationResponse handleTaxonomyOperationRequest(@RequestBody final TaxonomyOperationRequest request) throws D2fsException {
		final TaxonomyOperationResponse response = new TaxonomyOperationResponse();
		// There is no try block here, so any exception from performOperations reaches Spring
		// unchanged and is not logged by this controller.
		response.getResults().addAll(this.service.performOperations(request.getContext(), request.getTaxonomyName(), request.getOperations()));
		return response;
	}

	@RequestMapping(value = IMPORT, method = RequestMethod.POST)
	public @ResponseBody TaxonomyImportResponse handleImportRequest(final HttpServletRequest request) throws D2fsException {
		try {
			// The JSON arrives as a form parameter, not as the body, so it is parsed by hand with
			// a mapper created for each request.
			final JaxbJacksonObjectMapper mapper = new JaxbJacksonObjectMapper();
			// A missing "request" parameter makes readValue fail. That failure reaches the caller as
			// an error, and no file is imported.
			final TaxonomyImportRequest _request = mapper.readValue(request.getParameter(REQUEST_PARAM), TaxonomyImportRequest.class);
			// The cast assumes a multipart upload. A plain request fails here with
			// ClassCastException, which is reported like any other non-D2fsException.
			final MultipartHttpServletRequest multiRequest = (MultipartHttpServletRequest) request;

			// Each uploaded file, whatever its form field name, is imported with the same parsed
			// settings, one service call per file. With no files the loop does nothing and an
			// empty response is still returned. A failure on one file stops the loop, and files
			// handled before it are not undone here.
			for (Map.Entry<String, MultipartFile> entry : multiRequest.getFileMap().entrySet()) {
				final MultipartFile file = entry.getValue();

				final DataHandler handler = new DataHandler(file.getInputStream(), file.getContentType());
				this.service.importTaxonomy(_request.getContext(), _request.getTaxonomyName(), _request.getFormat(), _request.getSeparator(), handler);
			}
		} catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw ((D2fsException) e);
			}
			throw new D2fsException(e);
		}

		return new TaxonomyImportResponse();
	}

	@RequestMapping(value = EXPORT, method = RequestMethod.POST)
	public @ResponseBody void handleExportRequest(@RequestBody final TaxonomyExportRequest request, final HttpServletResponse response) throws D2fsException {
		// Called outside the try, so a failure in exportTaxonomy propagates without the
		// D2fsException wrap used below.
		final DataHandler handler = this.service.exportTaxonomy(request.getContext(), request.getTaxonomyName(), request.getFormat(), request.getSeparator());
		InputStream inputStream = null;
		ServletOutputStream stream = null;
		int contentLength = 0;
		try {
			inputStream = handler.getInputStream();
			// The content type comes from the handler returned by the service. It is set before the
			// body is written, while the headers can still change.
			response.setContentType(handler.getContentType());
			stream = response.getOutputStream();
			final int bufferSize = 1024;
			byte[] buff = new byte[bufferSize];
			// Copies in 1024-byte chunks until read returns -1. A 2500-byte export reads 1024,
			// 1024 and 452 bytes, giving a contentLength of 2500.
			int l = inputStream.read(buff);
			while (l > 0) {
				stream.write(buff, 0, l);
				contentLength += l;
				l = inputStream.read(buff);
			}
			// The length is the bytes counted during the copy. It is set before the flush, so it
			// holds for a body that the container still buffers.
			response.setContentLength(contentLength);
		} catch (Exception e) {
			throw new D2fsException(e);
		} finally {
			// The input is closed before the output is flushed and closed. An error here is
			// wrapped and thrown, and it replaces any exception already leaving the try.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (stream != null) {
					stream.flush();
					stream.close();
				}
			} catch (Exception e) {
				throw new D2fsException(e);
			}
		}
	}
}
