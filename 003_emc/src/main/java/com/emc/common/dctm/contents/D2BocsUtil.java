package com.emc.common.dctm.contents;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfList;

/**
 * Content transfer through the content servers near the users (BOCS) and the repository's
 * accelerated servers (ACS): the network locations of the global registry
 * (dm_network_location_map: netloc_ident, netloc_display_name, ip_address_begin, ip_address_end),
 * the base URLs of the servers (dm_bocs_config and dm_acs_config: acs_base_url,
 * network_locations), and the URLs of the contents on them. Without such servers, the contents go
 * through the application server.
 */
public final class D2BocsUtil {

	/**
	 * Off by default: only the BOCS servers of the location serve contents until
	 * setIncludeAcsServer(true).
	 */
	private static volatile boolean s_includeAcsServer;
	/**
	 * Never null, and replaced as a whole rather than changed in place, so readers on other
	 * threads see either the old set or the new one.
	 */
	private static volatile Set<String> s_compressedExtensions = Collections.emptySet();

	private D2BocsUtil() {
	}

	/** Sets whether the ACS servers serve the contents too, besides the BOCS ones. */
	public static void setIncludeAcsServer(boolean includeAcsServer) {
		s_includeAcsServer = includeAcsServer;
	}

	/** Sets the file extensions of the formats that are already compressed. */
	public static void setCompressedExtensions(Set<String> extensions) {
		// The set is copied, so later changes to the caller's set don't reach it; null clears it.
		// An upper-case entry never matches, as only the extension is lowercased.
		s_compressedExtensions = extensions == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(extensions);
	}

	/** @return true when the files of the format are already compressed. */
	public static boolean isCompressedFormat(IDfFormat format) throws DfException {
		String extension = format.getDOSExtension();
		// Locale.ENGLISH makes the lowercasing the same under every default locale (a Turkish
		// locale would turn "I" into a dotless i).
		return extension != null && s_compressedExtensions.contains(extension.toLowerCase(Locale.ENGLISH));
	}

	// ---- network locations

	/** @return the network locations (IDfNetworkLocationEntry) of the global registry whose ranges hold the address. */
	public static IDfEnumeration getClientNetworkLocations(String ip) throws DfException {
		final List<IDfNetworkLocationEntry> result = new ArrayList<IDfNetworkLocationEntry>();
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		DfPreferences preferences = DfPreferences.getInstance();
		String docbase = preferences.getGlobalRegistryRepository();
		// Logs in to the global registry with the credentials and domain of the preferences, not
		// with the caller's session.
		DfLoginInfo loginInfo = new DfLoginInfo(preferences.getGlobalRegistryUsername(), preferences.getGlobalRegistryPassword());
		loginInfo.setDomain(preferences.getGlobalRegistryDomain());
		sessionManager.setIdentity(docbase, loginInfo);
		IDfSession session = sessionManager.getSession(docbase);
		try {
			IDfQuery query = new DfQuery();
			query.setDQL("select netloc_ident, netloc_display_name, ip_address_begin, ip_address_end from dm_network_location_map");
			IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
			try {
				while (col.next()) {
					final String id = col.getString("netloc_ident");
					final String name = col.getString("netloc_display_name");
					final IDfList begins = new DfList();
					final IDfList ends = new DfList();
					boolean inRange = false;
					// Pairs begin and end values by position, up to the shorter of the two lists,
					// so a value without a partner is dropped.
					for (int i = 0; i < col.getValueCount("ip_address_begin") && i < col.getValueCount("ip_address_end"); i++) {
						String begin = col.getRepeatingString("ip_address_begin", i);
						String end = col.getRepeatingString("ip_address_end", i);
						begins.appendString(begin);
						ends.appendString(end);
						// One range holding the address is enough; every pair is still kept for
						// the entry.
						inRange |= isInRange(ip, begin, end);
					}
					if (inRange) {
						// Matching locations are listed in the order of the query; none is marked
						// as the default.
						result.add(new IDfNetworkLocationEntry() {
							@Override
							public String getId() {
								return id;
							}

							@Override
							public String getName() {
								return name;
							}

							@Override
							public boolean isDefault() {
								return false;
							}

							@Override
							public IDfList getBeginIpAddressList() {
								return begins;
							}

							@Override
							public IDfList getEndIpAddressList() {
								return ends;
							}
						});
					}
				}
			} finally {
				col.close();
			}
		} finally {
			// The session goes back to the manager even when the query fails.
			sessionManager.release(session);
		}
		// The enumeration runs over a list filled before the session was released, so reading it
		// needs no session.
		final Iterator<IDfNetworkLocationEntry> iterator = result.iterator();
		return new IDfEnumeration() {
			@Override
			public Object nextElement() {
				return iterator.next();
			}

			@Override
			public boolean hasMoreElements() {
				return iterator.hasNext();
			}
		};
	}

	private static boolean isInRange(String ip, String begin, String end) {
		long address = toNumber(ip);
		// Both ends are inclusive; an address that is not IPv4 (-1) is in no range.
		return address >= 0 && address >= toNumber(begin) && address <= toNumber(end);
	}

