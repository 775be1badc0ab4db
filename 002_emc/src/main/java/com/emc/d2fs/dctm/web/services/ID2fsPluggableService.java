package com.emc.d2fs.dctm.web.services;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * A service whose calls can pass through a chain of plugin classes before the core method runs.
 * Each plugin knows the plugin names still to call and the join point of the core method.
 */
public interface ID2fsPluggableService {

	boolean isRemote();

	void setRemote(boolean isRemote);

	/**
	 * Sets the chain of plugin class names, this plugin's own name first.
	 */
	void setNextPluginClassNames(List<String> pluginClassNames);

	List<String> getNextPluginClassNames();

	/**
	 * Returns the name of the plugin class to call next, or null when this is the last one.
	 */
	String getNextPluginClassName();

	/**
	 * AspectJ's proceed on this join point runs the core method, which is how the last plugin of
	 * the chain reaches it.
	 */
	void setCoreJoinPoint(ProceedingJoinPoint joinPoint);

	ProceedingJoinPoint getCoreJoinPoint();
}
