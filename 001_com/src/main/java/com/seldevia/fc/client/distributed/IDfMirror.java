/*
 * Public sysobject interface that adds refreshMirror, which takes a useServer flag, and
 * dereferenceMirror, which returns another IDfSysObject.
 */
package com.seldevia.fc.client.distributed;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfMirror extends IDfSysObject {
    public abstract void refreshMirror(boolean useServer) throws DfException;

    public abstract IDfSysObject dereferenceMirror() throws DfException;
}
