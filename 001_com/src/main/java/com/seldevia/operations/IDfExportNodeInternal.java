/*
 * Extends the export node interface from the nodes.internal package and declares nothing more.
 */
package com.seldevia.operations;

import com.seldevia.operations.nodes.internal.IExportNodeInternal;

public interface IDfExportNodeInternal extends IExportNodeInternal
{

}
