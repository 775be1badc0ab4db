/*
 * Splits a batched id into an ordered list of id and String pairs, throwing DfException on
 * failure.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfPair;

import java.util.List;

public abstract interface IDfEventManager
{
  public abstract List<IDfPair<IDfId, String>> parseBatchedIds(IDfId batchId)
    throws DfException;
}
