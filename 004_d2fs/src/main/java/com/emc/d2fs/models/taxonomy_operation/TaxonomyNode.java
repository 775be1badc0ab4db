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
 * <p>
 * Java class for taxonomy_node complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="taxonomy_node">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="taxnomy_nodes" type="{http://www.emc.com/d2fs/models/taxonomy_operation}taxonomy_node" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="dictionary_label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="is_enabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="is_default" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       <attribute name="dictionary_value" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="level" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_node", propOrder = {
        "taxnomyNodes"
})
public class TaxonomyNode implements Serializable {

    // Kept fixed so serialized instances stay compatible while the field set is unchanged.
    private final static long serialVersionUID = 1L;
    // This is a recursive list of the same type, which forms the tree. The XML name taxnomy_nodes
    // keeps its spelling, and the element is optional at each level.
    @XmlElement(name = "taxnomy_nodes")
    protected List<TaxonomyNode> taxnomyNodes;
    @XmlAttribute(name = "dictionary_label")
    protected String dictionaryLabel;
    // Both flags are Boolean wrappers, so an absent attribute reads as null rather than false.
    @XmlAttribute(name = "is_enabled")
    protected Boolean isEnabled;
    @XmlAttribute(name = "is_default")
    protected Boolean isDefault;
    @XmlAttribute(name = "dictionary_value")
    protected String dictionaryValue;
    @XmlAttribute(name = "level")
    protected Integer level;

    /**
     * Gets the value of the taxnomyNodes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the taxnomyNodes
     * property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getTaxnomyNodes().add(newItem);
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
        // Lazily creates the child list, so leaf nodes return an empty list, never null. That lets
        // tree walks recurse without null checks, but calling this on every leaf allocates a list
        // that is then marshalled as nothing.
        if (taxnomyNodes == null) {
            taxnomyNodes = new ArrayList<TaxonomyNode>();
        }
        return this.taxnomyNodes;
    }

    /**
     * Gets the value of the dictionaryLabel property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getDictionaryLabel() {
        return dictionaryLabel;
    }

    /**
     * Sets the value of the dictionaryLabel property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDictionaryLabel(String value) {
        this.dictionaryLabel = value;
    }

    /**
     * Gets the value of the isEnabled property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isIsEnabled() {
        // Returns null when is_enabled is absent. Use Boolean.TRUE.equals to treat missing as
        // disabled.
        return isEnabled;
    }

    /**
     * Sets the value of the isEnabled property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsEnabled(Boolean value) {
        this.isEnabled = value;
    }

    /**
     * Gets the value of the isDefault property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isIsDefault() {
        // Returns null when is_default is absent. Nothing here enforces a single default among
        // sibling nodes.
        return isDefault;
    }

    /**
     * Sets the value of the isDefault property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setIsDefault(Boolean value) {
        this.isDefault = value;
    }

    /**
     * Gets the value of the dictionaryValue property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getDictionaryValue() {
        return dictionaryValue;
    }

    /**
     * Sets the value of the dictionaryValue property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDictionaryValue(String value) {
        this.dictionaryValue = value;
    }

    /**
     * Gets the value of the level property.
     * 
     * @return
     *         possible object is {@link Integer }
     * 
     */
    public Integer getLevel() {
        // May return null. Nothing here checks that it matches the node's depth in the tree.
        return level;
    }

    /**
     * Sets the value of the level property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setLevel(Integer value) {
        this.level = value;
    }

}
