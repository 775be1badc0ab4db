/*
 * Reply to removeRendition that wraps a RemoveRenditionResult set through its setter. JAXB writes
 * it from the field, and if it is never set, the element is left out.
 */
package com.emc.d2fs.services.rendition_service;

import com.emc.d2fs.models.rendition_result.RemoveRenditionResult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the rendition service's removeRendition operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "removeRenditionResult" })
@XmlRootElement(name = "removeRenditionResponse")
public class RemoveRenditionResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written under the name removeRenditionResult in the rendition result model namespace rather
    // than the service namespace, so it keeps its model type's qualification.
    @XmlElement(name = "removeRenditionResult", namespace = "http://www.emc.com/d2fs/models/rendition_result")
    protected RemoveRenditionResult removeRenditionResult;

    public void setRemoveRenditionResult(RemoveRenditionResult value) {
        this.removeRenditionResult = value;
    }

}
