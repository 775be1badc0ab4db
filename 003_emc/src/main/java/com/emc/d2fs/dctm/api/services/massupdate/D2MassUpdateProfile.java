/*
 * Carries a mass update request: the MassUpdateAction, the configuration name, the
 * ObjectIdentitySet of the objects and the names of the attributes edited in the grid. Each is
 * stored with setBean and read with getBean and a null default.
 */
package com.emc.d2fs.dctm.api.services.massupdate;

import java.util.List;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a mass update: the action, the configuration, the objects and the attributes
 * edited in the grid.
 */
@XmlType(name = "D2MassUpdateProfile", namespace = "http://massupdate.services.api.dctm.d2fs.emc.com/")
public class D2MassUpdateProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * LIST_CONFIGURATIONS and APPLY are the only actions a mass update request can name.
	 */
	public enum MassUpdateAction {
		LIST_CONFIGURATIONS, APPLY;
	}

	public void setAction(MassUpdateAction action) {
		setBean(action);
	}

	public MassUpdateAction getAction() {
		return (MassUpdateAction) getBean(null);
	}

	public void setConfigurationName(String configurationName) {
		setBean(configurationName);
	}

	public String getConfigurationName() {
		return (String) getBean(null);
	}

	public void setObjectIds(ObjectIdentitySet objectIds) {
		setBean(objectIds);
	}

	public ObjectIdentitySet getObjectIds() {
		return (ObjectIdentitySet) getBean(null);
	}

	public void setInGridAttributes(List<String> inGridAttributes) {
		setBean(inGridAttributes);
	}

	/**
	 * The unchecked cast restores the List<String> given to the setter, since getBean returns
	 * Object.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getInGridAttributes() {
		return (List<String>) getBean(null);
	}
}
