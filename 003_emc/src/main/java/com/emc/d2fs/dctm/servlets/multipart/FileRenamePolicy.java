package com.emc.d2fs.dctm.servlets.multipart;

import java.io.File;

/**
 * A policy for renaming files.
 */

public interface FileRenamePolicy
{

    /**
     * Returns a File object for the given File object. A FileRenamePolicy renames a file or
     * generates a file name based on that file's name.
     * 
     * @param f the original file
     * @param dir the target directory
     * @return the file
     */
    public File rename(File f, File dir);

}
