/*
 * Saves the current state of a taxonomy as a version of its archive object. process resolves the
 * taxonomy name and exports the taxonomy to XML in a temporary file. It then either creates a new
 * archive from that file under the default folder, or checks the file in as a new version of the
 * existing archive after repairing its permissions when needed. In quick mode the version number,
 * log entry and the choice between new and existing archive are derived rather than read from the
 * request. Each save that runs ends with an audit entry on the taxonomy carrying the archive's
 * first version label; executeOperation turns a failed checkin into an exception.
 */
package com.emc.d2fs.dctm.taxonomy;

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
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;

public class SaveVersionTaxonomy
{
	public static final String PARAM_LOG_ENTRY = "log_entry";
	public static final String PARAM_CHECKIN_VERSION = "checkin_version";
	public static final String PARAM_MAKE_CURRENT = "make_current";
	public static final String PARAM_IS_NEW = "is_new";
	public static final String PARAM_ARCHIVE_ID = "archive_id";
	public static final String DEFAULT_PATH = "/System/D2/Taxonomy";
	public static final String PARAM_IS_QUICK = "quick";
	public static final String AUTO_VERSION_LOG = "autoVersionLog";

	public XmlNode process(D2fsContext context) throws Exception
	{
		XmlNode result = XmlFactory.getRootSuccess();

		ParameterParser parameterParser = context.getParameterParser();
		String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, null);
		String archiveId = parameterParser.getStringParameter(PARAM_ARCHIVE_ID, null);

		// The admin transaction opened here is committed only in the two permission-repair
		// branches below.
		context.beginAdminTransaction();
		// resolve the taxonomy name from the archive when no name is given
		if (objectName == null)
		{
			if (archiveId != null)
			{
				objectName = ((ID2TaxonomyArchive) context.getSession().getObject(new DfId(archiveId)))
						.getTaxonomyName();
			}
		}

