/*
 * Writes a dictionary's XML export to a temporary file and stores it in one of two ways: as the
 * content of a new archive object, or as a new checked-in version of the existing archive. It then
 * records an audit entry that carries the resulting version label. Before checking in to an
 * existing archive, the archive's ACL may be reworked through the admin session so that the
 * current user can write it. The name comes from object_name, else from archive_id, else from the
 * context's first object; when none gives a name, nothing is saved and success is returned.
 */
package com.emc.d2fs.dctm.dictionary;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;

/**
 * Saves the current state of a dictionary as a new version of its archive (d2_dictionary_archive,
 * created on the first save), the way SaveVersionTaxonomy does for taxonomies. With "quick" the
 * version is automatic (minor, with a generated log entry); with "checkVersioned" nothing is saved
 * for a dictionary that is not versioned.
 */
public class SaveVersionDictionary
{
	public static final String PARAM_LOG_ENTRY = "log_entry";
	public static final String PARAM_CHECKIN_VERSION = "checkin_version";
	public static final String PARAM_MAKE_CURRENT = "make_current";
	public static final String PARAM_IS_NEW = "is_new";
	public static final String PARAM_ARCHIVE_ID = "archive_id";
	/**
	 * Repository folder that a newly created archive is linked into before its first save.
	 */
	public static final String DEFAULT_PATH = "/System/D2/Dictionary";
	public static final String PARAM_IS_QUICK = "quick";
	public static final String PARAM_CHECK_VERSIONED = "checkVersioned";
	/**
	 * Key in the SaveVersionDictionaryDialog bundle of the text that opens a quick save's log
	 * entry; a space and the login user's name follow it.
	 */
	public static final String AUTO_VERSION_LOG = "autoVersionLog";

