/*
 * Builds the XML tree for one named menu, classic or unity, which subclasses turn into client menu
 * models. buildMenu loads the base menu file, merges each plugin delta file into it and caches the
 * result in s_cache. On every call it merges the repository menu configuration into a clone of the
 * cached document. It then optionally drops promoted or demoted items and passes the root to
 * MenuProcessor with a locale-specific label bundle. The menu name and the include flags must be
 * set before buildMenu runs, because they choose the cache key, the files and the filtering.
 */
package com.emc.d2fs.dctm.menus;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2MenuConfigCache;
import com.emc.d2.api.config.modules.menus.ID2CommonMenuConfig;
import com.emc.d2fs.dctm.menu.MenuProcessor;
import com.emc.d2fs.dctm.menu.MenuUtils;
import com.emc.d2fs.dctm.menu.XmlDiff;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.LocaleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMenu {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractMenu.class);

	public static final String PARAM_MENU = "menu";

	/**
	 * Holds merged base-plus-plugin menu documents for the life of the class, keyed by context
	 * name, docbase, menu type and menu name.
	 */
	private static ConcurrentHashMap<String, XmlDocument> s_cache = new ConcurrentHashMap<String, XmlDocument>();

	private static ConcurrentHashMap<String, String> s_menuNameCache = new ConcurrentHashMap<String, String>();

	private String m_menuName = null;

	private Boolean m_unityMenu = false;

	/**
	 * Both filters start true, so buildMenu skips removeConditionalItems unless a caller turns one
	 * off.
	 */
	private Boolean m_includePromoted = true;

	private Boolean m_includeDemoted = true;

	public void setMenuName(final String menuName) {
		this.m_menuName = menuName;
	}

	public String getMenuName() {
		return m_menuName;
	}

	public Boolean getUnityMenu() {
		return m_unityMenu;
	}

	public void setUnityMenu(final Boolean unityMenu) {
		this.m_unityMenu = unityMenu;
	}

	public XmlNode buildMenu(final D2fsContext context) throws Exception {
		XmlNode result = null;

		boolean isObjectBased = D2fsOptions.getInstance().isMenuConfigObjectbased(!getUnityMenu());

		// With no name set, the calling base class name is used and kept in m_menuName, so it also
		// feeds the cache key and file lookups.
		if (m_menuName == null) {
			m_menuName = ClassUtil.getCallingBaseClassName();
		}

		XmlDocument xmlDocMenu = null;

		String menuType = "classic";
		if (getUnityMenu()) {
			menuType = "unity";
		}

		// For example, context "d2", docbase "repo1", a unity menu named "MenuContext" gives
		// "d2_repo1_unity_MenuContext"; a null part becomes the text "null".
		String key = String.valueOf(context.getName()) + "_" + String.valueOf(context.getCurrentDocbase()) + "_" + menuType + "_" + m_menuName;

		boolean inCache = s_cache.containsKey(key);
		if (inCache) {
			xmlDocMenu = s_cache.get(key);
		} else {
			URL menuFile = context.getXmlMenuFile(m_menuName, getUnityMenu());
			if (menuFile == null) {
				// A menu with no base file for this name and type cannot be built, so it fails
				// here and nothing is cached.
				throw new InvalidMenuTypeException();
			}
			xmlDocMenu = XmlUtil.loadFromURL(menuFile);

			List<URL> resourceUrls = context.getXmlDeltaMenuFiles(m_menuName, getUnityMenu());
			if (resourceUrls != null) {
				for (URL pluginMenuURL : resourceUrls) {

					XmlDocument xmlDocDelta = XmlUtil.loadFromURL(pluginMenuURL);

					// Gives id-less separators in the current document an id before each plugin
					// delta is merged in.
					renameSeparator(xmlDocMenu.getRootXmlNode());

					xmlDocMenu = XmlDiff.applyDelta(xmlDocMenu, xmlDocDelta);

				}
			}

			// Only the file-based merge is cached; the repository configuration below is applied
			// again on every call.
			s_cache.put(key, xmlDocMenu);
		}

		if (xmlDocMenu != null) {
			try {
				IDfPersistentObject object = null;
				ID2CommonMenuConfig menuConfig = null;
				// Object-based configuration is resolved against the context's first object, while
				// the other path looks values up by docbase and never receives an object.
				if (isObjectBased) {
					try {
						object = context.getFirstObject();
					} catch (C6ObjectNotFoundException e) {
					}
					menuConfig = D2MenuConfigCache.getMenuConfig(getUnityMenu(), context.getSession(), m_menuName, object);
				} else {
					menuConfig = D2MenuConfigCache.getCachedValues(context.getSession(), context.getCurrentDocbase(), m_menuName, getUnityMenu(), object);
				}

				XmlDocument xmlDocDelta = menuConfig.getXmlContent();
				// Merges into the result of getClone() so the document held in s_cache is not the
				// one passed to applyDelta.
				xmlDocMenu = xmlDocMenu.getClone();
				
				renameSeparator(xmlDocMenu.getRootXmlNode());

				xmlDocMenu = XmlDiff.applyDelta(xmlDocMenu, xmlDocDelta);

			} catch (Exception e) {
				// A configuration missing by name is tolerated and the menu is built from what
				// xmlDocMenu holds at that point; any other failure is logged and rethrown.
				if (!(e instanceof C6ObjectNotFoundByNameException)) {
					LOG.debug("Customizing menu {} using menu config elements failed: {}", m_menuName, e.getMessage());
					LOG.debug("{}", e);
					throw e;
				}
			}
		}

		if (xmlDocMenu != null) {
			XmlNode rootNode = xmlDocMenu.getRootXmlNode();

			if (!getIncludePromoted() || !getIncludeDemoted()) {
				rootNode = removeConditionalItems(rootNode, getIncludePromoted(), getIncludeDemoted());
			}

			MenuProcessor menuProcessor = new MenuProcessor(context, rootNode);

			MultiResourceBundle labelsBundle;
			try {
				Locale locale = context.getSessionLocaleCSInstalled();
				// Any Portuguese locale is mapped to pt_BR before the label bundle is loaded.
				if (locale.getLanguage().equals("pt")) {
					locale = LocaleUtils.toLocale("pt_BR");
				}
				labelsBundle = MenuUtils.getAllMenuBundle(context, locale);
			} catch (MissingResourceException e) {
				labelsBundle = null;
			}

			try {
				menuProcessor.setLabelsBundle(labelsBundle);
				result = menuProcessor.getMenu();
			} finally {
				// release runs even when getMenu throws.
				menuProcessor.release();
			}

		}

		return result;

	}

	/**
	 * Works on a clone of the root and checks only its direct children. Nodes are collected first
	 * and removed afterwards, so removal does not shift the indices the loop walks. For example,
	 * includePromoted=false with includeDemoted=true removes only the children marked promoted.
	 */
	private XmlNode removeConditionalItems(final XmlNode docMenu, final Boolean includePromoted, final Boolean includeDemoted) {
		XmlNode result = docMenu.getClone();

		List<XmlNode> xmlNodesToRemove = new ArrayList<XmlNode>();
		for (int i = 0; i < result.getChildNodeCount(); i++) {
			XmlNode xmlNode = result.getChildNode(i);

			boolean isPromoted = isItemPromoted(xmlNode);

			if ((isPromoted && !includePromoted) || (!isPromoted && !includeDemoted)) {
				xmlNodesToRemove.add(xmlNode);
			}
		}

		for (XmlNode xmlNode : xmlNodesToRemove) {
			result.removeXmlNode(xmlNode);
		}

		return result;
	}

	protected boolean isItemPromoted(final XmlNode xmlNode) {
		boolean isPromoted = false;
		// Only these five menus read the promoted attribute; in any other menu every item counts
		// as not promoted, so includeDemoted=false removes all its items.
		if ("MenuContext".equals(m_menuName) || "MenuContextTasksList".equals(m_menuName) || "MenuContextTaskDocument".equals(m_menuName)
				|| "MenuContextTaskPriority".equals(m_menuName) || "MenuDocumentShare".equals(m_menuName)) {
			isPromoted = xmlNode.getBooleanAttribute("promoted", false);
		}
		return isPromoted;
	}

	private void renameSeparator(final XmlNode xmlMenu) {
		// Numbers only separators lacking an id, in document order: two such separators become
		// separator0 and separator1, and separators that already have an id do not advance the
		// counter.
		int counter = 0;
		for (int i = 0; i < xmlMenu.getChildNodeCount(); i++) {
			XmlNode xmlNode = xmlMenu.getChildNode(i);
			if (xmlNode.getName().equals("separator")) {
				if (xmlNode.getAttribute("id") == null) {
					xmlNode.setAttribute("id", "separator" + (counter++));
				}
			}
		}
	}

	public Boolean getIncludePromoted() {
		return this.m_includePromoted;
	}

	public void setIncludePromoted(final Boolean includePromoted) {
		this.m_includePromoted = includePromoted;
	}

	public Boolean getIncludeDemoted() {
		return this.m_includeDemoted;
	}

	public void setIncludeDemoted(final Boolean includeDemoted) {
		this.m_includeDemoted = includeDemoted;
	}
}
