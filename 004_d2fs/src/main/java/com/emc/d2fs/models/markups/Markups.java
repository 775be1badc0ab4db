package com.emc.d2fs.models.markups;

import com.emc.d2fs.models.markup.Markup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Markups complex type.
 * 
 * <p>
 * 
 * <pre>
 *   &lt;complexType name="Markups">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element ref="{http://www.emc.com/d2fs/models/Markup}Markup" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Markups", propOrder = { "markup" })
public class Markups implements Serializable {

	// The serialized form of version 1 holds only the markup list.
	private static final long serialVersionUID = 1L;
	// The XML element is named Markup, but the item type comes from the Markup package, so each
	// entry is qualified in that package's namespace.
	@XmlElement(name = "Markup", namespace = "http://www.emc.com/d2fs/models/Markup")
	protected List<Markup> markup;

	/**
	 * Gets the value of the markup property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the markup property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMarkup().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Markup }
	 * 
	 * 
	 */
	public List<Markup> getMarkup() {
		// Lazy creation means callers never see null; an empty Markups element and a missing list
		// both give an empty list.
		if (markup == null) {
			// The ArrayList allows duplicates and nulls, and keeps the order in which items are
			// unmarshalled.
			markup = new ArrayList<Markup>();
		}
		return this.markup;
	}

}
