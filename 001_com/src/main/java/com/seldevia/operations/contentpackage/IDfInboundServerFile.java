/*
 * Server-side file for inbound transfers, exposing directory status, whether a client file is
 * attached, and the content's full path and file name.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfInboundServerFile
        extends IDfServerFile {

    boolean isDirectory();

    boolean hasClientFile();

    String getContentFullPath();

    String getContentFileName();

}