	/**
	 * Returns the same success node from every path that does not throw, including when no name is
	 * found and when the versioned check stops the save.
	 */
	public XmlNode process(D2fsContext context) throws Exception
	{
		XmlNode result = XmlFactory.getRootSuccess();

		ParameterParser parameterParser = context.getParameterParser();
		String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
		String archiveId = parameterParser.getStringParameter(PARAM_ARCHIVE_ID, null);

		// The admin-session work below runs inside this transaction; commitAdminTransaction is
		// called only from the ACL branches of an existing archive.
		context.beginAdminTransaction();
		// resolve the dictionary name from the archive, or from the context's dictionary, when no
		// name is given
		if (objectName == null)
		{
			if (archiveId != null)
			{
				// The archive records the name of the dictionary it versions, so an archive id is
				// enough to find that dictionary.
				objectName = ((ID2DictionaryArchive) context.getSession().getObject(new DfId(archiveId)))
						.getDictionaryName();
			}
			else if (parameterParser.hasParameter("id"))
			{
				objectName = context.getFirstObject().getString(DfDocbaseConstants.OBJECT_NAME);
			}
		}

		if (objectName != null)
		{
			String logEntry = parameterParser.getStringParameter(PARAM_LOG_ENTRY, "");
			// Defaults to 2 and is passed unchanged to setCheckinVersion; a quick save overrides
			// it with 1.
			int checkinVersion = parameterParser.getIntParameter(PARAM_CHECKIN_VERSION, 2);
			boolean isNew = parameterParser.getBooleanParameter(PARAM_IS_NEW, false);
			boolean isQuick = parameterParser.getBooleanParameter(PARAM_IS_QUICK, false);

			IDfSession session = context.getSession();

			ID2Dictionary d2Dictionary = null;
			ID2DictionaryArchive d2DictionaryArchive = null;
			// Quick mode ignores the caller's version, log entry and is_new. It builds the log
			// entry from the bundle text and the login user, and treats the save as new exactly
			// when no archive exists yet for this name.
			if (isQuick)
			{
				checkinVersion = 1;
				MultiResourceBundle bundle = context.getDialogBundle("SaveVersionDictionaryDialog");
				logEntry = bundle.getString(AUTO_VERSION_LOG) + " " + context.getSession().getLoginInfo().getUser();
				// An archive found here is reused by the check-in branch, which then skips its own
				// lookup by name.
				d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session,
						StringUtil.escapeQuote(objectName));
				isNew = d2DictionaryArchive == null;
			}

			// The quotes in the name are escaped so that a name containing an apostrophe stays
			// inside the quoted literal of the qualification.
			d2Dictionary = (ID2Dictionary) context.getSession().getObjectByQualification(
					"d2_dictionary where object_name='" + StringUtil.escapeQuote(objectName) + "'");
			XmlDocument xmlExport = new XmlDocumentImpl();
			// A dictionary that is not versioned keeps no archive when the caller asks to check it.
			if (parameterParser.getBooleanParameter(PARAM_CHECK_VERSIONED, false) && !d2Dictionary.getBoolean("versioned"))
			{
				return result;
			}
			// The export is taken only after the versioned check, so a skipped save writes no
			// temporary file.
			xmlExport.setRootXmlNode(d2Dictionary.getXmlExport());

			// This one file becomes the content of either the first version or the new version;
			// the check-in below is told to keep the local file.
			File fileToCheckin = FileUtil.createTempFile("xml");

			xmlExport.save(fileToCheckin);
			// Create the dictionary archive
			if (isNew)
			{
				// A new archive is created, linked, saved and secured through the admin session,
				// not the user's session.
				IDfSession adminSession = context.getAdminSession();
				d2DictionaryArchive = D2DictionaryArchive.newObject(adminSession);
				d2DictionaryArchive.setObjectName(objectName);
				d2DictionaryArchive.setDictionnaryName(objectName);
				d2DictionaryArchive.setContentType("xml");
				d2DictionaryArchive.setFile(fileToCheckin.getPath());

				d2DictionaryArchive.setLogEntry(logEntry);

				// The archive is linked into DEFAULT_PATH before its first save; the fetch that
				// follows reloads it after that save.
				DfObjectUtil.forceLink(d2DictionaryArchive, DEFAULT_PATH, null, null, true);
				d2DictionaryArchive.save();
				d2DictionaryArchive.fetch(null);

				// When the dictionary names a security group, the archive is reloaded through the
				// admin session and that group is granted WRITE, but only if the group exists.
				// When no group is named, the archive takes the configuration security ACL from
				// the options instead.
				String adminGroupName = d2Dictionary.getString("security_group");
				if (adminGroupName != null && adminGroupName.length() > 0)
				{
					IDfGroup group = context.getSession().getGroup(adminGroupName);
					if (group != null)
					{
						d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(adminSession, objectName);
						d2DictionaryArchive.grant(adminGroupName, IDfACL.DF_PERMIT_WRITE, null);
						d2DictionaryArchive.save();
					}
				}
				else
				{
					D2OptionsHelper d2OptionsHelper = context.getOptions();
					IDfACL baseConfigAcl = d2OptionsHelper.getConfigSecurityACL(session, false);
					d2DictionaryArchive.setACL(baseConfigAcl);
					d2DictionaryArchive.save();
				}
			}
			else
			{
				if (d2DictionaryArchive == null)
				{
					d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session, objectName);
				}
				// The ACL is reworked when the user has less than WRITE on the archive, or when
				// dm_world has WRITE or more.
				if (d2DictionaryArchive.getPermit() < IDfACL.DF_PERMIT_WRITE
						|| d2DictionaryArchive.getACL().getPermit("dm_world") >= IDfACL.DF_PERMIT_WRITE)
				{
					String adminGroupName = d2Dictionary.getString("security_group");
					if (adminGroupName != null && adminGroupName.length() > 0)
					{
						IDfGroup group = context.getSession().getGroup(adminGroupName);
						// The login user must appear in the group's i_all_users_names. A user
						// outside the group leaves the ACL unchanged, and the check-out below then
						// runs with that user's own rights.
						boolean isDictionaryAdmin = group != null && group.findString("i_all_users_names",
								context.getSession().getLoginUserName()) >= 0;
						if (group != null && isDictionaryAdmin)
						{
							IDfSession adminSession = context.getAdminSession();
							d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(adminSession, objectName);
							// Through the admin session, dm_world is granted RELATE and the
							// security group WRITE, and the change is committed before the
							// check-out.
							d2DictionaryArchive.grant("dm_world", IDfACL.DF_PERMIT_RELATE, null);
							d2DictionaryArchive.grant(adminGroupName, IDfACL.DF_PERMIT_WRITE, null);
							d2DictionaryArchive.save();
							d2DictionaryArchive.fetch(null);
							context.commitAdminTransaction();
						}
					}
					else
					{
						// With no security group, the configuration ACL replaces the archive's
						// ACL. The login user is then granted WRITE when that ACL gives them less,
						// so that the user-session check-in below can proceed.
						IDfSession adminSession = context.getAdminSession();
						d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(adminSession, objectName);

						D2OptionsHelper d2OptionsHelper = context.getOptions();
						IDfACL baseConfigAcl = d2OptionsHelper.getConfigSecurityACL(session, false);
						d2DictionaryArchive.setACL(baseConfigAcl);
						if (d2DictionaryArchive.getACL().getPermit(session.getLoginUserName()) < IDfACL.DF_PERMIT_WRITE)
						{
							d2DictionaryArchive.grant(session.getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
						}
						d2DictionaryArchive.save();
						context.commitAdminTransaction();
						d2DictionaryArchive.fetch(null);
					}
				}
				// The archive is reloaded through the user's session because the branches above
				// may have changed it through the admin session; the check-out and check-in both
				// run as the user.
				d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session, objectName);
				d2DictionaryArchive.checkout();
				IDfClientX clientX = new DfClientX();
				IDfCheckinOperation operation = clientX.getCheckinOperation();
				IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(d2DictionaryArchive);
				checkinNode.getObject().setLogEntry(logEntry);
				checkinNode.setFilePath(fileToCheckin.getPath());
				checkinNode.setFormat(d2DictionaryArchive.getContentType());
				checkinNode.setKeepLocalFile(true);
				checkinNode.setCheckinVersion(checkinVersion);
				// The CURRENT label is put on the version being checked in.
				checkinNode.setVersionLabels(DfDocbaseConstants.CURRENT);
				executeOperation(operation);
				// The archive is reloaded after the check-in so that the audit entry reads the
				// first version label of the new version.
				d2DictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(session, objectName);
			}
			// logging the saving version of the dictionary
			DfAuditTrailEx.create((IDfPersistentObject) d2Dictionary,
					isQuick ? "d2_dictionary_save_auto" : "d2_dictionary_save_manual",
					d2DictionaryArchive.getVersionLabels().getVersionLabel(0), logEntry, null, null, null, null);
		}
		return result;
	}

	/**
	 * When execute reports failure, throws a single Exception whose message joins each error as
	 * code:message with no separator. For example, errors E1 "a" and E2 "b" give "E1:aE2:b".
	 */
	private void executeOperation(IDfOperation operation) throws Exception
	{
		// runs checkin operation
		if (!operation.execute())
		{
			IDfList errorList = operation.getErrors();
			StringBuilder message = new StringBuilder();
			int count = errorList.getCount();
			for (int i = 0; i < count; i++)
			{
				IDfOperationError error = (IDfOperationError) errorList.get(i);
				message.append(error.getErrorCode()).append(':').append(error.getMessage());
			}
			throw new Exception(message.toString());
		}
	}
}
