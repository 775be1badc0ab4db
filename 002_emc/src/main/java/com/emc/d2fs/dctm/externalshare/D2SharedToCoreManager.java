/*
 * Builds CoreFileShareRequest payloads for share operations (create, read, content update, delete,
 * recipient listing and changes, content download and user search) and sends them to DCC through
 * the shared D2HttpClient singleton. Each call resolves its endpoint from CoreResourcesLinks,
 * attaches a Basic Authorization header built from DCCShareConfig credentials, and times and logs
 * the round trip with a StopWatch. Most operations first check that the DCC URL, user and password
 * are set, and throw E_SERVICE_NOT_CONFIGURED otherwise; createRecipients, deleteAllRecipients and
 * doUserSearch skip that check. Recipient roles pass through CorePermissionRoles, as names going
 * out and as numbers coming back.
 */
package com.emc.d2fs.dctm.externalshare;

import com.emc.common.java.utils.StopWatch;
import com.emc.d2fs.dctm.externalshare.model.CoreFileShare;
import com.emc.d2fs.dctm.externalshare.model.CoreFileShareRequest;
import com.emc.d2fs.dctm.externalshare.model.CoreRecipientsUpdateResponse;
import com.emc.d2fs.dctm.externalshare.model.UsersDetails;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.httpclient.D2HttpClient;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.externalshare.FileShare;
import com.emc.d2fs.service.externalshare.Recipient;
import com.emc.d2fs.service.externalshare.RecipientUpdateStatus;
import com.emc.d2fs.service.externalshare.User;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.util.Base64Utils;

/**
 * This class is responsible to build the requests for the different
 * operations that need to be called in the Core. All those requests are
 * sent to DCC by using the REST client.
 */
public class D2SharedToCoreManager {

    /**
     * Captures the process-wide config singleton, whose values are fixed when DCCShareConfig is
     * first loaded, so later changes to the secure properties are not picked up here.
     */
    private DCCShareConfig connectorConfig = DCCShareConfig.getInstance();

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final Logger LOG = LoggerFactory.getLogger(D2SharedToCoreManager.class.getName());

    /**
     * POSTs the share name and mode to the SHARE endpoint and returns DCC's reply deserialized as
     * CoreFileShare. shareIn must be a CoreFileShare, because its mode is read through a cast that
     * throws ClassCastException for a plain FileShare. The others varargs are not read.
     */
    public FileShare createShare(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String objectId, final FileShare shareIn, final Map<String, Object>... others)
                    throws D2fsException {

        // Validate the required configurations and user validations.
        validateRequiredConfigrations();

        CoreFileShareRequest createShareRequest = new CoreFileShareRequest(context, objectId, srcAccessToken,
                targetAccesToken);
        createShareRequest.setShareName(shareIn.getShareName());
        createShareRequest.setShareMode(((CoreFileShare) shareIn).getShareMode());

        StopWatch stopWatch = new StopWatch(true);

        // c2Override defaults to false and is read from the request parameters only when the
        // context is a D2fsContext; it always reaches DCC as a query flag, for example
        // share?c2Override=true.
        boolean c2Override = false;
        if (context instanceof D2fsContext) {
            c2Override = ((D2fsContext) context).getParameterParser().getBooleanParameter("c2Override", false);
        }

        String link = CoreResourcesLinks.SHARE.link() + "?" + "c2Override" + "=" + c2Override;

        FileShare fileDetails = D2HttpClient.INSTANCE.postForObject(link, createShareRequest, CoreFileShare.class,
                getHeaders());

        LOG.info("Time taken for creating a share using DCC: {}", stopWatch);

        return fileDetails;
    }

    /**
     * Returns new headers that carry only the Basic Authorization value; every DCC call here
     * except doUserSearch builds its headers this way.
     */
    public HttpHeaders getHeaders() throws D2fsException {
        // create headers
        HttpHeaders headers = new HttpHeaders();
        // pass basic authentication header
        addExtShareConnectorAuthHeader(headers);

        return headers;
    }

    /**
     * Throws before any request is built when the URL, user or password is missing, and
     * isDCCConfigured logs the error first.
     */
    private void validateRequiredConfigrations() throws D2fsException {
        // Verify whether External Share Connector is properly configured or not
        if (!connectorConfig.isDCCConfigured()) {
            throw new D2fsException("E_SERVICE_NOT_CONFIGURED", "DCC is not configured properly. Please check the log");
        }
    }

