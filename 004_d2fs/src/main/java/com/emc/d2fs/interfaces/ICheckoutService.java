package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Checkout of documents: check out, cancel, count and the controlled-print test.
 */
public interface ICheckoutService extends ID2fsService {

    boolean checkoutAsNew(Context context, String id) throws Exception;

    /**
     * Checkout
     */
    boolean checkout(Context context, String id) throws Exception;

    String testCheckout(Context context, String id) throws Exception;

    boolean cancelCheckout(Context context, String id) throws Exception;

    boolean cancelCheckoutAll(Context context, List<String> ids) throws Exception;

    int getNumberOfCheckoutDocument(Context context) throws Exception;

    /**
     * Test controlled print; always reports false
     */
    boolean testControlledPrint(Context context, String id, List<Attribute> parameters) throws Exception;

}
