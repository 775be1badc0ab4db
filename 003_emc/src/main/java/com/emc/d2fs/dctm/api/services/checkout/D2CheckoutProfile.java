package com.emc.d2fs.dctm.api.services.checkout;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a checkout: whether a warning of the checkout configuration is overridden,
 * whether the file is new, and the computer that holds the lock.
 */
@XmlType(name = "D2CheckoutProfile", namespace = "http://checkout.services.api.dctm.d2fs.emc.com/")
public class D2CheckoutProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	public void setForceWarningMessage(boolean forceWarningMessage) {
		setBean(forceWarningMessage);
	}

	public boolean getForceWarningMessage() {
		// False when never set.
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setIsNewFile(Boolean isNewFile) {
		setBean(isNewFile);
	}

	public Boolean getIsNewFile() {
		// Declared as Boolean but never null: unset or set to null gives FALSE.
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setComputerName(String computerName) {
		setBean(computerName);
	}

	public String getComputerName() {
		// Null when no computer name was set.
		return (String) getBean(null);
	}
}
