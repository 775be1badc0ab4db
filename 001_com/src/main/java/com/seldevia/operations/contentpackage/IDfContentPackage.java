package com.seldevia.operations.contentpackage;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Base of all operation packages: a tree of items plus named package-level properties.
 */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfContentPackage {

  /**
    * Macintosh resource fork option: undefined.
    */
  int     RESOURCE_FORK_UNDEFINED            =  0;

  /**
    * Macintosh resource fork option: ignore the resource fork.
    */
  int     IGNORE_RESOURCE_FORK               =  1;

  /**
    * Macintosh resource fork option: use the resource fork if it exists.
    */
  int     USE_RESOURCE_FORK_IF_AVAILABLE     =  1 << 1;

  /**
    * Macintosh resource fork option: the resource fork must exist.
    */
  int     REQUIRE_RESOURCE_FORK              =  1 << 2;

  /**
    * Macintosh resource fork option: generate the resource fork if it does not exist.
    */
  int     GENERATE_RESOURCE_FORK             =  1 << 3;

  /**
    * Returns the total number of items in the package,
    * including all items (roots, branch, leaves) located at all hierachical levels.
    */
  int             getItemCount();

  /**
    * Returns an enumeration of all items in the package,
    * including all items (roots, branch, leaves) located at all hierachical levels.
    */
  IDfEnumeration  getItems();

  /**
    * Returns the number of root items in the package.
    */
  int             getRootLevelItemCount();

  /**
    * Returns an enumeration of the root items in the package.
    */
  IDfEnumeration  getRootLevelItems();

  /**
    * Sets the value of a named package level property.
    */
  void            setProperty(String name, IDfDataValue value);

  /**
    * Returns the value of a named package level property.
    */
  IDfDataValue    getProperty(String name);

  /**
   * Counts the package-level properties; getPropertyKeys enumerates their names.
   */
  int getPropertyCount();

  IDfEnumeration getPropertyKeys();

  /**
   * Adds an item built from a virtual document; repository access may throw DfException.
   */
  IDfContentPackageItem     add(IDfVirtualDocument virDocument) throws DfException;


  /**
   * Adds an item built from a single node of a virtual document.
   */
  IDfContentPackageItem     add(IDfVirtualDocumentNode virDocNode) throws DfException;
}
