/*
 * Applies a named virtual-document template configuration to the first object in the context,
 * using a template object taken from either the template or the inheritedId parameter. It then
 * records that configuration in a per-user list of recently accessed relations. That list is
 * trimmed back to the configured maximum after each addition. Non-REST asynchronous applies end in
 * a warning exception; every other path that throws nothing returns a plain success node.
 */
package com.emc.d2fs.dctm.actions.create;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ApplyVdTemplate implements
		ID2Action
{

	public static final String PARAM_TEMPLATE = "template";

	public static final String PARAM_VDTEMPLATE = "vdtemplate";

	public static final String PARAM_INHERITED_ID = "inheritedId";

	public static final String U4_USER_ACCESSED_VD_TEMPLATES = "u4_user_accessed_vd_templates";

	private static final Logger LOG = LoggerFactory.getLogger(ApplyVdTemplate.class.getName());

	public ApplyVdTemplate()
	{

	}

	public XmlNode executeAction(
		final D2fsContext context)
		throws Exception
	{
		XmlNode result = XmlFactory.getRootSuccess();
		ParameterParser parameterParser = context.getParameterParser();
		IDfSession session = context.getSession();
		IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
		String template = parameterParser.getStringParameter(PARAM_TEMPLATE,
			null);
		String inheritedId = parameterParser.getStringParameter(PARAM_INHERITED_ID,
			null);
		String vdTemplateConfig = parameterParser.getStringParameter(PARAM_VDTEMPLATE,
			null);

		IDfSysObject vdTemplate = null;
		// REST requests never use the template parameter; if one is given, control falls through
		// to the inheritedId branch.
		if ((template != null) && !D2RestUtils.isD2RestRequest(context))
		{
			ID2TemplateConfig templateConfig = D2TemplateConfig.findValidConfig(
				sysObject);
			// In list-selection mode the template parameter is a template name; otherwise the same
			// parameter is parsed as an object id.
			if (templateConfig.isListSelectionMode())
			{
				vdTemplate = (IDfSysObject) D2Template.getInstanceByName(session,
					template);
			}
			else
			{
				vdTemplate = (IDfSysObject) session.getObject(parameterParser.getIdParameter(PARAM_TEMPLATE));
			}
		}
		else if ((inheritedId != null) && (inheritedId.length() > 0))
		{
			vdTemplate = (IDfSysObject) session.getObject(parameterParser.getIdParameter(PARAM_INHERITED_ID));
		}

		// If no template was resolved, or it is neither a virtual document nor has links, nothing
		// is applied and the success node is still returned.
		if ((vdTemplate != null) && (vdTemplate.isVirtualDocument() || (vdTemplate.getLinkCount() > 0)))
		{
			if ((vdTemplateConfig != null) && (vdTemplateConfig.length() > 0))
			{
				ID2VDTemplateConfig vdconfig = D2VDTemplateConfig.getInstanceByName(session,
					vdTemplateConfig);
				// The recent-access entry is saved before apply runs, so it remains even if apply
				// throws.
				addEntryIntoRecentlyAccessed(session,
					vdconfig);
				if (!vdconfig.isAsynchronous())
				{
					vdconfig.apply(sysObject,
						vdTemplate,
						false);
					// For REST calls, when the template is a virtual document with no links and
					// the target is not yet one, the target is converted explicitly after the
					// synchronous apply.
					if (D2RestUtils.isD2RestRequest(context) && vdTemplate.isVirtualDocument()
						&& (vdTemplate.getLinkCount() < 1)
						&& !sysObject.isVirtualDocument())
					{
						LOG.debug("making object {} as VD ",
							sysObject.getObjectId().getId());
						D2VDUtil.convertToVD(sysObject,
							true);
					}
				}
				else
				{
					if (D2RestUtils.isD2RestRequest(context))
					{
						// The asynchronous REST path takes the object id for the background work
						// from the async_object_id parameter.
						String asyncObjectId=(String)parameterParser.getParameter("async_object_id");
						vdconfig.apply(sysObject,
							vdTemplate,
							true,
							new DfId(asyncObjectId));
					}
					else
					{
						vdconfig.apply(sysObject,
							vdTemplate,
							true);
						// The apply is started first, and the warning then replaces the normal
						// success result for non-REST callers.
						D2fsExceptionManager.throwD2WarningException(context,
							"vdUnderConstruction",
							null);
					}

				}
			}
		}

		return result;
	}

	/**
	 * Finds or creates the dm_relation that links the current user (parent) to the configuration
	 * (child). It refreshes the relation's effective date to now, so a repeat access updates the
	 * existing row rather than adding a duplicate. It then trims the user's relations down to the
	 * configured maximum.
	 */
	public static void addEntryIntoRecentlyAccessed(
		IDfSession session,
		ID2VDTemplateConfig vdTemplateConfig)
	{
		try
		{
			// A null session or configuration makes the method a no-op.
			if ((session != null) && (vdTemplateConfig != null))
			{
				IDfRelation relation = (IDfRelation) session.getObjectByQualification("dm_relation where relation_name = '"
					+ U4_USER_ACCESSED_VD_TEMPLATES + "' and parent_id = '" + session.getUser(null).getObjectId()
					+ "' and child_id = '" + vdTemplateConfig.getObjectId() + "'");

				IDfId userObjectId = session.getUser(null).getObjectId();
				if (relation == null)
				{

					relation = (IDfRelation) session.newObject(DfDocbaseConstants.DM_RELATION);
					relation.setRelationName(U4_USER_ACCESSED_VD_TEMPLATES);
					relation.setParentId(userObjectId);
					relation.setChildId(vdTemplateConfig.getObjectId());
				}
				// The effective date is set on both new and existing relations before saving.
				relation.setEffectiveDate(new DfTime());
				relation.save();

				D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
				String dql = dqlManager.getCountOfRecentlyUsedVDTemplateForAUser(userObjectId.getId());
				IDfQuery query = new DfQuery();
				IDfCollection col = null;
				int currentNumberOfEntries = 0;
				try
				{
					query.setDQL(dql);
					col = query.execute(session,
						IDfQuery.DF_READ_QUERY);
					if (col.next())
					{
						// The count query's single column is read by whatever name the first
						// attribute has, so no alias is assumed.
						String columnName = col.getAttr(0).getName();
						currentNumberOfEntries = col.getInt(columnName);
					}
				}
				finally
				{
					if (col != null)
					{
						col.close();
					}
				}
				int max = D2fsOptions.getInstance().getMaxEntryForRecentlyUsedVdTemplate();
				// Example: with a maximum of 10 and 13 entries, limit is 3, and the query is asked
				// for 3 relation ids to destroy.
				if (currentNumberOfEntries > max)
				{
					int limit = currentNumberOfEntries - max;

					dql = dqlManager.getRecentlyUsedVdTemplateForAUser(userObjectId.getId(),
						limit);
					query = new DfQuery();
					// The ids are collected first, so the collection is closed before any destroy
					// call runs.
					List<String> objectsToDestroy = new ArrayList<String>();
					try
					{
						query.setDQL(dql);
						col = query.execute(session,
							IDfQuery.DF_READ_QUERY);
						while (col.next())
						{
							// Despite its name, this variable holds the relation's r_object_id.
							String objectType = col.getString(DfDocbaseConstants.R_OBJECT_ID);
							objectsToDestroy.add(objectType);
						}
					}
					finally
					{
						if (col != null)
						{
							col.close();
						}
					}
					for (String objectToDestroy: objectsToDestroy)
					{
						session.getObject(new DfId(objectToDestroy)).destroy();
						LOG.info("Relationship {} with object id {} has been destroyed",
							U4_USER_ACCESSED_VD_TEMPLATES,
							objectToDestroy);
					}

				}
			}
		}
		catch (Exception ex)
		{
			// Every exception is logged with its full stack trace and swallowed, so a failure here
			// never stops the template from being applied.
			String stackTrace = ExceptionUtils.getStackTrace(ex);
			LOG.error("Failed to add entry in to recently accessed vd templates. Exception : " + stackTrace);
		}

	}

}
