package com.emc.d2fs.dctm.api.services.properties;


import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a save of properties: whether the naming rule was applied.
 */
@XmlType(name = "D2SavePropertiesResult", namespace = "http://properties.services.api.dctm.d2fs.emc.com/")
public class D2SavePropertiesResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * False unless the service sets it.
	 */
	private boolean namingApplied;

	public boolean isNamingApplied() {
		return namingApplied;
	}

	public void setNamingApplied(boolean namingApplied) {
		this.namingApplied = namingApplied;
	}
}
