package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * What a storage rule may know of the content being stored.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfContentInfo
{
}
