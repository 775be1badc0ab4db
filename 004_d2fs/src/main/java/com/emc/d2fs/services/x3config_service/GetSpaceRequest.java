/*
 * Carries the context, a config string and a thumbnail flag for getSpace. JAXB unmarshals them
 * into the fields in propOrder context, config, getThumbnail, and getters expose them read-only.
 */
package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the x3config service's getSpace operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "config", "getThumbnail" })
@XmlRootElement(name = "getSpaceRequest")
public class GetSpaceRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // Required element in the context namespace. The getter returns null if it was not bound.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Element named config with no namespace annotation. It is null when the element is absent.
    protected String config;

    // A primitive flag bound as the getThumbnail element, so a missing element means false. Its
    // getter is isGetThumbnail, following the boolean is-prefix convention.
    protected boolean getThumbnail;

    public Context getContext() {
        return context;
    }

    public String getConfig() {
        return config;
    }

    public boolean isGetThumbnail() {
        return getThumbnail;
    }

}
