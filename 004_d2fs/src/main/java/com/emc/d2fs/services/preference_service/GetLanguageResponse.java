/*
 * Result of getLanguage: service code stores the string with setResult and JAXB marshals the field
 * directly, as the class has no getter.
 */
package com.emc.d2fs.services.preference_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the preference service's getLanguage operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "getLanguageResponse")
public class GetLanguageResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // When null, the result element is left out of the output.
    protected String result;

    public void setResult(String value) {
        this.result = value;
    }

}
