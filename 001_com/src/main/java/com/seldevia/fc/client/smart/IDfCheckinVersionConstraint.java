package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A checkin version constraint specifies which versions of objects can be
 * checked into a particular smart document.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfCheckinVersionConstraint extends IDfConstraint, IDfCheckinConstraint
{
    /**
     * Sets whether checkins where the version label has a non-zero major
     * component are allowed.
     * @param val Whether major version checkins are allowed.
     * @throws DfException
     */
    public void setMajorVersionCheckinAllowed(boolean val) throws DfException;
    
    /**
     * Gets whether checkins where the version label has a non-zero major
     * component are allowed.
     * @return Whether major version checkins are allowed.
     * @throws DfException
     */
    public boolean isMajorVersionCheckinAllowed() throws DfException;
    
    /**
     * Sets whether checkins where the version label has a non-zero minor
     * component are allowed.
     * @param val Whether minor version checkins are allowed.
     * @throws DfException
     */
    public void setMinorVersionCheckinAllowed(boolean val) throws DfException;
    
    /**
     * Gets whether checkins where the version label has a non-zero minor
     * component are allowed.
     * @return Whether minor version checkins are allowed.
     * @throws DfException
     */
    public boolean isMinorVersionCheckinAllowed() throws DfException;

    /**
     * Sets whether checkins where the version label is of the form X.Y, X.Y.Z000,
     * and X.Y.0.Z are allowed.
     * @param val Whether "same" version checkins are allowed.
     * @throws DfException
     */
    public void setSameVersionCheckinAllowed(boolean val) throws DfException;
    
    /**
     * Gets whether checkins where the version label is of the form X.Y, X.Y.Z000,
     * and X.Y.0.Z are allowed.
     * @return Whether "same" version checkins are allowed.
     * @throws DfException
     */
    public boolean isSameVersionCheckinAllowed() throws DfException;
}
