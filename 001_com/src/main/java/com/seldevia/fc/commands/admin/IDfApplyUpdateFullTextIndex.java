/*
 * Write-only settings for an admin command on a full-text index: the index by id or name, a
 * verbose flag, batch size and timeout, a document limit, a date cutoff and a phase number.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplyUpdateFullTextIndex extends IDfAdminCommand
{
  public abstract void setIndexId(IDfId indexId);

  public abstract void setIndexName(String indexName);

  public abstract void setVerbose(boolean verbose);

  public abstract void setBatchSize(int batchSize);

  public abstract void setMaximumDocuments(int maximumDocuments);

  /**
   * The cutoff is taken as a plain String, so parsing its format is up to the implementation.
   */
  public abstract void setDateCutoff(String dateCutoff);

  public abstract void setPhase(int phase);

  public abstract void setBatchTimeout(int batchTimeout);
}
