package com.emc.d2fs.models.taxonomy_operation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for taxonomy complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="taxonomy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="applications" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="level_info" type="{http://www.emc.com/d2fs/models/taxonomy_operation}taxonomy_info" maxOccurs="unbounded"/>
 *         &lt;element name="taxnomy_nodes" type="{http://www.emc.com/d2fs/models/taxonomy_operation}taxonomy_node" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="security_group" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lock_config" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="object_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="title" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="is_versioned" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="total_levels" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy", propOrder = {
    "applications",
    "levelInfo",
    "taxnomyNodes"
})
public class Taxonomy
    implements Serializable
{

    // Kept fixed so serialized instances stay compatible while the field set is unchanged.
    private final static long serialVersionUID = 1L;
    // This list has no XML name override, so it maps to the element applications.
    protected List<String> applications;
    // required only shapes the generated schema. When unmarshalling input with no level_info, the
    // list stays null until the getter creates it.
    @XmlElement(name = "level_info", required = true)
    protected List<TaxonomyInfo> levelInfo;
    // The XML name taxnomy_nodes is spelled this way on purpose. Renaming it to the correct
    // spelling would stop existing documents from binding.
    @XmlElement(name = "taxnomy_nodes", required = true)
    protected List<TaxonomyNode> taxnomyNodes;
    @XmlAttribute(name = "security_group")
    protected String securityGroup;
    @XmlAttribute(name = "lock_config")
    protected String lockConfig;
    @XmlAttribute(name = "id")
    protected String id;
    @XmlAttribute(name = "object_name")
    protected String objectName;
    @XmlAttribute(name = "title")
    protected String title;
    @XmlAttribute(name = "type")
    protected String type;
    // The wrapper types stay null when the attribute is absent, so callers must null-check before
    // unboxing; unboxing null throws NullPointerException.
    @XmlAttribute(name = "is_versioned")
    protected Boolean isVersioned;
    @XmlAttribute(name = "total_levels")
    protected Integer totalLevels;

    /**
     * Gets the value of the applications property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the applications property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getApplications().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getApplications() {
        // Lazily creates the list, so the result is never null. It returns the field itself, so
        // changes made through it are marshalled, and an absent element reads as an empty list.
        if (applications == null) {
            applications = new ArrayList<String>();
        }
        return this.applications;
    }

    /**
     * Gets the value of the levelInfo property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the levelInfo property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getLevelInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaxonomyInfo }
     * 
     * 
     */
    public List<TaxonomyInfo> getLevelInfo() {
        // Same lazy creation as applications. Callers cannot tell an absent level_info from an
        // empty one.
        if (levelInfo == null) {
            levelInfo = new ArrayList<TaxonomyInfo>();
        }
        return this.levelInfo;
    }

    /**
     * Gets the value of the taxnomyNodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taxnomyNodes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTaxnomyNodes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link TaxonomyNode }
     * 
     * 
     */
    public List<TaxonomyNode> getTaxnomyNodes() {
        // Lazily creates the top-level node list. Child nodes hold their own nested lists in
        // TaxonomyNode.
        if (taxnomyNodes == null) {
            taxnomyNodes = new ArrayList<TaxonomyNode>();
        }
        return this.taxnomyNodes;
    }

    /**
     * Gets the value of the securityGroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSecurityGroup() {
        return securityGroup;
    }

    /**
     * Sets the value of the securityGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSecurityGroup(String value) {
        this.securityGroup = value;
    }

    /**
     * Gets the value of the lockConfig property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLockConfig() {
        return lockConfig;
    }

    /**
     * Sets the value of the lockConfig property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLockConfig(String value) {
        this.lockConfig = value;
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
     * Gets the value of the objectName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectName() {
        return objectName;
    }

    /**
     * Sets the value of the objectName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectName(String value) {
        this.objectName = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the isVersioned property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsVersioned() {
        // The getter is named isIsVersioned because of the field name. It returns null, not false,
        // when is_versioned is absent.
        return isVersioned;
    }

    /**
     * Sets the value of the isVersioned property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsVersioned(Boolean value) {
        this.isVersioned = value;
    }

    /**
     * Gets the value of the totalLevels property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTotalLevels() {
        // Returns null when total_levels is absent. Nothing here checks that it equals the size of
        // levelInfo.
        return totalLevels;
    }

    /**
     * Sets the value of the totalLevels property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTotalLevels(Integer value) {
        this.totalLevels = value;
    }

}
