/*
 * Exception with a private constructor, so the static factory is the only way to create it. That
 * factory always uses one fixed message id, an empty argument array and no cause.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.common.DfException;

public class DfMultiDocbaseOperationInUserTransactionException extends DfException {
    private DfMultiDocbaseOperationInUserTransactionException(String messageId, String[] args, Throwable throwable) {
        super(messageId, args, throwable);
    }

    public static DfMultiDocbaseOperationInUserTransactionException newMultiDocbaseOperationInTransactionException() {
        return new DfMultiDocbaseOperationInUserTransactionException(
                "DFC_DIST_MULTI_DOCBASE_OPERATION_IN_USER_TRANSACTION", new String[0], null);
    }
}
