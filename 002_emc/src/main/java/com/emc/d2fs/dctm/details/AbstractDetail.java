/*
 * Base for detail providers. It gives each subclass a logger named after its runtime class and
 * resolves column preferences through AbstractContent, so detail lists and content lists share one
 * lookup.
 */
package com.emc.d2fs.dctm.details;

import com.emc.d2.api.preferences.ColPref;
import com.emc.d2fs.dctm.content.AbstractContent;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractDetail implements ID2Detail {
	final protected Logger LOG = LoggerFactory.getLogger(getClass());

	public static ColPref getContextColPref(D2fsContext d2fsContext, String colType) {
		return AbstractContent.getContextColPref(d2fsContext, colType);
	}
}
