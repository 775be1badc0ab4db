package com.emc.d2.api.config;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.menus.ID2CommonMenuConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * The menu configurations: the changes made to a menu (menu_name), kept as an XML delta in the
 * attribute xml_content of d2_menu_config objects (d2_portalmenu_config for the menus of the
 * portal client). The configurations that a user gets are kept until refreshed.
 */
public class D2MenuConfigCache
{
	private static final String TYPE_NAME = "d2_menu_config";
	private static final String PORTAL_TYPE_NAME = "d2_portalmenu_config";

	private static final Map<String, ID2CommonMenuConfig> s_cache = new ConcurrentHashMap<String, ID2CommonMenuConfig>();

	private D2MenuConfigCache()
	{
	}

	private static final class MenuConfig implements ID2CommonMenuConfig
	{
		private final XmlDocument m_xmlContent;

		MenuConfig(XmlDocument xmlContent)
		{
			m_xmlContent = xmlContent;
		}

		public XmlDocument getXmlContent()
		{
			return m_xmlContent;
		}
	}

	/**
	 * A null unityMenu selects d2_menu_config, as false does.
	 */
	private static String getTypeName(Boolean unityMenu)
	{
		return Boolean.TRUE.equals(unityMenu) ? PORTAL_TYPE_NAME : TYPE_NAME;
	}

	/** The first configuration of the menu among those given. */
	private static ID2CommonMenuConfig findMenuConfig(IDfSession session, String typeName, List<String> configNames, String menuName) throws DfException
	{
		// Names are tried in the list's order and each is fetched as it is tried. The first whose
		// menu_name matches wins, and later ones are not read.
		for (String configName : configNames)
		{
			IDfPersistentObject config = D2ConfigUtil.getConfig(session, typeName, configName);
			if (menuName.equals(config.getString("menu_name")))
			{
				try
				{
					return new MenuConfig(XmlUtil.loadFromString(config.getString("xml_content")));
				}
				catch (IOException e)
				{
					// An xml_content that cannot be parsed fails the lookup as a DfException.
					throw new DfException(e);
				}
			}
		}
		// Also thrown for an empty list of names.
		throw new C6ObjectNotFoundByNameException(session, typeName, menuName);
	}

	/** The configuration of the menu that applies to the object. */
	public static ID2CommonMenuConfig getMenuConfig(Boolean unityMenu, IDfSession session, String menuName, IDfPersistentObject object) throws DfException
	{
		String typeName = getTypeName(unityMenu);
		return findMenuConfig(session, typeName, D2ModuleConfig.findValidConfigNames(object, typeName), menuName);
	}

	/** The configuration of the menu for the session's user, kept for the next requests. */
	public static ID2CommonMenuConfig getCachedValues(IDfSession session, String docbaseName, String menuName, Boolean unityMenu,
		IDfPersistentObject object) throws DfException
	{
		// Configurations differ by user, so the key holds repository, login name, type and menu,
		// e.g. "repo/user1/d2_menu_config/m1".
		String key = docbaseName + "/" + session.getLoginUserName() + "/" + getTypeName(unityMenu) + "/" + menuName;
		ID2CommonMenuConfig result = s_cache.get(key);
		// Two requests that both miss read the configuration twice, and the later put is kept. A
		// lookup that throws caches nothing.
		if (result == null)
		{
			String typeName = getTypeName(unityMenu);
			result = findMenuConfig(session, typeName, D2ConfigUtil.getConfigNamesForUser(session, typeName, session.getUser(null)), menuName);
			s_cache.put(key, result);
		}
		return result;
	}

	/** Forgets the configurations kept. */
	public static void refreshCache()
	{
		s_cache.clear();
	}
}
