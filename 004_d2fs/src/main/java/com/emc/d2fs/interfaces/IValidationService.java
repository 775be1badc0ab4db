package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Validation of objects and values: uniqueness and constraints.
 */
public interface IValidationService extends ID2fsService {

    /**
     * Tells whether the object is unique for the uniqueness configuration.
     */
    boolean checkUniqueness(Context context, String objectId, String configurationName) throws D2fsException;

    /**
     * Checks the values against the constraints and returns those in error.
     */
    List<Attribute> checkAttributesConstraints(Context context, String objectId, List<Attribute> attributes) throws D2fsException;

    /**
     * Checks the object against the constraints and returns the attributes in error.
     */
    List<Attribute> checkObjectConstraints(Context context, String objectId) throws D2fsException;

}
