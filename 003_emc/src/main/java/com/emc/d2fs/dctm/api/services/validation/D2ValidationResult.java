package com.emc.d2fs.dctm.api.services.validation;

import java.util.Map;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a validation: the message of each property in error, by property name.
 */
@XmlType(name = "D2ValidationResult", namespace = "http://validation.services.api.dctm.d2fs.emc.com/")
public class D2ValidationResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. The uniqueness service returns a result in which it is never set.
	 */
	private Map<String,String> constraintResults;

	public Map<String,String> getConstraintResults() {
		return constraintResults;
	}

	public void setConstraintResults(Map<String,String> constraintResults) {
		this.constraintResults = constraintResults;
	}
}
