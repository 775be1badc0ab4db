/*
 * Declares session-based registration of rights to all roles, its removal, and two status checks;
 * only the two methods that change registration throw DfException.
 */
package com.seldevia.fc.client.security.internal;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface IRightsMgr {
    public boolean registerRightsToAllRoles(IDfSession session)
            throws DfException;
    public boolean unRegister(IDfSession session)
            throws DfException;
    public boolean  isRegisteredForAllRoles(IDfSession session);
    public boolean isRegistered(IDfSession session);

}
