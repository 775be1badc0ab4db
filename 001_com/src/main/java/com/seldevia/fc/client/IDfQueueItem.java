/*
 * Gives read-only access to a queue item, a persistent object; every method here is a getter. It
 * exposes the related IDfWorkitem, the sender and several dates, the referenced item's id, name
 * and type, task details, and flags such as read, delete, sign-off required and remote pending. It
 * also returns the source and target docbase along with the source event and stamp.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueueItem extends IDfPersistentObject
{
    public IDfWorkitem getWorkitem() throws DfException;

    public String getName() throws DfException;

    /**
     * getStamp returns an IDfId, while getSourceStamp further down returns an int.
     */
    public IDfId getStamp() throws DfException;

    public String getSentBy() throws DfException;

    public IDfTime getDateSent() throws DfException;

    public IDfTime getDueDate() throws DfException;

    public String getEvent() throws DfException;

    public String getItemName() throws DfException;

    /**
     * The item's id, name and type describe the object the queue item refers to, separate from the
     * queue item's own name.
     */
    public IDfId getItemId() throws DfException;

    public String getItemType() throws DfException;

    public String getContentType() throws DfException;

    public String getMessage() throws DfException;

    public IDfId getRouterId() throws DfException;

    public String getSupervisorName() throws DfException;

    public String getTaskNumber() throws DfException;

    public String getTaskName() throws DfException;

    public String getTaskType() throws DfException;

    public String getTaskState() throws DfException;

    public String getDependencyType() throws DfException;

    public String getNextTasksType() throws DfException;

    public int getInstructionPage() throws DfException;

    public IDfTime getPlanStartDate() throws DfException;

    public IDfTime getActualStartDate() throws DfException;

    /**
     * Read, delete, sign-off required and remote pending are booleans exposed as is-methods, while
     * priority is an int.
     */
    public boolean isReadFlag() throws DfException;

    public boolean isDeleteFlag() throws DfException;

    public int getPriority() throws DfException;

    /**
     * getPosition is the only method here that returns a floating-point value.
     */
    public double getPosition() throws DfException;

    public String getDequeuedBy() throws DfException;

    public IDfTime getDequeuedDate() throws DfException;

    public boolean isSignOffRequired() throws DfException;

    public String getSignOffUser() throws DfException;

    public IDfTime getSignOffDate() throws DfException;

    public String getAContentType() throws DfException;

    public String getOperations() throws DfException;

    /**
     * The source and target docbase, the remote pending flag, the source event and the source
     * stamp are read together.
     */
    public String getSourceDocbase() throws DfException;

    public String getTargetDocbase() throws DfException;

    public boolean isRemotePending() throws DfException;

    public IDfId getSourceEvent() throws DfException;

    public int getSourceStamp() throws DfException;

    public String getTaskSubject() throws DfException;
}
