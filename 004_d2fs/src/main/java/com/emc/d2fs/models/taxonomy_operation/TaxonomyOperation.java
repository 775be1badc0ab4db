package com.emc.d2fs.models.taxonomy_operation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An operation on a taxonomy: its action ("add" or "remove") on a path, the values of its levels
 * separated by "/" as the taxonomy holds them; an added path may be a default one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_operation")
public class TaxonomyOperation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the expected values of action. setAction does not check them, so any string is
     * stored and marshalled.
     */
    public static final String ADD = "add";
    public static final String REMOVE = "remove";

    @XmlAttribute(name = "action")
    protected String action;
    @XmlAttribute(name = "path")
    protected String path;
    /**
     * A Boolean, so null omits is_default; isIsDefault returns that null as is, so callers must
     * not unbox it unchecked.
     */
    @XmlAttribute(name = "is_default")
    protected Boolean isDefault;

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public Boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean value) {
        this.isDefault = value;
    }

}
