package com.emc.common.java.xml;

/**
 * An "option" node of a list: its value in the "value" attribute, its label in the "title"
 * attribute and as its text (which the dialogs read), and a "selected" attribute when it is
 * selected.
 */
public class XmlOption extends XmlNodeImpl {

    public static final String NODE_NAME = "option";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_SELECTED = "selected";
    public static final String ATTR_TITLE = "title";

    public XmlOption() {
        super(NODE_NAME);
    }

    public XmlOption(String value) {
        this(value, null, false);
    }

    public XmlOption(String value, String label) {
        this(value, label, false);
    }

    public XmlOption(int value, String label) {
        this(String.valueOf(value), label, false);
    }

    public XmlOption(String value, String label, boolean selected) {
        super(NODE_NAME);
        setAttribute(ATTR_VALUE, value);
        setLabel(label);
        if (selected) {
            setAttribute(ATTR_SELECTED, true);
        }
    }

    public void setLabel(String label) {
        setAttribute(ATTR_TITLE, label);
        setValue(label);
    }

    public boolean isSelected() {
        return getBooleanAttribute(ATTR_SELECTED, false);
    }
}
