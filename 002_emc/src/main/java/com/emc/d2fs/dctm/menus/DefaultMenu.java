/*
 * Turns the XML tree from buildMenu into a flat list of Menu models for one named menu, either as
 * plain entries or as toolbar buttons. Menu items copy their attributes from the XML, while
 * separators get fixed values. The constructors set the name, the menu type and both promotion
 * filters, so buildMenu has everything it needs by the time getMenu runs.
 */
package com.emc.d2fs.dctm.menus;

import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.menu.Menu;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMenu extends AbstractMenu implements ID2Menu {

	private static final Logger LOG = LoggerFactory.getLogger(DefaultMenu.class);

	public DefaultMenu(String menuName, Boolean isUnityMenu,
			boolean includePromoted, boolean includeDemoted) {
		this.setMenuName(menuName);
		this.setUnityMenu(isUnityMenu);
		this.setIncludePromoted(includePromoted);
		this.setIncludeDemoted(includeDemoted);
	}

	/**
	 * Defaults to a classic menu that keeps both promoted and demoted items.
	 */
	public DefaultMenu(String menuName) {
		this.setMenuName(menuName);
		this.setUnityMenu(false);
		this.setIncludePromoted(true);
		this.setIncludeDemoted(true);
	}

	@Override
	public List<Menu> getMenuToolbar(D2fsContext ctx) throws Exception {

		List<Menu> menus = getMenu(ctx);

		List<Menu> buttons = new ArrayList<Menu>();

		// Toolbar buttons need an icon, so an item without one uses its id as the icon name.
		for (Menu m : menus) {
			if (m.getIcon() == null) {
				m.setIcon(m.getId());
			}
			buttons.add(m);

		}
		return buttons;

	}

	@Override
	public List<Menu> getMenu(D2fsContext ctx) throws Exception {

		StopWatch stopWatch = new StopWatch(true);

		List<Menu> menus = new ArrayList<Menu>();

		XmlNode xmlMenu = buildMenu(ctx);

		// Only direct children named menuitem or separator become entries; any other node name is
		// skipped.
		for (int i = 0; i < xmlMenu.getChildNodeCount(); i++) {
			XmlNode xmlNode = xmlMenu.getChildNode(i);

			if (xmlNode.getName().equals("menuitem")) {
				String id = xmlNode.getStringAttribute("id");
				String name = xmlNode.getStringAttribute("label");
				String action = xmlNode.getStringAttribute("action");
				String src = xmlNode.getStringAttribute("src");
				String icon = xmlNode.getStringAttribute("icon");
				String shortCut = xmlNode.getStringAttribute("shortcut");
				boolean disabled = xmlNode.getBooleanAttribute("disabled",false);
				String displayStyle = xmlNode.getStringAttribute("displayStyle");
				boolean isHidden = xmlNode.getBooleanAttribute("default-hidden", false);
				boolean isDefault = xmlNode.getBooleanAttribute("default", false);
				// Promotion comes from isItemPromoted, so it is false for menus outside the five
				// names that method checks.
				boolean isPromoted = isItemPromoted(xmlNode);
				Menu menu = makeMenuItem(id, name, action, null, src, icon, shortCut, disabled, isHidden, isDefault, displayStyle, isPromoted);
				menus.add(menu);
			} else if (xmlNode.getName().equals("separator")) {
				Menu menu = makeMenuSeparator();
				menus.add(menu);
			}

		}
		
		LOG.debug(new StringBuilder(" Fetching menu ").append(this.getMenuName()).append(" size ").append(menus.size())
				.append(" time: ").append(stopWatch).toString());

		return menus;

	}

	/**
	 * Every separator shares the id "separator" and is marked promoted, so no promotion-based flag
	 * on Menu hides it; the ids from renameSeparator are not carried over.
	 */
	private Menu makeMenuSeparator() {

		String id = "separator";
		String name = null;
		String action = null;
		String type = null;
		String src = null;
		String icon = null;
		String shortCut = null;
		boolean disabled = false;
		boolean isHidden = false;
		boolean isDefault = false;
		String displayStyle = null;
		boolean isPromoted = true;

		return makeMenuItem(id, name, action, type, src, icon, shortCut,disabled,isHidden,isDefault,displayStyle, isPromoted);
	}

	private Menu makeMenuItem(	String id, String name, String action, String type,
							  	String src, String icon, String shortCut,
								boolean disabled, boolean isHidden, boolean isDefault,
								String displayStyle, boolean isPromoted) {
		Menu menu = new Menu();

		menu.setId(id);
		menu.setName(name);
		// The label doubles as the tooltip, so a null label leaves both empty.
		menu.setTooltip(name);
		menu.setAction(action);
		menu.setType(type);
		menu.setSrc(src);
		menu.setIcon(icon);
		menu.setShortcut(shortCut);
		menu.setDisabled(disabled);
		menu.setHidden(isHidden);
		menu.setDefault(isDefault);
		menu.setDisplayStyle(displayStyle);
		menu.setPromoted(isPromoted);

		return menu;
	}
}
