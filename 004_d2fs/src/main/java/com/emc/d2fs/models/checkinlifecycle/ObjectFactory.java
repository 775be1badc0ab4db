package com.emc.d2fs.models.checkinlifecycle;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.emc.d2fs.models.checkinlifecycle package.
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
   * Qualified name of the root element; it must match the namespace and name in the XmlElementDecl
   * below, or marshalled and unmarshalled roots would disagree.
   */
  private final static QName _CheckinlifeCycleResults_QNAME = new QName("http://www.emc.com/d2fs/models/checkinlifecycle", "CheckinlifeCycleResults");

  /**
   * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.checkinlifecycle
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link CheckinlifeCycleResult }
   * 
   */
  public CheckinlifeCycleResult createCheckinlifeCycleResult() {
    return new CheckinlifeCycleResult();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link CheckinlifeCycleResult }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/checkinlifecycle", name = "CheckinlifeCycleResults")
  public JAXBElement<CheckinlifeCycleResult> createCheckinlifeCycleResults(final CheckinlifeCycleResult value) {
    // Passing null as scope declares this as a global element, not one local to an enclosing type.
    return new JAXBElement<CheckinlifeCycleResult>(_CheckinlifeCycleResults_QNAME, CheckinlifeCycleResult.class, null, value);
  }

}
