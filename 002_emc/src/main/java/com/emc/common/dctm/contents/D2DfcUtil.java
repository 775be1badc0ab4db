package com.emc.common.dctm.contents;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.emc.common.dctm.contents.D2ContentMover.ContentMoverMode;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;

/**
 * Sets the contents of objects and checks them in, directly or through a branch cache, and
 * applies the D2 configurations to new objects.
 */
public class D2DfcUtil
{
	/** Server that the uploads go to, when the client names one. */
	private static URL s_serverUrl;

	private D2DfcUtil()
	{
	}

	/**
	 * One static value shared by every request made after it is set.
	 */
	public static void setServerURL(URL serverUrl)
	{
		s_serverUrl = serverUrl;
	}

	/**
	 * In the mode that only asks for the URL, gives the mover the URL of the branch cache to upload
	 * to (the server named by the client, else the first cache of the location) and ends with
	 * {@link D2ContentMoverGetBocsUploadUrlSuccessful}.
	 */
	private static void checkUploadUrlOnly(IDfSysObject sysObject, String location, D2ContentMover contentMover) throws DfException
	{
		// Without a mover, or in any other mode, this returns and the caller goes on normally.
		if (contentMover == null || contentMover.getMode() != ContentMoverMode.GET_BOCS_UPLOAD_URL_ONLY)
			return;
		URL url = s_serverUrl;
		if (url == null)
		{
			// Only the first cache of the location is used.
			List<URL> urls = D2BocsUtil.getWriteBocsUrls(sysObject, location);
			url = urls.isEmpty() ? null : urls.get(0);
		}
		contentMover.setBocsUploadUrl(url == null ? null : url.toString());
		// Always thrown in this mode, so the steps after the call never run and the object is left
		// unchanged.
		throw new D2ContentMoverGetBocsUploadUrlSuccessful(contentMover.getBocsUploadUrl());
	}

	/** Sets the file, in the format, as the content of the object and saves it with its lock. */
	public static void setFile(IDfSysObject sysObject, File file, long fileLength, String format, String location, boolean asynchronous,
		D2ContentMover contentMover, String fileName) throws DfException
	{
		// Checked before anything is set, so in the URL-only mode nothing is set or saved.
		checkUploadUrlOnly(sysObject, location, contentMover);
		sysObject.setContentType(format);
		sysObject.setFile(file.getPath());
		sysObject.saveLock();
	}

	/**
	 * Checks the file in as the new content of the checked out object: the properties are set,
	 * then the version labels of the checkin version are given (the next major, minor or branch
	 * label, or the same version), with CURRENT when asked and the symbolic labels of the old
	 * version when asked. The id of the version made.
	 */
	public static IDfId checkin(IDfSysObject sysObject, File file, long fileLength, String contentType, IDfProperties properties, String logEntry,
		D2CheckinProfile.CheckinVersion checkinVersion, boolean retainLock, boolean keepSymbolicLabel, boolean makeCurrent, String location,
		boolean asynchronous, boolean useBocs, D2ContentMover contentMover) throws DfException
	{
		// The URL-only mode is honoured only when useBocs is set; otherwise the file is checked in
		// directly.
		if (useBocs)
			checkUploadUrlOnly(sysObject, location, contentMover);
		if (properties != null)
		{
			IDfList names = properties.getProperties();
			// Every property is set on the object, replacing its current value.
			for (int i = 0; i < names.getCount(); i++)
			{
				String name = names.get(i).toString();
				sysObject.setValue(name, properties.getValue(name));
			}
		}
		if (file != null)
		{
			if (contentType != null)
				sysObject.setContentType(contentType);
			sysObject.setFile(file.getPath());
		}
		if (logEntry != null)
			sysObject.setLogEntry(logEntry);
		// The same version is saved in place: no new version, the same id returned, and the lock
		// kept only with retainLock.
		if (checkinVersion == D2CheckinProfile.CheckinVersion.SAME_VERSION)
		{
			if (retainLock)
				sysObject.saveLock();
			else
				sysObject.save();
			return sysObject.getObjectId();
		}
		IDfVersionPolicy policy = sysObject.getVersionPolicy();
		List<String> labels = new ArrayList<String>();
		// Any version other than major or minor takes the branch label.
		labels.add(checkinVersion == D2CheckinProfile.CheckinVersion.MAJOR_VERSION ? policy.getNextMajorLabel()
			: checkinVersion == D2CheckinProfile.CheckinVersion.MINOR_VERSION ? policy.getNextMinorLabel() : policy.getBranchLabel());
		if (makeCurrent)
			labels.add("CURRENT");
		if (keepSymbolicLabel)
		{
			for (int i = 0; i < sysObject.getVersionLabelCount(); i++)
			{
				String label = sysObject.getVersionLabel(i);
				// Symbolic labels only: not empty, not starting with a digit as version numbers
				// do, not CURRENT (added only by makeCurrent), and not already listed.
				if (!label.isEmpty() && !Character.isDigit(label.charAt(0)) && !"CURRENT".equals(label) && !labels.contains(label))
					labels.add(label);
			}
		}
		// The labels are joined by commas, e.g. "2.0,CURRENT,approved".
		return sysObject.checkin(retainLock, String.join(",", labels));
	}

	/**
	 * Applies, through the core server method, the configurations of the flags (naming, linking,
	 * security, ...) to the objects, on behalf of the user; a link id names the folder to link
	 * the objects to.
	 */
	public static Map<String, String> postProcessFile(String userName, IDfSession adminSession, String eventName, List<IDfSysObject> sysObjects,
		boolean isCreate, boolean isApplyNaming, boolean isApplyAutoLink, IDfId linkId, boolean isApplySecurity, boolean isForceSecurity,
		boolean isScanQueue, String forceLinkAfterSecurity) throws DfException
	{
		// The ids are comma separated, e.g. "id1,id2". An empty list gives "".
		StringBuilder ids = new StringBuilder();
		for (IDfSysObject sysObject : sysObjects)
		{
			if (ids.length() > 0)
				ids.append(',');
			ids.append(sysObject.getObjectId().getId());
		}
		// A LinkedHashMap, so the arguments keep the order they are put in.
		Map<String, Object> arguments = new java.util.LinkedHashMap<String, Object>();
		arguments.put("-id", ids.toString());
		arguments.put("-caller_login", userName);
		arguments.put("-create", Boolean.toString(isCreate));
		arguments.put("-naming", Boolean.toString(isApplyNaming));
		arguments.put("-autolink", Boolean.toString(isApplyAutoLink));
		arguments.put("-security", Boolean.toString(isApplySecurity));
		arguments.put("-force_security", Boolean.toString(isForceSecurity));
		arguments.put("-scan_queue", Boolean.toString(isScanQueue));
		// The optional arguments are passed only when they are not null.
		if (linkId != null)
			arguments.put("-link_id", linkId.getId());
		if (eventName != null)
			arguments.put("-event_name", eventName);
		if (forceLinkAfterSecurity != null)
			arguments.put("-force_link_after_security", forceLinkAfterSecurity);
		return D2Method.start(adminSession, D2CoreMethod.class, arguments);
	}
}
