package com.emc.d2fs.dctm.api.services.vd;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a virtual document template request: whether the template was applied, or the
 * names of the templates found.
 */
@XmlType(name = "D2VDTemplateResult", namespace = "http://vd.services.api.dctm.d2fs.emc.com/")
public class D2VDTemplateResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * LIST always sets it to true. It stays false when APPLY finds no usable template or when the
	 * action is null.
	 */
	private boolean succeed;

	/**
	 * Only LIST sets the names; after APPLY or a null action they stay null.
	 */
	private List<String> templateNames;

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public List<String> getTemplateNames() {
		return templateNames;
	}

	public void setTemplateNames(List<String> templateNames) {
		this.templateNames = templateNames;
	}
}
