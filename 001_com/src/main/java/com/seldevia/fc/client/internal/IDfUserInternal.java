package com.seldevia.fc.client.internal;

import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

/**
 * A repository user with the members kept for the library's own use: the user's display
 * picture.
 */
public interface IDfUserInternal extends IDfUser
{
    /**
     * Copies the user's display picture into a local file and returns that file's path, or null
     * when the user has none. A null format keeps the picture's own format.
     */
    public String getDisplayPicture(String format) throws DfException;

    /**
     * Sets the file at the path as the user's display picture; the change is kept by save().
     */
    public void setDisplayPicture(String filePath) throws DfException;

    /**
     * Removes the user's display picture.
     */
    public void removeDisplayPicture() throws DfException;
}
