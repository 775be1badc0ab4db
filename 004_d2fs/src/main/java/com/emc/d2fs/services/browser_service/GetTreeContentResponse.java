package com.emc.d2fs.services.browser_service;

import com.emc.d2fs.models.node.Node;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** <p>
 * Java class for anonymous complex type.
 * The response will contain only one root node. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "node" })
@XmlRootElement(name = "getTreeContentResponse")
public class GetTreeContentResponse implements Serializable {

	// The serialVersionUID stays fixed so serialized responses stay compatible across builds.
	private static final long serialVersionUID = 1L;
	// The node has no XmlElement annotation, so JAXB takes its name from the field and its
	// namespace from this package's schema settings. It may be null when unset.
	protected Node node;

	/** Returns the root node for a GetTree request. */
	public Node getNode() {
		return node;
	}

	/** Sets the root node for a GetTree request. */
	public void setNode(Node value) {
		this.node = value;
	}

}
