package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Configurable objects can store configuration metadata.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfConfigurable
{
    /**
     * Sets the metadata.
     * @param metadata
     */
	public void setMetadata(String metadata);
}
