package com.emc.d2fs.dctm.api.services.validation;

import java.util.Map;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a check of the property constraints: the object or the set of properties to
 * check, the dialog that holds the constraints and its default values.
 */
@XmlType(name = "D2PropertyValidationProfile", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2PropertyValidationProfile extends D2ValidationProfile {

	private static final long serialVersionUID = 1L;

	/** OBJECT checks the properties of the saved object, PROPERTY_SET those of the data object. */
	public enum CheckType {
		OBJECT, PROPERTY_SET;
	}

	public void setCheckType(CheckType checkType) {
		setBean(checkType);
	}

	/**
	 * The service treats a null check type as PROPERTY_SET. Only OBJECT makes it check the saved
	 * object.
	 */
	public CheckType getCheckType() {
		return (CheckType) getBean(null);
	}

	public void setContext(D2fsContext context) {
		setBean(context);
	}

	public D2fsContext getContext() {
		return (D2fsContext) getBean(null);
	}

	public void setDialogContent(XmlNode dialogContent) {
		setBean(dialogContent);
	}

	public XmlNode getDialogContent() {
		return (XmlNode) getBean(null);
	}

	/**
	 * The default values go unchanged to the constraint check, together with the dialog content.
	 */
	public void setDefaultValues(Map<String, ?> defaultValues) {
		setBean(defaultValues);
	}

	@SuppressWarnings("unchecked")
	public Map<String, ?> getDefaultValues() {
		return (Map<String, ?>) getBean(null);
	}
}
