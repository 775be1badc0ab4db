/*
 * Returns the single skin chosen by getDefaultOfflineSkin, which is filled through the setter
 * since the class offers no getter.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_skin.X3Skin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the x3config service's getDefaultOfflineSkin operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "skin" })
@XmlRootElement(name = "getDefaultOfflineSkinResponse")
public class GetDefaultOfflineSkinResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Without an XmlElement annotation, this field is written as an element named skin, not as the
    // namespaced x3_skin used by GetSkinResponse. A null value omits the element.
    protected X3Skin skin;

    public void setSkin(X3Skin value) {
        this.skin = value;
    }

}
