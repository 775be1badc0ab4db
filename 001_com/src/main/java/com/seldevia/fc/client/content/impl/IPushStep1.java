/*
 * Stage after startPush: pushData takes a content source with its size and returns IPushStep2.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.internal.IContentSource;
import com.seldevia.fc.common.DfException;

public interface IPushStep1 {
  IPushStep2 pushData(IContentSource pushableData, long dataSize)
      throws DfException;
}
