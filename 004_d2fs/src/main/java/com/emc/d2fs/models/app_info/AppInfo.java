package com.emc.d2fs.models.app_info;

import com.emc.d2fs.models.repository_info.RepositoryInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads fields directly, bypassing the lazy getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "app_info", propOrder = { "repositoriesInfo" })
public class AppInfo implements Serializable {
  
  private static final long serialVersionUID = 1L;
  // Each list entry is written as its own repositories_info element; the propOrder above fixes it
  // as the only ordered child.
  @XmlElement(name = "repositories_info")
  protected List<RepositoryInfo> repositoriesInfo;
  // Written as an XML attribute, so it is omitted from output while null.
  @XmlAttribute(name = "defaultRepositoryName")
  protected String defaultRepositoryName;
  
  /**
   * Gets the value of the repositoriesInfo property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make
   * to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
   * for the repositoriesInfo property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getRepositoriesInfo().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link RepositoryInfo }
   * 
   * 
   */
  public List<RepositoryInfo> getRepositoriesInfo() {
    // Created lazily so callers never receive null, even when unmarshalled XML had no
    // repositories_info element.
    if (repositoriesInfo == null) {
      repositoriesInfo = new ArrayList<RepositoryInfo>();
    }
    // The live list is returned; additions through it are what gets marshalled.
    return this.repositoriesInfo;
  }

  /**
   * Gets the value of the defaultRepositoryName property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getDefaultRepositoryName() {
    return defaultRepositoryName;
  }

  /**
   * Sets the value of the defaultRepositoryName property.
   * 
   * @param value
   *          allowed object is {@link String }
   * 
   */
  public void setDefaultRepositoryName(String value) {
    this.defaultRepositoryName = value;
  }

}
