/*
 * Returns the width and height computed for getUIMaxSize as two integer XML attributes, set
 * through write-only setters.
 */
package com.emc.d2fs.services.creation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getUIMaxSize operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getUIMaxSizeResponse")
public class GetUIMaxSizeResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive ints are always written, so an unset field goes out as 0 rather than being
     * omitted.
     */
    @XmlAttribute(name = "width")
    protected int width;
    @XmlAttribute(name = "height")
    protected int height;

    public void setWidth(int value) {
        this.width = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

}
