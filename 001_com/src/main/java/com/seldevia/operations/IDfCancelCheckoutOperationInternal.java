/*
 * Joins the public cancel-checkout contract with the internal operation contract and adds no
 * members.
 */
package com.seldevia.operations;

public interface IDfCancelCheckoutOperationInternal extends
    IDfCancelCheckoutOperation, IDfOperationInternal
{

}
