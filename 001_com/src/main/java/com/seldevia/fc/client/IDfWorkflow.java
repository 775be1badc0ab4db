package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A running workflow (dm_workflow).
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfWorkflow extends IDfPersistentObject
{
    /**
     * Value of getRuntimeState while the workflow runs (0 dormant, 2 finished, 3 halted, 4
     * terminated are the others).
     */
    public static final int DF_WF_STATE_RUNNING = 1;

    public String getObjectName() throws DfException;

    public IDfId getProcessId() throws DfException;

    /**
     * Compare with DF_WF_STATE_RUNNING; the other values are listed at that constant.
     */
    public int getRuntimeState() throws DfException;

    public void abort() throws DfException;

    public String getSupervisorName() throws DfException;

    /**
     * Attaches an object of the given type to the workflow; returns the id of the attachment.
     */
    public IDfId addAttachment(String componentType, IDfId componentId) throws DfException;

    /**
     * Takes the id of the attached component, not the attachment id that addAttachment returns.
     */
    public void removeAttachment(IDfId componentId) throws DfException;
}
