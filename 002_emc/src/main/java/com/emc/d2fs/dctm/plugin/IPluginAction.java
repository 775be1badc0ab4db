package com.emc.d2fs.dctm.plugin;

/**
 * Marker interface of the plugin action classes. An action is a public method of such a class
 * that takes a D2fsContext and returns a List of Attribute.
 */
public interface IPluginAction {
}
