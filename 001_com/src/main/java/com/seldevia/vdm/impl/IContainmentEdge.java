package com.seldevia.vdm.impl;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * An edge in a containment graph.
 */
public interface IContainmentEdge {
  /**
   * The parent vertex ID.
   *
   * @return The parent ID.
   */
  public IDfId getParentId() throws DfException;

  /**
   * The order number.
   *
   * @return The order number.
   */
  public double getOrderNumber() throws DfException;

  /**
   * The component ID.
   *
   * @return The component ID.
   */
  public IDfId getComponentId() throws DfException;

  /**
   * The version label.
   *
   * @return The version label.
   */
  public String getVersionLabel() throws DfException;

  /**
   * Whether to use node's version label.
   *
   * @return Whether to use node's version label.
   */
  public boolean getUseNodeVerLabel() throws DfException;

  /**
   * Whether to follow assembly.
   *
   * @return Whether to follow assembly.
   */
  public boolean getFollowAssembly() throws DfException;

  /**
   * The containment ID.
   *
   * @return The containment ID.
   */
  public IDfId getObjectId();

  /**
   * The copy behavior of the component.
   *
   * @return The copy behavior.
   */
  public int getCopyBehavior() throws DfException;

  /**
   * The copy behavior of the component.
   *
   * @param aCopyBehavior The copy behavior.
   */
  public void setCopyBehavior(int aCopyBehavior) throws DfException;

  /**
   * @return Returns the containment type.
   */
  public String getContainmentType() throws DfException;

  /**
   * @return Returns the containment description.
   */
  public String getContainmentDesc() throws DfException;

  /**
   * These setters match IContainment's in name and parameters. The exception is setCopyBehavior,
   * which this interface declares above.
   */
  public void setOrderNumber(double aNumber) throws DfException;

  public void setComponentId(IDfId aCompId) throws DfException;

  public void setParentId(IDfId aParentId) throws DfException;

  /**
   * The version label is kept apart from the selected version, which has its own getter and setter
   * below.
   */
  public void setVersionLabel(String aLabel) throws DfException;

  public void setUseNodeVerLabel(boolean aBool) throws DfException;

  public void setFollowAssembly(boolean aBool) throws DfException;

  public void setContainmentType(String aContainType) throws DfException;

  /**
   * Among the setters, only setSelectedVersion omits throws DfException. Among the getters, only
   * getObjectId does.
   */
  public void setContainmentDesc(String aContainDesc) throws DfException;

  /**
   * The selected version of the component.
   *
   * @return The selected version of the component.
   */
  public String getSelectedVersion() throws DfException;

  /**
   * The selected version of the component.
   *
   * @param aSelectedVersion The selected version of the component.
   */
  public void setSelectedVersion(String aSelectedVersion);
}
