package com.seldevia.fc.client.smart;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * This interface allows for the plugging of logic into placeholder materialization.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfPlaceholderMaterializationAction 
{
    /**
     * Invoked by the bof_materialize_placeholder procedure when an object has been assigned to a
     * placeholder. The implementation should alter the object to reflect the assignment if necessary.
     * This may be necessary if the SmartTempDoc object is of an abstract type, or if there is additional
     * logic that needs to be performed on materialization.
     * @param entityToIncorporate The entity that is being incorporated into the smartified document
     * @return The entity that should be added to the smartified document in the place of the temp smartified document.
     */
    @Visibility(visibility=VisibilityType.PUBLIC)
    public IDfPersistentObject onMaterialize(IDfPersistentObject entityToIncorporate) throws DfException;
}
