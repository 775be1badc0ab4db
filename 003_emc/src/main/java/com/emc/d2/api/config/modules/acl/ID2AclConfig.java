package com.emc.d2.api.config.modules.acl;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Security configuration (d2_acl_config): the ACL of the objects that it applies to.
 */
public interface ID2AclConfig extends IDfSysObject
{
	/** ACL that the configuration gives to the object, created when asked and missing. */
	public com.seldevia.fc.client.IDfACL getACL(IDfSysObject sysObject, boolean create) throws DfException;

	/**
	 * Sets the ACL of the configuration on the object, creating it when it is missing; does not
	 * save the object.
	 */
	public void applyForObject(IDfSysObject sysObject) throws DfException;
}
