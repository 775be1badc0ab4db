/*
 * Holds the unmarshalled arguments of setColumnPreference: a context, a ColumnPreference and a
 * default flag, written by JAXB in that order through field access and read through the getters.
 */
package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the preference service's setColumnPreference operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "columnPreference", "_default" })
@XmlRootElement(name = "setColumnPreferenceRequest")
public class SetColumnPreferenceRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // A missing columnPreference element leaves this null, since unlike context it is not marked
    // required.
    @XmlElement(name = "columnPreference", namespace = "http://www.emc.com/d2fs/models/preference")
    protected ColumnPreference columnPreference;

    // Named _default because default is a Java keyword; the annotation maps it to a default
    // element, and its absence reads as false.
    @XmlElement(name = "default")
    protected boolean _default;

    public Context getContext() {
        return context;
    }

    public ColumnPreference getColumnPreference() {
        return columnPreference;
    }

    public boolean isDefault() {
        return _default;
    }

}
