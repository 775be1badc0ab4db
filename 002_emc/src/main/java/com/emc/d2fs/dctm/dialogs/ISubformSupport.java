package com.emc.d2fs.dctm.dialogs;

import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.subform_info.SubformInfo;

import java.util.List;

/**
 * Implemented by dialogs that need extra sub-dialogs built alongside them.
 */
public interface ISubformSupport {
	/**
	 * Returns a list of sub forms-dialogs required by the dialog that
	 * implements this interface
	 * 
	 * @param context
	 *            the current D2 fs context
	 * @param subformList
	 *            the attributes the current dialog works with
	 */
	public List<SubformInfo> getSubforms(D2fsContext context,
			List<Attribute> subformList) throws Exception;
}
