package com.emc.d2fs.models.context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for sortOrder complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="sortOrder">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="attribute" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="isAscending" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="order" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sortOrder")
public class SortOrder
    implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Required in the schema, but nothing here stops a null, which would simply be left out on
   * marshal.
   */
  @XmlAttribute(name = "attribute", required = true)
  protected String attribute;
  /**
   * Primitive, so an unset instance sorts descending (false) rather than failing.
   */
  @XmlAttribute(name = "isAscending", required = true)
  protected boolean isAscending;
  /**
   * Optional boxed int; null leaves the attribute out, unlike isAscending, which is always
   * written.
   */
  @XmlAttribute(name = "order")
  protected Integer order;

  /**
   * Gets the value of the attribute property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getAttribute() {
    return attribute;
  }

  /**
   * Sets the value of the attribute property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setAttribute(final String value) {
    attribute = value;
  }

  /**
   * Gets the value of the isAscending property.
   * 
   */
  public boolean isIsAscending() {
    return isAscending;
  }

  /**
   * Sets the value of the isAscending property.
   * 
   */
  public void setIsAscending(final boolean value) {
    isAscending = value;
  }

  /**
   * Gets the value of the order property.
   * 
   * @return possible object is {@link Integer }
   * 
   */
  public Integer getOrder() {
    return order;
  }

  /**
   * Sets the value of the order property.
   * 
   * @param value
   *          allowed object is {@link Integer }
   * 
   */
  public void setOrder(final Integer value) {
    order = value;
  }

}
