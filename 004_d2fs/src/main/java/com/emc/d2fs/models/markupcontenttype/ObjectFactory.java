package com.emc.d2fs.models.markupcontenttype;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.models.markupcontenttype package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Must match the XmlElementDecl below and the package namespace for MarkupContent to bind as a
	 * root element.
	 */
	private final static QName _MarkupContent_QNAME = new QName(
            "http://www.emc.com/d2fs/models/MarkupContentType", "MarkupContent");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.models.markupcontenttype
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link MarkupContentType }
	 * 
	 */
	public MarkupContentType createMarkupContentType() {
		// MarkupContentType has no XmlRootElement, so wrap it with createMarkupContent to marshal
		// it as a document.
		return new MarkupContentType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link MarkupContentType }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/MarkupContentType", name = "MarkupContent")
	public JAXBElement<MarkupContentType> createMarkupContent(
			MarkupContentType value) {
		// Scope null makes MarkupContent a global element.
		return new JAXBElement<MarkupContentType>(_MarkupContent_QNAME,
				MarkupContentType.class, null, value);
	}

}
