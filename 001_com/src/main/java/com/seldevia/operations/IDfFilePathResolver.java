/*
 * Turns a directory and file name, or one file path, into a resolved path string or a server file.
 */
package com.seldevia.operations;

import com.seldevia.operations.contentpackage.IDfServerFile;

public interface IDfFilePathResolver
{

    /**
     * The two-argument and one-argument overloads both return a String.
     */
    public String resolvePath(String p_directory, String p_filename);

    public String resolvePath(String p_filepath);

    public IDfServerFile resolvePathToFile(String p_directory, String p_filename);
}
