package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.ID2ConditionReturn;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service verify a D2 workflow configuration entry criteria. If the entry criteria failed, it
 * send a failure message object containing a specific message that embed the entry creteria failure
 * reatson. If the entry criteria success no failure object (<D2FailureException>) is returned to
 * the caller. The message automatically read by D2 to warn the user. It must send specific message
 * depending on the condition failure.
 * 
 */
public final class D2WorkflowVerifyEntryCriteria extends AbstractWorkflow implements
		ID2Workflow {

	private static final Logger LOG = LoggerFactory
			.getLogger(D2WorkflowVerifyEntryCriteria.class);

	public static String ARG_CONFIG_NAME = "config";

	@Override
	public XmlNode process(D2fsContext context) throws Exception {

		XmlNode result = XmlFactory.getRootSuccess();

		MultiResourceBundle dictionary = context.getDictionaryBundle(ID2Workflow.class,
				"WorkflowVerifyEntryCriteria");

		ID2ConditionReturn testWorkflow = processWithReturn(context);

		if (testWorkflow.isFailed()) {

			// The condition errors are joined with "</li><li>" and inserted into the dictionary
			// message. This assumes the message template wraps them in a list.
			D2FailureException exception = new D2FailureException(dictionary
					.getString("errorEntryCriteriaTitle"), MessageFormat.format(dictionary
					.getString("errorEntryCriteriaMessage"), testWorkflow
					.getError("</li><li>")));

			exception.addExtendedAttributes("width", 500);
			exception.addExtendedAttributes("height", 230);

			throw exception;
		}

		return result;
	}

	/**
	 * This throws if the named config does not exist or does not apply to the first selected
	 * object. Otherwise it returns the result of the criteria check without throwing.
	 */
	public ID2ConditionReturn processWithReturn(D2fsContext context) throws Exception {
		MultiResourceBundle dictionary = context.getDictionaryBundle(ID2Workflow.class,
				"WorkflowVerifyEntryCriteria");

		IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();

		String sConfigName = context.getParameterParser().getStringParameter(
				ARG_CONFIG_NAME, "");
		ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(context.getSession(),
				sConfigName);

		if (config == null) {
			throw new D2FailureException(dictionary.getString("errorEntryCriteriaTitle"),
					dictionary.getString("errorEntryCriteriaConfigNotFoundMessage"));
		}

		List<ID2WorkflowConfig> availableWFConfigs = D2WorkflowConfig
				.getInstancesForObject(sysObject);

		boolean configAvailable = false;

		// Configs are matched by object name, not by identity. The named config must be among
		// those available for this object.
		for (int i = 0; i < availableWFConfigs.size(); i++) {
			if (availableWFConfigs.get(i).getObjectName().equals(config.getObjectName())) {
				configAvailable = true;
				break;
			}
		}

		if (!configAvailable) {

			// This message is built with String.format, while the failure message above uses
			// MessageFormat. The dictionary entry has to use the matching placeholder style.
			String message = String.format(dictionary
					.getString("errorEntryCriteriaConfigNotAvailableMessage"), config
					.getLabel(context.getSessionLocale()));
			throw new D2FailureException(dictionary.getString("errorEntryCriteriaTitle"),
					message);
		}

		return config.verifyEntryCriteria(sysObject);
	}
}
