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
@XmlRootElement(name = "getTasksSearchContentResponse")
public class GetTasksSearchContentResponse implements Serializable {

	// The serialVersionUID stays fixed for serialization compatibility.
	private static final long serialVersionUID = 1L;
	// DocItems is taken from the item model namespace, matching the other content responses. It is
	// optional, so null is omitted on output.
	@XmlElement(namespace = "http://www.emc.com/d2fs/models/item")
	protected DocItems docItems;

	/** Gets a list of objects. @return possible object is {@link DocItems} */
	public DocItems getDocItems() {
		return docItems;
	}

	/** Sets a list of objects. @param value allowed object is {@link DocItems} */
	public void setDocItems(DocItems value) {
		this.docItems = value;
	}

}
