package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * This is the base interface for checkin constraints.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCheckinConstraint 
{
    
}
