/*
 * Returns the filtered browser content as one optional node element from the node model namespace.
 * A null node is omitted from the marshalled response.
 */
package com.emc.d2fs.services.browser_service;

import com.emc.d2fs.models.node.Node;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getFilteredBrowserContent operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "node" })
@XmlRootElement(name = "getFilteredBrowserContentResponse")
public class GetFilteredBrowserContentResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(namespace = "http://www.emc.com/d2fs/models/node")
    protected Node node;

    // Stores the reference as given, replacing any earlier node.
    public void setNode(Node value) {
        this.node = value;
    }

}
