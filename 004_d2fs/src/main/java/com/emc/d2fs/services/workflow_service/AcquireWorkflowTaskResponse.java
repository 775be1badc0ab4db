/*
 * Reports the outcome of acquireWorkflowTask as four child elements in this order: taskId,
 * taskState, newTaskId and refereshNeeded. Service code fills them through setters, and JAXB reads
 * the fields directly.
 */
package com.emc.d2fs.services.workflow_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the workflow service's acquireWorkflowTask operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "taskId", "taskState", "newTaskId", "refereshNeeded" })
@XmlRootElement(name = "acquireWorkflowTaskResponse")
public class AcquireWorkflowTaskResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String taskId;

    protected String taskState;

    protected String newTaskId;

    // The field name, spelling included, is the XML element name and also appears in propOrder, so
    // both must change together.
    protected boolean refereshNeeded;

    public void setTaskId(String value) {
        this.taskId = value;
    }

    public void setTaskState(String value) {
        this.taskState = value;
    }

    public void setNewTaskId(String value) {
        this.newTaskId = value;
    }

    public void setRefereshNeeded(boolean value) {
        this.refereshNeeded = value;
    }

}
