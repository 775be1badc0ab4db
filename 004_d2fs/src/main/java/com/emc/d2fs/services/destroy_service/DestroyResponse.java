/*
 * Holds the Destroyresult returned for a single destroy; its layout matches DestroyAllResponse,
 * and it also has no root element annotation.
 */
package com.emc.d2fs.services.destroy_service;

import com.emc.d2fs.models.destroyresult.Destroyresult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the destroy operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "destroyresult" })
public class DestroyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/destroyresult")
    protected Destroyresult destroyresult;

    // This is the only accessor; an unset value leaves the destroyresult element out of the
    // output.
    public void setDestroyresult(Destroyresult value) {
        this.destroyresult = value;
    }

}
