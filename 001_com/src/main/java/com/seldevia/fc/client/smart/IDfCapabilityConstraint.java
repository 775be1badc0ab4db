package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

/**
 * A capability constraint is a convenience interface that specifies which
 * interfaces are acceptable or unacceptable for an object to implement.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCapabilityConstraint extends IDfConstraint
{
    /**
     * Gets the names of interfaces the object must implement.
     * @return Names of interfaces
     * @throws DfException
     */
    public List<String> getValidInterfaceNames() throws DfException;

    /**
     * Sets the names of interfaces the object must implement.
     * @param names The names of valid interfaces
     * @throws DfException
     */
    public void setValidInterfaceNames(List<String> names) throws DfException;

    /**
     * Gets the names of interfaces the object must NOT implement.
     * @return Names of interfaces
     * @throws DfException
     */
    public List<String> getInvalidInterfaceNames() throws DfException;

    /**
     * Sets the names of interfaces the object must NOT implement.
     * @param names The names of interfaces the object must not implement.
     * @throws DfException
     */
    public void setInvalidInterfaceNames(List<String> names) throws DfException;
}
