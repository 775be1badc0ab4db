package com.emc.d2fs.models.markups;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.models.markups package.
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
	 * The root element uses the same local name as the type, in the Markups namespace.
	 */
	private final static QName _Markups_QNAME = new QName("http://www.emc.com/d2fs/models/Markups", "Markups");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.emc.d2fs.models.markups
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Markups }
	 * 
	 */
	public Markups createMarkups() {
		return new Markups();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Markups }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/Markups", name = "Markups")
	public JAXBElement<Markups> createMarkups(Markups value) {
		// A null value yields a Markups root element with no children.
		return new JAXBElement<Markups>(_Markups_QNAME, Markups.class, null, value);
	}

}
