/*
 * Exposes a docbase name and the IDfSession paired with it.
 */
package com.seldevia.fc.client.acs.impl;

import com.seldevia.fc.client.IDfSession;

public abstract interface IAcsGlobalRegistryImpl
{
  public abstract String getDocbaseName();

  public abstract IDfSession getSession();
}
