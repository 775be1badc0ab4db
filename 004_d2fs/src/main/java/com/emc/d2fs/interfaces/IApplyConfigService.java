package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

/**
 * Applies the configurations (ACL, autolink, naming) to an object.
 */
public interface IApplyConfigService extends ID2fsService {

    /**
     * Applies to the object the ACL, autolink and naming configurations that are asked for.
     */
    void applyConfig(Context context, String objectId, boolean acl, boolean autolink, boolean naming) throws D2fsException;

}
