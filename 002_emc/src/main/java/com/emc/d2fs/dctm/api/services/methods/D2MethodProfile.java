package com.emc.d2fs.dctm.api.services.methods;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a method run in the service: the method's command-line arguments by name
 * ("-docbase_name", "-user_name", "-class_name", ...).
 */
@XmlType(name = "D2MethodProfile", namespace = "http://methods.services.api.dctm.d2fs.emc.com/")
public class D2MethodProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * Keys are argument names with their leading dash; each maps to one value.
	 */
	public void setParameters(Map<String, String> parameters) {
		setBean(parameters);
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getParameters() {
		return (Map<String, String>) getBean(null);
	}
}
