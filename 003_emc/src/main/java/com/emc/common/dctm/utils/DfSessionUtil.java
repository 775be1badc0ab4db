package com.emc.common.dctm.utils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Session helpers: the locale and time zone of the user of a session, repository settings, and a
 * cache of the ids of objects found by name or path.
 */
public final class DfSessionUtil {

	/**
	 * Keyed by session id. An entry goes only when setLocale or setTimeZoneId is called with null.
	 */
	private static final Map<String, Locale> LOCALES = new ConcurrentHashMap<String, Locale>();
	private static final Map<String, String> TIME_ZONES = new ConcurrentHashMap<String, String>();
	/**
	 * Keys are repository|type|name, e.g. "repo|dm_policy|P1"; folder paths use dm_folder as the
	 * type, e.g. "repo|dm_folder|/Cab/Sub".
	 */
	private static final Map<String, IDfId> OBJECT_IDS = new ConcurrentHashMap<String, IDfId>();

	private DfSessionUtil() {
	}

	/** Sets the locale of the user of a session. */
	public static void setLocale(IDfSession session, Locale locale) throws DfException {
		if (locale == null) {
			LOCALES.remove(session.getSessionId());
		} else {
			LOCALES.put(session.getSessionId(), locale);
		}
	}

	/**
	 * @return the locale of the user of a session: the one set, else the one of its session
	 *         manager, else the default locale.
	 */
	public static Locale getLocale(IDfSession session) throws DfException {
		Locale result = LOCALES.get(session.getSessionId());
		if (result == null) {
			// A session with no session manager, or a manager with an empty locale, gets the
			// default locale.
			String locale = session.getSessionManager() != null ? session.getSessionManager().getLocale() : null;
			result = StringUtil.isNullOrEmpty(locale) ? Locale.getDefault() : LocaleUtil.getLocale(locale);
		}
		return result;
	}

	/** Sets the time zone of the client of a session. */
	public static void setTimeZoneId(IDfSession session, String timeZoneId) throws DfException {
		if (timeZoneId == null) {
			TIME_ZONES.remove(session.getSessionId());
		} else {
			TIME_ZONES.put(session.getSessionId(), timeZoneId);
		}
	}

	/** @return the time zone of the client of a session, or null (the time zone of the server). */
	public static String getTimeZoneId(IDfSession session) throws DfException {
		return TIME_ZONES.get(session.getSessionId());
	}

	/** @return true when the repository applies the folder security. */
	public static boolean isFolderSecurity(IDfSession session) throws DfException {
		return session.getDocbaseConfig().getBoolean("folder_security");
	}

	/** @return true when the data dictionary of the repository is installed for that language. */
	public static boolean isCSLanguageInstalled(IDfSession session, String language) throws DfException {
		if (StringUtil.isNullOrEmpty(language)) {
			return false;
		}
		IDfTypedObject docbaseConfig = session.getDocbaseConfig();
		for (int i = 0; i < docbaseConfig.getValueCount("dd_locales"); i++) {
			String locale = docbaseConfig.getRepeatingString("dd_locales", i);
			// A dd_locales entry matches either the code as given or the language of the locale
			// LocaleUtil builds from it.
			if (language.equalsIgnoreCase(locale) || LocaleUtil.getLocale(language).getLanguage().equalsIgnoreCase(locale)) {
				return true;
			}
		}
		return false;
	}

	/** @return the name of the installation owner of the server. */
	public static String getInstallOwnerName(IDfSession session) throws DfException {
		return session.getServerConfig().getString("r_install_owner");
	}

	/** @return a login ticket of the user of the session. */
	public static String getLoginTicket(IDfSession session) throws DfException {
		return session.getLoginTicket();
	}

	/** @return the object of a type with that name, or null; its id is kept in the cache. */
	public static IDfPersistentObject getObjectByName(IDfSession session, String typeName, String objectName)
			throws DfException {
		String key = session.getDocbaseName() + '|' + typeName + '|' + objectName;
		IDfId id = OBJECT_IDS.get(key);
		if (id == null) {
			id = session.getIdByQualification(typeName + " where object_name = '" + StringUtil.escapeQuote(objectName) + "'");
			// Names that are not found are not cached, so a later call queries again.
			if (id == null || id.isNull()) {
				return null;
			}
			OBJECT_IDS.put(key, id);
		}
		// A cached id is used until removeCache, so a renamed object is still found by its old
		// name.
		return session.getObject(id);
	}

	/** @return the id of the folder at that path, or null; it is kept in the cache. */
	public static IDfId getFolderIdByPath(IDfSession session, String path) throws DfException {
		String key = session.getDocbaseName() + "|dm_folder|" + path;
		IDfId result = OBJECT_IDS.get(key);
		if (result == null) {
			IDfFolder folder = session.getFolderByPath(path);
			if (folder == null) {
				return null;
			}
			result = folder.getObjectId();
			OBJECT_IDS.put(key, result);
		}
		return result;
	}

	/** Forgets the ids kept in the cache. */
	public static void removeCache() {
		OBJECT_IDS.clear();
	}
}
