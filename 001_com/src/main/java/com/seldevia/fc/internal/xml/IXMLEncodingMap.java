/*
 * Translates encoding names between MIME form and Java form, in both directions.
 */
package com.seldevia.fc.internal.xml;

public interface IXMLEncodingMap {
    public String getJavaEncoding(String mimeEncoding);

    public String getMimeEncoding(String enc);
}
