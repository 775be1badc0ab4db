/*
 * A content request made of data and resource elements, which can produce a new instance for other
 * ACS server base info.
 */
package com.seldevia.fc.client.acs.impl.common.request;

import com.seldevia.fc.client.acs.impl.common.config.cache.IAcsServerBaseInfo;

public abstract interface IContentRequest
{
  public abstract IContentRequestElement getData();

  public abstract IContentRequestElement getResource();

  IContentRequest newInstance(IAcsServerBaseInfo acsBaseInfo);

  public abstract boolean isGoodForSecondRequest();
}
