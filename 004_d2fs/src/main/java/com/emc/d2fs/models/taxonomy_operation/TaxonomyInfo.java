package com.emc.d2fs.models.taxonomy_operation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for taxonomy_info complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="taxonomy_info">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="dictionary_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="level" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       <attribute name="manuval_order" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_info")
public class TaxonomyInfo implements Serializable {

    /**
     * Kept fixed so serialized instances stay compatible while the field set is unchanged.
     */
    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "dictionary_name")
    protected String dictionaryName;
    /**
     * level is an Integer attribute and is null when absent. Unboxing it to int without a check
     * throws NullPointerException.
     */
    @XmlAttribute(name = "level")
    protected Integer level;
    /**
     * The attribute name manuval_order must keep this spelling to match documents. The field is
     * null, not false, when absent.
     */
    @XmlAttribute(name = "manuval_order")
    protected Boolean manuvalOrder;

    /**
     * Gets the value of the dictionaryName property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getDictionaryName() {
        return dictionaryName;
    }

    /**
     * Sets the value of the dictionaryName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDictionaryName(String value) {
        this.dictionaryName = value;
    }

    /**
     * Gets the value of the level property.
     * 
     * @return
     *         possible object is {@link Integer }
     * 
     */
    public Integer getLevel() {
        // May return null, so compare or unbox only after a null check.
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

    /**
     * Gets the value of the manuvalOrder property.
     * 
     * @return
     *         possible object is {@link Boolean }
     * 
     */
    public Boolean isManuvalOrder() {
        // May return null, so treat it as three-valued: true, false, or not given.
        return manuvalOrder;
    }

    /**
     * Sets the value of the manuvalOrder property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setManuvalOrder(Boolean value) {
        this.manuvalOrder = value;
    }

}
