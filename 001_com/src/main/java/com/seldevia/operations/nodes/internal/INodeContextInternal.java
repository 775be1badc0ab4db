/*
 * Configuration context that describes a node by docbase type, format and object id, each of which
 * can be read and set; the aspect can only be set.
 */
package com.seldevia.operations.nodes.internal;

import com.seldevia.services.config.IContext;

public interface INodeContextInternal extends IContext
{
    String getDocbaseType();

    String getFormat();

    void setDocbaseType(String docbaseType);

    void setFormat(String format);

    String getObjectId();

    void setObjectId(String objectId);

    void setAspect(String aspect);
}
