/*
 * Wraps the result of a comments query: the service stores a GetCommentsResult through the setter,
 * and JAXB marshals the field as one element in that result model's namespace.
 */
package com.emc.d2fs.services.centerstage_service;

import com.emc.d2fs.models.getcomments_result.GetCommentsResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getCenterstageComments operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getCommentsResult" })
public class GetCenterstageCommentsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/getcomments_result")
    protected GetCommentsResult getCommentsResult;

    // Setting null makes JAXB leave the element out of the output.
    public void setGetCommentsResult(GetCommentsResult value) {
        this.getCommentsResult = value;
    }

}
