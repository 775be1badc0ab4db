package com.emc.d2fs.models.app_info;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.emc.d2fs.models.app_info
 * package.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Namespace must match the package-info schema namespace, or the root element will not bind to
   * AppInfo.
   */
  private final static QName _AppInfo_QNAME = new QName("http://www.emc.com/d2fs/models/app_info", "app_info");

  /**
   * Create a new ObjectFactory that can be used to create new instances of
   * schema derived classes for package: com.emc.d2fs.models.app_info
   * 
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link AppInfo }
   * 
   */
  public AppInfo createAppInfo() {
    return new AppInfo();
  }

  /**
   * Create an instance of {@link JAXBElement }{@code <}{@link AppInfo }{@code >}
   * 
   */
  @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/app_info", name = "app_info")
  public JAXBElement<AppInfo> createAppInfo(AppInfo value) {
    // A null scope makes this a global root element declaration rather than one local to another
    // type.
    return new JAXBElement<AppInfo>(_AppInfo_QNAME, AppInfo.class, null, value);
  }

}
