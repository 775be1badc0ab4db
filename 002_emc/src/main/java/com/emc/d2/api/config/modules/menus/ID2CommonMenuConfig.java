package com.emc.d2.api.config.modules.menus;

import com.emc.common.java.xml.XmlDocument;

/**
 * Menu configuration: the changes made to a menu, as an XML delta.
 */
public interface ID2CommonMenuConfig
{
	/**
	 * Holds only the changes to the menu, as a delta, not the whole menu.
	 */
	public XmlDocument getXmlContent();
}
