/*
 * Holds the unmarshalled arguments of a link call, the same three fields as the copy request,
 * written by JAXB through field access and read by service code through the getters.
 */
package com.emc.d2fs.services.move_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the move service's link operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "targetId", "childIds" })
@XmlRootElement(name = "linkRequest")
public class LinkRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Unannotated, so it maps to a targetId element in the move service namespace set for the
    // package.
    protected String targetId;

    protected String childIds;

    public Context getContext() {
        return context;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getChildIds() {
        return childIds;
    }

}
