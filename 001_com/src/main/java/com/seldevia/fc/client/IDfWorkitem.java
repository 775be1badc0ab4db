package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A task of a running workflow (dmi_workitem), as its performer sees it.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfWorkitem extends IDfPersistentObject
{
    public IDfId getWorkflowId() throws DfException;

    /**
     * Id of the activity definition; getActivity returns the activity object itself.
     */
    public IDfId getActDefId() throws DfException;

    public IDfActivity getActivity() throws DfException;

    public String getPerformerName() throws DfException;

    /**
     * 0 dormant, 1 acquired, 2 finished, 3 paused, ...
     */
    public int getRuntimeState() throws DfException;

    public boolean isDelegatable() throws DfException;

    public boolean isSignOffRequired() throws DfException;

    /**
     * Takes the task for the current user; it must be done before complete.
     */
    public void acquire() throws DfException;

    /**
     * The task must have been acquired by the current user first.
     */
    public void complete() throws DfException;

    /**
     * Check isDelegatable before asking to hand the task to another user.
     */
    public void delegateTask(String user) throws DfException;

    /**
     * The packages of the task (r_package_name, r_component_id, ...); an empty name gives all.
     */
    public IDfCollection getPackages(String packageNames) throws DfException;

    /**
     * The activities that a forward (or reject) choice leads to, as a list of IDfActivity.
     */
    public IDfList getForwardActivities() throws DfException;

    /**
     * Same list form as getForwardActivities, an IDfList of IDfActivity.
     */
    public IDfList getRejectActivities() throws DfException;

    /**
     * The activities chosen to receive the task's output on completion.
     */
    public void setOutputByActivities(IDfList activities) throws DfException;

    public IDfId addAttachment(String componentType, IDfId componentId) throws DfException;

    /**
     * Takes the component id, not the id that addAttachment returns.
     */
    public void removeAttachment(IDfId componentId) throws DfException;
}
