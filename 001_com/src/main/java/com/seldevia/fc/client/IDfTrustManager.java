/*
 * Maps a docbaseName String to an IDfLoginInfo; the only method declares no checked exception.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfLoginInfo;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfTrustManager
{
  public abstract IDfLoginInfo getTrustCredential(String docbaseName);
}
