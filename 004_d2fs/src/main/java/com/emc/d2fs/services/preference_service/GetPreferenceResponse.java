/*
 * Result of getPreference: service code sets one Preference with setPreference and JAXB marshals
 * it as a preference element, reading the field directly since no getter exists.
 */
package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.preference.Preference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the preference service's getPreference operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "preference" })
@XmlRootElement(name = "getPreferenceResponse")
public class GetPreferenceResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Lives in the preference-model namespace; a null value omits the element.
    @XmlElement(name = "preference", namespace = "http://www.emc.com/d2fs/models/preference")
    protected Preference preference;

    public void setPreference(Preference value) {
        this.preference = value;
    }

}
