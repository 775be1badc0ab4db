package com.emc.d2fs.models.markupcontenttype;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * <pre>
 * &lt;complexType name="MarkupContentType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;all>
 *         &lt;element name="IGCMarkupDocument" type="{http://www.w3.org/2001/XMLSchema}anyType"/>
 *       &lt;/all>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkupContentType", propOrder = {})
public class MarkupContentType implements Serializable {

	// Serialized form is pinned at version 1.
	private static final long serialVersionUID = 1L;

	// Held as Object because the schema type is anyType; on unmarshal this is typically a DOM
	// Element unless a matching class is known to the context.
	@XmlElement(name = "IGCMarkupDocument", required = true)
	protected Object igcMarkupDocument;

	/**
	 * Gets the value of the igcMarkupDocument property.
	 * 
	 * @return possible object is {@link Object }
	 * 
	 */
	public Object getIGCMarkupDocument() {
		// The caller must check the runtime type before casting.
		return igcMarkupDocument;
	}

	/**
	 * Sets the value of the igcMarkupDocument property.
	 * 
	 * @param value
	 *            allowed object is {@link Object }
	 * 
	 */
	public void setIGCMarkupDocument(Object value) {
		this.igcMarkupDocument = value;
	}

}
