/*
 * Declares the operations for external file shares: creating, updating, reading and deleting
 * shares, their recipients and their content, plus a user search. Every method takes a Context, a
 * token or session id, a user name, a password and a repository name, and all but deleteShare end
 * with optional parameter maps. The order of these String arguments differs between methods, so a
 * swapped call still compiles.
 */
package com.emc.d2fs.interfaces.externalshare;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.service.externalshare.FileShare;
import com.emc.d2fs.service.externalshare.Recipient;
import com.emc.d2fs.service.externalshare.User;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The External Share Services interface
 */
public interface IExternalShareService {
	/**
	 * Fields in an interface are implicitly public, static and final, so the modifiers here change
	 * nothing.
	 */
	public static final String CORE = "core";

	/**
	 * Here repositoryName comes before userName and password. Callers may pass no maps at all, and
	 * generic varargs like these draw unchecked warnings at call sites.
	 */
	FileShare createShare(Context context, String accessToken,
			String repositoryName, String userName, String password,
			FileShare shareRequestParams, Map<String, Object>... parameters)
			throws D2fsException;

	/**
	 * Here userName and password come before repositoryName, the reverse of createShare.
	 */
	FileShare updateShare(Context context, String accessToken, String userName,
			String password, String repositoryName, FileShare shareRequestParams, Map<String, Object>... parameters)
			throws D2fsException;

	/**
	 * Creates Share's Recipients
	 * 
	 * @param context
	 * @param sessionId
	 * @param userName
	 * @param password
	 * @param repositoryName
	 * @param shareObject
	 * @param parameters
	 * @return the newly created share object
	 * @throws D2fsException
	 */
	FileShare createRecipients(Context context, String sessionId,
			String userName, String password, String repositoryName,
			FileShare shareObject, Map<String, Object>... parameters)
			throws D2fsException;

	/**
	 * Uses the same argument order as createRecipients, with credentials before repositoryName.
	 */
	FileShare updateRecipients(Context context, String accessToken,
			String userName, String password, String repositoryName,
			FileShare shareRequestParams, Map<String, Object>... parameters)
			throws D2fsException;

	/**
	 * Follows createShare's order, with repositoryName first; id identifies the share to read.
	 */
	FileShare getShare(Context context, String accessToken,
			String repositoryName, String userName, String password,
			String id, Map<String, Object>... parameters) throws D2fsException;

	List<Recipient> getRecipients(Context context, String accessToken,
			String repositoryName, String userName, String password,
			String shareId, Map<String, Object>... parameters)
			throws D2fsException;

	/**
	 * The only method without trailing parameter maps.
	 */
	void deleteShare(Context context, String accessToken, String userName,
			String password, String repositoryName, String id)
			throws D2fsException;

	void deleteAllRecipients(Context context, String accessToken,
			String userName, String password, String repositoryName,
			String shareId, Map<String, Object>... parameters)
			throws D2fsException;

	/**
	 * The only method that also declares IOException besides D2fsException.
	 */
	FileShare getShareContent(Context context, String accessToken,
			String repositoryName, String userName, String password,
			String shareId, String contentId, Map<String, Object>... parameters)
			throws D2fsException, IOException;

	/**
	 * There is no dedicated criteria argument, so any search terms must travel in the parameter
	 * maps.
	 */
	List<User> doUserSearch(Context context, String accessToken,
			String repositoryName, String userName, String password,
			Map<String, Object>... parameters) throws D2fsException;

	/**
	 * Returns nothing, unlike updateShare; isRecipientNotify is passed alongside the updated share
	 * data.
	 */
	void updateShareContent(Context context, String accessToken,
			String userName, String password, String repositoryName,
			String shareId, FileShare shareRequestParams,
			boolean isRecipientNotify, Map<String, Object>... parameters)
			throws D2fsException;

}
