package com.emc.d2fs.models.bravacsr_note;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.models.bravacsr_note
 * package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * The root element name bravacsr_notes is plural while the factory wraps a single BravacsrNote.
   */
  private final static QName _BravacsrNotes_QNAME = new QName("http://www.emc.com/d2fs/models/bravacsr_note", "bravacsr_notes");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package:
   * com.emc.d2fs.models.bravacsr_note
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link BravacsrNote }
   * 
   */
  public BravacsrNote createBravacsrNote() {
    return new BravacsrNote();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link BravacsrNote }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/bravacsr_note", name = "bravacsr_notes")
  public JAXBElement<BravacsrNote> createBravacsrNotes(BravacsrNote value) {
    // Null scope makes bravacsr_notes a global element; the namespace must match package-info.
    return new JAXBElement<BravacsrNote>(_BravacsrNotes_QNAME, BravacsrNote.class, null, value);
  }

}
