package com.emc.d2fs.models.markupresponsetype;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.models.markupresponsetype package.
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
	 * Must stay equal to the namespace and name in the XmlElementDecl below, or MarkupResponse
	 * roots will not be recognised.
	 */
	private final static QName _MarkupResponse_QNAME = new QName("http://www.emc.com/d2fs/models/MarkupResponseType", "MarkupResponse");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.models.markupresponsetype
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link MarkupResponseType }
	 * 
	 */
	public MarkupResponseType createMarkupResponseType() {
		// MarkupResponseType is resolved from this same package, so the factory and the type move
		// together.
		return new MarkupResponseType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link MarkupResponseType }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/MarkupResponseType", name = "MarkupResponse")
	public JAXBElement<MarkupResponseType> createMarkupResponse(MarkupResponseType value) {
		// A null scope registers MarkupResponse as a global root element rather than a local
		// element of another type.
		return new JAXBElement<MarkupResponseType>(_MarkupResponse_QNAME, MarkupResponseType.class, null, value);
	}

}
