/*
 * Builds the distribution dialog for the first selected object and handles what is submitted from
 * it. buildDialog picks a distribution configuration in one of three ways: from the config_name
 * request parameter, from a tracker object's stored config name, or as the first config valid for
 * the document. It then loads the property page that config names, rewrites the OK button into a
 * prepare or update button and renders the page through DialogProcessor, prefilled from the
 * tracker when there is one. validDialog branches on the buttonId parameter: BUTTON_UPDATE
 * launches the distribution through DistributionLaunch, and any other value goes to
 * DistributionPrepare.
 */
package com.emc.d2fs.dctm.dialogs.distribution;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.distributions.D2cDistributionTracker;
import com.emc.d2.api.distributions.ID2cDistributionTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.distribution.DistributionLaunch;
import com.emc.d2fs.dctm.distribution.DistributionPrepare;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class DistributionDialog.
 */
public class DistributionDialog extends AbstractDialog implements ID2Dialog {

	private static final Logger LOG = LoggerFactory
			.getLogger(DistributionDialog.class.getName());

	/** The Constant PARAM_CONFIG. */
	public final static String PARAM_CONFIG = "config_name";

	/** The Constant BUTTON_UPDATE. */
	public final static String BUTTON_UPDATE = "buttonUpdate";

	/** The Constant BUTTON_PREPARE. */
	public final static String BUTTON_PREPARE = "buttonPrepare";

	/** {@inheritDoc} */
	@Override
	public XmlNode buildDialog(D2fsContext context,
			List<Attribute> attributes) throws Exception {
		// prepare
		final ParameterParser parameterParser = context.getParameterParser();
		// Only the first selected object is used, and anything that is not a sys object is
		// rejected with a "notASysObject" DfException.
		final IDfPersistentObject perObj = context.getFirstObject();
		String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG,
				null);
		IDfSysObject sysObject = null;
		ID2DistributionConfig config = null;
		if (perObj instanceof IDfSysObject) {
			sysObject = (IDfSysObject) perObj;
		} else {
			throw new DfException("notASysObject");
		}
		ID2cDistributionTracker tracker = null;
		// When the object is itself a tracker, its stored config_name replaces any request
		// parameter, and the name is later checked against the tracker's document rather than
		// against the tracker.
		if (sysObject.getTypeName().equals("d2c_distribution_tracker")) {
			tracker = (ID2cDistributionTracker) sysObject;
			sConfigName = tracker.getString("config_name");
		}

		// getting distribution configuration corresponding to the document
		if (sConfigName != null) {
			List<String> configNames = null;
			if (sysObject.getTypeName().equals("d2c_distribution_tracker"))
				configNames = D2ModuleDocConfig
						.findValidConfigNames(tracker.getDocument(),
								"d2_distribution_config");
			else
				configNames = D2ModuleDocConfig.findValidConfigNames(
						sysObject,
						"d2_distribution_config");
			// A config name that was given explicitly must be among the configs valid for the
			// document; otherwise a "distributionMissing" failure is raised with the object name
			// as its argument.
			if (!configNames.contains(sConfigName)) {
				final String[] arguments = { sysObject.getObjectName() };
				D2fsExceptionManager.throwD2FailureException(context,
						"distributionMissing", arguments);
			}
			config = D2DistributionConfig.getInstanceByName(
					context.getSession(), sConfigName);
		} else {
			final List<String> configNames = D2ModuleDocConfig
					.findValidConfigNames(sysObject,
							"d2_distribution_config");
			// With no name given, the first valid config is taken; a null or empty list leaves
			// config null.
			if (configNames != null && configNames.size() != 0) {
				config = D2DistributionConfig.getInstanceByName(context.getSession(), configNames
						.get(0).toString());
			}
		}
		// trying to retrieve a clean instance of the tracker if exists
		if (tracker == null && config != null)
			tracker = D2cDistributionTracker.getObjectInPreparation(
					sysObject, config.getObjectName());
		// A null config fails the dialog before the property configuration is looked up.
		String propertyName = null;
		if (config != null) {
			propertyName = config.getPropertyPage();
		} else {
			LOG.info("config is null, so propertyName is null ");
			final String[] arguments = { sysObject.getObjectName() };
			D2fsExceptionManager.throwD2FailureException(context,
					"distributionMissing", arguments);
		}
		// The property page named by the distribution config supplies the dialog's layout.
		final ID2PropertyConfig propertyConfig = D2PropertyConfig
				.getInstanceByName(context.getSession(), propertyName);

		final XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
		xmlConfigDialog.setAttribute("d2_property_config",
				propertyName);

		// The property page is expected to contain a buttons node holding an entry with id
		// buttonOk; only that entry's attributes are rewritten.
		XmlNode buttons = xmlConfigDialog.getFirstXmlNode("buttons");
		// setting buttons
		if (tracker != null && tracker.getStatus().equals("11")) {
			// A tracker whose status is "11" gets the update id, which validDialog routes to
			// DistributionLaunch.
			final XmlNode xmlButtonOk = buttons.getFirstXmlNodeByAttribute(
					"id", "buttonOk");
			xmlButtonOk.setAttribute("id", DistributionDialog.BUTTON_UPDATE);
		} else {
			final XmlNode xmlButtonOk = buttons.getFirstXmlNodeByAttribute(
					"id", "buttonOk");
			// In every other case the button becomes the prepare button, with a localized tip that
			// falls back to "Prepare" and the action prepareDistribution.
			xmlButtonOk.setAttribute("id", DistributionDialog.BUTTON_PREPARE);
			MultiResourceBundle mrb = context.getDialogBundle();
			xmlButtonOk.setAttribute("tip", mrb.getString(
					DistributionDialog.BUTTON_PREPARE, "Prepare"));
			xmlButtonOk.setAttribute("action", "prepareDistribution");
		}

		// build list of values to setvalues
		final DialogProcessor dialogProcessor = new DialogProcessor(context,
				xmlConfigDialog);
		Map<String, List<String>> defaultValues = new HashMap<String, List<String>>();

		// For an existing tracker, the config's target attribute is preset with the tracker's
		// recipients, and the remaining fields are read from the tracker's document rather than
		// the tracker.
		if (tracker != null) {
			// we are working on an existing tracker:
			// add destination (target) attribute
			defaultValues.put(config.getTargetAttribut(), tracker
					.getRecipientsList());
			dialogProcessor.setDefaultValues(defaultValues);
			dialogProcessor.setObject(tracker.getDocument());
			dialogProcessor.initValueWithObject(false);
		} else {
			dialogProcessor.setObject(sysObject);
		}

		// Set default labels bundle
		dialogProcessor.setLabelsBundle(context.getDialogBundle());
		// Type labels come from the type the property config is declared for, not from the
		// selected object's type.
		String objectType = propertyConfig.getForType();
		dialogProcessor.setDctmLabelsBundle(objectType);

		XmlNode result = dialogProcessor.getDialog();
		LOG.debug("Result : {}", result);

		// Set D2 dialog id
		result.setAttribute("id", "D2DistributionDialog");
		// The config object name is attached so that the submitted dialog carries it.
		result.setAttribute("config", config.getObjectName());

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		final ParameterParser paramParser = context.getParameterParser();
		// A buttonId equal to BUTTON_UPDATE launches the distribution and answers with a plain
		// success root; any other value, including a missing one, goes to the prepare path.
		if (DistributionDialog.BUTTON_UPDATE.equals(paramParser
				.getStringParameter("buttonId"))) {
			new DistributionLaunch().process(context);
			return XmlFactory.getRootSuccess();
		}
		return new DistributionPrepare().process(context);
	}

}
