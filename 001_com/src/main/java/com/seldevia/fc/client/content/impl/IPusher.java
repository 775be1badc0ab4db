/*
 * Package-private start of a typed push chain: startPush yields IPushStep1, whose pushData yields
 * IPushStep2, which orders pushData before pushOther; close stands apart.
 */
package com.seldevia.fc.client.content.impl;

import com.seldevia.fc.client.content.internal.IContentDataRelatedIds;
import com.seldevia.fc.client.content.internal.IContentStorerExtraData;
import com.seldevia.fc.common.DfException;

/**
 * This is an internal interface.
 * 
 */
interface IPusher {
  IPushStep1 startPush(IContentDataRelatedIds relatedIds,
      IContentStorerExtraData extraData) throws DfException;

  void close();
}
