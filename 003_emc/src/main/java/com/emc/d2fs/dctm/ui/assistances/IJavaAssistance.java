package com.emc.d2fs.dctm.ui.assistances;

import java.util.Map;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.seldevia.fc.common.DfException;

/**
 * A value assistance written in Java: gives the value (often an XML list of options) of a control.
 */
public interface IJavaAssistance {

	/**
	 * Only DfException and D2fsException may escape. Other checked failures must be wrapped.
	 */
	Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes)
		throws DfException, D2fsException;
}
