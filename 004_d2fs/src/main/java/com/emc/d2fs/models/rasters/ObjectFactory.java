package com.emc.d2fs.models.rasters;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.models.rasters package.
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

	private final static QName _Rasters_QNAME = new QName(
			"http://www.emc.com/d2fs/models/Rasters", "Rasters");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.models.rasters
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Rasters }
	 * 
	 */
	public Rasters createRasters() {
		// Returns an empty Rasters whose raster list stays null until getRaster is first called.
		return new Rasters();
	}

	/**
	 * Create an instance of {@link Rasters.Raster }
	 * 
	 */
	public Rasters.Raster createRastersRaster() {
		return new Rasters.Raster();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Rasters }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/Rasters", name = "Rasters")
	public JAXBElement<Rasters> createRasters(Rasters value) {
		// The null scope makes this a global element declaration rather than one local to a class.
		return new JAXBElement<Rasters>(_Rasters_QNAME, Rasters.class, null,
				value);
	}

}
