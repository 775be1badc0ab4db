/*
 * Declares read access to an audit configuration object: a list of displayed events and two
 * display flags, each read able to throw DfException.
 */
package com.emc.d2.api.config.modules.audit;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Audit configuration (d2_audit_config): the events audited and shown.
 */
public interface ID2AuditConfig extends IDfSysObject
{
	public List<String> getDisplayedEvents() throws DfException;

	public boolean isExtendedDisplay() throws DfException;

	public boolean isHiddenDocumentumEvents() throws DfException;
}
