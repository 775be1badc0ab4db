/*
 * Not-found exception for a user's alias set. The package-private factory passes the alias set id
 * both as the object id and as the message argument.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfId;

public class DfUserAliasSetNotFoundException extends DfObjectNotFoundException
{
  private DfUserAliasSetNotFoundException(String messageId, IDfId aliasId, Object[] arguments)
  {
    super(aliasId, messageId, arguments);
  }

  static DfUserAliasSetNotFoundException newUserAliasSetNotFound(IDfId userId, IDfId aliasSetId)
  {
    return new DfUserAliasSetNotFoundException("DFC_USER_ALIAS_SET_NOT_FOUND", aliasSetId, new Object[] { aliasSetId });
  }
}
