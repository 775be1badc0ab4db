package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Checkout of documents: check out, cancel, count and the controlled-print test.
 */
public interface ICheckoutService extends ID2fsService {

    /**
     * Checks out a copy of the document as a new document.
     */
    boolean checkoutAsNew(Context context, String id) throws Exception;

    /**
     * Checks the document out.
     */
    boolean checkout(Context context, String id) throws Exception;

    /**
     * Tells whether the document can be checked out, and if not why.
     */
    String testCheckout(Context context, String id) throws Exception;

    /**
     * Cancels the checkout of the document.
     */
    boolean cancelCheckout(Context context, String id) throws Exception;

    /**
     * Cancels the checkout of the documents.
     */
    boolean cancelCheckoutAll(Context context, List<String> ids) throws Exception;

    /**
     * Counts the documents that the user has checked out.
     */
    int getNumberOfCheckoutDocument(Context context) throws Exception;

    /**
     * Test controlled print; always reports false
     */
    boolean testControlledPrint(Context context, String id, List<Attribute> parameters) throws Exception;

}
