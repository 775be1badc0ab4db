package com.emc.d2.api.config.modules.pdfrender;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Config;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * The PDF rendition configurations (d2_pdfrender_config): a document that one applies to is
 * queued for its rendition server ("queue_name", "event", "priority", "message").
 */
public class D2PdfRenderConfig extends D2Config implements ID2PdfRenderConfig {

	public static final String TYPE_NAME = "d2_pdfrender_config";

	public D2PdfRenderConfig() {
	}

	/** @return the configurations that apply to the document. */
	public static List<ID2PdfRenderConfig> findValidConfigs(IDfSysObject sysObject) throws DfException {
		// Holds one configuration for each valid name, in the order that findValidConfigNames
		// returns them.
		ArrayList<ID2PdfRenderConfig> result = new ArrayList<ID2PdfRenderConfig>();
		IDfSession session = sysObject.getSession();
		for (String name : D2ModuleConfig.findValidConfigNames(sysObject, TYPE_NAME)) {
			IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
			result.add(asConfig(ID2PdfRenderConfig.class, D2PdfRenderConfig.class, object));
		}
		return result;
	}

	/** Queues the document for each configuration that applies to it, unless a request is already pending. */
	public static void apply(IDfSysObject sysObject) throws DfException {
		for (ID2PdfRenderConfig config : findValidConfigs(sysObject)) {
			// Each configuration is checked against its own queue, so repeated calls do not queue
			// the document twice. If two configurations share a queue, the second is skipped once
			// the first has queued the document.
			if (config.isRenditionWorkingInProgress(sysObject).isNull()) {
				config.queue(sysObject);
			}
		}
	}

	private String getQueueName() throws DfException {
		String result = getOptionalString("queue_name");
		// An empty or missing queue_name means dm_autorender_win31. The pending check and queue
		// both use this method, so they always look at the same queue.
		return StringUtil.isNullOrEmpty(result) ? "dm_autorender_win31" : result;
	}

	/** @return the pending request of this configuration for the document, or the null id. */
	public IDfId isRenditionWorkingInProgress(IDfSysObject sysObject) throws DfException {
		// Only items not flagged deleted count as pending.
		IDfId id = sysObject.getSession().getIdByQualification("dmi_queue_item where item_id = '" + sysObject.getObjectId().getId()
			+ "' and name = '" + StringUtil.escapeQuote(getQueueName()) + "' and delete_flag = false");
		return id == null ? DfId.DF_NULLID : id;
	}

	/** @return true when the rendition replaces one that the document already has ("replace_rendition"). */
	public boolean isReplaceRendition() throws DfException {
		return getOptionalBoolean("replace_rendition");
	}

	/** @return the request that queues the document for its rendition. */
	public IDfId queue(IDfSysObject sysObject) throws DfException {
		String event = getOptionalString("event");
		// The event defaults to "rendition". Priority and message come from the configuration as
		// they are.
		return sysObject.queue(getQueueName(), StringUtil.isNullOrEmpty(event) ? "rendition" : event, getOptionalInt("priority"), false,
			null, getOptionalString("message"));
	}
}
