/*
 * Extends the check-in node interface from the nodes.internal package and declares nothing more.
 */
package com.seldevia.operations;

import com.seldevia.operations.nodes.internal.ICheckinNodeInternal;

public interface IDfCheckinNodeInternal extends ICheckinNodeInternal
{

}
