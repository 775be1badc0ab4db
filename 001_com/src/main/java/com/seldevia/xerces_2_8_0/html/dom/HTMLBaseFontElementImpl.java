/*
 * Implements the DOM basefont element by mapping each property to the element attribute of the
 * same name.
 */
package com.seldevia.xerces_2_8_0.html.dom;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.html.HTMLBaseFontElement;

public class HTMLBaseFontElementImpl extends HTMLElementImpl implements HTMLBaseFontElement {
    private static final long serialVersionUID = -3650249921091097229L;

    /**
     * Color and face go through the inherited capitalize before they are returned, while size
     * comes back as stored.
     */
    public String getColor() {
        return capitalize(getAttribute("color"));
    }

    /**
     * Setters store the value exactly as given, so only the getters pass it through capitalize.
     */
    public void setColor(String color) {
        setAttribute("color", color);
    }

    public String getFace() {
        return capitalize(getAttribute("face"));
    }

    public void setFace(String face) {
        setAttribute("face", face);
    }

    public String getSize() {
        return getAttribute("size");
    }

    public void setSize(String size) {
        setAttribute("size", size);
    }

    public HTMLBaseFontElementImpl(HTMLDocumentImpl document, String name) {
        super(document, name);
    }
}
