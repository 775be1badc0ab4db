package com.emc.d2fs.models.repository_info;

import com.emc.d2fs.models.application.Application;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.models.repository_info package.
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
	 * Must match the namespace and name of the applications declaration below.
	 */
	private final static QName _Applications_QNAME = new QName(
			"http://www.emc.com/d2fs/models/repository_info", "applications");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.models.repository_info
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link RepositoryInfo }
	 * 
	 */
	public RepositoryInfo createRepositoryInfo() {
		// Returns an instance with applications null until first accessed and all attributes
		// unset.
		return new RepositoryInfo();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Application }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/repository_info", name = "applications")
	public JAXBElement<Application> createApplications(Application value) {
		// Wraps an Application from another package under this package's applications element
		// name, so it is written with the repository_info namespace.
		return new JAXBElement<Application>(_Applications_QNAME,
				Application.class, null, value);
	}

}
