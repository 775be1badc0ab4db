package com.seldevia.fc.common;

/**
 * Base of the Java objects that stand for a native (COM bridge) object: it keeps the integer
 * handle of that object, which every forwarded call passes back to native code.
 */
public class BaseComBridgeObj implements IBaseComBridgeObj
{
  public int getComImp()
  {
    return m_comImp;
  }

  public void setComImp(int comImp)
  {
    m_comImp = comImp;
  }

  /**
   * Zero until setComImp is called. This handle is what forwarded calls pass to native code.
   */
  private int m_comImp;
}
