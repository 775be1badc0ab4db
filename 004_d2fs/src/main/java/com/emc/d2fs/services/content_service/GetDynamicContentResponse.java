package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.item.DocItems;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/** <p>
 * Java class for anonymous complex type. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docItems" })
@XmlRootElement(name = "getDynamicContentResponse")
public class GetDynamicContentResponse implements Serializable {

	// The serialVersionUID stays fixed for serialization compatibility.
	private static final long serialVersionUID = 1L;
	// The docItems element uses the item model namespace and is optional. A null value produces no
	// element in the output.
	@XmlElement(namespace = "http://www.emc.com/d2fs/models/item")
	protected DocItems docItems;

	/** Gets a list of dynamic content types and their attributes. */
	public DocItems getDocItems() {
		return docItems;
	}

	/** Sets a list of dynamic content types and their attributes. */
	public void setDocItems(DocItems value) {
		this.docItems = value;
	}

}