    private void addExtShareConnectorAuthHeader(final HttpHeaders headers) {
        String userName = connectorConfig.getDCCUserName();

        // Produces the standard HTTP Basic credential, user:password in UTF-8 and then Base64, so
        // user a with password b gives "a:b", encoded as YTpi. A null user or password is
        // concatenated as the text "null".
        String token = Base64Utils.encodeToString(new String(userName + ":" + connectorConfig.getDCCPassword()).getBytes(UTF_8));
        headers.add("Authorization", "Basic " + token);
    }

    /**
     * This method returns the share details of the corresponding shareName.
     * 
     * @param context
     * @param objectId
     * @param shareName
     * @param srcAccessToken
     * @param targetAccesToken
     * 
     * @return FileShare Object
     * @throws D2fsException
     */
    public FileShare getShare(final Context context, final String objectId, final String shareName, final String srcAccessToken,
            final String targetAccesToken, final Map<String, Object>... others) throws D2fsException {
        // Validate the required configurations and user validations.
        validateRequiredConfigrations();

        CoreFileShareRequest request = new CoreFileShareRequest(context, objectId, srcAccessToken, targetAccesToken);

        request.setShareName(shareName);
        StopWatch stopWatch = new StopWatch(true);

        // The reply is returned as DCC sends it, deserialized as CoreFileShare; the others
        // argument is not read.
        FileShare share = D2HttpClient.INSTANCE.getForObject(CoreResourcesLinks.SHARE_INFO.link(), request, CoreFileShare.class,
                getHeaders());

        LOG.info("Time taken for getting share info using DCC: {}", stopWatch);

        return share;
    }

    /**
     * This method sends the recipients listed in the given share to DCC.
     * 
     * @param context
     * @param srcAccessToken
     * @param targetAccesToken
     * @param objectId
     * @param fileShare
     * @param others
     * 
     * @return updated FileShare. check the getRecipientUpdateStatus method of
     *         FileShare for the status of each recipients.
     */
    public FileShare createRecipients(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String objectId, final FileShare fileShare, final Map<String, Object>... others)
                    throws D2fsException {

        // Unlike most methods here, this one does not call validateRequiredConfigrations before
        // building and sending the request.
        CoreFileShareRequest request = new CoreFileShareRequest(context, objectId, srcAccessToken, targetAccesToken);

        // build share object using newly added recipients list
        List<Recipient> recipients = fileShare.getRecipients();

        // convert permission string to integer
        if (recipients != null && recipients.size() > 0) {
            for (Recipient recipient : recipients) {
                recipient.setPermission(CorePermissionRoles.getRoleInt(recipient.getRole()));
            }
        }

        // The list is attached as given and may be null or empty; deleteAllRecipients posts an
        // empty list to this same collaborators endpoint.
        request.setRecipients(recipients);
        request.setShareName(fileShare.getShareName());
        request.setPersonalNote(fileShare.getPersonalNote());

        StopWatch stopWatch = new StopWatch(true);

        CoreRecipientsUpdateResponse coreRecipientsUpdateResponse = D2HttpClient.INSTANCE.postForObject(CoreResourcesLinks.COLLABORATORS.link(),
                request, CoreRecipientsUpdateResponse.class, getHeaders());

        LOG.info("Time taken for creating recipients using DCC: {}", stopWatch);

        // The returned share is newly built and holds only the per-recipient statuses; the share
        // name and recipients from the input are not copied back into it.
        CoreFileShare shareOutPut = new CoreFileShare();
        shareOutPut.setRecipientUpdateStatus(convertCoreRecipientResponse(coreRecipientsUpdateResponse));

        return shareOutPut;
    }

