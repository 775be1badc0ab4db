/*
 * Prepares the checkin dialog for the first selected object. It looks up the checkin configuration
 * valid for that object, turns the configuration's options into boolean request parameters, and
 * builds the dialog from the context's XML file and label bundle. After building, it raises a
 * failure when the version choice has no entries and no silent checkin mode is configured. It also
 * relabels OK as Next when a property page follows.
 */
package com.emc.d2fs.dctm.dialogs.checkin;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.checkin.D2CheckinConfig;
import com.emc.d2.api.config.modules.checkin.ID2CheckinConfig;
import com.emc.d2.api.config.modules.workoffline.D2WorkOfflineConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CheckinDialog extends AbstractDialog implements ID2Dialog {

	public static final String PARAM_CHECKIN_VERSION = "checkin_version"; //$NON-NLS-1$

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		// Get object to checkin
		IDfSysObject object = (IDfSysObject) context.getFirstObject();
		// Get checkin config
		ID2CheckinConfig config = D2CheckinConfig.findValidConfig(object);
		// Get parameter parser and add config options
		ParameterParser parameterParser = context.getParameterParser();
		// With no config, the permissive flags (can_log_entry and every version choice) default to
		// true, while the flags that demand or enable something extra (required log, reset,
		// checkin from file, offline) default to false. These parameters are set before the build
		// call below so they are already in the parser when it runs.
		parameterParser.setParameter("can_log_entry", new Boolean(config == null || config.canLogEntry())); //$NON-NLS-1$
		parameterParser.setParameter("log_entry_required", new Boolean(config != null && config.isLogEntryRequired())); //$NON-NLS-1$
		parameterParser.setParameter("reset_log_entry", new Boolean(config != null && config.isResetLogEntryEnabled())); //$NON-NLS-1$
		parameterParser.setParameter("can_checkin_from_file", new Boolean(config != null && config.canCheckinFromFile())); //$NON-NLS-1$
		parameterParser.setParameter("can_same_version", new Boolean(config == null || config.canSameVersion())); //$NON-NLS-1$
		parameterParser.setParameter("can_minor_version", new Boolean(config == null || config.canMinorVersion())); //$NON-NLS-1$
		parameterParser.setParameter("can_major_version", new Boolean(config == null || config.canMajorVersion())); //$NON-NLS-1$
		parameterParser.setParameter("can_branch_version", new Boolean(config == null || config.canBranchVersion())); //$NON-NLS-1$
		// offline can only be true when a config exists and the object is reported as offline;
		// with no config the offline check is not even called.
		parameterParser.setParameter("offline", new Boolean(config != null && D2WorkOfflineConfig.isOffline(object))); //$NON-NLS-1$
		// Get dialog file and resource bundles
		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		// Additional parameters
		Map<String, String> map = null;
		// The map stays null unless a checkinFromFile request parameter is present, in which case
		// that value is forwarded as the sole extra parameter.
		String fileToCheckIn = parameterParser.getStringParameter("checkinFromFile"); //$NON-NLS-1$
		if (fileToCheckIn != null) {
			map = new HashMap<String, String>();
			map.put("checkinFromFile", fileToCheckIn); //$NON-NLS-1$
		}
		// Build !
		XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, object, map);
		// Checkin_version check
		XmlNode xnCheckinVersion = result.getFirstXmlNodeByAttributeDescent("id", PARAM_CHECKIN_VERSION); //$NON-NLS-1$
		// An empty checkin_version node means no version label can be offered. That is accepted
		// only when a config exists with one of the silent major, minor or same checkin modes
		// enabled; otherwise a failure is raised under the checkinVersionLabelsFailure key. A
		// dialog without that node passes this check.
		if (xnCheckinVersion != null
				&& xnCheckinVersion.getChildNodeCount() == 0
				&& (config == null
				|| (!config.isSilentCheckinMajor()
				&& !config.isSilentCheckinMinor()
				&& !config.isSilentCheckinSame()))) {
			// Send error
			D2fsExceptionManager.throwD2FailureException(context, "checkinVersionLabelsFailure", null);
		}
		// Next
		if (config != null && config.isDisplayPropertyPage()) {
			XmlNode buttonOk = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk"); //$NON-NLS-1$ //$NON-NLS-2$
			if (buttonOk != null) {
				buttonOk.setAttribute("label", labelsBundle.getString("buttonNext")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return result;
	}
	
}
