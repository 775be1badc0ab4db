package com.emc.d2fs.models.signedconfigtype;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.emc.d2fs.models.signedconfigtype package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.signedconfigtype
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SignedConfigType }
     * 
     */
    public SignedConfigType createSignedConfigType() {
        // Gives an empty instance with config and signature null. There is no JAXBElement factory
        // here, so this type has no global element declared in this package.
        return new SignedConfigType();
    }

}
