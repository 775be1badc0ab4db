/*
 * Carries the outcome of a lifecycle step back as XML: flags and ids become attributes, and the
 * names of follow-on transitions become repeated transitionName elements, the only element listed
 * in propOrder. The transition list is built lazily, so callers fill it through its getter.
 */
package com.emc.d2fs.models.lifecycle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The result of a lifecycle operation: success, the ids concerned and the next transitions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lifeCycleResult", propOrder = { "transitionNames" })
public class LifeCycleResult implements Serializable {

    private static final long serialVersionUID = 1L;

    // Primitive flag, so false is still written as an attribute and a missing attribute reads back
    // as false.
    @XmlAttribute(name = "success")
    protected boolean success;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "referenceId")
    protected String referenceId;
    // Several ids held as one string; nothing here splits or checks it.
    @XmlAttribute(name = "collapseIds")
    protected String collapseIds;
    @XmlAttribute(name = "hasNewLocation")
    protected boolean hasNewLocation;
    @XmlElement(name = "transitionName")
    protected List<String> transitionNames;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String value) {
        this.referenceId = value;
    }

    public String getCollapseIds() {
        return collapseIds;
    }

    public void setCollapseIds(String value) {
        this.collapseIds = value;
    }

    public boolean isHasNewLocation() {
        return hasNewLocation;
    }

    public void setHasNewLocation(boolean value) {
        this.hasNewLocation = value;
    }

    // Creates the list on first call and returns that same instance after, so it is never null.
    public List<String> getTransitionNames() {
        if (transitionNames == null) {
            transitionNames = new ArrayList<String>();
        }
        return this.transitionNames;
    }

}
