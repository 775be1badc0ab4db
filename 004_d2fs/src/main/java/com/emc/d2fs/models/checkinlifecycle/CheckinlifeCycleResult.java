package com.emc.d2fs.models.checkinlifecycle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CheckinlifeCycleResult complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CheckinlifeCycleResult", propOrder = {
"transitionNames" })
public class CheckinlifeCycleResult
    implements Serializable {

  private static final long serialVersionUID = 1L;
  // Element content of the result; with FIELD access JAXB binds this field directly, so it stays
  // null until read through the getter or unmarshalled with entries.
  protected List<String> transitionNames;
  // Unlike the other attributes, id is qualified with the common models namespace, not this
  // package's namespace, so renaming or dropping that namespace changes the XML attribute name.
  @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
  protected String id;
  @XmlAttribute(name = "newId")
  protected String newId;
  @XmlAttribute(name = "referenceId")
  protected String referenceId;
  // Boxed so an absent attribute stays null; callers must null-check before unboxing, as
  // isSuccess() can return null.
  @XmlAttribute(name = "success")
  protected Boolean success;
  // Boxed like success: null means the attribute was not present, which is distinct from false.
  @XmlAttribute(name = "hasNewLocation")
  protected Boolean hasNewLocation;
  @XmlAttribute(name = "collapseIds")
  protected String collapseIds;

  /**
   * Gets the value of the transitionNames property.
   * 
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the transitionNames property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getTransitionNames().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link String }
   * 
   * 
   */
  public List<String> getTransitionNames() {
    // Lazy creation means the getter never returns null, even for a result with no transitions; an
    // empty list marshals as no transitionNames elements.
    if (this.transitionNames == null) {
      this.transitionNames = new ArrayList<String>();
    }
    return this.transitionNames;
  }

  /**
   * Gets the value of the id property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getId() {
    return id;
  }

  /**
   * Sets the value of the id property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setId(String value) {
    this.id = value;
  }

  /**
   * Gets the value of the newId property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getNewId() {
    return newId;
  }

  /**
   * Sets the value of the newId property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setNewId(String value) {
    this.newId = value;
  }

  /**
   * Gets the value of the referenceId property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getReferenceId() {
    return referenceId;
  }

  /**
   * Sets the value of the referenceId property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setReferenceId(String value) {
    this.referenceId = value;
  }

  /**
   * Gets the value of the success property.
   * 
   * @return
   *     possible object is
   *     {@link Boolean }
   *     
   */
  public Boolean isSuccess() {
    return success;
  }

  /**
   * Sets the value of the success property.
   * 
   * @param value
   *     allowed object is
   *     {@link Boolean }
   *     
   */
  public void setSuccess(Boolean value) {
    this.success = value;
  }

  /**
   * Gets the value of the hasNewLocation property.
   * 
   * @return
   *     possible object is
   *     {@link Boolean }
   *     
   */
  public Boolean isHasNewLocation() {
    return hasNewLocation;
  }

  /**
   * Sets the value of the hasNewLocation property.
   * 
   * @param value
   *     allowed object is
   *     {@link Boolean }
   *     
   */
  public void setHasNewLocation(Boolean value) {
    this.hasNewLocation = value;
  }

  /**
   * Gets the value of the collapseIds property.
   * 
   * @return
   *     possible object is
   *     {@link String }
   *     
   */
  public String getCollapseIds() {
    return collapseIds;
  }

  /**
   * Sets the value of the collapseIds property.
   * 
   * @param value
   *     allowed object is
   *     {@link String }
   *     
   */
  public void setCollapseIds(String value) {
    this.collapseIds = value;
  }

}
