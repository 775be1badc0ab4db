/*
 * Inbound server file whose client file accessor returns the remote client file type that the
 * factory builds from a file name.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfInboundRemoteServerFile
        extends IDfInboundServerFile {

    IDfInboundRemoteClientFile getClientFile();

}
