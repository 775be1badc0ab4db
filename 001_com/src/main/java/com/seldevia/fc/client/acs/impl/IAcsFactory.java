/*
 * Package-private lookup that returns an IApply for a given name.
 */
package com.seldevia.fc.client.acs.impl;

import com.seldevia.fc.client.acs.impl.common.util.IApply;

abstract interface IAcsFactory
{
  public abstract IApply getApply(String name);
}
