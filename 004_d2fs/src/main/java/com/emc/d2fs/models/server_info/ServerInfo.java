/*
 * Carries the address parts of a server module as XML attributes of a field-bound, serializable
 * bean. It is filled through setters only, and binding reads the fields directly.
 */
package com.emc.d2fs.models.server_info;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Where a server module answers: protocol, host, port, context root and name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "server_info")
public class ServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The module name is a separate attribute from the address parts.
     */
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "protocol")
    protected String protocol;
    @XmlAttribute(name = "host")
    protected String host;
    /**
     * Primitive int, so a missing port attribute reads as 0 and a port is always written.
     */
    @XmlAttribute(name = "port")
    protected int port;
    /**
     * Kept apart from host and port; nothing here joins them into a URL.
     */
    @XmlAttribute(name = "contextRoot")
    protected String contextRoot;

    public void setName(String value) {
        this.name = value;
    }

    public void setProtocol(String value) {
        this.protocol = value;
    }

    public void setHost(String value) {
        this.host = value;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public void setContextRoot(String value) {
        this.contextRoot = value;
    }

}
