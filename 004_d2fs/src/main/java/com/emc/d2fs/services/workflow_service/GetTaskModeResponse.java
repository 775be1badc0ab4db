/*
 * Carries the task mode back as a string. The service sets it with setXmlContent, and JAXB
 * marshals the field as a single xmlContent element, which is dropped when null.
 */
package com.emc.d2fs.services.workflow_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the workflow service's getTaskMode operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlContent" })
@XmlRootElement(name = "getTaskModeResponse")
public class GetTaskModeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String xmlContent;

    public void setXmlContent(String value) {
        this.xmlContent = value;
    }

}
