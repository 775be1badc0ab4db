/*
 * Extends the checkout node interface from the nodes.internal package and declares nothing more.
 */
package com.seldevia.operations;

import com.seldevia.operations.nodes.internal.ICheckoutNodeInternal;

public interface IDfCheckoutNodeInternal extends ICheckoutNodeInternal
{

}
