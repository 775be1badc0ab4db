package com.emc.common.java.xml;

/**
 * The compact option node that the client expects: "o" with the value in "v", the label in "l",
 * "s" when selected, the position in "p" and the style classes in "c".
 */
public class XmlOptionEx extends XmlNodeImpl {

    public static final String NODE_NAME = "o";
    public static final String ATTR_VALUE = "v";
    public static final String ATTR_LABEL = "l";
    public static final String ATTR_SELECTED = "s";
    public static final String ATTR_POSITION = "p";
    public static final String ATTR_CLASS = "c";

    public XmlOptionEx() {
        super(NODE_NAME);
    }

    /** An option with a value and no label. */
    public XmlOptionEx(String value) {
        super(NODE_NAME);
        setAttribute(ATTR_VALUE, value);
    }

    public XmlOptionEx(String value, String label) {
        this(value, label, false);
    }

    public XmlOptionEx(String value, String label, boolean selected) {
        super(NODE_NAME);
        setAttribute(ATTR_VALUE, value);
        setAttribute(ATTR_LABEL, label);
        if (selected) {
            setAttribute(ATTR_SELECTED, true);
        }
    }

    public XmlOptionEx(int value, String label, boolean selected) {
        this(String.valueOf(value), label, selected);
    }

    /** The compact form of a plain option. */
    public XmlOptionEx(XmlOption option) {
        this(option.getStringAttribute(XmlOption.ATTR_VALUE), option.getValue(), option.isSelected());
    }

    public void setPosition(int position) {
        setAttribute(ATTR_POSITION, position);
    }

    /** Marks the option as a value that is no longer enabled. */
    public void setDeprecated() {
        addClass("Deprecated");
    }

    /** Marks the option as a value that is not in the list. */
    public void setError() {
        addClass("Error");
    }

    private void addClass(String name) {
        String classes = getStringAttribute(ATTR_CLASS);
        setAttribute(ATTR_CLASS, classes == null || classes.isEmpty() ? name : classes + " " + name);
    }
}
