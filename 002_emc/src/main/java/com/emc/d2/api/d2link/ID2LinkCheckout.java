package com.emc.d2.api.d2link;

import com.seldevia.fc.client.IDfSysObject;

/**
 * Checkout of the PDF file of a D2 link by a user (d2_link_checkout).
 */
public interface ID2LinkCheckout extends IDfSysObject
{
}
