package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.operations.IDfFile;

/**
  * This interface represents a file on the client host.
  */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfClientFile
        extends IDfFile {
}
