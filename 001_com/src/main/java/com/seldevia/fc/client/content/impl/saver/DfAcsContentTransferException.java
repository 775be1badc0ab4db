/*
 * A DfException subclass whose single constructor hands a message id and its format arguments
 * unchanged to the parent.
 */
package com.seldevia.fc.client.content.impl.saver;

import com.seldevia.fc.common.DfException;

public class DfAcsContentTransferException extends DfException {
    public DfAcsContentTransferException(String messageId, Object[] args) {
        super(messageId, args);
    }

}
