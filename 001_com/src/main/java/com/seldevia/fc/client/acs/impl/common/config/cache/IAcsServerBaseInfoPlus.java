/*
 * Wraps an IAcsServerBaseInfo together with an availability flag. It returns a sort parameter over
 * IAcsServerBaseInfo and TypeComparable for a given Integer index.
 */
package com.seldevia.fc.client.acs.impl.common.config.cache;

import com.seldevia.fc.client.acs.impl.common.util.sort.AcsSortParameter;

public abstract interface IAcsServerBaseInfoPlus
{
  public abstract AcsSortParameter<IAcsServerBaseInfo, TypeComparable> getSortParameter(Integer index);

  public abstract boolean isAvailable();

  public abstract IAcsServerBaseInfo getAcsServerBaseInfo();
}
