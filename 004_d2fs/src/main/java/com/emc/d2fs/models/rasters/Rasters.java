package com.emc.d2fs.models.rasters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Rasters complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Rasters", propOrder = { "raster" })
public class Rasters implements Serializable {
	
	// Fixed at 1 so serialized instances stay compatible while the field set is unchanged; bump it
	// when fields change incompatibly.
	private static final long serialVersionUID = 1L;
	
	// Required in the schema, yet nothing here prevents an empty list; an empty list writes no
	// Raster elements.
	@XmlElement(name = "Raster", required = true)
	protected List<Raster> raster;

	/**
	 * Gets the value of the raster property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the raster property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRaster().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Rasters.Raster }
	 * 
	 * 
	 */
	public List<Rasters.Raster> getRaster() {
		// Lazily creating the list means callers never see null, and an instance that was never
		// filled behaves like one holding an empty list.
		if (raster == null) {
			raster = new ArrayList<Rasters.Raster>();
		}
		// The live list is returned, so additions made by callers are what gets marshalled.
		return this.raster;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "uri", "base64URI", "title" })
	public static class Raster implements Serializable {
		
		// Same versioning rule as the outer class; Raster is serialized as part of the raster
		// list.
		private static final long serialVersionUID = 1L;
		
		// XML element names are upper case URI and BASE64URI while the Java fields differ; the
		// name attribute keeps the mapping.
		@XmlElement(name = "URI", required = true)
		protected String uri;
		@XmlElement(name = "BASE64URI", required = true)
		protected String base64URI;
		// Required in the schema, but a null title is still accepted by the setter.
		@XmlElement(name = "Title", required = true)
		protected String title;

		/**
		 * Gets the value of the uri property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getURI() {
			return uri;
		}

		/**
		 * Sets the value of the uri property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setURI(String value) {
			this.uri = value;
		}

		/**
		 * Gets the value of the base64URI property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getBASE64URI() {
			return base64URI;
		}

		/**
		 * Sets the value of the base64URI property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setBASE64URI(String value) {
			this.base64URI = value;
		}

		/**
		 * Gets the value of the title property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * Sets the value of the title property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setTitle(String value) {
			this.title = value;
		}

	}

}
