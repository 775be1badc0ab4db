/*
 * The reply to adding a comment: the service stores objectId through the setter, and JAXB writes
 * it from the field as one element qualified by the package namespace.
 */
package com.emc.d2fs.services.centerstage_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the addCenterstageComment operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "objectId" })
public class AddCenterstageCommentResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String objectId;

    public void setObjectId(String value) {
        this.objectId = value;
    }

}
