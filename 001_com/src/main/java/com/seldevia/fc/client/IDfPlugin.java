package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A document subtype holding a client plug-in; the properties below describe the target platform.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPlugin extends IDfDocument
{
    /**
     * Sets the value of the hardware_platform property, which is
     * the platform for which the client plug-in was built.
     * @param hardwarePlatform the new hardware platform
     * @throws DfException
     */
    public void setHardwarePlatform(String hardwarePlatform) throws DfException;

    /**
     * Retrieves the value of the hardware_platform property, which is
     * the platform for which the client plug-in was built.
     * @return the hardware platform
     * @throws DfException
     */
    public String getHardwarePlatform() throws DfException;

    /**
     * Sets the value of the operating_system property, which is
     * operating system for which the client plug-in was built.
     * @param operatingSystem the new operating system
     * @throws DfException
     */
    public void setOperatingSystem(String operatingSystem) throws DfException;

    /**
     * Retrieves the value of the operating_system property, which is
     * operating system for which the client plug-in was built.
     * @return the operating system
     * @throws DfException
     */
    public String getOperatingSystem() throws DfException;

    /**
     * Sets the value of the plugin_type property, which specifies the
     * type of plug-in.
     * @param pluginType the plugin type
     * @throws DfException
     */
    public void setPluginType(String pluginType) throws DfException;

    /**
     * Retrieves the value of the plugin_type property, which specifies the
     * type of plug-in.
     * @return the plugin type
     * @throws DfException
     */
    public String getPluginType() throws DfException;

    /**
     * Sets the value of the usage property, which provides
     * information on how to access the document.
     * @param usage the new usage
     * @throws DfException
     */
    public void setUsage(String usage) throws DfException;

    /**
     * Retrieves the value of the usage property, which provides
     * information on how to access the document.
     * @return the usage
     * @throws DfException
     */
    public String getUsage() throws DfException;

    /**
     * Imports content data from the given file into this plugin.
     * @param fileName the file to import
     * @throws DfException
     */
    public void importContent(String fileName) throws DfException;
}
