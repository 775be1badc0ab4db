package com.emc.d2fs.models.markuprequesttype;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.models.markuprequesttype package.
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
	 * Element name and namespace must match the XmlElementDecl on createMarkupRequest and the
	 * package namespace, or the root element will not bind.
	 */
	private final static QName _MarkupRequest_QNAME = new QName("http://www.emc.com/d2fs/models/MarkupRequestType", "MarkupRequest");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.emc.d2fs.models.markuprequesttype
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link MarkupRequestType }
	 * 
	 */
	public MarkupRequestType createMarkupRequestType() {
		return new MarkupRequestType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link MarkupRequestType }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/MarkupRequestType", name = "MarkupRequest")
	public JAXBElement<MarkupRequestType> createMarkupRequest(MarkupRequestType value) {
		// A null scope marks this as a global element; the value may be null, which marshals as an
		// element with no content.
		return new JAXBElement<MarkupRequestType>(_MarkupRequest_QNAME, MarkupRequestType.class, null, value);
	}

}
