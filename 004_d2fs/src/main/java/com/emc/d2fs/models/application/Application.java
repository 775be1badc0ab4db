package com.emc.d2fs.models.application;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the four attributes straight from fields; the accessors are not used by JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "application")
public class Application implements Serializable {
  
  private static final long serialVersionUID = 1L;
  /**
   * required only affects schema generation; unmarshalling does not reject a missing attribute,
   * leaving the field null.
   */
  @XmlAttribute(name = "applicationName", required = true)
  protected String applicationName;
  @XmlAttribute(name = "applicationLabel", required = true)
  protected String applicationLabel;
  @XmlAttribute(name = "applicationParameter", required = true)
  protected String applicationParameter;
  /**
   * Field access maps this primitive directly; absent in input, it stays false.
   */
  @XmlAttribute(name = "isIncludedAtLogin", required = true)
  protected boolean isIncludedAtLogin;

  /**
   * Gets the value of the applicationName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getApplicationName() {
    return applicationName;
  }

  /**
   * Sets the value of the applicationName property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setApplicationName(String value) {
    this.applicationName = value;
  }

  /**
   * Gets the value of the applicationLabel property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getApplicationLabel() {
    return applicationLabel;
  }

  /**
   * Sets the value of the applicationLabel property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setApplicationLabel(String value) {
    this.applicationLabel = value;
  }

  /**
   * Gets the value of the applicationParameter property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getApplicationParameter() {
    return applicationParameter;
  }

  /**
   * Sets the value of the applicationParameter property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setApplicationParameter(String value) {
    this.applicationParameter = value;
  }

  /**
   * Gets the value of the isIncludedAtLogin property.
   * 
   */
  public boolean isIsIncludedAtLogin() {
    // The doubled prefix comes from the field name isIncludedAtLogin plus the boolean getter
    // convention.
    return isIncludedAtLogin;
  }

  /**
   * Sets the value of the isIncludedAtLogin property.
   * 
   */
  public void setIsIncludedAtLogin(boolean value) {
    this.isIncludedAtLogin = value;
  }

}