    /**
     * This method returns the recipients list of a corresponding shareName,
     * including the pending recipients.
     * 
     * @param context
     * @param srcAccessToken
     * @param targetAccesToken
     * @param objectId
     * @param shareName
     * @param others
     * @return Recipients list object
     * @throws D2fsException
     */
    public List<Recipient> getRecipients(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String objectId, final String shareName, final Map<String, Object>... others)
                    throws D2fsException {

        // Validate the required configurations and user validations.
        validateRequiredConfigrations();

        CoreFileShareRequest request = new CoreFileShareRequest(context, objectId, srcAccessToken, targetAccesToken);

        request.setShareName(shareName);

        StopWatch stopWatch = new StopWatch(true);

        CoreFileShare share = D2HttpClient.INSTANCE.getForObject(CoreResourcesLinks.COLLABORATORS.link(), request, CoreFileShare.class, getHeaders());

        LOG.info("Time taken for getting recipients detail using DCC: {}", stopWatch);
        // Pending recipients are appended after the active ones in the list taken from the
        // response, so both the recipients list and the pending list from DCC must be non-null
        // here.
        List<Recipient> recipients = share.getRecipients();
        recipients.addAll(share.getPendingRecipients());

        // convert permission integer to role name
        for (Recipient recipient : recipients) {
            // Numeric permissions are mapped back to role names, so 3 becomes Manager, and any
            // number outside 0 to 4 leaves the role null.
            recipient.setRole(CorePermissionRoles.getRoleStr(recipient.getPermission()));
        }
        return recipients;
    }

    /**
     * This method deletes share and all the permissions attached to the share
     * recipients.
     * 
     * @param context
     * @param srcAccessToken
     * @param targetAccesToken
     * @param objectId
     * @param shareName
     * @throws D2fsException
     */
    public void deleteShare(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String objectId, final String shareName) throws D2fsException {

        // Validate the required configurations and user validations.
        validateRequiredConfigrations();

        CoreFileShareRequest createShareRequest = new CoreFileShareRequest(context, objectId, srcAccessToken, targetAccesToken);
        createShareRequest.setShareName(shareName);

        StopWatch stopWatch = new StopWatch(true);

        // Deletion is sent as a PUT to the share/delete path rather than as an HTTP DELETE, and
        // the deserialized reply is discarded.
        D2HttpClient.INSTANCE.putForObject(CoreResourcesLinks.DELETE_SHARE.link(), createShareRequest, CoreFileShare.class,
                getHeaders());

        LOG.info("Time taken for delete a share using DCC: {}", stopWatch);
    }

    /**
     * This method deletes all the existing recipients.
     * 
     * @param context
     * @param srcAccessToken
     * @param targetAccesToken
     * @param objectId
     * @param shareName
     * @param others
     * @throws D2fsException
     */
    public void deleteAllRecipients(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String objectId, final String shareName, final Map<String, Object>... others)
                    throws D2fsException {

        // This method also skips the configuration check; sending an empty recipient list to the
        // collaborators endpoint clears all recipients, and the returned status is not used.
        CoreFileShareRequest request = new CoreFileShareRequest(context, objectId, srcAccessToken, targetAccesToken);

        // an empty recipients list is sent
        request.setRecipients(new ArrayList<Recipient>());

        request.setShareName(shareName);

        StopWatch stopWatch = new StopWatch(true);

        RecipientUpdateStatus status = D2HttpClient.INSTANCE.postForObject(CoreResourcesLinks.COLLABORATORS.link(), request,
                RecipientUpdateStatus.class, getHeaders());

        LOG.info("Time taken for delete all recipients using DCC: {}", stopWatch);
    }

    /**
     * this method returns the content of the URL as input stream back to
     * caller. Caller is responsible for closing the stream.
     * 
     * @param context
     * @param srcAccessToken
     * @param targetAccesToken
     * @param objectId
     * @param shareName
     * @param shareVersionId
     * @param others
     * @return file share object with input stream.
     * @throws D2fsException
     * @throws IOException
     */
    public FileShare getShareContent(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String objectId, final String shareName, final String shareVersionId, final Map<String, Object>[] others)
                    throws D2fsException, IOException
    {
        // Validate the required configurations and user validations.
        validateRequiredConfigrations();

        CoreFileShareRequest createShareRequest = new CoreFileShareRequest(context, objectId, srcAccessToken, targetAccesToken);
        createShareRequest.setShareName(shareName);

        String link = CoreResourcesLinks.SHARE.link();

        // The version id is URL-encoded before it is appended, so "1.0 a" becomes version=1.0+a;
        // with no version id, the plain share URL is used.
        if (shareVersionId != null) {
            link = link + "?version=" + encodeQueryValue(shareVersionId);
        }

        StopWatch stopWatch = new StopWatch(true);

        Resource resource = D2HttpClient.INSTANCE.getForObject(link, createShareRequest, Resource.class, getHeaders());

        LOG.info("Time taken for getting shared binary content using DCC: {}", stopWatch);

        FileShare share = new FileShare();
        share.setInputStream(resource.getInputStream());
        // Only the stream and the file name are set on the returned share, and getFilename can
        // return null when the Resource has no file name.
        share.setName(resource.getFilename());

        return share;
    }

