/*
 * Holds only string constants that name XML elements and attributes. As interface fields they are
 * implicitly public, static and final, so code shares one spelling of each name by implementing
 * the interface or by writing XmlConstants.NAME. The interface declares no methods and keeps no
 * state, so there is no call order to follow.
 */
package com.emc.d2fs.dctm.ui;

/**
 * Every field here is a compile-time constant, so Java copies its value into each class that reads
 * it. After changing a value, recompile those classes, or they will keep the old string.
 */
public interface XmlConstants
{
    // ---------------------------------------------------------------
    // Generic Node Names

    public static final String NODE_SUCCESS = "success"; //$NON-NLS-1$

    public static final String NODE_DATA = "data"; //$NON-NLS-1$

    public static final String NODE_DEFAULTS = "defaults"; //$NON-NLS-1$

    public static final String NODE_FAILURE = "failure"; //$NON-NLS-1$

    public static final String NODE_LIST_LABELS = "list-labels"; //$NON-NLS-1$

    public static final String NODE_LIST = "list"; //$NON-NLS-1$

    public static final String NODE_ITEM = "item"; //$NON-NLS-1$

    /**
     * This element name is attribute, which differs from XML_NODE_ATTR further down (attr). The
     * two are different names and are not interchangeable.
     */
    public static final String NODE_ATTRIBUTE = "attribute"; //$NON-NLS-1$

    public static final String NODE_DIALOG = "dialog"; //$NON-NLS-1$

    // ---------------------------------------------------------------
    // Attribute Names

    // Generic Attributes
    public static final String ATTR_OBJECT_ID = "objectId"; //$NON-NLS-1$

    public static final String ATTR_ID = "id"; //$NON-NLS-1$

    public static final String ATTR_REQUIRED = "required"; //$NON-NLS-1$

    public static final String ATTR_ASSOCIATE_ID = "associateId"; //$NON-NLS-1$

    public static final String ATTR_TYPE = "type"; //$NON-NLS-1$

    public static final String ATTR_OBJECT_TYPE = "objectType"; //$NON-NLS-1$

    public static final String ATTR_LOCK = "lock"; //$NON-NLS-1$

    public static final String ATTR_IMMUTABLE = "immutable"; //$NON-NLS-1$

    public static final String ATTR_ICON = "icon"; //$NON-NLS-1$

    public static final String ATTR_SELECTED = "selected"; //$NON-NLS-1$

    public static final String ATTR_LABEL = "label"; //$NON-NLS-1$

    public static final String ATTR_NAME = "name"; //$NON-NLS-1$

    public static final String ATTR_STYLE = "style"; //$NON-NLS-1$

    public static final String ATTR_EXPANDED = "expanded"; //$NON-NLS-1$

    public static final String ATTR_HIDDEN = "hidden"; //$NON-NLS-1$

    public static final String ATTR_ACQUIRED = "acquired"; //$NON-NLS-1$

    public static final String ATTR_CLASS = "class"; //$NON-NLS-1$

    public static final String ATTR_CLASS_AND_LABEL = "classAndLabel"; //$NON-NLS-1$

    public static final String ATTR_DEPTH = "depth"; //$NON-NLS-1$

    /**
     * Unlike the camelCase attribute values around it, this value and the next two use
     * underscores. Check the existing values before choosing the form of a new one.
     */
    public static final String ATTR_VD_NUMBER = "vd_number"; //$NON-NLS-1$

    public static final String ATTR_CHILD_COUNT = "child_count"; //$NON-NLS-1$

    public static final String ATTR_BORDER_VISIBLE = "border_visible"; //$NON-NLS-1$

    public static final String ATTR_BOOKID = "bookId"; //$NON-NLS-1$

    public static final String ATTR_ASSEMBLYID = "assemblyId"; //$NON-NLS-1$

    public static final String ATTR_ESCAPE = "escape"; //$NON-NLS-1$

    public static final String ATTR_TOOLTIP = "tooltip"; //$NON-NLS-1$

    /**
     * The value is haschild, not a spelling of the constant's name, so match on this literal when
     * reading or writing XML by hand.
     */
    public static final String ATTR_HAS_CHILDREN = "haschild"; //$NON-NLS-1$

    /**
     * The value carries an is prefix that the constant name lacks.
     */
    public static final String ATTR_DOLLARNOW = "isDollarNow"; //$NON-NLS-1$

    public static final String ATTR_HAS_TIMEZONE = "hasTimeZone"; //$NON-NLS-1$

    // ---------------------------------------------------------------

    // Grid working

    public static final String NODE_CELL = "cell"; //$NON-NLS-1$

    public static final String NODE_CONTENT = "content"; //$NON-NLS-1$

    public static final String NODE_HEADER = "header"; //$NON-NLS-1$

    public static final String NODE_ROW = "row"; //$NON-NLS-1$

    public static final String NODE_GRID = "grid"; //$NON-NLS-1$

    public static final String NODE_COL = "col"; //$NON-NLS-1$

    public static final String NODE_TITLE = "title"; //$NON-NLS-1$

    // ------------------------------------------------------------
    // Attribute Node Names
    public final static String XML_NODE_ATTR = "attr"; //$NON-NLS-1$

    /**
     * The value is the single letter n and is distinct from ATTR_NAME (name). Searching for the
     * constant finds its uses more reliably than searching for the letter.
     */
    public final static String XML_NODE_ATTR_NAME = "n"; //$NON-NLS-1$

    /**
     * Like the name above, this is a single letter, t, and is distinct from ATTR_TYPE (type).
     */
    public final static String XML_NODE_ATTR_TYPE = "t"; //$NON-NLS-1$
    
    public final static String XML_NODE_FOLDER = "folder"; //$NON-NLS-1$

}
