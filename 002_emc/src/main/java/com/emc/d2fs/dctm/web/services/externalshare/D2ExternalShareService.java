/*
 * Routes each external-share operation to a backend chosen by a system-type string, and "core" is
 * the only type that reaches one. Each method builds a fresh D2SharedToCoreManager for the call.
 * It passes the context, source and target access tokens, object id and share details straight
 * through, then returns whatever the manager returns. No state is kept between calls, so they can
 * come in any order. For any other type, a method returns its starting value: null for share
 * lookups and creation, an empty list or a blank FileShare elsewhere, and the void operations do
 * nothing.
 */
package com.emc.d2fs.dctm.web.services.externalshare;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.externalshare.D2SharedToCoreManager;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.externalshare.IExternalShareService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.externalshare.FileShare;
import com.emc.d2fs.service.externalshare.Recipient;
import com.emc.d2fs.service.externalshare.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *         Basic implementation of {@linkplain IExternalShareService}.
 */
public class D2ExternalShareService extends D2fsAbstractService implements IExternalShareService {

    /**
     * Returns null when extShareSystemType is not "core". A null type string makes the switch
     * throw NullPointerException, as any Java string switch does on null.
     */
    @InjectSession
    public FileShare createShare(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, FileShare share, Map<String, Object>... others) throws D2fsException {
        FileShare shareOut = null;
        switch (extShareSystemType) {
            case "core":
                // A new manager per call means nothing is cached between requests. The varargs
                // maps in others go through as a single array.
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                shareOut = coreService.createShare(context, srcAccessToken, targetAccesToken, objectId, share, others);
                break;
        }
        return shareOut;
    }

    @InjectSession
    public FileShare updateShare(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, FileShare share, Map<String, Object>... others) throws D2fsException {
        FileShare shareOut = null;
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // Passes the incoming share to the manager's createShare, so the result is
                // whatever that call yields for these same arguments.
                shareOut = coreService.createShare(context, srcAccessToken, targetAccesToken, objectId, share, others);
                break;
        }
        return shareOut;
    }

    @Override
    @InjectSession
    public FileShare getShare(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, String shareName, Map<String, Object>... others) throws D2fsException {
        FileShare share = null;
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // The manager's getShare takes objectId and shareName before the two tokens,
                // unlike the other manager calls here, so keep this argument order when editing.
                share = coreService.getShare(context, objectId, shareName, srcAccessToken, targetAccesToken, others);
                break;
        }
        return share;
    }

    @InjectSession
    public List<Recipient> getRecipients(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, String shareName, Map<String, Object>... others) throws D2fsException {
        // Starts as an empty list, so an unrecognised type returns an empty list rather than null
        // and callers can iterate without a null check.
        List<Recipient> recipients = new ArrayList<Recipient>();
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                recipients = coreService.getRecipients(context, srcAccessToken, targetAccesToken, objectId, shareName, others);
                break;
        }
        return recipients;
    }

    public FileShare createRecipients(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, FileShare shareRequest, Map<String, Object>... others) throws D2fsException {
        // Defaults to a blank FileShare, so a type other than "core" yields an empty object
        // instead of null.
        FileShare share = new FileShare();
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                share = coreService.createRecipients(context, srcAccessToken, targetAccesToken, objectId, shareRequest, others);
                break;
        }
        return share;
    }

    @InjectSession
    public FileShare updateRecipients(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, FileShare shareRequest, Map<String, Object>... others) throws D2fsException {
        FileShare share = new FileShare();
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // The update goes through the manager's createRecipients with the same request and
                // returns that call's result.
                share = coreService.createRecipients(context, srcAccessToken, targetAccesToken, objectId, shareRequest, others);
                break;
        }
        return share;
    }

    @InjectSession
    public void deleteShare(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, String shareName) throws D2fsException {
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // After this call, control runs on into the default branch, which only breaks. Any
                // type other than "core" goes straight to default and does nothing.
                coreService.deleteShare(context, srcAccessToken, targetAccesToken, objectId, shareName);
            default:
                break;

        }
    }

    @InjectSession
    public void deleteAllRecipients(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, String shareName, Map<String, Object>... others) throws D2fsException {
        FileShare share = new FileShare();
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // The manager call's result is not returned, so callers learn of failure only
                // through D2fsException.
                coreService.deleteAllRecipients(context, srcAccessToken, targetAccesToken, objectId, shareName, others);
                break;
        }
    }

    @Override
    @InjectSession
    public FileShare getShareContent(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String objectId, String shareName, String shareVersionId, Map<String, Object>... others) throws D2fsException, IOException {
        FileShare share = null;
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // shareVersionId goes to the manager together with shareName. An IOException
                // raised by the manager passes to the caller unchanged, which is why this method
                // declares it.
                share = coreService.getShareContent(context, srcAccessToken, targetAccesToken, objectId, shareName, shareVersionId, others);
                break;
        }
        return share;
    }

    public List<User> doUserSearch(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String searchKey, Map<String, Object>... others) throws D2fsException {
        List<User> usersList = new ArrayList<User>();
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // searchKey reaches the manager as given. With no object id involved, the search
                // depends only on the context and the two tokens.
                usersList = coreService.doUserSearch(context, srcAccessToken, targetAccesToken, searchKey, others);
                break;
        }
        return usersList;
    }

    @Override
    @InjectSession
    public void updateShareContent(Context context, String extShareSystemType, String srcAccessToken, String targetAccesToken, String oldObjectId, String newObjectId, FileShare share, boolean c2Override, Map<String, Object>... others) throws D2fsException {
        switch (extShareSystemType) {
            case "core":
                D2SharedToCoreManager coreService = new D2SharedToCoreManager();
                // Hands both oldObjectId and newObjectId, plus the c2Override flag, to the
                // manager. Nothing comes back, so any outcome is reported only through
                // D2fsException.
                coreService.updateShareContent(context, srcAccessToken, targetAccesToken, oldObjectId, newObjectId, share, c2Override, others);
                break;
        }
    }

}
