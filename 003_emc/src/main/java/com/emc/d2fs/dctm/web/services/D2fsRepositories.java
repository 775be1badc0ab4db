package com.emc.d2fs.dctm.web.services;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.objects.BocsConfigInfo;
import com.emc.common.dctm.objects.DfDocbaseMapEx;
import com.emc.common.dctm.objects.DfDocbaseMapEx.DfDocbaseEx;
import com.emc.d2fs.dctm.utils.RepositoryType;
import com.emc.d2fs.models.location.NetworkLocation;
import com.emc.d2fs.models.repository.Repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2fsRepositories {

    /** For logging */
    private static final Logger LOG = LoggerFactory.getLogger(D2fsRepositories.class);
    
    // static comparator for Network Location sorting
    private static Comparator<NetworkLocation> NETWORK_LOCATION_COMPARATOR = getNetworkLocationComparator();
    /**
     * Field order matters: s_repositoryNames below is built from this list, so this initializer
     * must run first. Filtering by login.repository.filter is applied here too.
     */
    private static List<Repository> s_repositories = initRepositories(null);
    /**
     * Kept in step with s_repositories; needsRefresh compares against this set, so both must
     * always be reassigned together.
     */
    private static Set<String> s_repositoryNames = initRepositoryNames();
    
    /**
     * Used both to join repeating attribute values and to split them again, so a value that itself
     * contains a comma would be split into two entries.
     */
    private static final String SEP = ",";

    
    // static comparator for Network Location name sorting
    private static Comparator<NetworkLocation> getNetworkLocationComparator() {
        return new Comparator<NetworkLocation>()
        {
            @Override
            public int compare(NetworkLocation first, NetworkLocation second)
            {
                // Names are compared ignoring case, so "Paris" and "paris" sort as equal. A null
                // name would throw here.
                String firstName = (first.getName()).toLowerCase();
                String secondName = (second.getName()).toLowerCase();
                // The equals check is redundant with compareTo, which already returns 0 for equal
                // strings.
                return (firstName.equals(secondName))? 0: firstName.compareTo(secondName);
            }
        };
    }
    
    // Returns a repository object which has a subset of the properties
    // in a DfDocbaseEx object
    private static Repository convertDocbaseToRepository(DfDocbaseEx docbaseEx) {
        Repository repo = new Repository();
        
        // Add the repository type of DOCUMENTUM for repositories 
        // that this class can know about.
        repo.setRepositoryType(RepositoryType.DOCUMENTUM.toString());
        
        repo.setRepositoryName(docbaseEx.getDocbaseName());
        
        // Set the id to the repository name to uniquely identify it
        repo.setId(docbaseEx.getDocbaseName());
        repo.setDocbaseDescription(docbaseEx.getDocbaseDescription());
        repo.setServerName(docbaseEx.getServerName());
        repo.setServerVersion(docbaseEx.getServerVersion());
        // Each repository's hide-domain flag is read from options at conversion time, so an option
        // change only takes effect after a reload.
        repo.setHideDomain(D2fsOptions.getInstance().isHideDomain(docbaseEx.getDocbaseName()));
        
        return repo;
    }
    
    // Returns a list of repositories from the docbroker.
    // Repository names are included, uniquely identified, and their
    // description and server information is included.
    private static List<Repository> getRepositoriesFromDocbroker() {
        List<Repository> repositories = new ArrayList<Repository>();
        
        try {
            // Get a list of repositories from the docbroker mapped to their descriptions
            DfDocbaseMapEx docbaseMapEx = new DfDocbaseMapEx("r_docbase_description", "Asc");
            Iterator<DfDocbaseEx> iterator = docbaseMapEx.iterator();
            while (iterator.hasNext()) {
      
                // Get the DfDocbaseEx object for this repository so we can get some information
                DfDocbaseEx docbaseEx = iterator.next();
                repositories.add(convertDocbaseToRepository(docbaseEx));
            }
        } catch (Exception e) {
            LOG.error("Could not load repositories from docbroker : {}", e);
            return repositories;
        }
        
        if (LOG.isInfoEnabled() && !repositories.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int n = repositories.size();
            // Joins the names with SEP without a trailing separator, e.g. three names give
            // "a,b,c"; the isEmpty check above keeps n-1 from being -1.
            for (int i = 0; i < n-1; i++) {
                sb.append(repositories.get(i).getRepositoryName()).append(SEP);
            }

            sb.append(repositories.get(n-1).getRepositoryName());
            LOG.info("Loaded repositories from docbroker: " + sb.toString());
        }
        
        return repositories;
    }
    
    // Filters the 'repositories' list by removing repositories according to
    // the optional 'login.repository.filter' property.  This property contains
    // a comma-separated list of repository names.  If such a list exists then 
    // any repositories in repositories whose names match the list are removed 
    // and the resulting list is returned.
    private static List<Repository> filterRepositories(List<Repository> repositories) {
        
        // Check if there are any repositories to filter out
        String loginRepositoryFilter = D2fsOptions.getInstance().getString("login.repository.filter", null);
        // With no filter property the incoming list itself is returned, not a copy.
        if (loginRepositoryFilter == null) {
            return repositories;
        }
        
        LOG.info("loginRepositoryFilter=" + loginRepositoryFilter);
        
        // Parse the filter string creating a set of repository names
        Set<String> filteredRepositoryNames = new HashSet<String>();
        // Blank entries are skipped and names are trimmed and lowercased, so " Repo1 ,,repo2"
        // excludes repo1 and repo2 in any case.
        String[] repositoryNames = loginRepositoryFilter.split(",");
        for (String name : repositoryNames) {
            name = name.trim();
            if (!name.isEmpty()) {
                filteredRepositoryNames.add(name.toLowerCase());
            }
        }
        
        // Copy the list of repositories, omitting those to be filtered out
        List<Repository> result = new ArrayList<Repository>();
        for (Repository repo : repositories) {
            String name = repo.getRepositoryName();
            // A repository with a null name would throw here.
            if (filteredRepositoryNames.contains(name.toLowerCase())) {
                LOG.info("Filtering out repository " + name);
                continue;
            }
            result.add(repo);
        }
        
        return result;
    }
    
    // Returns a list of BocsConfigInfo objects built from the ACS
    // configurations found through the given session
    private static List<BocsConfigInfo> getAcsConfigInfoList(List<Repository> repositories,
            IDfSession session) {
        
        List<BocsConfigInfo> acsConfigInfoList = new ArrayList<BocsConfigInfo>();
        IDfCollection col = null;
        IDfCollection col2 = null;
        // Caches dm_server_config results per svr_config_id so a server config shared by several
        // ACS configs is queried only once per call.
        Map<String, String> serverConfigNetworkIdsMap = new HashMap<String, String>();
        Map<String, String> serverConfigEnabledFlagsMap = new HashMap<String, String>();
        
        try {
            // Create a list of the repository names
            List<String> repositoryNames = new ArrayList<String>(repositories.size());
            for (Repository r : repositories) {
                repositoryNames.add(r.getRepositoryName());
            }
            
            // Log the repository names
            StringBuilder sb = new StringBuilder();
            int i;
            if (repositoryNames.size() > 0) {
                for (i = 0; i < repositoryNames.size() - 1; i++) {
                    sb.append(repositoryNames.get(i) + SEP);
                }
                // After the loop i equals size-1, so this appends the last name without a trailing
                // separator.
                sb.append(repositoryNames.get(i));
            }
            LOG.info("Repository names for getAcsConfigInfoList: " + sb.toString());
            
            IDfQuery query = new DfQuery();
            query.setDQL("select r_object_id, object_name, config_type, svr_config_id, " +
                    "projection_netloc_ident, projection_netloc_enable, " + 
                    "acs_network_locations from dm_acs_config");                  
            
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                IDfTypedObject row = col.getTypedObject();
                
                // Get the name of the ACS config
                String acsConfigName = row.getString("object_name");
                int configType = row.getInt("config_type");
                String svrConfigId = row.getString("svr_config_id");
                String networkIdsStr = null;
                String enabledFlagsStr = null;
                
                // Check the type of the config.  If it's a type 1 config (server)
                // then go get the network information from the embedded server
                // config object
                if (configType == 1 && svrConfigId != null && !svrConfigId.isEmpty()) {
                    networkIdsStr = serverConfigNetworkIdsMap.get(svrConfigId);
                    enabledFlagsStr = serverConfigEnabledFlagsMap.get(svrConfigId);
                    // A server config that returned no row is not cached, so it is queried again
                    // for each ACS config that references it.
                    if (networkIdsStr == null) {
                        LOG.info("Querying dm_server_config for projection_netloc information");
                        
                        IDfQuery query2 = new DfQuery();
                        query2 .setDQL("select r_object_id, projection_netloc_id, " +
                                "projection_netloc_enable from dm_server_config where " +
                                "r_object_id = '" + svrConfigId + "'");
                        
                        try {
                            col2 = query2.execute(session, IDfQuery.DF_READ_QUERY);
                            if (col2.next()) {
                                IDfTypedObject row2 = col2.getTypedObject();
                                networkIdsStr = row2.getAllRepeatingStrings("projection_netloc_id", SEP);
                                enabledFlagsStr = row2.getAllRepeatingStrings("projection_netloc_enable", SEP);                                        
                                serverConfigNetworkIdsMap.put(svrConfigId, networkIdsStr);
                                serverConfigEnabledFlagsMap.put(svrConfigId, enabledFlagsStr);
                            }
                        } catch (Exception e) {
                            LOG.warn("Exception processing dm_server_config query result set", e);
                        } finally {
                            if (col2 != null) {
                                col2.close();
                                col2 = null;
                            }
                        }
                        
                        LOG.info("project_netloc_id: " + (networkIdsStr == null? "" : networkIdsStr));
                        LOG.info("project_netloc_enable: " + (enabledFlagsStr == null? "" : enabledFlagsStr));
                    }
                } else if (configType == 2) {
                    LOG.info("Querying dm_acs_config for projection_netloc information");
                    networkIdsStr = row.getAllRepeatingStrings("projection_netloc_ident", SEP);
                    enabledFlagsStr = row.getAllRepeatingStrings("projection_netloc_enable", SEP); 
                    LOG.info("project_netloc_ident: " + (networkIdsStr == null? "" : networkIdsStr));
                    LOG.info("project_netloc_enable: " + (enabledFlagsStr == null? "" : enabledFlagsStr));
                }
                
              LOG.info("BocsConfigInfo for ACS config name " + acsConfigName + ":");
              // Only configs with network id data produce a BocsConfigInfo; null here means the
              // config is skipped.
              if (networkIdsStr != null) {
                  String[] networkIds = networkIdsStr.split(SEP);
                  // For type 1 configs enabledFlagsStr comes from the same map entry or row as
                  // networkIdsStr, so it is non-null whenever networkIdsStr is.
                  String[] enabledFlags = enabledFlagsStr.split(SEP);
                  
                  // The enabledFlags should parallel the networkIdsStr so remove
                  // the disabled network ids and use the enabled ones
                  List<String> networkLocations = new ArrayList<String>();
                  for (i = 0; i < networkIds.length; i++) {
                      // Flags are matched by position to ids; only entries whose flag is exactly
                      // "1" are kept. If the flag list is shorter than the id list this throws and
                      // ends processing of all remaining rows.
                      if (enabledFlags[i].equals("1")) {
                          networkLocations.add(networkIds[i]);
                      }
                  }
                  
                  // Log the networkLocations
                  sb = new StringBuilder();
                  if (networkLocations.size() > 0) {
                      for (i = 0; i < networkLocations.size() - 1; i++) {
                          sb.append(networkLocations.get(i) + SEP);
                      }
                      sb.append(networkLocations.get(i));
                  }
                  LOG.info("  networkLocations: " + sb.toString());
                  
                  // Every ACS config is given the full list of repository names, unlike BOCS
                  // configs which apply inclusion or exclusion.
                  acsConfigInfoList.add(new BocsConfigInfo(acsConfigName, repositoryNames, networkLocations));
              }
            }
        } catch (Exception e) {
            LOG.error("getAcsConfigInfoList threw {}", e);
        } finally {
            try {
                if (col != null) {
                    col.close();
                }
            }
            catch (Exception e) {
                LOG.warn("getAcsConfigInfoList threw trying to close DfCollection {}", e);
            }
        }
            
        return acsConfigInfoList;
    }
    
    // Returns a list of BocsConfigInfo objects based on the contents of any/all
    // BOCS configurations found in the global registry
    private static List<BocsConfigInfo> getBocsConfigInfoList(List<Repository> repositories) {
        
        List<BocsConfigInfo> bocsConfigInfoList = new ArrayList<BocsConfigInfo>();
        IDfSessionManager sessionManager = null;
        IDfSession session = null;

        LOG.info("Getting BOCS config info");
        
        try {
            IDfClient client = DfClient.getLocalClient();
            sessionManager = client.newSessionManager();  
            
            IDfLoginInfo loginInfo = new DfLoginInfo();
            // The session is opened as the global registry user, so dm_bocs_config and
            // dm_acs_config are read from the global registry repository only.
            loginInfo.setUser(DfPreferences.getInstance().getGlobalRegistryUsername());
            loginInfo.setPassword(DfPreferences.getInstance().getGlobalRegistryPassword());
            loginInfo.setDomain(DfPreferences.getInstance().getGlobalRegistryDomain());

            String docbase = DfPreferences.getInstance().getGlobalRegistryRepository();
            sessionManager.setIdentity(docbase, loginInfo);

            session = sessionManager.getSession(docbase);             
            IDfCollection col = null;
            
            try {
                IDfQuery query = new DfQuery();
                query.setDQL("select r_object_id, object_name, docbase_names, " +
                        "is_inclusion_list, network_locations from dm_bocs_config");                  
                col = query.execute(session, IDfQuery.DF_READ_QUERY);            
                while (col.next()) {
                    IDfTypedObject row = col.getTypedObject();
                    
                    // Get the name of the BOCS config
                    String bocsConfigName = row.getString("object_name");
                    
                    // Determine if this is an inclusion or exclusion list
                    boolean isInclusionList = row.getBoolean("is_inclusion_list");
                    
                    // Fill the docbase names from the repository names.  The ones specified in 
                    // the docbase_names attribute are either included or excluded
                    String valueStr = row.getAllRepeatingStrings("docbase_names", SEP);
                    // An empty docbase_names value splits into one empty string, so an inclusion
                    // list then holds a single "" entry.
                    String values[] = valueStr.split(SEP);
                    List<String> repositoryNames = new ArrayList<String>();
                    
                    // An inclusion list takes the configured names as they are, even ones not
                    // among the known repositories; an exclusion list is applied to the known
                    // repositories, matched case-sensitively.
                    if (isInclusionList) {
                        for (String value : values) {
                            repositoryNames.add(value);
                        }
                    } else {
                        
                        // Create a set containing the excluded repository names
                        Set<String> excludedRepositoryNames = new HashSet<String>();
                        for (String value : values) {
                            excludedRepositoryNames.add(value);
                        }
                        
                        // Add repositories not in the excluded set to the returned list
                        for (Repository r : repositories) {
                            String repositoryName = r.getRepositoryName();
                            if (!excludedRepositoryNames.contains(repositoryName)) {
                                repositoryNames.add(repositoryName);
                            }
                        }
                    }
                    
                    // Get the network location IDs associated with this BOCS configuration
                    valueStr = row.getAllRepeatingStrings("network_locations", SEP);
                    // As above, an empty network_locations value yields a single "" location id.
                    values = valueStr.split(SEP);
                    List<String> networkLocations = new ArrayList<String>(values.length);
                    for (String networkLocationId : values) {
                        networkLocations.add(networkLocationId);
                    }
                    
                    LOG.info("BocsConfigInfo for " + bocsConfigName + ":");
                    
                    StringBuilder sb = new StringBuilder();
                    int i;
                    if (repositoryNames.size() > 0) {
                        for (i = 0; i < repositoryNames.size() - 1; i++) {
                            sb.append(repositoryNames.get(i) + SEP);
                        }
                        sb.append(repositoryNames.get(i));
                    }
                    LOG.info("  RepositoryNames: " + sb.toString());
                    
                    sb = new StringBuilder();
                    if (networkLocations.size() > 0) {
                        for (i = 0; i < networkLocations.size() - 1; i++) {
                            sb.append(networkLocations.get(i) + SEP);
                        }
                        sb.append(networkLocations.get(i));
                    }
                    LOG.info("  NetworkLocations: " + sb.toString());
                    
                    bocsConfigInfoList.add(new BocsConfigInfo(bocsConfigName, repositoryNames, networkLocations));
                }
                
                // Get any configs from ACS servers if enabled
                boolean includeAcsServer = D2fsOptions.getInstance().includeAcsServer();
                // ACS configs are queried on the same session before it is released in the outer
                // finally block.
                if (includeAcsServer) {
                    bocsConfigInfoList.addAll(getAcsConfigInfoList(repositories, session));
                }
            } finally {
                if (col != null) {
                    col.close();
                }
            }
        } catch (Exception e) {
            LOG.warn("getBocsConfigInfoList threw {}", e);
        } finally {
            // Only the session is released; the session manager itself is left to be discarded.
            if (sessionManager != null) {
                if (session != null) {
                    sessionManager.release(session);
                }
            }
        }
        
        return bocsConfigInfoList;
    }
    
    // Returns a map of Network Location IDs to Network Location names
    private static Map<String, String> getNetworkLocationIdNameMap() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            IDfClientX clientX = new DfClientX();
            IDfAcsClient acsClient = clientX.getAcsClient();
            // Both network location maps enumerate the same locations separately, so each call
            // makes its own ACS client request.
            IDfEnumeration enumeration = acsClient.getAllNetworkLocations(null);
            
            while (enumeration.hasMoreElements()) {
                IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry)enumeration.nextElement();
                map.put(entry.getId(), entry.getName());
            }            
        } catch (DfException e) {
            LOG.error("Error enumerating network locations {}", e);
        }
        
        return map;
    }
    
    // Returns a map of Network Location IDs to a Boolean holding whether
    // the network location is the default as reported by the 'isDefault' API
    private static Map<String, Boolean> getNetworkLocationIdIsDefaultLocationMap() {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        try {
            IDfClientX clientX = new DfClientX();
            IDfAcsClient acsClient = clientX.getAcsClient();
            IDfEnumeration enumeration = acsClient.getAllNetworkLocations(null);
            
            while (enumeration.hasMoreElements()) {
                IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry)enumeration.nextElement();
                // A later entry with the same id replaces an earlier one in this map.
                map.put(entry.getId(), new Boolean(entry.isDefault()));
            }            
        } catch (DfException e) {
            LOG.error("Error enumerating network locations {}", e);
        }
        
        return map;
    }
    
    // Returns a NetworkLocation model object for each Network Location ID
    private static Map<String, NetworkLocation> getNetworkLocationIdMap(Map<String, String> idNameMap) {
        Map<String, NetworkLocation> map = new HashMap<String, NetworkLocation>();
        Set<String> ids = idNameMap.keySet();
        for (String id : ids) {
            // Each NetworkLocation gets the id and name from the map; a null name is kept, and
            // would make the comparator throw when sorting.
            String name = idNameMap.get(id);
            NetworkLocation networkLocation = new NetworkLocation();
            networkLocation.setId(id);
            networkLocation.setName(name);
            map.put(id, networkLocation);
        }
        
        return map;
    }

    // Initialize the repositories using the passed list if it is not null or
    // create a new list if it is null
    private static List<Repository> initRepositories(List<Repository> repositoriesFromDocbroker) {
        // A non-null list is used as is, with no filtering, so callers must pass an already
        // filtered list.
        List<Repository> repositories =  (repositoriesFromDocbroker != null) ? repositoriesFromDocbroker
                : filterRepositories(getRepositoriesFromDocbroker());
        return repositories;
    }
    
    // Return a set containing the names in 'repositories'
    private static Set<String> getRepositoryNames(List<Repository> repositories) {
        Set<String> set = new HashSet<String>();
        
        for (Repository repository : repositories) {
            set.add(repository.getRepositoryName());
        }
        
        return set;
    }
    
    private static Set<String> initRepositoryNames() {
        return getRepositoryNames(s_repositories);
    }
    
    // Reload the repositories from the passed list, or from the docbroker
    // if the list is null
    private static void reloadRepositories(List<Repository> repositoriesFromDocbroker) {
        s_repositories = initRepositories(repositoriesFromDocbroker);
        s_repositoryNames = initRepositoryNames();
        LOG.info("Reloaded repositories");
    }
    
    // Return true if 'currentRepositories' is not the same set of repositories as
    // the repositories currently held by the class
    private static boolean needsRefresh(List<Repository> currentRepositories) {
        Set<String> currentNames = getRepositoryNames(currentRepositories);
        // Two-way containsAll tests set equality of names only; changes to description, server or
        // version with the same names do not trigger a reload.
        if (!currentNames.containsAll(s_repositoryNames) ||
            !s_repositoryNames.containsAll(currentNames)) {
            return true;
        }
        
        return false;
    }
    
    // Force a repository reload of the current repositories
    public static void reloadRepositories() {
        reloadRepositories(null);
    }
    
    // Return a list of repositories stored in a cache and refresh them 
    // automatically if a change is detected
    public static List<Repository> getRepositories() {
        // This may itself call getRepositoriesFromDB, which can already reload the static lists
        // before the check below.
        List<Repository> currentRepositories = D2fsRepositoriesCache.getRepositories();
        
        // Check if we need to reload the repositories
        if (needsRefresh(currentRepositories)) {
            reloadRepositories(currentRepositories);
        }
        
        return s_repositories;
    }
    
    // Return the repositories from the docbroker, reloading them if they changed
    public static List<Repository> getRepositoriesFromDB() {        
        // Always queries the docbroker, bypassing the cache, and filters the result the same way
        // as the initial load.
        List<Repository> currentRepositories = filterRepositories(getRepositoriesFromDocbroker());
        
        // Check if we need to reload the repositories
        if (needsRefresh(currentRepositories)) {
            reloadRepositories(currentRepositories);
        }
        
        return s_repositories;
    }
}
