/*
 * Single getter returning an int from getComImp; there are no other members.
 */
package com.seldevia.fc.common;

public interface IBaseComBridgeObj
{
  public abstract int getComImp();
}
