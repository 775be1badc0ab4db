package com.emc.d2fs.dctm.servlets.multipart;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;

/**
 * A multipart/form-data request read at once: its parameters (those of its query string, then its
 * form fields, which take the place of a query parameter of the same name), and its files written
 * into the folder, each under the name that the rename policy gives.
 */
public class MultipartRequest {

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new HashMap<String, File>();
	private final Map<String, String> originalFileNames = new HashMap<String, String>();

	/**
	 * Reads the request.
	 * @param request the request
	 * @param saveDirectory the folder of the uploaded files
	 * @param maxPostSize the largest size of the request, in bytes
	 * @param encoding the encoding of the form fields
	 * @param policy gives the file of each upload
	 * @throws IllegalArgumentException "Posted content type isn't multipart/form-data" when it is not
	 * @throws IOException when the request cannot be read or is too large
	 */
	public MultipartRequest(HttpServletRequest request, String saveDirectory, long maxPostSize, String encoding,
			FileRenamePolicy policy) throws IOException {
		// Commons FileUpload accepts only a POST whose content type starts with multipart/.
		if (!ServletFileUpload.isMultipartContent(request)) {
			throw new IllegalArgumentException("Posted content type isn't multipart/form-data");
		}
		File dir = new File(saveDirectory);
		// Parts above the library's default threshold (10 KB) are buffered as temporary files in
		// the upload folder. Smaller parts are kept in memory.
		DiskFileItemFactory factory = new DiskFileItemFactory(DiskFileItemFactory.DEFAULT_SIZE_THRESHOLD, dir);
		ServletFileUpload upload = new ServletFileUpload(factory);
		// A negative size means no limit. A larger request fails in parseRequest and comes out as
		// an IOException.
		upload.setSizeMax(maxPostSize);
		// This decodes the part headers, file names included. Null leaves the library's default.
		upload.setHeaderEncoding(encoding);
		List<FileItem> items;
		try {
			items = upload.parseRequest(request);
		} catch (FileUploadException e) {
			throw new IOException(e.getMessage(), e);
		}
		// Only the first value of a repeated query parameter is kept.
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			parameters.put(entry.getKey(), entry.getValue()[0]);
		}
		for (FileItem item : items) {
			if (item.isFormField()) {
				// Form fields come after the query parameters. A field replaces a query parameter
				// of the same name, and a repeated field keeps its last value.
				parameters.put(item.getFieldName(), getString(item, encoding));
			} else if (item.getName() != null && !item.getName().isEmpty()) {
				// This drops any client path: "C:\docs\a.txt" and "../a.txt" both give "a.txt".
				String fileName = FilenameUtils.getName(item.getName());
				// The policy may return another name. The client's name is kept apart in
				// originalFileNames.
				File file = policy.rename(new File(dir, fileName), dir);
				try {
					item.write(file);
				} catch (Exception e) {
					throw new IOException("Cannot write the upload " + fileName, e);
				} finally {
					// Frees the part's temporary storage whether or not the write succeeded.
					item.delete();
				}
				// A second file under the same field name replaces the first in both maps. The
				// first file stays in the folder.
				files.put(item.getFieldName(), file);
				originalFileNames.put(item.getFieldName(), fileName);
			}
		}
	}

	private static String getString(FileItem item, String encoding) throws UnsupportedEncodingException {
		// Without an encoding, the part's own charset is used, or ISO-8859-1 when it has none.
		return encoding == null ? item.getString() : item.getString(encoding);
	}

	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	/** @return the value of a parameter (query or form field), or null. */
	public String getParameter(String name) {
		return parameters.get(name);
	}

	/** @return the file uploaded under that name, or null. */
	public File getFile(String name) {
		return files.get(name);
	}

	/** @return the name that the client gave to the file uploaded under that name, or null. */
	public String getOriginalFileName(String name) {
		return originalFileNames.get(name);
	}
}
