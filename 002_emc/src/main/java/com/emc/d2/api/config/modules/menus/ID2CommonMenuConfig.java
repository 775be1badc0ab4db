package com.emc.d2.api.config.modules.menus;

import com.emc.common.java.xml.XmlDocument;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Menu configuration: the changes made to a menu, as an XML delta.
 */
public interface ID2CommonMenuConfig extends IDfSysObject
{
	public XmlDocument getXmlContent() throws DfException;
}
