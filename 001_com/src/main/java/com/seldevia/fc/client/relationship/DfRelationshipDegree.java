package com.seldevia.fc.client.relationship;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * How many objects each side of a relationship may have.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public enum DfRelationshipDegree
{
  /**
   * ONE_TO_MANY means one object on the first side and many on the second.
   */
  ONE_TO_ONE, ONE_TO_MANY, MANY_TO_MANY
}
