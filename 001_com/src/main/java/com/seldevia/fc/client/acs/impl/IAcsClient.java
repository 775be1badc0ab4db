/*
 * Declares one check of whether a content-transfer capability is enabled for one object, given a
 * session and a docbase name; failures surface as DfException.
 */
package com.seldevia.fc.client.acs.impl;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.IDfContentTransferCapability;
import com.seldevia.fc.common.DfException;

public abstract interface IAcsClient
{
  public abstract boolean isContentTransferCapabilityEnabledForObject(IDfSession session, String docbaseName, IDfSysObject sysObject, IDfContentTransferCapability capability)
    throws DfException;
}
