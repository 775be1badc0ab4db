package com.emc.d2fs.dctm.menu;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuUtils
{
	private static final Logger LOG = LoggerFactory.getLogger(MenuUtils.class.getName());
	/** a cache to avoid to reread the menu resources */
	private static Map<Locale, MultiResourceBundle> s_cache = Collections.synchronizedMap(new HashMap<Locale, MultiResourceBundle>());

	public static final String MENU_PATH = "xml/menu";

	/**
	 * Get menu list from classloader : search in all jar file for all xml/menu folder
	 *
	 * @param context D2fsContext
	 * @return List<String>
	 */
	public static List<String> getMenuList(D2fsContext context) throws IOException
	{
		List<String> result = new ArrayList<String>();
		List<URL> resources = new ArrayList<URL>();

		// get all resources from all jar file and place in resources ArrayList
		for (Enumeration<URL> urls = MenuUtils.class.getClassLoader().getResources(MenuUtils.MENU_PATH); urls.hasMoreElements();)
		{
			URL url = urls.nextElement();
			// The class loader can report the same URL more than once; each location is scanned
			// only once.
			if (!resources.contains(url))
			{
				resources.add(url);
			}
		}

		// for each xml/menu found in all jar file
		for (Iterator<URL> iterator = resources.iterator(); iterator.hasNext();)
		{
			URL url = ResourceUtil.normalizeURL(iterator.next());

			if (url == null)
			{
				continue;
			}
			try
			{
				ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
				
				// JBoss VFS URLs are neither jar URLs nor plain files, so they go through
				// reflection on the VFS API.
				if (ResourceUtil.isJBossUseVFS(classLoader, url))
				{
					getMenuListInJBossVFS(url, result);
				}
				else if (url.getFile().indexOf(".jar!/") != -1)
				{
					// jarFile is the jar file containing the xml/menu folder
					JarFile jarFile = ((JarURLConnection) url.openConnection()).getJarFile();

					// for each xml file in this xml/menu folder (simple zip archive file)
					for (Enumeration<JarEntry> files = jarFile.entries(); files.hasMoreElements();)
					{
						JarEntry entry = files.nextElement();
						getMenuListFromJarFileEntry(entry.getName(), result);
					}
				}
				else
				{
					File directory = ResourceUtil.getFile(url);
					getMenuListFromDirectory(directory, result);
				}
			}
			catch (Throwable e)
			{
				// A location that fails is logged and skipped, so the other locations still
				// contribute menus.
				LOG.error("{}", e);
			}
		}

		// sort result (case insensitive)
		Collections.sort(result, String.CASE_INSENSITIVE_ORDER);

		return result;
	}

	private static void getMenuListInJBossVFS(URL url, List<String> result)
	{

		try
		{
			Object vfObj = ResourceUtil.getVFSGetChildMethod().invoke(null, url.toURI());

			if (url.getFile().indexOf(".jar/") != -1)
			{
				Object children = ResourceUtil.getVFGetChildrenRecursivelyMethod().invoke(vfObj);
				Iterator<?> iterator = ((List<?>) children).iterator();

				String vfRootPath = vfObj.toString();
				// recreates the path structure of JarEntry name from the virtual file to be compatible with getMenuListFromJarFileEntry method.
				int vfRootPathLength = vfRootPath.length();

				while (iterator.hasNext())
				{
					Object childEntry = iterator.next();
					String jarEntryPath = childEntry.toString();
					// The entry path is rebuilt as xml/menu/<relative path>, and its last
					// character is dropped, so it can go through the same filter as real jar
					// entries.
					jarEntryPath = MENU_PATH + "/" + jarEntryPath.substring(vfRootPathLength, jarEntryPath.length() - 1);
					getMenuListFromJarFileEntry(jarEntryPath, result);
				}
			}
			else
			{
				File directory = (File) ResourceUtil.getVFGetPhysicalFileMethod().invoke(vfObj);
				getMenuListFromDirectory(directory, result);
			}
		}
		catch (IllegalAccessException e)
		{
			LOG.error("{}", e);
		}
		catch (IllegalArgumentException e)
		{
			LOG.error("{}", e);
		}
		catch (InvocationTargetException e)
		{
			LOG.error("{}", e);
		}
		catch (SecurityException e)
		{
			LOG.error("{}", e);
		}
		catch (URISyntaxException e)
		{
			LOG.error("{}", e);
		}
	}

	/**
	 * Get menu list from jar file entry
	 *
	 * @param jarEntryName
	 * @param result
	 */
	private static void getMenuListFromJarFileEntry(String jarEntryName, List<String> result)
	{
		String name = jarEntryName.replace('\\', '/');
		// Entries under a d2config folder are excluded from the menu list.
		if ((name.startsWith(MENU_PATH) && name.endsWith(".xml")) && (name.indexOf("/d2config/") == -1))
		{
			name = name.substring(0, name.lastIndexOf('.'));
			// The menu name is the path below xml/menu without the .xml extension, e.g.
			// "xml/menu/sub/Main.xml" gives "sub/Main".
			name = name.substring(MENU_PATH.length() + 1, name.length());
			if (result.indexOf(name) == -1)
			{
				result.add(name);
			}
		}
	}

	/**
	 * Get menu list from directory
	 *
	 * @param directory
	 * @param result
	 */
	private static void getMenuListFromDirectory(File directory, List<String> result)
	{

		if (directory.exists())
		{
			// get the list of the files contained in the package
			String[] files = directory.list();

			for (int i = 0; i < files.length; i++)
			{
				if (files[i].endsWith(".xml"))
				{
					// Only the top level of a directory is listed, unlike jar entries, where
					// subfolders are included.
					String name = files[i].substring(0, files[i].lastIndexOf('.'));
					if (result.indexOf(name) == -1)
					{
						result.add(name);
					}
				}
			}
		}
	}

	/**
	 * Get all menu bundle
	 *
	 * @param context D2fsContext
	 * @return MultiResourceBundle
	 */
	public static MultiResourceBundle getAllMenuBundle(D2fsContext context)
	{
		return getAllMenuBundle(context, context.getSessionLocale());
	}

	/**
	 * Get all menu bundle
	 *
	 * @param context D2fsContext
	 * @param locale Locale
	 * @return MultiResourceBundle
	 */
	public static MultiResourceBundle getAllMenuBundle(D2fsContext context, Locale locale)
	{
		// Get all resource bundle
		MultiResourceBundle result = null;
		// Each locale's bundle is loaded once and then served from the cache.
		if (s_cache.containsKey(locale))
		{
			result = s_cache.get(locale);
		}
		else
		{
			result = MultiResourceBundle.getAllBundle("strings.menu", locale, true, Thread.currentThread().getContextClassLoader());
			s_cache.put(locale, result);
		}
		return result;

	}

	/**
	 * Get list of all classes implementing the specific interface 
	 * 
	 * @param context D2fsContext
	 * @param baseName String (conditions, dynamicactions...)
	 * @param interfaceClass Class (ICondition, IDynamicAction...)
	 * @return the sorted names of the classes
	 */
	public static List<String> getClassList(D2fsContext context, String baseName, Class interfaceClass)
	{
		List<String> result = new ArrayList<String>();
		try
		{
			List<Class> conditionList = ClassUtil.getClassesForPackage("com.emc.d2fs.dctm.ui." + baseName, true);
			// A failed package scan is logged and yields an empty list instead of an exception.
			result.addAll(getClassList(conditionList, interfaceClass));
		}
		catch (Exception e)
		{
			LOG.error("{}", e);
		}
		// sort result (case insensitive)
		Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
		return result;
	}

	/**
	 * Get the ResourceBundle for a condition 
	 *
	 * @param context D2fsContext
	 * @param locale Locale
	 * @param conditionClass Class name
	 * @return MultiResourceBundle
	 */
	public static MultiResourceBundle getConditionBundle(D2fsContext context, Locale locale, String conditionClass)
	{
		MultiResourceBundle result = null;
		try
		{
			result = MultiResourceBundle.getBundle(conditionClass, locale);
		}
		catch (MissingResourceException e)
		{
			// no bundle for this condition
		}
		return result;
	}

	/**
	 * get the list of classes in the conditionList that implement the interface defined in parameter.
	 *
	 * @param conditionList : the list of classes to browse.
	 * @param interfaceClass : the interface classes to seek.
	 * @return a list of String with the names of classes.
	 */
	private static List<String> getClassList(List<Class> conditionList, Class interfaceClass)
	{
		List<String> result = new ArrayList<String>();
		// check if the classes implement the interface
		for (Class tmpClass : conditionList)
		{
			// don't consider interfaces but only classes
			if (!tmpClass.isInterface())
			{
				Class[] interfaces = tmpClass.getInterfaces();
				for (int j = 0; j < interfaces.length; j++)
				{
					// Interfaces are compared by name, and only the ones a class declares directly
					// are checked, so a class that inherits the interface from a superclass is not
					// listed.
					if (interfaces[j].getName().equals(interfaceClass.getName()))
					{
						String className = tmpClass.getName();
						result.add(className);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Get xml XmlNode of all conditions classes implementing interface ICondition
	 *
	 * @param context D2fsContext
	 * @param conditionsExclude HashSet of conditions to exclude
	 * @return XmlNode conditions list in xml format.
	 */
	public static XmlNode getXmlConditions(D2fsContext context, Set conditionsExclude)
	{
		// init conditions hierarchy
		XmlNode result = new XmlNodeImpl("list-conditions");
		XmlNode xmlOptGroup = null;
		Locale locale = context.getSessionLocale();

		List<String> conditionList = getClassList(context, "conditions", ICondition.class);

		// put the list of classes into the xml object.
		String previousOptGroupName = null;
		for (String className : conditionList)
		{
			if (!conditionsExclude.contains(className))
			{
				// Conditions are grouped by package, and a new group opens each time the package
				// changes. Because the list is sorted by full class name, each package forms one
				// group.
				String optGroupName = className.substring(0, className.lastIndexOf('.'));

				if (xmlOptGroup == null || !optGroupName.equals(previousOptGroupName))
				{
					// add sub group
					xmlOptGroup = result.appendChildNode("optgroup");

					try
					{
						// The group label comes from a bundle named after the package; when there
						// is none, the last package segment is used.
						MultiResourceBundle bundle = MultiResourceBundle.getBundle(optGroupName, locale);
						String label = bundle.getString("label");
						xmlOptGroup.setAttribute("label", label);
					}
					catch (Exception e)
					{
						// no label: use the last part of the package name
						xmlOptGroup.setAttribute("label",
							optGroupName.substring(optGroupName.lastIndexOf(".") + 1));
					}
				}

				// add condition class
				XmlOption xmlOption = new XmlOption(className);
				xmlOption.setAttribute("condition_class", className);
				xmlOptGroup.appendXmlNode(xmlOption);

				try
				{
					// A condition with no bundle, or with a missing label or not_label, keeps an
					// option that has only the class attribute.
					MultiResourceBundle bundle = MenuUtils.getConditionBundle(context, locale, className);
					String label = bundle.getString("label");
					String notLabel = bundle.getString("not_label");
					xmlOption.setAttribute("label", label);
					xmlOption.setAttribute("not_label", notLabel);
					xmlOption.setLabel(label);
				}
				catch (Exception ex)
				{
					// no labels for this condition
				}
				previousOptGroupName = optGroupName;
			}
		}
		return result;
	}

}
