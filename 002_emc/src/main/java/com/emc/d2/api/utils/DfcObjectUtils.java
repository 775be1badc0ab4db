package com.emc.d2.api.utils;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Object helpers of D2.
 */
public class DfcObjectUtils
{
	private DfcObjectUtils()
	{
	}

	/**
	 * Signs off the object (a document, or the documents of a task) with the user's credentials;
	 * when the signature fails and auditing is asked, the failure is audited on each document
	 * with the event before the exception goes on.
	 */
	public static void auditSignOff(IDfPersistentObject object, String userName, String password, String reason, boolean auditFailure,
		String failureEvent) throws DfException
	{
		List<IDfSysObject> sysObjects = new ArrayList<IDfSysObject>();
		// Any other kind of object gives no documents, and nothing is signed.
		if (object instanceof IDfSysObject)
			sysObjects.add((IDfSysObject) object);
		else if (object instanceof IDfQueueItem)
			sysObjects.addAll(D2WorkflowUtils.getPackagedSysObjects(((IDfQueueItem) object).getWorkitem()));
		// Documents are signed in order. The first failure stops the loop, leaving the earlier
		// documents signed and the later ones untouched.
		for (IDfSysObject sysObject : sysObjects)
		{
			try
			{
				sysObject.signoff(userName, password, reason);
			}
			catch (DfException e)
			{
				if (auditFailure)
					D2AuditConfig.apply(sysObject, failureEvent, userName, reason, e.getMessageId(), null, null);
				// Rethrown after the audit, so the caller still sees the failure.
				throw e;
			}
		}
	}

	/** The folder path when the session's user can see the folder, otherwise an empty string. */
	public static String getSecureLocation(IDfSession session, String folderPath)
	{
		try
		{
			// A repository error reads as no access, the same as a folder that is not found.
			return session.getFolderByPath(folderPath) != null ? folderPath : "";
		}
		catch (DfException e)
		{
			return "";
		}
	}
}
