package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.objects.DfAclXPermit;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Currently, only handles {@link IDfSysObject} XPermit checks.
 * </p>
 */
public final class HasExtendedPermit implements ICondition
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// With zero objects, or only null objects, the loop never sets the result and false is
		// returned.
		boolean result = false;
		final int count = context.getObjectCount();

		// get XPermits names pass in parameter
		final String xPermitValue = (String) attributes.get("value");
		// Several required names are separated by the not sign, and every one must be present on
		// each object.
		final List<String> xPermitValueList = StringUtil.split(xPermitValue, "\u00ac");

		for ( int i = 0; i < count; i++ ) {
			final IDfPersistentObject persistentObject = context.getObject(i);
			if ( persistentObject != null ) {
				if ( persistentObject instanceof IDfSysObject ) {

					IDfSysObject sysObject = (IDfSysObject) persistentObject;

					// call getXPermit and parse result into a DfAclXPermit object
					DfAclXPermit xPermit = new DfAclXPermit(sysObject.getXPermit(null));
					
					// get XPermits name associated to selected sysobject
					List<String> xPermitSysobjectList = StringUtil.split(xPermit.getNames(), ',');
										
					// check that selected sysobject's XPermits names match XPermits names passed in parameter
					for ( int j = 0; j < xPermitValueList.size(); j++ ) {
						final String strPermitValue = xPermitValueList.get(j);
						result = xPermitSysobjectList.contains(strPermitValue);
						// The first missing name fails the whole check at once, for any object.
						if(result == false) {
							return false;
						}
					}
				}
				else {
					// if persistentObject is not an IDfSysObject, it is considered not valid
					return false;
				}
			}
		}
		// Holds the outcome of the last name compared; it is true only if some sysobject passed
		// every name.
		return result;
	}

}
