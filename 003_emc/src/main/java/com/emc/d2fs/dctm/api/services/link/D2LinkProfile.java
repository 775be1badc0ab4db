/*
 * Carries the inputs of a hyperlink request: the LinkAction to run, the id of the context object
 * and a version label. Each is stored with setBean and read back with getBean and a null default,
 * so none of them has a built-in value.
 */
package com.emc.d2fs.dctm.api.services.link;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a hyperlink request: the action, the context object and the version of the
 * source document.
 */
@XmlType(name = "D2LinkProfile", namespace = "http://link.services.api.dctm.d2fs.emc.com/")
public class D2LinkProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * The two actions a link request can name; code that reads getAction must also allow for the
	 * null default.
	 */
	public enum LinkAction {
		VERIFY_LINKS, MODIFY_LINK;
	}

	public void setAction(LinkAction action) {
		setBean(action);
	}

	public LinkAction getAction() {
		return (LinkAction) getBean(null);
	}

	public void setContextId(ObjectId contextId) {
		setBean(contextId);
	}

	public ObjectId getContextId() {
		return (ObjectId) getBean(null);
	}

	public void setVersionLabel(String versionLabel) {
		setBean(versionLabel);
	}

	public String getVersionLabel() {
		return (String) getBean(null);
	}
}
