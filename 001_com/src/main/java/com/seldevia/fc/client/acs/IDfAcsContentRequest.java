/*
 * Declares one content-transfer request. It turns itself into a URL string and names the object id
 * and protocol it targets. It also has paired get and set accessors for compression, recovery,
 * byte offset and length, MIME type, and the delimiter for a set of transient name/value fields.
 */
package com.seldevia.fc.client.acs;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfAcsContentRequest
{
  /**
   * Declares no checked exception, so a failure to build the URL cannot surface as DfException.
   */
  public abstract String makeURL();

  public abstract IDfId getObjectId();

  public abstract String getProtocol();

  public abstract boolean getCompression();

  public abstract void setCompression(boolean compression);

  public abstract boolean getRecovery();

  public abstract void setRecovery(boolean recovery);

  /**
   * Offset and length are long values, so positions beyond the int range can be expressed.
   */
  public abstract long getContentOffset();

  public abstract void setContentOffset(long contentOffset);

  public abstract long getContentLength();

  public abstract void setContentLength(long contentLength);

  public abstract String getMimeType();

  public abstract void setMimeType(String mimeType);

  public abstract IDfEnumeration getTransientFieldNames();

  /**
   * Names and values come back as two separate enumerations, not as pairs.
   */
  public abstract IDfEnumeration getTransientFieldValues();

  public abstract void addTransientField(String name, String value);

  public abstract String getTransientDelimiter();

  public abstract void setTransientDelimiter(String delimiter);
}
