package com.emc.d2.api.config.modules.property;

import java.util.List;

import com.emc.common.java.xml.XmlNode;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * A property page: its XML dialog, the type it is for, and the pages that stand for it on the
 * mobile and smart views.
 */
public interface ID2PropertyConfig extends IDfSysObject {

	/** @return the XML dialog of the page (a copy). */
	XmlNode getXmlContent() throws DfException;

	/**
	 * The type named by for_type.
	 */
	String getForType() throws DfException;

	/**
	 * The name of the page used instead on the mobile view.
	 */
	String getMobileVersion() throws DfException;

	/**
	 * The name of the page used instead on the smart view.
	 */
	String getSmartVersion() throws DfException;

	/** @return the attributes that the page shows. */
	List<String> getPropertyPageAttributes() throws DfException;
}
