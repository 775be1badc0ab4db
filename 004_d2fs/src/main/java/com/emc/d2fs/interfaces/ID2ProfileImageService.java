package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.FileDataSource;

/**
 * Images are keyed by user name, not by object id.
 */
public interface ID2ProfileImageService extends ID2fsService {

    /**
     * Download profile image from the user Profile dataBase for Protocol API.
     *
     * @param context session context
     * @param userName userName
     * @return the image data source.
     * @throws Exception application exceptions
     */
    FileDataSource downloadProfileImage(Context context, String userName) throws Exception;

    /**
     * Upload file.
     *
     * @param context session context
     * @param userName userName
     * @param fds datasource
     * @throws Exception application exceptions
     */
    void uploaddProfileImage(Context context, String userName, FileDataSource fds) throws Exception;

    /**
     * Remove profile image from the user Profile dataBase for Protocol API.
     *
     * @param context session context
     * @param userName userName
     * @throws Exception application exceptions
     */
    void removeProfileImage(Context context, String userName) throws Exception;

}