    /**
     * Searches DCC users by a key sent as the q query parameter, without a configuration check and
     * with no request body. It builds its own headers, holding the same Basic credential as
     * getHeaders plus a TARGET_ACCESS_TOKEN header; the source token is not sent.
     */
    public List<User> doUserSearch(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String searchKey, final Map<String, Object>... others) throws D2fsException {

        // A null key gives "q=null", because encodeQueryValue passes the null through and string
        // concatenation prints it.
        String link = CoreResourcesLinks.CORE_USERS_SEARCH.link() + "?" + "q" + "=" + encodeQueryValue(searchKey);

        HttpHeaders headers = new HttpHeaders();
        String userName = connectorConfig.getDCCUserName();

        String token = Base64Utils.encodeToString(new String(userName + ":" + connectorConfig.getDCCPassword()).getBytes(UTF_8));
        headers.add("Authorization", "Basic " + token);
        headers.add("TARGET_ACCESS_TOKEN", targetAccesToken);

        StopWatch stopWatch = new StopWatch(true);

        UsersDetails userDetails = D2HttpClient.INSTANCE.getForObject(link, null, UsersDetails.class, headers);

        LOG.info("Time taken for search users using DCC: {}", stopWatch);

        List<User> usersList = new ArrayList<User>();

        // An empty list is returned when DCC sends no body; otherwise the method returns whatever
        // list UsersDetails holds.
        if (userDetails != null) {
            usersList = userDetails.getUserList();
        }

        return usersList;
    }

