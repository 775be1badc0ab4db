/*
 * Returns the configuration names of a mass update request. Unlike the profiles, it keeps them in
 * a plain list field with accessors rather than through setBean.
 */
package com.emc.d2fs.dctm.api.services.massupdate;

import java.util.List;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a mass update request: the configurations that apply.
 */
@XmlType(name = "D2MassUpdateResult", namespace = "http://massupdate.services.api.dctm.d2fs.emc.com/")
public class D2MassUpdateResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	private List<String> configurationList;

	public List<String> getConfigurationList() {
		return configurationList;
	}

	public void setConfigurationList(List<String> configurationList) {
		this.configurationList = configurationList;
	}
}
