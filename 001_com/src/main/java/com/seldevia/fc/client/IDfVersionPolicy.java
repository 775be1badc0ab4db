package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The version numbers that a check-in can give an object.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfVersionPolicy
{
    /**
     * Whether a check-in may give the version kind: 0 next major, 1 next minor, 2 same version,
     * 3 branch.
     */
    public boolean canVersion(int versionPosition) throws DfException;

    /**
     * Each label getter matches one versionPosition of canVersion: next major 0, next minor 1,
     * same 2, branch 3.
     */
    public String getNextMajorLabel() throws DfException;

    public String getNextMinorLabel() throws DfException;

    public String getSameLabel() throws DfException;

    public String getBranchLabel() throws DfException;
}
