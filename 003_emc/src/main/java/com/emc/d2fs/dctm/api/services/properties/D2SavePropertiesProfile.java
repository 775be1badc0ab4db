package com.emc.d2fs.dctm.api.services.properties;

import java.text.DateFormat;

import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.seldevia.fc.common.IDfId;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a save of properties: the mode, the property page, the formats of the dates, the
 * life cycle to attach, the electronic signature and which core methods to call.
 */
@XmlType(name = "D2SavePropertiesProfile", namespace = "http://properties.services.api.dctm.d2fs.emc.com/")
public class D2SavePropertiesProfile extends D2CreateMatrixProfile {

	private static final long serialVersionUID = 1L;

	public void setContext(D2fsContext context) {
		setBean(context);
	}

	public D2fsContext getContext() {
		// Null when no context was set.
		return (D2fsContext) getBean(null);
	}

	public void setPasteMode(PasteMode pasteMode) {
		setBean(pasteMode);
	}

	public PasteMode getPasteMode() {
		return (PasteMode) getBean(null);
	}

	public void setAttachment(boolean attachment) {
		setBean(attachment);
	}

	public boolean isAttachment() {
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setPropertyConfig(String propertyConfig) {
		setBean(propertyConfig);
	}

	public String getPropertyConfig() {
		return (String) getBean(null);
	}

	public void setOriginalFileName(String originalFileName) {
		setBean(originalFileName);
	}

	public String getOriginalFileName() {
		return (String) getBean(null);
	}

	public void setLifeCycle(String lifeCycle) {
		setBean(lifeCycle);
	}

	public String getLifeCycle() {
		return (String) getBean(null);
	}

	public void setLinkId(IDfId linkId) {
		setBean(linkId);
	}

	public IDfId getLinkId() {
		return (IDfId) getBean(null);
	}

	public void setDateFormat(DateFormat dateFormat) {
		setBean(dateFormat);
	}

	public DateFormat getDateFormat() {
		// Kept as given, not copied, so the service uses the same instance the caller holds.
		return (DateFormat) getBean(null);
	}

	public void setDateTimeFormat(DateFormat dateTimeFormat) {
		setBean(dateTimeFormat);
	}

	public DateFormat getDateTimeFormat() {
		return (DateFormat) getBean(null);
	}

	public void setSignOffRequired(boolean signOffRequired) {
		setBean(signOffRequired);
	}

	public boolean getSignOffRequired() {
		// False when never set.
		return (Boolean) getBean(Boolean.FALSE);
	}

	public void setSignOffLogin(String signOffLogin) {
		setBean(signOffLogin);
	}

	public String getSignOffLogin() {
		return (String) getBean(null);
	}

	public void setSignOffPassword(String signOffPassword) {
		setBean(signOffPassword);
	}

	public String getSignOffPassword() {
		return (String) getBean(null);
	}

	public void setSignOffDomain(String signOffDomain) {
		setBean(signOffDomain);
	}

	public void setSignOffIntention(String signOffIntention) {
		setBean(signOffIntention);
	}

	public String getSignOffIntention() {
		return (String) getBean(null);
	}

	/** Sets whether the core methods (naming, security, linking) are called; they are by default. */
	public void setCallCoreMethod(Boolean callCoreMethod) {
		setBean(callCoreMethod);
	}

	public boolean isCallCoreMethod() {
		// Defaults to TRUE, unlike the other flags: unset or set to null means the core methods
		// are called.
		return (Boolean) getBean(Boolean.TRUE);
	}

	public void setCallCoreMethodNaming(Boolean callCoreMethodNaming) {
		setBean(callCoreMethodNaming);
	}

	/** @return whether this core method is called, or null to follow {@link #isCallCoreMethod()}. */
	public Boolean isCallCoreMethodNaming() {
		// Gives null, not false, when unset; a default here would hide the fall back to
		// isCallCoreMethod.
		return (Boolean) getBean(null);
	}

	public void setCallCoreMethodSecurity(Boolean callCoreMethodSecurity) {
		setBean(callCoreMethodSecurity);
	}

	/** @return whether this core method is called, or null to follow {@link #isCallCoreMethod()}. */
	public Boolean isCallCoreMethodSecurity() {
		return (Boolean) getBean(null);
	}

	public void setCallCoreMethodLinking(Boolean callCoreMethodLinking) {
		setBean(callCoreMethodLinking);
	}

	/** @return whether this core method is called, or null to follow {@link #isCallCoreMethod()}. */
	public Boolean isCallCoreMethodLinking() {
		return (Boolean) getBean(null);
	}
}
