/*
 * Returns one skin for getSkin, set through the setter and marshalled from the field.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_skin.X3Skin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getSkin operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Skin" })
@XmlRootElement(name = "getSkinResponse")
public class GetSkinResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written as a single x3_skin element in the skin namespace, the same name
    // GetAvailableSkinsResponse uses for each list entry. A null value omits the element.
    @XmlElement(name = "x3_skin", namespace = "http://www.emc.com/d2fs/models/x3_skin")
    protected X3Skin x3Skin;

    public void setX3Skin(X3Skin value) {
        this.x3Skin = value;
    }

}
