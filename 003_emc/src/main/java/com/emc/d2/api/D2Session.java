package com.emc.d2.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2OptionsCache;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.impl.VersionFinder;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;

/**
 * Sessions of the application: the administrator sessions (as the installation owner of the
 * repository, with a login ticket that the user's session asks for), private sessions, and the
 * preparation of a new session.
 */
public final class D2Session {

	/** The version of the client library. */
	public static final String DFC_VERSION = VersionFinder.getDFCVersion();

	/** The administrator login tickets, by repository. */
	private static final Map<String, String> ADMIN_TICKETS = new ConcurrentHashMap<String, String>();

	private D2Session() {
	}

	/** @return a login ticket of the installation owner of the repository of the session (kept for later calls). */
	public static String getAdminTicket(IDfSession session) throws DfException {
		String docbase = session.getDocbaseName();
		String result = ADMIN_TICKETS.get(docbase);
		if (result == null) {
			result = session.getLoginTicketForUser(DfSessionUtil.getInstallOwnerName(session));
			ADMIN_TICKETS.put(docbase, result);
		}
		return result;
	}

	/** Forgets the administrator ticket of the repository of the session. */
	public static void removeAdminTicket(IDfSession session) throws DfException {
		ADMIN_TICKETS.remove(session.getDocbaseName());
	}

	/**
	 * @return a new administrator session on the repository of the session, in its own session
	 *         manager.
	 * @param withTransaction true to begin a transaction on it
	 */
	public static IDfSession getAdminSession(IDfSession session, boolean withTransaction) throws DfException {
		String docbase = session.getDocbaseName();
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		sessionManager.setIdentity(docbase, new DfLoginInfo(DfSessionUtil.getInstallOwnerName(session), getAdminTicket(session)));
		IDfSession result = sessionManager.getSession(docbase);
		initDefault(result);
		if (withTransaction) {
			sessionManager.beginTransaction();
		}
		return result;
	}

	/** @return a new session of the same user, not shared with other requests. */
	public static IDfSession getPrivateSession(IDfSession session) throws DfException {
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		sessionManager.setIdentity(session.getDocbaseName(), new DfLoginInfo(session.getLoginUserName(), session.getLoginTicket()));
		IDfSession result = sessionManager.newSession(session.getDocbaseName());
		DfSessionUtil.setLocale(result, DfSessionUtil.getLocale(session));
		DfSessionUtil.setTimeZoneId(result, DfSessionUtil.getTimeZoneId(session));
		return result;
	}

	/** Prepares a session for the application: reads the options of its repository. */
	public static void initTBO(IDfSession session) throws DfException {
		initTBOEx(session, false);
	}

	/**
	 * Prepares a session for the application: reads the options of its repository.
	 * @param refresh true to read them again even when they are known
	 */
	public static void initTBOEx(IDfSession session, boolean refresh) throws DfException {
		if (refresh) {
			D2OptionsCache.refreshCache();
		}
		D2OptionsCache.getCachedValues(session);
	}

	/** Prepares a session of a request: as {@link #initTBO(IDfSession)}. */
	public static void initDefault(IDfSession session) throws DfException {
		initTBO(session);
	}
}
