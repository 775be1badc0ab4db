/*
 * Returns the getDefaultDfsServerInfo result as a top-level element wrapping one ServerInfo child.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.server_info.ServerInfo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getDefaultDfsServerInfo operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "serverInfo" })
@XmlRootElement(name = "getDefaultDfsServerInfoResponse")
public class GetDefaultDfsServerInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // Written as server_info in the server_info models namespace, not under the field name; when
    // null, the element is omitted.
    @XmlElement(name = "server_info", namespace = "http://www.emc.com/d2fs/models/server_info")
    protected ServerInfo serverInfo;

    // Overwrites any previous server info.
    public void setServerInfo(ServerInfo value) {
        this.serverInfo = value;
    }

}
