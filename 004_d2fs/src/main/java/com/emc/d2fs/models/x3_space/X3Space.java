/*
 * Describes a client workspace for XML transport as a field-bound, serializable bean. Scalar
 * settings are attributes, while the preview bytes, icon bytes and layout XML are child elements
 * written in propOrder. The config name, label, lock flag and layout can be read back through
 * getters; the rest leave only through the XML.
 */
package com.emc.d2fs.models.x3_space;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A workspace of the client: its configuration, label, lock, skin, images and XML layout.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_space", propOrder = { "spacePreviewData", "spaceIconData", "spaceXml" })
public class X3Space implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "spaceConfigName")
    protected String spaceConfigName;
    @XmlAttribute(name = "spaceLabel")
    protected String spaceLabel;
    @XmlAttribute(name = "spaceDescription")
    protected String spaceDescription;
    // Named with an underscore because default is a reserved word in Java; the XML attribute is
    // still called default.
    @XmlAttribute(name = "default")
    protected boolean _default;
    // Primitive, so a missing locked attribute reads as false, and the flag is always written.
    @XmlAttribute(name = "locked")
    protected boolean locked;
    @XmlAttribute(name = "skinConfigName")
    protected String skinConfigName;
    @XmlAttribute(name = "spacePreviewMime")
    protected String spacePreviewMime;
    @XmlAttribute(name = "spaceIconMime")
    protected String spaceIconMime;
    // Unannotated, yet bound because of field access, as an element named after the field; byte
    // arrays are carried base64-encoded.
    protected byte[] spacePreviewData;
    protected byte[] spaceIconData;
    // The layout travels as a string element, so its markup is escaped as text rather than nested
    // as XML.
    protected String spaceXml;

    public String getSpaceConfigName() {
        return spaceConfigName;
    }

    public void setSpaceConfigName(String value) {
        this.spaceConfigName = value;
    }

    public String getSpaceLabel() {
        return spaceLabel;
    }

    public void setSpaceLabel(String value) {
        this.spaceLabel = value;
    }

    public void setSpaceDescription(String value) {
        this.spaceDescription = value;
    }

    public void setDefault(boolean value) {
        this._default = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public void setSkinConfigName(String value) {
        this.skinConfigName = value;
    }

    public void setSpacePreviewMime(String value) {
        this.spacePreviewMime = value;
    }

    public void setSpaceIconMime(String value) {
        this.spaceIconMime = value;
    }

    public void setSpacePreviewData(byte[] value) {
        this.spacePreviewData = value;
    }

    public void setSpaceIconData(byte[] value) {
        this.spaceIconData = value;
    }

    public String getSpaceXml() {
        return spaceXml;
    }

    public void setSpaceXml(String value) {
        this.spaceXml = value;
    }

}
