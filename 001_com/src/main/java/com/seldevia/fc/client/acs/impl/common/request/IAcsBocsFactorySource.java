/*
 * Supplies a BOCS factory together with a flag that says whether to merge.
 */
package com.seldevia.fc.client.acs.impl.common.request;

import com.seldevia.fc.client.acs.impl.common.request.impl.BocsFactory;

public interface IAcsBocsFactorySource
{
  BocsFactory getBocsFactory();

  boolean isMerge();
}
