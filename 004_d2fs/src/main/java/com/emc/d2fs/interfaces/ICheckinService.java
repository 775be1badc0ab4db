package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.checkin_config.CheckinConfig;
import com.emc.d2fs.models.checkin_parameters.CheckinParameters;
import com.emc.d2fs.models.context.Context;

/**
 * Checkin of documents: the checkin dialog's configuration and the checkin itself.
 */
public interface ICheckinService extends ID2fsService {

    /**
     * Gets what the checkin dialog of the document offers.
     */
    CheckinConfig getCheckinConfig(Context context, String id, boolean force) throws Exception;

    /**
     * Checks the document in with the given choices and returns the id of the new version.
     */
    String checkin(Context context, String id, CheckinParameters checkinParameters) throws Exception;

}
