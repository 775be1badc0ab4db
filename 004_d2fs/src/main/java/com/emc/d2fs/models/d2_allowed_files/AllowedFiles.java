package com.emc.d2fs.models.d2_allowed_files;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * 
 * <pre>
 * &lt;complexType name="allowedFiles">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="file_endings" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="is_whitelist" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="allow_no_extension" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="max_uploadfile_size" type="{http://www.w3.org/2001/XMLSchema}long" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "allowedFiles", propOrder = { "fileEndings" })
public class AllowedFiles implements Serializable {

	// Serialized form is pinned at version 1, so changing fields breaks deserialization of
	// previously serialized instances unless this value is managed deliberately.
	private static final long serialVersionUID = 1L;
	// Element name differs from the field name; the XML uses file_endings while Java code uses
	// fileEndings.
	@XmlElement(name = "file_endings")
	protected List<String> fileEndings;
	// Boxed Boolean, so null means the attribute was absent from the XML and is distinct from
	// false.
	@XmlAttribute(name = "is_whitelist")
	protected Boolean isWhitelist;
	@XmlAttribute(name = "allow_no_extension")
	protected Boolean allowNoExtension;
	// Boxed Long; null means no size was given in the XML, which callers must handle before
	// unboxing.
	@XmlAttribute(name = "max_uploadfile_size")
	protected Long maxUploadfileSize;

	/**
	 * Gets the value of the fileEndings property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the fileEndings property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getFileEndings().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getFileEndings() {
		// Lazily creates the list so callers never see null; an absent or empty file_endings
		// sequence both yield an empty list.
		if (fileEndings == null) {
			fileEndings = new ArrayList<String>();
		}
		// The live list is returned, so additions by callers are marshalled with this object.
		return this.fileEndings;
	}

	/**
	 * Gets the value of the isWhitelist property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isIsWhitelist() {
		// May return null when is_whitelist was absent; unboxing it directly would throw.
		return isWhitelist;
	}

	/**
	 * Sets the value of the isWhitelist property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setIsWhitelist(Boolean value) {
		this.isWhitelist = value;
	}

	/**
	 * Gets the value of the allowNoExtension property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isAllowNoExtension() {
		// May return null when allow_no_extension was absent.
		return allowNoExtension;
	}

	/**
	 * Sets the value of the allowNoExtension property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setAllowNoExtension(Boolean value) {
		this.allowNoExtension = value;
	}

	/**
	 * Gets the value of the maxUploadfileSize property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getMaxUploadfileSize() {
		// May return null; no range or sign is enforced here.
		return maxUploadfileSize;
	}

	/**
	 * Sets the value of the maxUploadfileSize property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setMaxUploadfileSize(Long value) {
		this.maxUploadfileSize = value;
	}

}
