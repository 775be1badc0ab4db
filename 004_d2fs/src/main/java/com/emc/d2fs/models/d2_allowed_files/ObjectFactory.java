package com.emc.d2fs.models.d2_allowed_files;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.models.d2_allowed_files package.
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
	 * Namespace and local name must match the XmlElementDecl below and the package namespace, or
	 * the root element will not bind.
	 */
	private final static QName _AllowedFiles_QNAME = new QName(
            "http://www.emc.com/d2fs/models/d2_allowed_files", "allowedFiles");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.emc.d2fs.models.d2_allowed_files
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link AllowedFiles }
	 * 
	 */
	public AllowedFiles createAllowedFiles() {
		return new AllowedFiles();
	}

	/**
	 * Create an instance of {@link JAXBElement }
	 * {@code <}{@link AllowedFiles }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/d2_allowed_files", name = "allowedFiles")
	public JAXBElement<AllowedFiles> createAllowedFiles(AllowedFiles value) {
		// Scope is null, meaning a global element declaration rather than one local to another
		// type.
		return new JAXBElement<AllowedFiles>(_AllowedFiles_QNAME,
				AllowedFiles.class, null, value);
	}

}
