/*
 * Reads, replaces or removes a repository user's display picture. Each public method takes its
 * session from the D2fsContext and looks up the user by name. Download wraps the local file path
 * that the user object reports in a FileDataSource. Upload first copies the incoming stream to a
 * temp file, then sets that path on the user and saves it. Upload and remove reload the user
 * through getObject by object id to get an IDfUserInternal.
 */
package com.emc.d2fs.dctm.web.services.user;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.internal.IDfUserInternal;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ID2ProfileImageService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.FileDataSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This class provides the set of services to manage the user profile images.
 */
public class D2ProfileImageService extends D2fsAbstractService implements
	ID2ProfileImageService {

	/**
	 * Prefix for temp files written by saveFileLoally; an upload named photo.png becomes something
	 * like userprofile_<random digits>_photo.png.
	 */
	String PREFIX = "userprofile_";

	@InjectSession
	public FileDataSource downloadProfileImage(Context context, String userName)
		throws Exception {

		String downloadLocation = null;
		FileDataSource fileDataSoruce = null;

		D2fsContext ctx = (D2fsContext) context;
		IDfSession session = ctx.getSession();

		IDfUser userApi = session.getUser(userName);
		// The returned value is used as a local file path; null is taken to mean there is no
		// picture.
		downloadLocation = ((IDfUserInternal) userApi)
			.getDisplayPicture(null);
		LOG.info("Image downloaded successfully to the location:"
			+ downloadLocation);

		// With no picture the method returns null, not an empty data source.
		if (downloadLocation != null) {
			File downloadFilePath = new File(downloadLocation);
			fileDataSoruce = new FileDataSource();
			fileDataSoruce.setFileName(downloadFilePath.getName());
			fileDataSoruce.setFileSize(downloadFilePath.length());
			// probeContentType may return null when the type cannot be determined, so the content
			// type can be unset.
			fileDataSoruce.setContentType(Files.probeContentType(Paths
				.get(downloadLocation)));
			// The stream is left open and handed to the caller, who owns closing it.
			fileDataSoruce.setInputStream(new FileInputStream(
				downloadLocation));
		}

		return fileDataSoruce;
	}

	@InjectSession
	public void uploaddProfileImage(Context context, String userName,
		FileDataSource fileDataSource) throws Exception {

		D2fsContext ctx = (D2fsContext) context;
		IDfSession session = ctx.getSession();

		String fileLocation = null;
		IDfUser userApi = session.getUser(userName);

		// The upload is written to disk before the user is loaded, so the path is ready to set.
		fileLocation = saveFileLoally(fileDataSource);

		IDfUserInternal user = (IDfUserInternal) session.getObject(userApi
			.getObjectId());
		user.setDisplayPicture(fileLocation);

		// Without save the new picture path is not persisted.
		user.save();
		LOG.info("Image uploaded successfully");
	}

	private String saveFileLoally(FileDataSource fileDataSource)
		throws Exception {

		InputStream inputStream = fileDataSource.getInputStream();
		String fileName = fileDataSource.getFileName();
		String location = null;

		// The "_" + fileName suffix keeps the original extension at the end of the temp name.
		File userFile = File.createTempFile(PREFIX, "_" + fileName);

		BufferedOutputStream outstream = new BufferedOutputStream(
			new FileOutputStream(userFile));

		byte[] buffer = new byte[1024];
		int bytesRead;

		// Copies in 1024-byte chunks until read returns -1; a 2500-byte upload is written as 1024,
		// 1024 and 452 bytes.
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, bytesRead);
		}

		inputStream.close();
		outstream.flush();
		// Closing the output makes sure every buffered byte is on disk before the path is
		// returned.
		outstream.close();

		location = userFile.getPath();
		return location;
	}

	@InjectSession
	public void removeProfileImage(Context context, String userName)
		throws Exception {

		D2fsContext ctx = (D2fsContext) context;
		IDfSession session = ctx.getSession();

		IDfUser userApi = session.getUser(userName);
		IDfUserInternal user = (IDfUserInternal) session.getObject(userApi
			.getObjectId());
		user.removeDisplayPicture();
		LOG.info("user profile imaeg Image removed successfully");

	}

}
