/*
 * Looks up content-package items by repository object id, by local file or by transform node.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.contentpackage.IDfContentPackageItem;
import com.seldevia.operations.contentpackage.IDfXMLTransformPackageItem;

import java.util.Iterator;

public interface IDfContentPackageItemMapInternal
{
  /**
   * The getItem overloads return one item. The getItems overloads below return an Iterator over
   * all items for the same key.
   */
  public IDfContentPackageItem getItem(IDfId p_objectId);

  public IDfContentPackageItem getItem(IDfFile p_file);

  /**
   * The Iterator is raw, so callers must cast its elements.
   */
  public Iterator getItems(IDfId p_objectId);

  public Iterator getItems(IDfFile p_file);

  public IDfXMLTransformPackageItem getItem(IDfXMLTransformNode p_transformNode);
}
