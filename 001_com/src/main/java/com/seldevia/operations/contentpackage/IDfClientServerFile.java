/*
 * Pairs a client-side file with a server-side file and carries directory, read-only and entity
 * flags. The factory's newClientServerFile takes no arguments, so both files and all flags are
 * filled in through these setters after creation.
 */
package com.seldevia.operations.contentpackage;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
  * Wraps a client and a server file.
  */
@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfClientServerFile {

    void            setClientFile(IDfClientFile clientFile);

    IDfClientFile   getClientFile();

    void            setServerFile(IDfServerFile serverFile);

    IDfServerFile   getServerFile();

    void            setIsDirectory(boolean b);

    boolean         isDirectory();

    void            setReadOnly(boolean b);

    boolean         isReadOnly();

    void            setAsEntity(boolean b);

    boolean         isEntity();

    void setEntityReferenced(boolean b);

    boolean isEntityReferenced();
}
