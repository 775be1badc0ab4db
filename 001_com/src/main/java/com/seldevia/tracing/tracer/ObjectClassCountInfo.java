/*
 * Keeps a per-class count of objects created and still active, plus global totals over every
 * class. newObject raises both kinds of count, destroyObject lowers only the active ones, and
 * clearObject undoes a newObject completely, as if the object had never been counted.
 */
package com.seldevia.tracing.tracer;

class ObjectClassCountInfo
{
  public ObjectClassCountInfo(String className)
  {
    m_className = className;
  }

  public int getTotalCount()
  {
    return m_totalCount;
  }

  public int getActiveCount()
  {
    return m_activeCount;
  }

  public String getClassName()
  {
    return m_className;
  }

  public static int getAllObjects()
  {
    return s_allObjects;
  }

  public static int getAllActiveObjects()
  {
    return s_allActiveObjects;
  }

  public void newObject()
  {
    m_totalCount++;
    m_activeCount++;
    s_allObjects++;
    s_allActiveObjects++;
  }

  public void destroyObject()
  {
    m_activeCount--;
    s_allActiveObjects--;
  }

  public void clearObject()
  {
    m_activeCount--;
    m_totalCount--;
    s_allObjects--;
    s_allActiveObjects--;
  }

  private static volatile int s_allObjects = 0;

  private static volatile int s_allActiveObjects = 0;

  private volatile int m_totalCount = 0;

  private volatile int m_activeCount = 0;

  private String m_className;
}
