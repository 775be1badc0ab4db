package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * A menu entry whose items are built at request time; the menu configuration names the class.
 */
public interface IDynamicMenuItem {

	/**
	 * Returns the node whose children are the menu items to insert.
	 */
	XmlNode getXmlMenuItem(D2fsContext context) throws Exception;
}
