package com.emc.d2fs.dctm.api.services.vd;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a virtual document template request on one object.
 */
@XmlType(name = "D2VDTemplateProfile", namespace = "http://vd.services.api.dctm.d2fs.emc.com/")
public class D2VDTemplateProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * APPLY applies the named template to the object, LIST lists the templates it can take.
	 */
	public enum VDTemplateAction {
		APPLY, LIST;
	}

	public void setAction(VDTemplateAction action) {
		setBean(action);
	}

	public VDTemplateAction getAction() {
		return (VDTemplateAction) getBean(null);
	}

	public void setTemplateName(String templateName) {
		setBean(templateName);
	}

	public String getTemplateName() {
		// Only APPLY reads it; when null, APPLY applies nothing and succeed stays false.
		return (String) getBean(null);
	}
}
