package com.emc.d2fs.dctm.api.services.validation;

import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a validation: what is checked, for a configuration of the creation matrix.
 */
@XmlType(name = "D2ValidationProfile", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2ValidationProfile extends D2CreateMatrixProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * Uniqueness is checked by D2ValidationService and property constraints by
	 * D2PropertyValidationService.
	 */
	public enum ValidationAction {
		UNIQUENESS_CHECK, PROPERTY_CONSTRAINT_CHECK;
	}

	public void setAction(ValidationAction action) {
		setBean(action);
	}
}
