package com.emc.d2fs.dctm.api.services.audit;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.audit.ID2AuditConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.util.List;

/**
 * Audit service: tells whether the audit configuration of the object audits the event (or
 * property) named, and with audit messages, writes them as an audit entry of that event on the
 * object (the first five messages fill string_1 to string_5).
 */
public class D2AuditService extends D2AbstractService implements ID2ServiceMethod<D2AuditProfile> {

	private static final int MAX_MESSAGES = 5;

	@Override
	public D2ServiceResult execute(D2AuditProfile serviceProfile) throws Exception {
		D2AuditResult result = new D2AuditResult();
		IDfPersistentObject object = serviceProfile.getPersistentObject();
		String auditName = serviceProfile.getAuditName();

		List<String> messages = serviceProfile.getAuditMessages();
		if (serviceProfile.getAction() == D2AuditProfile.AuditAction.PROPERTY && messages != null) {
			// Fixed at five slots. With two messages, strings[2] to strings[4] stay null; messages
			// past the fifth are dropped.
			String[] strings = new String[MAX_MESSAGES];
			for (int i = 0; i < MAX_MESSAGES && i < messages.size(); i++) {
				strings[i] = messages.get(i);
			}
			// the entry is written only when the configuration audits the event
			IDfPersistentObject entry = D2AuditConfig.apply(object, auditName, strings[0], strings[1], strings[2], strings[3], strings[4]);
			result.setSuccess(entry != null);
		} else {
			// Reached for EVENT, for no action, and for PROPERTY without messages. The result is
			// false when no valid configuration is found or its events do not list the name.
			ID2AuditConfig config = D2AuditConfig.findValidConfig(object);
			result.setSuccess(config != null && config.findString("events", auditName) >= 0);
		}
		return result;
	}
}
