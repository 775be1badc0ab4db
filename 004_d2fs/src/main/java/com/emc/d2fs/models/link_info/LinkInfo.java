/*
 * Describes a link for the XML layer with six attributes set by its setters; there are no getters,
 * and JAXB reads the fields directly when marshalling.
 */
package com.emc.d2fs.models.link_info;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A link that an object's creation may make with another object: its type, relation, creation profile and warning.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link_info")
public class LinkInfo implements Serializable {

    /**
     * Fixed serial version, independent of the class hash used for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * String attributes are left out of the XML while null.
     */
    @XmlAttribute(name = "linkType")
    protected String linkType;
    @XmlAttribute(name = "relationName")
    protected String relationName;
    @XmlAttribute(name = "creationProfile")
    protected String creationProfile;
    @XmlAttribute(name = "warningMessage")
    protected String warningMessage;
    /**
     * Both flags are primitive, so each is always written, as false when never set.
     */
    @XmlAttribute(name = "linkRequired")
    protected boolean linkRequired;
    @XmlAttribute(name = "linkSilent")
    protected boolean linkSilent;

    public void setLinkType(String value) {
        this.linkType = value;
    }

    public void setRelationName(String value) {
        this.relationName = value;
    }

    public void setCreationProfile(String value) {
        this.creationProfile = value;
    }

    public void setWarningMessage(String value) {
        this.warningMessage = value;
    }

    public void setLinkRequired(boolean value) {
        this.linkRequired = value;
    }

    public void setLinkSilent(boolean value) {
        this.linkSilent = value;
    }

}
