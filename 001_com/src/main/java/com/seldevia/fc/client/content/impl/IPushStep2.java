/*
 * Final push stage: pushOther takes a second content source and size, returning the
 * IContentStoreResult that IContent.recordStoreResult accepts.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.internal.IContentSource;
import com.seldevia.fc.client.content.internal.IContentStoreResult;
import com.seldevia.fc.common.DfException;

public interface IPushStep2 {
  IContentStoreResult pushOther(IContentSource pushableOther, long dataSize)
      throws DfException;
}
