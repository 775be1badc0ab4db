package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The boundary at which a default scope of a session manager ends.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public enum ScopeBoundary
{
}
