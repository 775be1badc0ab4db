/*
 * Declares the properties of a persistent format object. These cover the name and description,
 * indexing and topic settings, and platform metadata: Mac creator and type, DOS extension, Windows
 * 3.1 application, COM class id and MIME type. The rest are an icon index, a hidden flag,
 * rich-media and asset class settings, a default storage id, a filename modifier and indexed
 * format class values. Every property has both a getter and a setter except the page plugin name,
 * which can only be read.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfFormat extends IDfPersistentObject
{
  public abstract String getName()
    throws DfException;

  public abstract void setName(String name)
    throws DfException;

  public abstract String getDescription()
    throws DfException;

  public abstract void setDescription(String description)
    throws DfException;

  /**
   * This boolean getter is named canIndex rather than isIndex or getIndex, and its setter is
   * setCanIndex.
   */
  public abstract boolean canIndex()
    throws DfException;

  public abstract void setCanIndex(boolean canIndex)
    throws DfException;

  /**
   * Returns a boolean despite its get prefix.
   */
  public abstract boolean getTopicTransform()
    throws DfException;

  public abstract void setTopicTransform(boolean topicTransform)
    throws DfException;

  public abstract String getTopicFilter()
    throws DfException;

  public abstract void setTopicFilter(String topicFilter)
    throws DfException;

  /**
   * The topic format is declared twice, as an IDfId here and by name through getTopicFormatName
   * and setTopicFormatName, and each pair is set separately.
   */
  public abstract IDfId getTopicFormat()
    throws DfException;

  public abstract void setTopicFormat(IDfId topicFormat)
    throws DfException;

  public abstract String getTopicFormatName()
    throws DfException;

  public abstract void setTopicFormatName(String topicFormatName)
    throws DfException;

  public abstract String getMacCreator()
    throws DfException;

  public abstract void setMacCreator(String macCreator)
    throws DfException;

  public abstract String getMacType()
    throws DfException;

  public abstract void setMacType(String macType)
    throws DfException;

  public abstract String getDOSExtension()
    throws DfException;

  public abstract void setDOSExtension(String dosExtension)
    throws DfException;

  public abstract boolean isHidden()
    throws DfException;

  public abstract void setHidden(boolean hidden)
    throws DfException;

  public abstract String getWin31App()
    throws DfException;

  public abstract void setWin31App(String win31App)
    throws DfException;

  /**
   * The getter and setter differ in case, getCOMClassId against setComClassId, so a text search
   * for one spelling misses the other.
   */
  public abstract String getCOMClassId()
    throws DfException;

  public abstract void setComClassId(String comClassId)
    throws DfException;

  /**
   * Same casing split as the COM class id: getMIMEType against setMimeType.
   */
  public abstract String getMIMEType()
    throws DfException;

  public abstract void setMimeType(String mimeType)
    throws DfException;

  /**
   * The icon is identified by an int index rather than by a name or id.
   */
  public abstract int getIconIndex()
    throws DfException;

  public abstract void setIconIndex(int iconIndex)
    throws DfException;

  public abstract boolean isRichmediaEnabled()
    throws DfException;

  public abstract void setRichmediaEnabled(boolean richmediaEnabled)
    throws DfException;

  public abstract String getAssetClass()
    throws DfException;

  public abstract void setAssetClass(String assetClass)
    throws DfException;

  /**
   * The default storage is an IDfId reference, not a name.
   */
  public abstract IDfId getDefaultStorage()
    throws DfException;

  public abstract void setDefaultStorage(IDfId defaultStorage)
    throws DfException;

  public abstract String getFilenameModifier()
    throws DfException;

  public abstract void setFilenameModifier(String filenameModifier)
    throws DfException;

  /**
   * Format class is the only indexed property of this type; the setter writes at the index it is
   * given.
   */
  public abstract String getFormatClass(int index)
    throws DfException;

  public abstract void setFormatClass(int index, String formatClass)
    throws DfException;

  public abstract String getPagePluginName()
    throws DfException;
}