		// When neither object_name nor archive_id is given, nothing is saved and the bare success
		// root is returned.
		if (objectName != null)
		{
			String logEntry = parameterParser.getStringParameter(PARAM_LOG_ENTRY, "");
			// Defaults: empty log entry, checkin version 2, existing archive, manual save.
			int checkinVersion = parameterParser.getIntParameter(PARAM_CHECKIN_VERSION, 2);
			boolean isNew = parameterParser.getBooleanParameter(PARAM_IS_NEW, false);
			boolean isQuick = parameterParser.getBooleanParameter(PARAM_IS_QUICK, false);

			IDfSession session = context.getSession();

			ID2Taxonomy d2dTaxonomy = null;
			ID2TaxonomyArchive d2TaxonomyArchive = null;
			// Quick save overrides the request: checkin version 1, a log entry built from the
			// bundle's autoVersionLog text plus the login user, and isNew true exactly when no
			// archive yet exists for this taxonomy name.
			if (isQuick)
			{
				checkinVersion = 1;
				MultiResourceBundle bundle = context.getDialogBundle("SaveVersionTaxonomyDialog");
				logEntry = bundle.getString(AUTO_VERSION_LOG) + " " + context.getSession().getLoginInfo().getUser();
				d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(session,
						StringUtil.escapeQuote(objectName));
				isNew = d2TaxonomyArchive == null;
			}

			// The taxonomy is looked up by name, with quotes escaped for the query; its XML export
			// goes to a temp file that both the creation and the checkin paths use as content.
			d2dTaxonomy = (ID2Taxonomy) context.getSession().getObjectByQualification(
					"d2_taxonomy where object_name='" + StringUtil.escapeQuote(objectName) + "'");
			XmlDocument xmlExport = new XmlDocumentImpl();
			xmlExport.setRootXmlNode(d2dTaxonomy.getXmlExport());

			File fileToCheckin = FileUtil.createTempFile("xml");

			xmlExport.save(fileToCheckin);
			// Create the taxonomy archive
			if (isNew)
			{
				// A new archive is created through the admin session, linked into DEFAULT_PATH,
				// saved and refetched before its permissions are set.
				IDfSession adminSession = context.getAdminSession();
				d2TaxonomyArchive = D2TaxonomyArchive.newObject(adminSession);
				d2TaxonomyArchive.setObjectName(objectName);
				d2TaxonomyArchive.setTaxonomyName(objectName);
				d2TaxonomyArchive.setContentType("xml");
				d2TaxonomyArchive.setFile(fileToCheckin.getPath());

				d2TaxonomyArchive.setLogEntry(logEntry);

				DfObjectUtil.forceLink(d2TaxonomyArchive, DEFAULT_PATH, null, null, true);
				d2TaxonomyArchive.save();
				d2TaxonomyArchive.fetch(null);

				// When the security group exists, the archive is reloaded through the admin
				// session and the group gets write; with no group name the archive takes the
				// configuration ACL. A group name that does not resolve leaves the ACL as saved.
				String adminGroupName = d2dTaxonomy.getSecurityGroup();
				if (adminGroupName != null && adminGroupName.length() > 0)
				{
					IDfGroup group = context.getSession().getGroup(adminGroupName);
					if (group != null)
					{
						d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(adminSession, objectName);
						d2TaxonomyArchive.grant(adminGroupName, IDfACL.DF_PERMIT_WRITE, null);
						d2TaxonomyArchive.save();
					}
				}
				else
				{
					D2OptionsHelper d2OptionsHelper = context.getOptions();
					IDfACL baseConfigAcl = d2OptionsHelper.getConfigSecurityACL(session, false);
					d2TaxonomyArchive.setACL(baseConfigAcl);
					d2TaxonomyArchive.save();
				}
			}
			else
			{
				// In quick mode the archive was already loaded; otherwise it is looked up by
				// taxonomy name.
				if (d2TaxonomyArchive == null)
				{
					d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(session, objectName);
				}
				// Permissions are repaired when the current user lacks write on the archive, or
				// when dm_world holds write or more.
				if (d2TaxonomyArchive.getPermit() < IDfACL.DF_PERMIT_WRITE
						|| d2TaxonomyArchive.getACL().getPermit("dm_world") >= IDfACL.DF_PERMIT_WRITE)
				{
					String adminGroupName = d2dTaxonomy.getSecurityGroup();
					if (adminGroupName != null && adminGroupName.length() > 0)
					{
						IDfGroup group = context.getSession().getGroup(adminGroupName);
						// The group route applies only to members found in i_all_users_names; for
						// a non-member nothing changes, and the checkout below runs with the
						// existing permissions.
						boolean isTaxoAdmin = group != null && group.findString("i_all_users_names",
								context.getSession().getLoginUserName()) >= 0;
						if (group != null && isTaxoAdmin)
						{
							IDfSession adminSession = context.getAdminSession();
							d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(adminSession, objectName);
							d2TaxonomyArchive.grant("dm_world", IDfACL.DF_PERMIT_RELATE, null);
							d2TaxonomyArchive.grant(adminGroupName, IDfACL.DF_PERMIT_WRITE, null);
							d2TaxonomyArchive.save();
							d2TaxonomyArchive.fetch(null);
							context.commitAdminTransaction();
						}
					}
					else
					{
						// Without a group, the configuration ACL is applied, and the login user is
						// granted write if that ACL does not already give it.
						IDfSession adminSession = context.getAdminSession();
						d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(adminSession, objectName);

						D2OptionsHelper d2OptionsHelper = context.getOptions();
						IDfACL baseConfigAcl = d2OptionsHelper.getConfigSecurityACL(session, false);
						d2TaxonomyArchive.setACL(baseConfigAcl);
						if (d2TaxonomyArchive.getACL().getPermit(session.getLoginUserName()) < IDfACL.DF_PERMIT_WRITE)
						{
							d2TaxonomyArchive.grant(session.getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
						}
						d2TaxonomyArchive.save();
						context.commitAdminTransaction();
						d2TaxonomyArchive.fetch(null);
					}
				}
				// The archive is reloaded with the user's session before checkout, so the checkin
				// runs as that user rather than the admin.
				d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(session, objectName);
				d2TaxonomyArchive.checkout();
				IDfClientX clientX = new DfClientX();
				IDfCheckinOperation operation = clientX.getCheckinOperation();
				// The checkin takes the temp file as content in the archive's content type, keeps
				// the local file, applies the chosen version and labels the result CURRENT.
				IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(d2TaxonomyArchive);
				checkinNode.getObject().setLogEntry(logEntry);
				checkinNode.setFilePath(fileToCheckin.getPath());
				checkinNode.setFormat(d2TaxonomyArchive.getContentType());
				checkinNode.setKeepLocalFile(true);
				checkinNode.setCheckinVersion(checkinVersion);
				checkinNode.setVersionLabels(DfDocbaseConstants.CURRENT);
				executeOperation(operation);
				// Reloaded so the audit below reads the labels of the version just checked in.
				d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(session, objectName);
			}
			// logging the saving version of the taxonomy
			DfAuditTrailEx.create((IDfPersistentObject) d2dTaxonomy,
					isQuick ? "d2_taxonomy_save_auto" : "d2_taxonomy_save_manual",
					d2TaxonomyArchive.getVersionLabels().getVersionLabel(0), logEntry, null, null, null, null);
		}
		return result;
	}

	/**
	 * Runs the operation and, when execute reports failure, throws one Exception whose message
	 * joins every error as code:message with no separator between errors, so two errors give
	 * code1:msg1code2:msg2.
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
