package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * An IDfModuleActivation contains information about a module that was activated
 * on an object.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfModuleActivation 
{
    /**
     * Gets the name of the module.
     * @return Name of the module.
     */
    public String getModuleName();
    
    /**
     * Sets the name of the module.
     * @param name Name of the module.
     */
    public void setModuleName(String name);

    /**
     * Gets module metadata.
     * @return The module metadata.
     */
    public String getMetadata();
    
    /**
     * Sets module metadata.
     * @param metadata The module metadata.
     */
    public void setMetadata(String metadata);
}
