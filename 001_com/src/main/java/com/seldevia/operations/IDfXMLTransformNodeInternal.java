/*
 * Internal XML transform node type; adds nothing to IXMLTransformNodeInternal.
 */
package com.seldevia.operations;

import com.seldevia.operations.nodes.internal.IXMLTransformNodeInternal;

public interface IDfXMLTransformNodeInternal extends IXMLTransformNodeInternal {
}
