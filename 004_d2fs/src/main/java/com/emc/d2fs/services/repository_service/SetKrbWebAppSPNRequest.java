/*
 * JAXB-bound argument of setKrbWebAppSPN, unmarshalled from a setKrbWebAppSPNRequest element and
 * read through getSPN.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the repository service's setKrbWebAppSPN operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "spn" })
@XmlRootElement(name = "setKrbWebAppSPNRequest")
public class SetKrbWebAppSPNRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // Bound as element SPN. propOrder names the Java field spn, not the element, so a rename must
    // update both.
    @XmlElement(name = "SPN")
    protected String spn;

    public String getSPN() {
        return spn;
    }

}
