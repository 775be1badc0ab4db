/*
 * Binds a repository's identity and server details as XML attributes through JAXB field access,
 * each with a getter and setter. The hideDomain flag is boxed so it can be absent in the XML, and
 * its getter turns that absence into false.
 */
package com.emc.d2fs.models.repository;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A repository: its id, name, description, type and server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "repository")
public class Repository implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Qualified id attribute, matching the id of the other models here.
     */
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "repositoryName")
    protected String repositoryName;
    @XmlAttribute(name = "docbaseDescription")
    protected String docbaseDescription;
    @XmlAttribute(name = "repositoryType")
    protected String repositoryType;
    @XmlAttribute(name = "serverName")
    protected String serverName;
    @XmlAttribute(name = "serverVersion")
    protected String serverVersion;
    /**
     * Boxed so that null writes no attribute; code reads it through isHideDomain, never as null.
     */
    @XmlAttribute(name = "hideDomain")
    protected Boolean hideDomain;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String value) {
        this.repositoryName = value;
    }

    public String getDocbaseDescription() {
        return docbaseDescription;
    }

    public void setDocbaseDescription(String value) {
        this.docbaseDescription = value;
    }

    public String getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(String value) {
        this.repositoryType = value;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String value) {
        this.serverName = value;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String value) {
        this.serverVersion = value;
    }

    /**
     * Unboxes with a null guard: null gives false, while TRUE or FALSE pass through, so callers
     * never hit a NullPointerException on an unset flag.
     */
    public boolean isHideDomain() {
        if (hideDomain == null) {
            return false;
        }
        return hideDomain;
    }

    /**
     * Accepts null, which clears the flag back to absent.
     */
    public void setHideDomain(Boolean value) {
        this.hideDomain = value;
    }

}
