/*
 * Implements the repository service. It lists the configured repositories, checks logins and
 * resolves the logged-in user's names, and issues login tickets. It also cleans up per-user search
 * data, maps a client IP to network locations, resolves a repository name from an object id and
 * builds the application info used at login. Most methods cast the Context to D2fsContext and get
 * a session from it: top-level contexts (no parent uid) call getSession(true), and child contexts
 * call getSession(). Authentication failures go through D2fsExceptionManager with the login and
 * repository name, and other exceptions propagate unchanged.
 */
package com.emc.d2fs.dctm.web.services.repository;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.utils.DfServerUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Info;
import com.emc.d2.api.config.RepoInfo;
import com.emc.d2.api.config.application.D2CachedApplication;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.NodeLastSearchContent;
import com.emc.d2fs.dctm.content.NodeTempSearchContent;
import com.emc.d2fs.dctm.search.D2SearchUtils;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsRepositories;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.interfaces.IRepositoryService;
import com.emc.d2fs.models.app_info.AppInfo;
import com.emc.d2fs.models.application.Application;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.models.repository_info.RepositoryInfo;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service implementation providing access to D2 repositories and
 * configuration.
 */
public class D2RepositoryService extends D2fsAbstractService implements
		IRepositoryService {
	private static final Logger LOG = LoggerFactory.getLogger(D2RepositoryService.class.getName());

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.emc.d2fs.interfaces.IRepositoryService#getRepositories()
	 */
	public List<Repository> getRepositories() throws Exception {
		// Delegates to D2fsRepositories; getRepository and getAppInfo both build on this list.
		return D2fsRepositories.getRepositories();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.emc.d2fs.interfaces.IRepositoryService#getRepository(java.lang.String
	 * )
	 */
	public Repository getRepository(String repoId) throws Exception {
		// Returns the first repository whose id equals repoId, scanning the list in order; a null
		// repoId or no match gives null.
		if (repoId != null) {
			List<Repository> repos = this.getRepositories();
			for (Repository repo : repos) {
				if (repoId.equals(repo.getId())) {
					return repo;
				}
			}
		}
		return null;
	}

	@InjectSession
	public boolean checkLogin(Context context) throws Exception {
		LOG.debug("testing login");
		D2fsContext fsContext = (D2fsContext) context;
		boolean result = false;
		try {
			IDfSession session = null;
			// Only a top-level context (no parent uid) asks for the session with getSession(true)
			// and removes its entries from D2X3ImageCache; a child context calls getSession() and
			// leaves the cache alone.
			if(context.getParentUid() == null){
				session = fsContext.getSession(true);
				D2X3ImageCache.remove(context);
			}else{
				session = fsContext.getSession();
			}
			// The result is just the session's connection state, so a disconnected session
			// returned without an exception gives false.
			result = session.isConnected();
		} catch (DfAuthenticationException e) {
			// An authentication failure becomes a failure with the key authenticationFailure and
			// the login and repository name as arguments; any other exception is rethrown as it
			// is.
			D2fsExceptionManager.throwDfFailureException(fsContext,
					"authenticationFailure", new String[] { context.getLogin(), context
							.getRepository().getRepositoryName() });
		} 
		catch(Exception e)
		{
			throw e;
		}
		return result;
	}

	@InjectSession
	public String checkLoginUserName(Context context) throws Exception {
		LOG.debug("DTWO-46347 checkLoginUserName invoked for context id : {}  and parentUID : {} " , context.getUid() , context.getParentUid());
		
		D2fsContext fsContext = (D2fsContext) context;
		String result = null;
		try {
			IDfSession session = null;
			if(context.getParentUid() == null){
				// A null isSso() counts as not SSO, so the unboxing cannot throw.
				Boolean isSso = context.isSso() != null && context.isSso();
				/*
				 * For SSO contexts the d2_connect event is audited only once:
				 * if the thread-local flag says the login was already audited,
				 * the session is obtained without auditing. The flag is reset
				 * in the finally block.
				 */
				if(isSso){
					LOG.debug("--- checkLoginUserName called from SSO Context ignore d2_connect auditing ");   
					
					if(Boolean.TRUE.equals(D2fsThreadLocal.getIsloginAudited())){
						
						LOG.debug("--- skipping  auditing  d2_connect event ");
						session = fsContext.getSession(false, true);
					}else {
						
						LOG.debug("--- auditing  d2_connect event ");
						session = fsContext.getSession(true);
					} 
				}else {
					session = fsContext.getSession(true);
				}
				D2X3ImageCache.remove(context);
			}else{
				session = fsContext.getSession();
			}
			// Not connected gives null. If the session's login user name equals the context login,
			// the user is looked up by that login and its user name returned, or an empty string
			// when no user is found. Otherwise the session's login user name is returned directly.
			if (session.isConnected()) {
				String userName = session.getLoginUserName();
				if (userName.equals(fsContext.getLogin())) {
					IDfUser user = session.getUserByLoginName(fsContext.getLogin(),null);
					if (user == null) {
						result = "";
					} else {
						result = user.getUserName();
					}
				} else {
					result = userName;
				}
			}
		} catch (DfAuthenticationException e) {
			D2fsExceptionManager.throwDfFailureException(fsContext,
					"authenticationFailure", new String[] { context.getLogin(), context
							.getRepository().getRepositoryName() });
		} 
		catch(Exception e)
		{
			throw e;
		}
		finally {
			// Runs on every exit, exceptions included, so a later call on the same thread does not
			// see this call's audited flag.
			D2fsThreadLocal.setLoginAudited(null);
		}
		return result;
	}

	@InjectSession
	public String getUserLoginName(Context context) throws Exception {
		D2fsContext fsContext = (D2fsContext) context;
		String result = null;
		try {
			IDfSession session = null;
			// Same session choice as checkLogin but without touching the image cache; the result
			// is the user from the session's login info, or null when not connected.
			if(context.getParentUid() == null){
				session = fsContext.getSession(true);
			}else{
				session = fsContext.getSession();
			}
			if (session.isConnected()) {
				result = session.getLoginInfo().getUser();
			}
		} catch (DfAuthenticationException e) {
			D2fsExceptionManager.throwDfFailureException(fsContext,
					"authenticationFailure", new String[] { context.getLogin(), context
							.getRepository().getRepositoryName() });
		} 
		catch(Exception e)
		{
			throw e;
		}
		return result;
	}

	@InjectSession
	public String getLogoutRedirectURL(Context context) throws Exception {
		D2fsContext fsContext = (D2fsContext) context;
		// Read from the context's options only; no session call is made here.
		return fsContext.getOptions().getLogoutRedirectURL();
	}

	public boolean release(List<Context> contexts) throws Exception {
		LOG.debug("release contexts");
		// Releasing the contexts and the returned flag are left entirely to D2fsSessionManager.
		return D2fsSessionManager.release(contexts);
	}

	@InjectSession
	public void cleanupSearchData(Context context, List<Context> contexts)
			throws Exception {
		LOG.debug("cleanupSearchData");
		D2fsContext fsContext = (D2fsContext) context;
		// A set, so each name is cleaned once even when several contexts share it; a user name is
		// added only when it differs from the login. A context with a user name but a null login
		// makes the equals call throw NullPointerException.
		HashSet<String> users = new HashSet<String>();
		for (Context ctx : contexts) {
			users.add(ctx.getLogin());
			if (ctx.getUserName() != null
					&& !ctx.getLogin().equals(ctx.getUserName())) {
				users.add(ctx.getUserName());
			}
		}
		for (String user : users) {
			// For each name the search lock is removed first, then last-search and
			// temporary-search content is cleaned through the caller's context.
			D2SearchUtils.removeUserSearchLock(user);
			NodeLastSearchContent.cleanupUserSearches(user, fsContext);
			NodeTempSearchContent.cleanupUserSearches(user, fsContext);
		}
	}

	public void setKrbWebAppSPN(String spn) {
		// Called on the class rather than on an instance, so the value is not tied to this service
		// or to one context.
		D2fsContext.setKrbWebAppSPN(spn);
	}

	@InjectSession
	public List<Attribute> generateDMTicket(Context context) throws Exception {
		LOG.debug("generate DM Ticket");
		List<Attribute> attributes = new ArrayList<Attribute>();
		D2fsContext fsContext = (D2fsContext) context;
		IDfSession session = fsContext.getSession();
		try {
			// Stays -1 when dm_server_config returns no row; the expiration attribute is then the
			// generation time minus one millisecond.
			int ticketTimeOut = -1;
			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			try {
				query
						.setDQL("select login_ticket_timeout from dm_server_config");
				col = query.execute(session, IDfQuery.DF_EXEC_QUERY);
				// Only the first row is read; for example a configured 5 becomes 300000 ms.
				if (col.next()) {
					// timeout is configured in minutes
					ticketTimeOut = col
							.getInt("login_ticket_timeout") * 60000;
				}
			} finally {
				// The collection is closed even when the query or getInt throws, before the
				// exception leaves the method.
				if (col != null) {
					col.close();
				}
			}

			attributes.add(AttributeUtils.createAttribute("ticket", DfSessionUtil
					.getLoginTicket(session)));
			// One timestamp feeds both generated and expiration values, so they differ by exactly
			// the timeout; for example 1000 plus 300000 gives 301000.
			Long currentTime = System.currentTimeMillis();
			attributes.add(AttributeUtils.createAttribute("ticket_timeout",
					Integer.valueOf(ticketTimeOut)));
			attributes.add(AttributeUtils.createAttribute(
					"ticket_time_generated", Long
							.toString(currentTime)));
			attributes.add(AttributeUtils.createAttribute(
					"ticket_time_expiration", Long
							.toString(currentTime + ticketTimeOut)));
		} catch (Exception e) {
			throw e;
		}
		return attributes;
	}

	@InjectSession
	public List<Attribute> generateDMTicketEx(Context context,
			int ticketTimeout, boolean singleUse, boolean encrypted)
			throws Exception {
		List<Attribute> attributes = new ArrayList<Attribute>();
		D2fsContext fsContext = (D2fsContext) context;
		IDfSession session = fsContext.getSession();

		// Element 0 is the ticket scope and element 1 the server name, both chosen by singleUse
		// and passed to getLoginTicketEx with the requested timeout.
		String scopeAndSID[] = DfServerUtil
				.getLoginTicketScopeAndServerName(singleUse);
		String scope = scopeAndSID[0];
		String server = scopeAndSID[1];

		String ticket = session.getLoginTicketEx(null, scope, ticketTimeout,
				singleUse, server);

		// read the create and expire times out of the decoded ticket
		String decodedTicket = new String(StringUtil.base64Decode(ticket),
				"UTF-8");
		String key = "";
		int i = 0, j = 0;
		key = "create_time INT S 0";
		// Each value is cut out between two keys: the start is past the key plus one separator
		// character, the end is the character just before the next key. For example, with the
		// 19-character create key at index 10 and the expire key at 45, i is 30, j is 44, and
		// substring(30, 45) yields indexes 30 through 44.
		i = decodedTicket.indexOf(key) + key.length() + 1;
		key = "expire_time INT S 0";
		j = decodedTicket.indexOf(key) - 1;
		String createTime = decodedTicket.substring(i, j + 1);
		// The same slicing is used for the expire time, from after the expire key up to just
		// before the domain key.
		i = decodedTicket.indexOf(key) + key.length() + 1;
		key = "domain STRING S 0";
		j = decodedTicket.indexOf(key) - 1;
		String expireTime = decodedTicket.substring(i, j + 1);

		// Encryption comes after parsing, so the times are read from the plain ticket and only the
		// returned ticket value is encrypted.
		if (encrypted) {
			ticket = D2CryptoUtil.encryptUrlParameter(ticket);
		}
		
		attributes.add(AttributeUtils.createAttribute("ticket", ticket));
		// ticket_timeout echoes the requested value, while the two times are the strings sliced
		// out of the ticket.
		attributes.add(AttributeUtils.createAttribute("ticket_timeout",
				Integer.valueOf(ticketTimeout)));
		attributes.add(AttributeUtils.createAttribute("ticket_time_generated",
				createTime));
		attributes.add(AttributeUtils.createAttribute("ticket_time_expiration",
				expireTime));
		return attributes;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.emc.d2fs.interfaces.IRepositoryService#getNetworkLocations(java.lang
	 * .String)
	 */
	public java.util.List<NetworkLocation> getNetworkLocations(String ip)
			throws Exception {
		java.util.List<NetworkLocation> result = new ArrayList<NetworkLocation>();
		// Each entry is copied into a NetworkLocation with only its id and name, in enumeration
		// order; an empty enumeration gives an empty list.
		IDfEnumeration networkLocations = D2BocsUtil
				.getClientNetworkLocations(ip);
		while (networkLocations.hasMoreElements()) {
			IDfNetworkLocationEntry networkLocation = (IDfNetworkLocationEntry) networkLocations
					.nextElement();
			NetworkLocation entry = new NetworkLocation();
			entry.setId(networkLocation.getId());
			entry.setName(networkLocation.getName());
			result.add(entry);
		}
		return result;
	}

	@InjectSession
	public String getRepositoryNameFromId(Context context, String id)
			throws Exception {
		D2fsContext fsContext = (D2fsContext) context;

		IDfClient dfClient = DfClient.getLocalClient();
		// Computed before any checks and returned as is unless the id is an object id that cannot
		// be loaded and a matching d2_link is found.
		String repositoryName = dfClient.getDocbaseNameFromId(new DfId(id));
		if (id != null && DfUtil.isObjectId(id)) {
			Object object = null;
			try {
				// A DfException from the lookup is handled like a null object, which sends the id
				// on to the d2_link search.
				object = fsContext.getObject(id);
			} catch (DfException e) {
			}
			// object not found: it may be referenced by a D2 link
			if (object == null) {
				try {
					String selectLinks = "d2_link where old_ref=\'" + id + "\'";
					IDfPersistentObject obj = fsContext.getSession()
							.getObjectByQualification(selectLinks);
					// The link's own object id gives the repository name; if the query throws,
					// finds nothing or returns a non-link object, the name from the id is kept.
					if (obj != null && obj instanceof ID2Link) {
						repositoryName = dfClient.getDocbaseNameFromId(obj
								.getObjectId());
					}
				} catch (Exception e) {
				}
			}
		}
		return repositoryName;
	}

	@InjectSession
	public AppInfo getAppInfo(String locale) throws Exception {
		AppInfo result = new AppInfo();
		List<Repository> repos = getRepositories();
		for (Repository ctx : repos) {
			RepositoryInfo item = new RepositoryInfo();
			// Fetched once per repository. When the map is null the item gets its repository but
			// none of the option fields are set. A repository missing from the map gets false,
			// false and an empty default application name.
			Map<String, RepoInfo> d2Info = D2Info.getD2Info();
			if (d2Info != null) {
				RepoInfo info = d2Info.get(ctx.getId());
				if (info != null) {
					item.setIsAllowApplicationSelection(info.getD2Options()
							.isAllowApplicationSelection());
					String defAppName = info.getD2Options()
							.getDefaultApplicationName();
					item.setDefaultApplicationName(defAppName);
					// Matrix mode is true only when the evaluation mode is exactly 1.
					item.setIsMatrixApplicationMode(info.getD2Options()
							.getMatrixEvaluationMode() == 1 ? true : false);

					List<D2CachedApplication> apps = info.getApplication();
					// Every cached application is listed with its label in the requested locale,
					// in cached order.
					for (D2CachedApplication app : apps) {
						Application appInfo = new Application();
						appInfo.setApplicationName(app.getApplicationName());
						appInfo.setApplicationLabel(app.getLabel(locale));
						appInfo.setIsIncludedAtLogin(app.isIncludedAtLogin());
						appInfo.setApplicationParameter(app.getAppParameter());
						item.getApplications().add(appInfo);
					}
				} else {
					item.setIsMatrixApplicationMode(false);
					item.setIsAllowApplicationSelection(false);
					item.setDefaultApplicationName("");
				}
			}
			item.setRepository(ctx);
			result.getRepositoriesInfo().add(item);
		}

		// Set only when the login.repository.default option exists; otherwise AppInfo keeps its
		// own default.
		String defaultRepository = D2fsOptions.getInstance().getString(
				"login.repository.default", null);
		if (defaultRepository != null) {
			result.setDefaultRepositoryName(defaultRepository);
		}
		return result;
	}
}
