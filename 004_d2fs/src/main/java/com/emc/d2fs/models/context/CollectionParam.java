package com.emc.d2fs.models.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for collectionParam complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="collectionParam">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pagingParam" type="{}pagingParam" minOccurs="0"/>
 *         &lt;element name="sortOrder" type="{}sortOrder" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="attributes" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "collectionParam", propOrder = { "pagingParam", "sortOrder", "attributes" })
public class CollectionParam
    implements Serializable {

  private static final long serialVersionUID = 1L;
  // Optional element; null means no paging was requested and nothing is written for it.
  protected PagingParam pagingParam;
  // Entries marshal in list order, so list position is the sort precedence unless SortOrder.order
  // says otherwise.
  protected List<SortOrder> sortOrder;
  protected List<String> attributes;

  /**
   * Gets the value of the pagingParam property.
   * 
   * @return possible object is {@link PagingParam }
   * 
   */
  public PagingParam getPagingParam() {
    return pagingParam;
  }

  /**
   * Sets the value of the pagingParam property.
   * 
   * @param value
   *          allowed object is {@link PagingParam }
   * 
   */
  public void setPagingParam(final PagingParam value) {
    pagingParam = value;
  }

  /**
   * Gets the value of the sortOrder property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the sortOrder property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getSortOrder().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link SortOrder }
   * 
   * 
   */
  public List<SortOrder> getSortOrder() {
    // Lazy creation keeps the getter non-null; an empty list and a null field both marshal to no
    // sortOrder elements.
    if (sortOrder == null) {
      sortOrder = new ArrayList<SortOrder>();
    }
    return sortOrder;
  }

  /**
   * Gets the value of the attributes property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the attributes property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getAttributes().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link String }
   * 
   * 
   */
  public List<String> getAttributes() {
    // Same lazy rule as sortOrder: callers may add directly to the returned list, as there is no
    // setter.
    if (attributes == null) {
      attributes = new ArrayList<String>();
    }
    return attributes;
  }

}
