/*
 * Bundles serializer settings: output method, indent size with a separate on/off switch, encoding,
 * line separator, line width, and whether whitespace and empty attributes are preserved.
 * IXMLSerializer receives one through setOutputFormat.
 */
package com.seldevia.fc.internal.xml;

public interface IXMLOutputFormat {
    /**
     * Method names as plain strings; setMethod takes any String, so nothing here limits it to
     * these values.
     */
    public static final String METHOD_XML = "xml";
    public static final String METHOD_HTML = "html";
    public static final String METHOD_XHTML = "xhtml";
    public static final String METHOD_TEXT = "text";
    public static final String METHOD_FOP = "fop";

    public String getMethod();

    public void setMethod(String method);

    public int getIndent();

    public void setIndent(int indent);

    public boolean getIndenting();

    public void setIndenting(boolean indent);

    public String getEncoding();

    public void setEncoding(String encoding);

    public String getLineSeparator();

    public void setLineSeparator(String sep);

    public boolean getPreserveSpace();

    public void setPreserveSpace(boolean preserve);

    public int getLineWidth();

    public void setLineWidth(int width);

    public boolean getPreserveEmptyAttributes();

    public void setPreserveEmptyAttributes(boolean preserve);

}
