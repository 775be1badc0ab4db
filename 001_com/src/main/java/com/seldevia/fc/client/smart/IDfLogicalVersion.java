package com.seldevia.fc.client.smart;

import com.seldevia.fc.common.DfException;

/**
 * IDfLogicalVersion exists on objects which want to associate additional
 * version information (aka Logical Version) with a SmartDocument, or on
 * SmartDocuments themselves. The logical version is a 3-number version
 * which is distinct from the usual version label (e.g. 1, 2, 3 and not
 * 1.1, 1.0, etc.) 
 */
public interface IDfLogicalVersion 
{
    /**
     * Sets this object's logical version.
     * @param major The major version number
     * @param minor The minor version number
     * @param revision The revision number
     * @throws DfException
     */
    public void setLogicalVersion(int major, int minor, int revision) throws DfException;
    
    /**
     * Gets the logical version major number.
     * @return The major version number
     * @throws DfException
     */
    public int getLogicalMajor() throws DfException;
    
    /**
     * Gets the logical version minor number.
     * @return The minor version number
     * @throws DfException
     */
    public int getLogicalMinor() throws DfException;
    
    /**
     * Gets the logical version revision number.
     * @return The revision number
     * @throws DfException
     */
    public int getLogicalRevision() throws DfException;
    
    /**
     * Sets this object's logical version using a string.
     * @param version The logical version string. The format is a series
     *   of dot-separated numbers. The number of dots indicates precision,
     *   which may be anything from 0 to 2 dots (for major.minor.revision).
     *   Examples: 1, 1.2, and 1.2.3 are valid versions. 1.2.3.4 is not.
     *   Version 1 is the same as 1.0.0 and 1.2 is the same as 1.2.0
     * @throws DfException
     */
    public void setLogicalVersion(String version) throws DfException;
    
    /**
     * Gets a string-formatted version of the logical version.
     * @return The string-formatted version
     * @throws DfException
     */
    public String getLogicalVersion() throws DfException;
    
    /**
     * Compares the values of this object's logical version and another
     * object's logical version.
     * @param other the other object to compare versions
     * @return 1 when this version is greater than the other version, 0 when
     *   the versions are equal, and -1 when this version is less than the other
     *   version.
     * @throws DfException
     */
    public int compareLogicalVersion(IDfLogicalVersion other) throws DfException;
}
