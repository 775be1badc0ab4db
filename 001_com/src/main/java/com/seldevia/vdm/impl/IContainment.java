/*
 * Joins the persistent object contract with the library's containment contract. It adds a setter
 * for each containment field: order number, component, parent, version label, the node-label and
 * follow-assembly flags, copy behavior, type and description. It also adds getters for type and
 * description, and every method may throw DfException.
 */
package com.seldevia.vdm.impl;

import com.seldevia.fc.client.IDfContainment;
import com.seldevia.fc.client.impl.IPersistentObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IContainment extends IPersistentObject, IDfContainment {

  /**
   * @return Returns the containment type.
   */
  public String getContainmentType() throws DfException;

  /**
   * @return Returns the containment description.
   */
  public String getContainmentDesc() throws DfException;

  public void setOrderNumber(double aNumber) throws DfException;

  public void setComponentId(IDfId aCompId) throws DfException;

  public void setParentId(IDfId aParentId) throws DfException;

  public void setVersionLabel(String aLabel) throws DfException;

  public void setUseNodeVerLabel(boolean aBool) throws DfException;

  public void setFollowAssembly(boolean aBool) throws DfException;

  /**
   * Copy behavior is a plain int code, and this interface does not limit its allowed values.
   */
  public void setCopyBehavior(int aCopyBehavior) throws DfException;

  public void setContainmentType(String aContainType) throws DfException;

  public void setContainmentDesc(String aContainDesc) throws DfException;
}
