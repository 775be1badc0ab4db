package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Builds and starts a workflow from a process (workflow template).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfWorkflowBuilder
{
    /**
     * Creates the workflow object without starting it; returns its id.
     */
    public IDfId initWorkflow() throws DfException;

    /**
     * Starts the workflow (creating it first if initWorkflow was not called); returns its id.
     */
    public IDfId runWorkflow() throws DfException;

    /**
     * Ids of the process's start activities.
     */
    public IDfList getStartActivityIds() throws DfException;

    /**
     * Hands the components (object ids) to the input port of a start activity as a package.
     */
    public IDfId addPackage(String startActivityName, String inputPortName, String packageName, String packageType,
                            String noteText, boolean notePersistent, IDfList componentIds) throws DfException;
}
