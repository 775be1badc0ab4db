package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Validation of objects and values: uniqueness and constraints.
 */
public interface IValidationService extends ID2fsService {

    boolean checkUniqueness(Context context, String objectId, String configurationName) throws D2fsException;

    List<Attribute> checkAttributesConstraints(Context context, String objectId, List<Attribute> attributes) throws D2fsException;

    List<Attribute> checkObjectConstraints(Context context, String objectId) throws D2fsException;

}