	/** @return the number of an IPv4 address, or -1. */
	private static long toNumber(String ip) {
		if (ip == null) {
			return -1;
		}
		String[] parts = ip.trim().split("\\.");
		// Anything but four dotted parts, such as an IPv6 address, gives -1.
		if (parts.length != 4) {
			return -1;
		}
		long result = 0;
		try {
			for (String part : parts) {
				result = result * 256 + Integer.parseInt(part);
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return result;
	}

	/** @return the id of the first network location of the address, or null. */
	public static String getLocationId(String ip) throws DfException {
		IDfEnumeration locations = getClientNetworkLocations(ip);
		// Each call queries the registry again; the first location in query order wins.
		return locations.hasMoreElements() ? ((IDfNetworkLocationEntry) locations.nextElement()).getId() : null;
	}

	/** @return the name of the first network location of the address, or null. */
	public static String getLocationName(String ip) throws DfException {
		IDfEnumeration locations = getClientNetworkLocations(ip);
		return locations.hasMoreElements() ? ((IDfNetworkLocationEntry) locations.nextElement()).getName() : null;
	}

	// ---- servers and contents

	/** @return true when the primary content of the object can be had (it has one). */
	public static boolean isContentAvailable(IDfSysObject sysObject, String locationId) throws DfException {
		return !sysObject.getContentsId().isNull();
	}

	/** @return true when the object has a content in that format (and page modifier). */
	public static boolean isContentAvailable(IDfSysObject sysObject, String format, int page, String pageModifier,
			String locationId) throws DfException {
		// Without a page modifier the format alone decides; with one, the rendition must match the
		// page and modifier too.
		if (pageModifier == null) {
			return DfObjectUtil.hasContent(sysObject, format);
		}
		return DfObjectUtil.hasRendition(sysObject, format, page, pageModifier);
	}

	/** @return the base URLs of the ACS servers of the repository. */
	public static Set<URL> getAcsUrls(IDfSession session) throws DfException {
		// The set keeps the order of the query and drops repeated URLs.
		return new LinkedHashSet<URL>(getBaseUrls(session, "dm_acs_config", null));
	}

	/** @return "available" when the repository has an ACS server, else "unavailable". */
	public static String getAcsServerStatus(String docbase) throws DfException {
		IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
		DfPreferences preferences = DfPreferences.getInstance();
		sessionManager.setIdentity(docbase, new DfLoginInfo(preferences.getGlobalRegistryUsername(), preferences.getGlobalRegistryPassword()));
		IDfSession session = sessionManager.getSession(docbase);
		try {
			// Any ACS base URL at all counts as available; the servers themselves are not
			// contacted.
			return getBaseUrls(session, "dm_acs_config", null).isEmpty() ? "unavailable" : "available";
		} finally {
			sessionManager.release(session);
		}
	}

	/** @return the URLs to read a content from the servers near a location (none without such servers). */
	public static List<URL> getReadBocsUrls(IDfSysObject sysObject, String locationId, String format, int page,
			String pageModifier) throws DfException {
		// Without a format the object's content type is used. Format and modifier are URL-encoded;
		// the object id and page go as they are.
		StringBuilder parameters = new StringBuilder("?command=read&objectId=").append(sysObject.getObjectId().getId())
			.append("&format=").append(encode(format == null ? sysObject.getContentType() : format)).append("&page=").append(page);
		if (pageModifier != null) {
			parameters.append("&pageModifier=").append(encode(pageModifier));
		}
		// Empty when no BOCS server serves the location and ACS servers are not included.
		return getContentUrls(sysObject.getSession(), locationId, parameters.toString());
	}

	/** @return the URLs to write a content of the object through the servers near a location (none without such servers). */
	public static List<URL> getWriteBocsUrls(IDfSysObject sysObject, String locationId) throws DfException {
		return getContentUrls(sysObject.getSession(), locationId, "?command=write&objectId=" + sysObject.getObjectId().getId());
	}

	/** @return the URL of the search information of an object on the first ACS server, or null. */
	public static String getSearchInfoUrl(IDfSession session, String objectId) throws DfException {
		List<URL> urls = getBaseUrls(session, "dm_acs_config", null);
		return urls.isEmpty() ? null : urls.get(0) + "?command=searchinfo&objectId=" + encode(objectId);
	}

	private static List<URL> getContentUrls(IDfSession session, String locationId, String parameters) throws DfException {
		List<URL> result = new ArrayList<URL>();
		List<URL> bases = getBaseUrls(session, "dm_bocs_config", locationId);
		// ACS URLs are appended after the BOCS ones, so the servers of the location come first in
		// the list.
		if (s_includeAcsServer) {
			bases.addAll(getBaseUrls(session, "dm_acs_config", null));
		}
		for (URL base : bases) {
			try {
				// The parameters are joined to the base URL as text.
				result.add(new URL(base + parameters));
			} catch (MalformedURLException e) {
				throw new DfException(e);
			}
		}
		return result;
	}

	private static List<URL> getBaseUrls(IDfSession session, String typeName, String locationId) throws DfException {
		List<URL> result = new ArrayList<URL>();
		IDfQuery query = new DfQuery();
		StringBuilder dql = new StringBuilder("select acs_base_url from ").append(typeName);
		// A null or empty location lists the servers of every location.
		if (!StringUtil.isNullOrEmpty(locationId)) {
			// The id goes into a quoted DQL literal, so it passes through escapeQuote first.
			dql.append(" where any network_locations = '").append(StringUtil.escapeQuote(locationId)).append('\'');
		}
		query.setDQL(dql.toString());
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				// Every value of the repeating acs_base_url counts, in the order of the objects,
				// then of their values.
				for (int i = 0; i < col.getValueCount("acs_base_url"); i++) {
					try {
						result.add(new URL(col.getRepeatingString("acs_base_url", i)));
					} catch (MalformedURLException e) {
						// One malformed base URL fails the whole lookup.
						throw new DfException(e);
					}
				}
			}
		} finally {
			col.close();
		}
		return result;
	}

	private static String encode(String value) {
		// A null value becomes an empty parameter rather than failing.
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
