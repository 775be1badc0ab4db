/*
 * A local file described by name, extension, directory and full path, each with a getter and
 * setter. It also offers existence and permission checks, rename and delete, a URI, and a separate
 * resource path.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfFile
{

    public String getName();

    public void setName(String p_name);

    public String getExtension();

    public void setExtension(String p_extension);

    public String getDirectory();

    public void setDirectory(String p_directory);

    /**
     * The full path has its own setter next to the name, extension and directory setters.
     */
    public String getFullPath();

    public void setFullPath(String p_fullPath);

    public String getSeparator();

    public boolean exists();

    /**
     * Rename takes a full path, not a bare name.
     */
    public void renameTo(String p_fullPath);

    public void deleteFile();

    public boolean canRead();

    public boolean canWrite();

    /**
     * Redeclares Object.equals so it appears in this interface.
     */
    public boolean equals(Object obj);

    /**
     * The only member here that declares DfException.
     */
    public String getURI() throws DfException;

    public void setMacResourcePath(String p_fullPath);

    public String getMacResourcePath();

}
