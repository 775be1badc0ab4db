/*
 * Implements the DOM fieldset element and marks it as a form control. The only code is the
 * constructor, which passes the document and tag name up.
 */
package com.seldevia.xerces_2_8_0.html.dom;

import org.apache.html.dom.HTMLDocumentImpl;
import org.apache.html.dom.HTMLFormControl;
import org.w3c.dom.html.HTMLFieldSetElement;

public class HTMLFieldSetElementImpl extends HTMLElementImpl implements HTMLFieldSetElement, HTMLFormControl {
    private static final long serialVersionUID = 1146145578073441343L;

    public HTMLFieldSetElementImpl(HTMLDocumentImpl document, String name) {
        super(document, name);
    }
}