    /**
     * URL-encodes a value as UTF-8 and passes null through. Every JVM supports UTF-8, so the
     * checked exception cannot occur in practice and is rethrown unchecked.
     */
    private static String encodeQueryValue(final String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Flattens DCC's added, deleted and updated groups into one list in that order, tagging each
     * entry with ADD, DELETE or UPDATE. Null or empty groups are skipped, and the response itself
     * must be non-null. For each entry with a value, the email becomes the identity and the
     * permission string becomes a role name, so "1" becomes Viewer. Status, message and code are
     * copied even when the value is null.
     */
    private List<RecipientUpdateStatus> convertCoreRecipientResponse(
            final CoreRecipientsUpdateResponse coreRecipientsUpdateResponse) {

        List<RecipientUpdateStatus> resUpdateStatusList = new ArrayList<RecipientUpdateStatus>();

        if (coreRecipientsUpdateResponse.getAdded() != null && coreRecipientsUpdateResponse.getAdded().size() > 0) {
            for (CoreRecipientsUpdateResponse.CoreRecipientUpdateStatus recipientUpdate : coreRecipientsUpdateResponse.getAdded()) {
                RecipientUpdateStatus resUpdateStatus = new RecipientUpdateStatus();
                if (recipientUpdate.getValue() != null) {
                    resUpdateStatus.setIdentity(recipientUpdate.getValue().getEmail());
                    if (recipientUpdate.getValue().getPermission() != null && !recipientUpdate.getValue().getPermission().isEmpty()) {
                        // Integer.valueOf throws NumberFormatException for non-numeric text such
                        // as "x", and a number outside 0 to 4 leaves the role null.
                        resUpdateStatus.setRole(CorePermissionRoles.getRoleStr(Integer.valueOf(recipientUpdate.getValue().getPermission())));
                    }

                    resUpdateStatus.setDetails(recipientUpdate.getValue().getDetails());
                }

                resUpdateStatus.setStatus(String.valueOf(recipientUpdate.getStatus()));
                resUpdateStatus.setMessage(recipientUpdate.getMsg());
                resUpdateStatus.setCode(recipientUpdate.getCode());
                resUpdateStatus.setAction("ADD");

                resUpdateStatusList.add(resUpdateStatus);
            }
        }

        if (coreRecipientsUpdateResponse.getDeleted() != null && coreRecipientsUpdateResponse.getDeleted().size() > 0) {
            for (CoreRecipientsUpdateResponse.CoreRecipientUpdateStatus recipientUpdate : coreRecipientsUpdateResponse.getDeleted()) {
                RecipientUpdateStatus resUpdateStatus = new RecipientUpdateStatus();
                if (recipientUpdate.getValue() != null) {
                    resUpdateStatus.setIdentity(recipientUpdate.getValue().getEmail());

                    if (recipientUpdate.getValue().getPermission() != null && !recipientUpdate.getValue().getPermission().isEmpty()) {
                        resUpdateStatus.setRole(CorePermissionRoles.getRoleStr(Integer.valueOf(recipientUpdate.getValue().getPermission())));
                    }

                    resUpdateStatus.setDetails(recipientUpdate.getValue().getDetails());
                }

                resUpdateStatus.setStatus(String.valueOf(recipientUpdate.getStatus()));
                resUpdateStatus.setMessage(recipientUpdate.getMsg());
                resUpdateStatus.setCode(recipientUpdate.getCode());
                resUpdateStatus.setAction("DELETE");

                resUpdateStatusList.add(resUpdateStatus);
            }
        }

        if (coreRecipientsUpdateResponse.getUpdated() != null && coreRecipientsUpdateResponse.getUpdated().size() > 0) {
            for (CoreRecipientsUpdateResponse.CoreRecipientUpdateStatus recipientUpdate : coreRecipientsUpdateResponse.getUpdated()) {
                RecipientUpdateStatus resUpdateStatus = new RecipientUpdateStatus();
                if (recipientUpdate.getValue() != null) {
                    resUpdateStatus.setIdentity(recipientUpdate.getValue().getEmail());
                    if (recipientUpdate.getValue().getPermission() != null && !recipientUpdate.getValue().getPermission().isEmpty()) {
                        resUpdateStatus.setRole(CorePermissionRoles.getRoleStr(Integer.valueOf(recipientUpdate.getValue().getPermission())));
                    }

                    resUpdateStatus.setDetails(recipientUpdate.getValue().getDetails());
                }

                resUpdateStatus.setStatus(String.valueOf(recipientUpdate.getStatus()));
                resUpdateStatus.setMessage(recipientUpdate.getMsg());
                resUpdateStatus.setCode(recipientUpdate.getCode());
                resUpdateStatus.setAction("UPDATE");

                resUpdateStatusList.add(resUpdateStatus);
            }
        }

        return resUpdateStatusList;
    }

    /**
     * This method updates the document/folder content of the share.
     * 
     * @param context
     * @param srcAccessToken
     * @param targetAccesToken
     * @param oldObjectId
     *            Old object id of the document.
     * @param newObjectId
     *            New object id of the document.
     * @param shareIn
     * @param c2Override
     * @param others
     * @return updated FileShare
     * @throws D2fsException
     */
    public FileShare updateShareContent(final Context context, final String srcAccessToken, final String targetAccesToken,
            final String oldObjectId, final String newObjectId, final FileShare shareIn,
            final boolean c2Override, final Map<String, Object>... others) throws D2fsException
    {
        // Validate the required configurations and user validations.
        validateRequiredConfigrations();

        // The new object id is the request's main id, and the old id travels as sourceOldObjectId;
        // only the share name is taken from shareIn.
        CoreFileShareRequest createShareRequest = new CoreFileShareRequest(context, newObjectId, srcAccessToken, targetAccesToken);
        createShareRequest.setSourceOldObjectId(oldObjectId);
        createShareRequest.setShareName(shareIn.getShareName());

        StopWatch stopWatch = new StopWatch(true);

        // This uses the same SHARE endpoint as createShare but sends a PUT, and c2Override comes
        // from the argument instead of the request context.
        String link = CoreResourcesLinks.SHARE.link() + "?" + "c2Override" + "=" + c2Override;

        FileShare fileDetails = D2HttpClient.INSTANCE.putForObject(link, createShareRequest, CoreFileShare.class, getHeaders());

        LOG.info("Time taken for updating a share content using DCC: {}", stopWatch);

        return fileDetails;
    }
}
