package com.emc.d2fs.models.application;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.models.application
 * package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * The root element is named applications, plural, although it wraps a single Application.
   */
  private final static QName _Applications_QNAME = new QName("http://www.emc.com/d2fs/models/application", "applications");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package:
   * com.emc.d2fs.models.application
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link Application }
   * 
   */
  public Application createApplication() {
    return new Application();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link Application }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/application", name = "applications")
  public JAXBElement<Application> createApplications(Application value) {
    // Null scope declares applications as a global element in the application namespace.
    return new JAXBElement<Application>(_Applications_QNAME, Application.class, null, value);
  }

}
