/*
 * Yields one logged-in repository session per repository configured to load on startup. The
 * constructor splits the comma-separated "LoadOnStartup" option and collects username, domain and
 * password from secure properties keyed "LoadOnStartup.<docbase>.<field>" into m_docbases. When
 * that map has entries, iteration walks it; when it is empty, iteration falls back to numbered
 * keys "LoadOnStartup.docbase.N" starting at N = 1. Each hasNext call releases the session handed
 * out by the previous next, so a caller must finish with a session before calling hasNext again.
 * next returns null when a login fails.
 */
package com.emc.d2fs.dctm.servlets.init;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.java.utils.D2CoreBofServicesUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionIterator implements Iterator<IDfSession> {
	/**
	 * The logger for the class.
	 */
	protected final static Logger LOG = LoggerFactory
			.getLogger(SessionIterator.class.getName());

	/**
	 * Iterator over the loaded docbases.
	 */
	private final Iterator<Map.Entry<String, Map<String, String>>> m_docbasesIterator;

	/**
	 * Repositories concerned by the iterator.
	 */
	private final Map<String, Map<String, String>> m_docbases = new HashMap<String, Map<String, String>>();

	/**
	 * Session position in secure configuration node.
	 */
	private int m_position = 1;

	/**
	 * The HTTP options.
	 */
	private final D2fsOptions m_httpOptions;

	/**
	 * Session manager.
	 */
	private final IDfSessionManager m_sessionManager;

	/**
	 * Current session.
	 */
	private IDfSession m_session;
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 * @throws DfException
	 */
	public SessionIterator(D2HttpContext context) throws DfException {
		// Kept for the numbered-key check in hasNext when no repository map was built.
		m_httpOptions = context.getHttpOptions();

		IDfClient client = DfClient.getLocalClient();
		// A single session manager serves every session; next clears its identities before each
		// login.
		m_sessionManager = client.newSessionManager();

		List<String> loadOnstartRepositories = getLoadOnStartupRepositories(m_httpOptions);
		
		// An empty list leaves m_docbases empty, which switches hasNext and next to numbered-key
		// mode.
		if (loadOnstartRepositories.size() > 0){
			getLoadOnStartupRepositoriesInfo(loadOnstartRepositories, m_docbases);
		}
		
		// Taken after the map is filled, since a HashMap iterator fails on later structural
		// changes.
		m_docbasesIterator = m_docbases.entrySet().iterator();
	}
	
	/**
	 * 
	 * Gets the repositories info.
	 * @return
	 */
	public Map<String,Map<String,String>> getRepositoriesInfo(){
		// Returns the same map the iterator walks, keyed by docbase and then by field name.
		return m_docbases;
	}
	
	/**
	 * Gets repositories info.
	 * @param loadOnstartRepositories 
	 * @param repositoriesInfo 
	 */
	private void getLoadOnStartupRepositoriesInfo(List<String> loadOnstartRepositories, Map<String,Map<String,String>> repositoriesInfo) {
		try {
			Map<String, String> properties = D2CoreBofServicesUtil
					.getSecureProperties();
			
			Set<String> propertieSet = properties.keySet();
			String[] propertyNames = propertieSet
					.toArray(new String[propertieSet.size()]);

			for (int i = 0; i < propertyNames.length; i++) {
				String key = propertyNames[i];

				// Only the username, domain and password suffixes are collected; other
				// LoadOnStartup keys are ignored.
				if (key.startsWith("LoadOnStartup.")
						&& (key.endsWith(".username")
								|| key.endsWith(".domain") || key
									.endsWith(".password"))) {

					// The docbase lies between the first and last dot:
					// "LoadOnStartup.repo1.password" gives docbase "repo1" and parameter
					// "password".
					String docbase = key.substring(key.indexOf('.') + 1,
							key.lastIndexOf('.'));
					
					// Credentials for docbases not named in the LoadOnStartup option are left out.
					if (loadOnstartRepositories.contains(docbase)){
						Map<String,String> values = repositoriesInfo.get(docbase);
						
						// The first field found for a docbase creates its map, and later fields
						// are added to that same map.
						if (values == null){
							values = new HashMap<String, String>();
						}
						
						String parameter = key.substring(key.lastIndexOf('.')+1);

						values.put(parameter, properties.get(key));
						repositoriesInfo.put(docbase, values);
					}
				}
			}

		} catch (Exception e) {
			// A failure here can leave the map partly filled or empty; an empty map means
			// numbered-key mode.
			LOG.error("{}", e);
		}
	}
	
	/**
	 * Gets the repositories list defined by the LoadOnStartup option.
	 * 
	 * @param httpOptions
	 * @return
	 */
	private List<String> getLoadOnStartupRepositories(D2fsOptions httpOptions){
		// "repo1, repo2" yields ["repo1", "repo2"] after trimming; a missing option yields an
		// empty list.
		String loadOnStartup = httpOptions.getProperties().get("LoadOnStartup");
		List<String> repoList = new ArrayList<String>();
		
		if (loadOnStartup != null) {
			StringTokenizer st = new StringTokenizer(loadOnStartup, ",");
			while (st.hasMoreTokens()) {
				repoList.add(st.nextToken().trim());
			}
			return repoList;
		}

		return repoList;
	}
	
	
	/**
	 * (non-Javadoc).
	 * 
	 * @return true, if successful
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		boolean result;

		// Runs on every hasNext call, so the previous session is handed back before the next one
		// can be requested.
		releaseCurrentSession();

		if (m_docbases.size() != 0){
			result = m_docbasesIterator.hasNext();
		}else{
			// Numbered mode goes on while "LoadOnStartup.docbase.<m_position>" is non-empty, e.g.
			// "LoadOnStartup.docbase.1" on the first pass.
			String docbase = m_httpOptions.getString("LoadOnStartup.docbase."
					+ m_position, null);
			result = !StringUtil.isNullOrEmpty(docbase);
		}
		
		return result;
	}

	/**
	 * (non-Javadoc).
	 * 
	 * @return the i df session
	 * @see java.util.Iterator#next()
	 */
	public IDfSession next() {
		String docbase = null;
		String username = null;
		String password = null;
		String domain = null;

		if (m_docbases.size() != 0){
			Map.Entry<String, Map<String, String>> e = m_docbasesIterator.next();
			docbase = e.getKey().toString();
			Map<String, String> values = e.getValue();
			username = values.get("username");
			password = values.get("password");
			domain = values.get("domain");
		}else {
			try {
				// Numbered mode reads all four values at the current position; if this fails they
				// stay null and the login below fails.
				Map<String, String> properties = D2CoreBofServicesUtil
						.getSecureProperties();
				docbase = properties.get("LoadOnStartup.docbase." + m_position);
				username = properties.get("LoadOnStartup.username." + m_position);
				password = properties.get("LoadOnStartup.password." + m_position);
				domain = properties.get("LoadOnStartup.domain." + m_position);

			} catch (Exception e) {
				LOG.error("{}", e);
			}
		}

		try {

			// Clearing first leaves the manager holding only this docbase's credentials.
			m_sessionManager.clearIdentities();

			IDfLoginInfo loginInfo = new DfLoginInfo();
			loginInfo.setUser(username);
			loginInfo.setPassword(password);
			loginInfo.setDomain(domain);

			m_sessionManager.setIdentity(docbase, loginInfo);

			m_session = m_sessionManager.getSession(docbase);
			D2Session.initTBO(m_session);
		} catch (Exception e) {
			// Any login failure makes next return null instead of throwing, so the caller can go
			// on to the next entry.
			LOG.error("{}", e);
			m_session = null;
		}

		// Advances after every next call in both modes, but only numbered mode reads it.
		m_position++;
		
		return m_session;
	}

	/**
	 * (non-Javadoc).
	 * 
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
	}

	/**
	 * Release the current session.
	 */
	private void releaseCurrentSession() {
		if ((m_sessionManager != null) && (m_session != null)) {
			m_sessionManager.release(m_session);
		}
	}

}
