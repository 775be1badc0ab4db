package com.emc.d2fs.models.structure;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for convert_structure_config complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * <complexType name="convert_structure_config">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <attribute name="config_name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="creation_profile" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "convert_structure_config")
public class ConvertStructureConfig implements Serializable {

    /**
     * Kept fixed so serialized instances stay compatible while the field set is unchanged.
     */
    private final static long serialVersionUID = 1L;
    /**
     * Both values are XML attributes, not elements. An absent attribute leaves the field null, and
     * no default is applied.
     */
    @XmlAttribute(name = "config_name")
    protected String configName;
    @XmlAttribute(name = "creation_profile")
    protected String creationProfile;

    /**
     * Gets the value of the configName property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getConfigName() {
        return configName;
    }

    /**
     * Sets the value of the configName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setConfigName(String value) {
        this.configName = value;
    }

    /**
     * Gets the value of the creationProfile property.
     * 
     * @return
     *         possible object is {@link String }
     * 
     */
    public String getCreationProfile() {
        return creationProfile;
    }

    /**
     * Sets the value of the creationProfile property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCreationProfile(String value) {
        this.creationProfile = value;
    }

}
