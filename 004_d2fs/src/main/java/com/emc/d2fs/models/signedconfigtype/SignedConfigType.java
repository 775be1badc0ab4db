/*
 * JAXB-bound bean pairing a configuration value with its signature string. The empty propOrder
 * maps the type to an xs:all group, so Config and Signature may appear in either order.
 */
package com.emc.d2fs.models.signedconfigtype;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>SignedConfigType complex type
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignedConfigType", propOrder = {
})
public class SignedConfigType implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement(name = "Config", required = true)
    protected Object config;
    // Required only shapes the generated schema; setSignature still accepts null.
    @XmlElement(name = "Signature", required = true)
    protected String signature;

    public Object getConfig() {
        return config;
    }

    public void setConfig(Object value) {
        this.config = value;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String value) {
        this.signature = value;
    }

}
