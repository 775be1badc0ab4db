/*
 * Returns the images as one optional rasters element from the rasters model namespace. A null
 * value set through setRasters leaves the element out.
 */
package com.emc.d2fs.services.bravacsr_annotation_service;

import com.emc.d2fs.models.rasters.Rasters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the fetchImages operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "rasters" })
@XmlRootElement(name = "fetchImagesResponse")
public class FetchImagesResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/rasters")
    protected Rasters rasters;

    // Keeps a reference to the given object, replacing any earlier value.
    public void setRasters(Rasters value) {
        this.rasters = value;
    }

}
