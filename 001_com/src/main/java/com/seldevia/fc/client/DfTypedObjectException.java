/*
 * Checked exception tied to one typed object. The constructor requires a non-null object, keeps it
 * in a transient field and records its id as a string, so the id survives serialization while the
 * object does not. The static factories build bad-attribute-name and bad-value-index errors,
 * either from raw values or from NoSuchAttributeException and ValueIndexException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.impl.typeddata.NoSuchAttributeException;
import com.seldevia.fc.client.impl.typeddata.ValueIndexException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLogger;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@Visibility(visibility = VisibilityType.PUBLIC)
public class DfTypedObjectException extends DfException
{
  /**
   * Converts the index to a string, so a name of title and an index of 3 give the arguments
   * "title" and "3".
   */
  public static DfTypedObjectException newBadAttrIndexException(IDfTypedObject object, String name, int valueIndex)
  {
    return new DfTypedObjectException("DM_API_E_BADATTRINDX", object, new Object[] { name, Integer.toString(valueIndex) });
  }

  /**
   * Copies the source exception's stack trace onto the result, so the trace shows where the index
   * failed rather than where this conversion ran. No cause is set.
   */
  public static DfTypedObjectException newBadAttrIndexException(IDfTypedObject object, ValueIndexException e)
  {
    DfTypedObjectException result = newBadAttrIndexException(object, e.getAttributeName(), e.getValueIndex());
    result.setStackTrace(e.getStackTrace());
    return result;
  }

  public static DfTypedObjectException newBadAttrNameException(IDfTypedObject object, String name)
  {
    return new DfTypedObjectException("DM_API_E_BADATTRNAME", object, new Object[] { name });
  }

  public static DfTypedObjectException newBadAttrNameException(IDfTypedObject object, NoSuchAttributeException e)
  {
    DfTypedObjectException result = newBadAttrNameException(object, e.getAttributeName());
    result.setStackTrace(e.getStackTrace());
    return result;
  }

  protected DfTypedObjectException(String message, IDfTypedObject object, Object[] arguments)
  {
    this(message, object, arguments, null);
  }

  /**
   * The superclass constructor must run first, so a null object is rejected only afterwards, with
   * IllegalArgumentException.
   */
  protected DfTypedObjectException(String message, IDfTypedObject object, Object[] arguments, Throwable cause)
  {
    super(message, arguments, cause);
    if (object == null) {
      throw new IllegalArgumentException("null object not allowed");
    }

    m_typedObject = object;
    IDfId objectId = null;
    // If reading the id fails, the exception is still built: the id falls back to DfId.DF_NULLID
    // and the failure is logged as a warning instead of thrown.
    try {
      objectId = object.getObjectId();
    }
    catch (DfException dfe) {
      objectId = DfId.DF_NULLID;
      DfLogger.warn(this, "DFC_CORE_EXCEPTION_IGNORED", null, dfe);
    }

    m_id = objectId.getId();
  }

  /**
   * For subclasses; uses the same DF_NULLID fallback and warning as the constructor. A null object
   * throws NullPointerException.
   */
  protected static IDfId getObjectId(IDfTypedObject object)
  {
    try
    {
      return object.getObjectId();
    } catch (DfException e) {
      DfLogger.warn(DfTypedObjectException.class, "Failed to obtain object ID for exception", null, e);
    }
    return DfId.DF_NULLID;
  }

  @Deprecated
  public IDfTypedObject getTypedObject()
  {
    // The field is null only after deserialization, because the constructor rejects null and
    // readObject clears it.
    if (m_typedObject == null) {
      throw new IllegalStateException("Typed object not available for unserialized values.");
    }

    return m_typedObject;
  }

  /**
   * Builds a new DfId from the stored string, so this works after deserialization as well.
   */
  public IDfId getObjectId()
  {
    return new DfId(m_id);
  }

  /**
   * defaultReadObject restores m_id, and the transient object field is set to null explicitly.
   */
  private void readObject(ObjectInputStream stream)
    throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();
    m_typedObject = null;
  }

  private void writeObject(ObjectOutputStream stream) throws IOException
  {
    stream.defaultWriteObject();
  }

  private transient IDfTypedObject m_typedObject;
  private final String m_id;
}
