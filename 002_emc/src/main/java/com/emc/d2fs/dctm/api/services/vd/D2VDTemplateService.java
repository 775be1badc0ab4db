package com.emc.d2fs.dctm.api.services.vd;

import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.seldevia.fc.client.IDfSysObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Virtual document templates of an object: LIST gives the names of the virtual document template
 * configurations that apply to the object; APPLY applies the named one, when it applies to the
 * object, by adding to the object a new copy of each child of the template's own virtual
 * document structure (asynchronously when the template says so). The result tells whether the
 * template was applied.
 */
public class D2VDTemplateService extends D2AbstractService implements ID2ServiceMethod<D2VDTemplateProfile> {

	@Override
	public D2VDTemplateResult execute(D2VDTemplateProfile serviceProfile) throws Exception {
		IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
		if (sysObject == null) {
			throw new D2ServiceException("No object for the virtual document templates");
		}
		// Both actions build this list, because APPLY checks the template's name against it.
		List<ID2VDTemplateConfig> configs = D2VDTemplateConfig.getInstancesForObject(sysObject);
		List<String> names = new ArrayList<String>();
		for (ID2VDTemplateConfig config : configs) {
			// Null entries are skipped, so they never reach the names.
			if (config != null) {
				names.add(config.getObjectName());
			}
		}
		D2VDTemplateResult result = new D2VDTemplateResult();
		if (D2VDTemplateProfile.VDTemplateAction.LIST.equals(serviceProfile.getAction())) {
			result.setTemplateNames(names);
			result.setSucceed(true);
		} else if (D2VDTemplateProfile.VDTemplateAction.APPLY.equals(serviceProfile.getAction())) {
			String templateName = serviceProfile.getTemplateName();
			ID2VDTemplateConfig config = templateName == null ? null
				: D2VDTemplateConfig.getInstanceByName(serviceProfile.getSession(), templateName);
			// The template applies only when it is among those valid for the object and is a
			// virtual document. Otherwise the request is only logged; nothing is thrown.
			if (config != null && names.contains(templateName) && config.isVirtualDocument()) {
				config.apply(sysObject, config, config.isAsynchronous());
				result.setSucceed(true);
			} else {
				LOG.debug("The virtual document template {} does not apply to {}", templateName, sysObject.getObjectId());
			}
		}
		// With a null action neither branch runs, and the result carries false and no names.
		return result;
	}
}
