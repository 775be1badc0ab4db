package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Checks attribute values of an object or type against the data dictionary rules and gives their value assistance.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfValidator
{
    /**
     * The value assistance of the attribute; depValues gives the values of the attributes that it
     * depends on.
     */
    public IDfValueAssistance getValueAssistance(String attrName, IDfProperties depValues) throws DfException;

    /**
     * The attributes that the value assistance of attrName depends on, by name.
     */
    public IDfProperties getValueAssistanceDependencies(String attrName) throws DfException;

    /**
     * Checks every attribute rule and every object rule against the object's values, or against
     * the given values when not null; throws DfValidationException on a broken rule.
     */
    public void validateAll(IDfProperties values, boolean stopAfterFirstFailure) throws DfException;
}
