/*
 * Setter-only settings for an admin command that takes a full-text index, by id or by name, plus a
 * style, a server path and an install location.
 */
package com.seldevia.fc.commands.admin;

import com.seldevia.fc.common.IDfId;

public interface IDfApplySetStyleFullTextIndex extends IDfAdminCommand
{
  public abstract void setIndexId(IDfId indexId);

  public abstract void setIndexName(String indexName);

  public abstract void setVerityStyle(String verityStyle);

  public abstract void setServerPath(String serverPath);

  public abstract void setInstallLocation(String installLocation);
}
