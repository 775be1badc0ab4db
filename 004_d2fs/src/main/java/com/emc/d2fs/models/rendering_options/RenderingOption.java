/*
 * Binds one rendering option as four XML attributes; only key has a getter, and the styling values
 * are read back through JAXB's field binding.
 */
package com.emc.d2fs.models.rendering_options;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * How a value is rendered in a list: font color, icon class and whether only the icon shows.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rendering_option")
public class RenderingOption implements Serializable {

    /**
     * Fixed serial version for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Only field with a getter, so code can look options up by key.
     */
    @XmlAttribute(name = "key")
    protected String key;
    @XmlAttribute(name = "fontColor")
    protected String fontColor;
    @XmlAttribute(name = "iconClass")
    protected String iconClass;
    /**
     * Boxed, so null omits the attribute instead of writing false.
     */
    @XmlAttribute(name = "iconOnly")
    protected Boolean iconOnly;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public void setFontColor(String value) {
        this.fontColor = value;
    }

    public void setIconClass(String value) {
        this.iconClass = value;
    }

    public void setIconOnly(Boolean value) {
        this.iconOnly = value;
    }

}
