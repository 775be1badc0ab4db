/*
 * Servlet that refreshes configuration caches on request and replies with the root success XML
 * node. For each entry in a static map from request-parameter name to class name, it calls that
 * class's static refreshCache(IDfSession, String) by reflection: once with a null config name when
 * "all" is true, otherwise once per value listed under the parameter. It refreshes the font cache
 * only when neither the dictionary nor the taxonomies parameter was sent, then always refreshes
 * the attribute-mapping and property caches. setClassRefreshCache lets other code register further
 * entries in the same map.
 */
package com.emc.d2fs.dctm.servlets.caches;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.fonts.FontConfigManager;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.search.D2SearchMappingCache;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RefreshCache extends D2HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LoggerFactory.getLogger(RefreshCache.class.getName());
	/**
	 * Default parameter for cache refresh
	 */
	public final static String PARAM_ALL = "all";
	/**
	 * Default cache for dictionary refresh cache
	 */
	public final static String PARAM_DICTIONARY = "dictionary";
	/**
	 * Default cache for taxonomies cache
	 */
	public final static String PARAM_TAXONOMIES = "taxonomies";
	
	public final static String PARAM_SEARCH_CONFIG_MAPPIINGS = "search_mappings";
	/**
	 * List of differents className supported
	 */
	public static Map<String, String> s_cacheList = new HashMap<String, String>();
	static {
		s_cacheList.put(PARAM_DICTIONARY,D2DictionaryCache.class.getName());
		s_cacheList.put(PARAM_TAXONOMIES, D2TaxonomyCache.class.getName());
		s_cacheList.put(PARAM_SEARCH_CONFIG_MAPPIINGS, D2SearchMappingCache.class.getName());
	}

	@Override
	public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response, final D2HttpContext context) throws Exception {
		XmlNode result = XmlFactory.getRootSuccess();

		D2HttpParameterParser parameterParser = context.getParameterParser();
		IDfSession session = context.getSession(false, false);
		Iterator<?> iterator;
		boolean all = parameterParser.getBooleanParameter(PARAM_ALL, false);
		Map.Entry<?, ?> e;
		String parameterName;
		String className;
		
		iterator = s_cacheList.entrySet().iterator();
		while (iterator.hasNext()) 
		{
			e = (Map.Entry<?, ?>) iterator.next();
			parameterName = (String) e.getKey();
			className = (String) e.getValue();
			
			// With all=true, each class gets one call with a null config name and any listed
			// values are ignored.
			if (all)
				invokeRefreshCache(className, session, null);
			else
			{
				List<String> values = parameterParser.getListParameter(parameterName);			
				for (int i = 0; i < values.size(); i++)
				{
					String configName = values.get(i);
					invokeRefreshCache(className, session, configName);
				}
			}
		}
		
		// Checks the raw parameters, not "all", so a request with only all=true still refreshes
		// the font cache.
		if((parameterParser.getStringParameter(PARAM_DICTIONARY, null))==null
		 && (parameterParser.getStringParameter(PARAM_TAXONOMIES, null))==null){
//			 DTWO-13545 refresh font cache if dictionary refresh not triggered.
			LOG.debug("DTWO-13545 : Refresh font cache");
		    FontConfigManager.refreshCache(session);	
		} else {
			LOG.debug("DTWO-13545 : No refresh font cache during dictionary or taxonomy refresh.");
		}

		LOG.debug("Refresh mapping cache");
		D2AttributeMappingCache.refreshCache(session);

		LOG.debug("Refresh dialog size cache");
		D2PropertyConfig.refreshCache(session);

		// Only a request to the JVM; the response does not depend on it.
		System.gc();
		return result;
	}
	
	public static void setClassRefreshCache(String paramName, String className) {
		s_cacheList.put(paramName, className);
	}
	
	/**
	 * Resolves the class through ClassUtil.getMigrateClass and looks up a declared
	 * refreshCache(IDfSession, String); invoking with a null target requires it to be static.
	 * Every Throwable is discarded, so a class lacking that method is skipped without error.
	 */
	public static void invokeRefreshCache(String className, IDfSession session, String configName) {
		try {
			Class<?>[] parameterTypes = {IDfSession.class, String.class};
			Method method = ClassUtil.getMigrateClass(className).getDeclaredMethod("refreshCache", parameterTypes);
			Object[] args = {session, configName };
			method.invoke(null, args);
		} catch (Throwable t) {}
	}
	
}
