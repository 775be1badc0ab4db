/*
 * Holds one CSS rule of a skin as two string XML attributes on a field-bound, serializable bean.
 */
package com.emc.d2fs.models.x3_skin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A CSS rule of a skin: its selector and declaration.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_graphic_css_rule")
public class X3GraphicCssRule implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Selector and declaration are stored as given; nothing here parses them or joins them into
     * CSS text.
     */
    @XmlAttribute(name = "selector")
    protected String selector;
    @XmlAttribute(name = "declaration")
    protected String declaration;

    public void setSelector(String value) {
        this.selector = value;
    }

    public void setDeclaration(String value) {
        this.declaration = value;
    }

}
