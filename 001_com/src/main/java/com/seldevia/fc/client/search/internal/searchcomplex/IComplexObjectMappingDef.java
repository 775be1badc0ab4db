package com.seldevia.fc.client.search.internal.searchcomplex;

import com.seldevia.fc.client.search.IExtendedObjectMappingDefinition;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Object mapping definition for complex objects.
 */
@Visibility(visibility = VisibilityType.INTERNAL)
public interface IComplexObjectMappingDef extends IExtendedObjectMappingDefinition {


}
