/*
 * Builds a lifecycle state-change dialog from the property configuration named in the
 * dialog_lifecycle request parameter. The configuration XML is tagged with the id
 * ChangeStateDialog and its config name, then rendered by DialogProcessor with the dialog labels,
 * type labels from the first object's r_object_type, and immutable checking switched on. When more
 * than one id is selected, field values come from MassUpdateDialog's defaults; otherwise they come
 * from the first object. The rendered label is then wrapped with an optional title prefix and
 * suffix taken from the request.
 */
package com.emc.d2fs.dctm.dialogs.lifecycle;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.massupdate.MassUpdateDialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeStateDialog extends AbstractDialog implements ID2Dialog {

	/**
	 * Request parameter naming the property configuration to display.
	 */
	public static final String PARAM_DIALOG_LIFECYCLE = "dialog_lifecycle";
	
	private static final Logger LOG = LoggerFactory
			.getLogger(ChangeStateDialog.class.getName());

	/** {@inheritDoc} */
	@Override
	public XmlNode buildDialog(final D2fsContext context,
			List<Attribute> attributes) throws Exception {

		final IDfSession session = context.getSession();
		final ParameterParser parameterParser = context.getParameterParser();
		final IDfPersistentObject persistentObject = context.getFirstObject();
		// The first object's type sets the type label bundle even when several objects are
		// selected.
		String objectType = persistentObject
				.getString("r_object_type");

		// A missing parameter yields an empty name, which is passed to the lookup unchanged.
		String propertyConfigName = parameterParser.getStringParameter(PARAM_DIALOG_LIFECYCLE, "");
		
		ID2PropertyConfig propertyConfig = D2PropertyConfig
				.getInstanceByName(session, propertyConfigName);
		XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
		xmlConfigDialog.setAttribute("id", "ChangeStateDialog");

		// The full configuration XML is logged at info level on every build.
		LOG.info("== CONFIG =====================================================");
		LOG.info(xmlConfigDialog.toString(true));

		xmlConfigDialog.setAttribute(
				"d2_property_config",
				propertyConfigName);

		DialogProcessor dialogProcessor = new DialogProcessor(context,
				xmlConfigDialog);
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		dialogProcessor.setLabelsBundle(labelsBundle);
		dialogProcessor.setDctmLabelsBundle(objectType);
		dialogProcessor.checkImmutable(true);
		
		// ---------- set datas on entity --------------
		if (context.getListId().length > 1) {
			// With several ids selected, values are computed across the selection by
			// MassUpdateDialog and the processor is flagged as working in mass-update mode instead
			// of being bound to a single object.
			Map<String, Object> values = MassUpdateDialog.getDefaultValues(
					context, propertyConfig, false);
			dialogProcessor.setDefaultValues(values);
			dialogProcessor.setFromMassUpdate(true);
		} else {
			dialogProcessor.setObject(persistentObject);
		}
		
		XmlNode result = dialogProcessor.getDialog();
		
		// --------------- tweak the title accordingly ----------------------

		String dialogTitlePrefix = parameterParser.getStringParameter(
				"dialog_title_prefix", "");

		String dialogTitleSuffix = parameterParser.getStringParameter(
				"dialog_title_suffix", "");

		// The prefix is joined with " - " and the suffix is appended with no separator; for
		// example, prefix "Promote", label "Draft" and suffix " (2)" give "Promote - Draft (2)",
		// while empty prefix and suffix leave just "Draft".
		final String dialogTitle = new StringBuilder(
				StringUtil.isNullOrEmpty(dialogTitlePrefix) ? ""
						: dialogTitlePrefix + " - ") //$NON-NLS-1$
				.append(result.getAttribute("label"))//$NON-NLS-1$
				.append(StringUtil.isNullOrEmpty(dialogTitleSuffix) ? ""
						: dialogTitleSuffix).toString();

		result.setAttribute("label", dialogTitle);//$NON-NLS-1$

		LOG.info("== RESULT =====================================================");
		return result;
	}
}
