package com.emc.d2fs.models.markupstype;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.models.markupstype package.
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
	 * The root element is named MarkupsT rather than MarkupsType; clients must use this exact
	 * name.
	 */
	private final static QName _MarkupsT_QNAME = new QName("http://www.emc.com/d2fs/models/MarkupsType", "MarkupsT");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.models.markupstype
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link MarkupsType }
	 * 
	 */
	public MarkupsType createMarkupsType() {
		return new MarkupsType();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link MarkupsType }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/MarkupsType", name = "MarkupsT")
	public JAXBElement<MarkupsType> createMarkupsT(MarkupsType value) {
		// Wraps the value under MarkupsT with global scope.
		return new JAXBElement<MarkupsType>(_MarkupsT_QNAME, MarkupsType.class, null, value);
	}

}
