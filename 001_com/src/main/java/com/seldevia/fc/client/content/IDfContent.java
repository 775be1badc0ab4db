/*
 * Read-only accessors for the properties of a content object: its parents and pages, storage,
 * format, size, full-text index data, content attributes and availability. Methods that take an
 * int i read the value at position i of a repeating property. checkContentIsAvailable signals
 * unavailable content by throwing rather than by returning a flag.
 */
package com.seldevia.fc.client.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfContent is the interface of a content object.
 *
 * @see IDfPersistentObject
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfContent extends IDfPersistentObject
{

   // <editor-fold defaultstate="collapsed" desc="Getters/Setters">
   public IDfId getParentId(int i) throws DfException;

   /**
    * Takes a position i like getParentId; getParentCount reports how many parent values exist.
    */
   public int getPage(int i) throws DfException;

   public int getRendition()  throws DfException;

   public int getParentCount()  throws DfException;

   public IDfId getStorageId()  throws DfException;

   public int getDataTicket()  throws DfException;

   public int getOtherTicket()  throws DfException;

   /**
    * The size is a long, so content larger than the int range can be reported.
    */
   public long getContentSize()  throws DfException;

   public String getFullFormat()  throws DfException;

   public IDfId getFormatId()  throws DfException;

   public int getResolution()  throws DfException;

   public int getXRange()  throws DfException;

   public int getYRange()  throws DfException;

   public int getZRange()  throws DfException;

   public String getEncoding()  throws DfException;

   public int getLoss()  throws DfException;

   public String getTransformPath()  throws DfException;

   public String getSetClient()  throws DfException;

   public String getSetFile()  throws DfException;

   public IDfTime getSetTime()  throws DfException;

   public boolean isOffline()  throws DfException;

   public String getContents()  throws DfException;

   public boolean isArchived()  throws DfException;

   public IDfId getIndexFormat()  throws DfException;

   public IDfId getIndexParent()  throws DfException;

   /**
    * From here on, each getter that takes i reads one value at that position in its own repeating
    * property.
    */
   public IDfId getFulltextIndex(int i)  throws DfException;

   public boolean isIndexPending(int i)  throws DfException;

   public int getUpdateCount(int i)  throws DfException;

   public IDfId getInternalIndexFormat(int i)  throws DfException;

   public IDfId getInternalFormat(int i)  throws DfException;

   public int getInternalRendition(int i)  throws DfException;

   public int getPx(int i)  throws DfException;

   public int getPy(int i)  throws DfException;

   public int getPz(int i)  throws DfException;

   public String getInternalEncoding(int i)  throws DfException;

   public String getInternalFullFormat(int i)  throws DfException;

   public IDfId getIndexParents(int i)  throws DfException;

   public IDfTime getIndexSetTimes(int i)  throws DfException;

   public int getIndexPages(int i)  throws DfException;

   public String getIndexSubtypes(int i)  throws DfException;

   public int getIndexOperations(int i)  throws DfException;

   public IDfId getIndexFormats(int i)  throws DfException;

   /**
    * Looks up a content attribute by name and returns an int position, which the content attribute
    * getters below take as i.
    */
   public int findContentAttr(String attrName)  throws DfException;

   public String getContentAttrName(int i)  throws DfException;

   public String getStringContentAttr(int i)  throws DfException;

   public String getPageModifier(int i)  throws DfException;

   /**
    * Content attribute values are typed: getContentAttrDataType(i) tells which of the string,
    * double or time getters holds the value at that same i.
    */
   public double getDoubleContentAttr(int i)  throws DfException;

   public IDfTime getTimeContentAttr(int i)  throws DfException;

   public int getContentAttrDataType(int i)  throws DfException;

   public String getContentHash()  throws DfException;

   /**
    * Returns an int code. DfContentTemporarilyUnavailableException.getInstance accepts codes 0 to
    * 3, returning null or an exception, and rejects any other value.
    */
   public int getParkedState()  throws DfException;

   /**
    * A long, like getContentSize.
    */
   public long getOtherFileSize()  throws DfException;

   /**
    * Checks that the content is available.
    * @throws DfException when the content is not available
    */
   public void checkContentIsAvailable()  throws DfException;

   // </editor-fold>

}
