/*
 * Returns node models, which the service adds to the list obtained from getNodes since there is no
 * setter. JAXB then marshals each entry as its own node element in the node models namespace.
 */
package com.emc.d2fs.services.workflowcontent_service;

import com.emc.d2fs.models.node.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the workflowcontent service's getTaskAttachmentDetails operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "nodes" })
@XmlRootElement(name = "getTaskAttachmentDetailsResponse")
public class GetTaskAttachmentDetailsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(name = "node", namespace = "http://www.emc.com/d2fs/models/node")
    protected List<Node> nodes;

    // Creates the list lazily, so callers always receive a writable list, which is empty before
    // anything is added.
    public List<Node> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        return nodes;
    }

}
