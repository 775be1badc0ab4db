package com.emc.d2fs.models.context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for pagingParam complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="pagingParam">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="page" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="itemsPerPage" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="includeTotal" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pagingParam")
public class PagingParam
    implements Serializable {

  private static final long serialVersionUID = 1L;
  /**
   * Primitive int, so a missing value reads as 0 rather than null; required only affects schema
   * generation and validation, not the default here.
   */
  @XmlAttribute(name = "page", required = true)
  protected int page;
  /**
   * Also a primitive defaulting to 0, so a value of 0 cannot be told apart from an unset one.
   */
  @XmlAttribute(name = "itemsPerPage", required = true)
  protected int itemsPerPage;
  /**
   * Boxed and optional: null means the attribute is omitted, which differs from an explicit false.
   */
  @XmlAttribute(name = "includeTotal")
  protected Boolean includeTotal;

  /**
   * Gets the value of the page property.
   * 
   */
  public int getPage() {
    return page;
  }

  /**
   * Sets the value of the page property.
   * 
   */
  public void setPage(final int value) {
    page = value;
  }

  /**
   * Gets the value of the itemsPerPage property.
   * 
   */
  public int getItemsPerPage() {
    return itemsPerPage;
  }

  /**
   * Sets the value of the itemsPerPage property.
   * 
   */
  public void setItemsPerPage(final int value) {
    itemsPerPage = value;
  }

  /**
   * Gets the value of the includeTotal property.
   * 
   * @return possible object is {@link Boolean }
   * 
   */
  public Boolean isIncludeTotal() {
    return includeTotal;
  }

  /**
   * Sets the value of the includeTotal property.
   * 
   * @param value
   *          allowed object is {@link Boolean }
   * 
   */
  public void setIncludeTotal(final Boolean value) {
    includeTotal = value;
  }

}
