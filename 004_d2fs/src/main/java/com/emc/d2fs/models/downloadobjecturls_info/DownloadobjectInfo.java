package com.emc.d2fs.models.downloadobjecturls_info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="downloadUrls" type="{http://www.w3.org/2001/XMLSchema}anyURI" maxOccurs="unbounded"/>
 *         &lt;element name="objectId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "downloadUrls", "objectId" })
@XmlRootElement(name = "downloadobject_info")
public class DownloadobjectInfo implements Serializable {

	// Serialized form is pinned at version 1.
	private static final long serialVersionUID = 1L;

	// required only affects the generated schema and marshalling; unmarshalling does not reject a
	// document with no downloadUrls.
	@XmlElement(required = true)
	@XmlSchemaType(name = "anyURI")
	protected List<String> downloadUrls;
	// required is not enforced on unmarshal, so objectId can still be null.
	@XmlElement(required = true)
	protected String objectId;

	/**
	 * Gets the value of the downloadUrls property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the downloadUrls property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDownloadUrls().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getDownloadUrls() {
		// Lazily created so callers never see null; with no urls the list is simply empty.
		if (downloadUrls == null) {
			downloadUrls = new ArrayList<String>();
		}
		// The live list is returned; entries are kept as plain strings and are not checked as
		// URIs.
		return this.downloadUrls;
	}

	/**
	 * Gets the value of the objectId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * Sets the value of the objectId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectId(String value) {
		this.objectId = value;
	}

}
