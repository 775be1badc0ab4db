package com.emc.d2fs.models.markuprequesttype;

import com.emc.d2fs.models.markup.Markup;
import com.emc.d2fs.models.markupcontenttype.MarkupContentType;
import com.emc.d2fs.models.signedconfigtype.SignedConfigType;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for MarkupRequestType complex type.
 * 
 * <p>
 * 
 * <pre>
 *   &lt;complexType name="MarkupRequestType">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element ref="{http://www.emc.com/d2fs/models/MarkupRequestType}SaveAs"/>
 *           &lt;element ref="{http://www.emc.com/d2fs/models/MarkupRequestType}Overwrite"/>
 *           &lt;element ref="{http://www.emc.com/d2fs/models/MarkupRequestType}Markup"/>
 *           &lt;element ref="{http://www.emc.com/d2fs/models/MarkupRequestType}Content"/>
 *           &lt;element ref="{http://www.emc.com/d2fs/models/MarkupRequestType}SignedConfig"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MarkupRequestType", propOrder = { "saveAs", "overwrite", "markup", "content", "signedConfig" })
public class MarkupRequestType implements Serializable {

	// Version 1 of the serialized form; changing the fields below without changing this breaks
	// Java deserialization of previously written instances.
	private static final long serialVersionUID = 1L;
	// Primitive booleans cannot be null, so an absent SaveAs element unmarshals as false and is
	// always written on marshal.
	@XmlElement(name = "SaveAs")
	protected boolean saveAs;
	// Like SaveAs, a missing Overwrite element reads as false; a request cannot tell "absent"
	// apart from "false".
	@XmlElement(name = "Overwrite")
	protected boolean overwrite;
	// Field access is used, so JAXB reads and writes these fields directly; the required flag
	// affects schema generation but does not stop a null from marshalling.
	@XmlElement(name = "Markup", required = true)
	protected Markup markup;
	@XmlElement(name = "Content", required = true)
	protected MarkupContentType content;
	// The element order on the wire follows propOrder, so renaming a field means updating
	// propOrder as well.
	@XmlElement(name = "SignedConfig", required = true)
	protected SignedConfigType signedConfig;

	/**
	 * Gets the value of the saveAs property.
	 * 
	 */
	public boolean isSaveAs() {
		return saveAs;
	}

	/**
	 * Sets the value of the saveAs property.
	 * 
	 */
	public void setSaveAs(boolean value) {
		this.saveAs = value;
	}

	/**
	 * Gets the value of the overwrite property.
	 * 
	 */
	public boolean isOverwrite() {
		return overwrite;
	}

	/**
	 * Sets the value of the overwrite property.
	 * 
	 */
	public void setOverwrite(boolean value) {
		this.overwrite = value;
	}

	/**
	 * Gets the value of the markup property.
	 * 
	 * @return possible object is {@link Markup }
	 * 
	 */
	public Markup getMarkup() {
		return markup;
	}

	/**
	 * Sets the value of the markup property.
	 * 
	 * @param value
	 *            allowed object is {@link Markup }
	 * 
	 */
	public void setMarkup(Markup value) {
		this.markup = value;
	}

	/**
	 * Gets the value of the content property.
	 * 
	 * @return possible object is {@link MarkupContentType }
	 * 
	 */
	public MarkupContentType getContent() {
		return content;
	}

	/**
	 * Sets the value of the content property.
	 * 
	 * @param value
	 *            allowed object is {@link MarkupContentType }
	 * 
	 */
	public void setContent(MarkupContentType value) {
		this.content = value;
	}

	/**
	 * Gets the value of the signedConfig property.
	 * 
	 * @return possible object is {@link SignedConfigType }
	 * 
	 */
	public SignedConfigType getSignedConfig() {
		return signedConfig;
	}

	/**
	 * Sets the value of the signedConfig property.
	 * 
	 * @param value
	 *            allowed object is {@link SignedConfigType }
	 * 
	 */
	public void setSignedConfig(SignedConfigType value) {
		this.signedConfig = value;
	}

}
