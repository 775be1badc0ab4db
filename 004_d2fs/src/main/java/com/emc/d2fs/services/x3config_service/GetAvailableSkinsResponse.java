/*
 * Returns the skins found by getAvailableSkins. Callers fill the list obtained from the getter,
 * and JAXB writes each entry as a repeated x3_skin element in the skin namespace.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_skin.X3Skin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getAvailableSkins operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Skin" })
@XmlRootElement(name = "getAvailableSkinsResponse")
public class GetAvailableSkinsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "x3_skin", namespace = "http://www.emc.com/d2fs/models/x3_skin")
    protected List<X3Skin> x3Skin;

    // Creates the list on first call, so callers never receive null and their additions land in
    // the field JAXB marshals. An empty list produces no x3_skin elements.
    public List<X3Skin> getX3Skin() {
        if (x3Skin == null) {
            x3Skin = new ArrayList<>();
        }
        return x3Skin;
    }

}
