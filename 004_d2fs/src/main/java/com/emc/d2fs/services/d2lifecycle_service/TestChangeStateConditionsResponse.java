/*
 * Returns a LifeCycleResult as the outcome of a condition check, bound under the lifecycle models
 * namespace and its own root element name.
 */
package com.emc.d2fs.services.d2lifecycle_service;

import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the testChangeStateConditions operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "testChangeStateConditionsResponse")
public class TestChangeStateConditionsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/lifecycle")
    protected LifeCycleResult result;

    // This is the only accessor, because JAXB reads the field directly; an unset result omits the
    // element from the marshalled XML.
    public void setResult(LifeCycleResult value) {
        this.result = value;
    }

}
