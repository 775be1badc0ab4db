/*
 * Extends the import node interface from the nodes.internal package and declares nothing more.
 */
package com.seldevia.operations;

import com.seldevia.operations.nodes.internal.IImportNodeInternal;

public interface IDfImportNodeInternal extends IImportNodeInternal
{

}
