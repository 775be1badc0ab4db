/*
 * Serves the workspace ("space"), skin and widget configuration of a web client, and reads and
 * writes each user's interface preferences. Configuration names allowed for the user come from
 * document-set switch caches keyed by config type. Each configuration is loaded by name through
 * the admin session and turned into X3Space, X3Skin or X3Widget models by the buildX3...FromConfig
 * methods. Space XML, whether saved by the user or taken from the config, is parsed, has its
 * widget nodes rewritten from the available widgets by updateWidgetInSpace, gets its icon, and has
 * its default and closable flags set from preferences. Preferences are read through the admin
 * session by login user name and written through the session user's own preferences object,
 * followed by save().
 */
package com.emc.d2fs.dctm.web.services.config;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitchCache;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.servlets.plugins.GetResource;
import com.emc.d2fs.dctm.utils.D2fsLocale;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.utils.XmlUtils;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.d2fs.models.common.DataHandler;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.x3_content_assist.X3ContentAssist;
import com.emc.d2fs.models.x3_skin.X3GraphicCssRule;
import com.emc.d2fs.models.x3_skin.X3Skin;
import com.emc.d2fs.models.x3_space.X3Space;
import com.emc.d2fs.models.x3_widget.WidgetParameter;
import com.emc.d2fs.models.x3_widget.X3Widget;
import com.emc.d2fs.services.x3config_service.GetUserLastSpacesResponse;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.api.config.image.IX3Image;
import com.emc.x3.api.config.image.X3Image;
import com.emc.x3.api.config.modules.content_assist.IX3ContentAssistConfig;
import com.emc.x3.api.config.modules.content_assist.X3ContentAssistConfig;
import com.emc.x3.api.config.modules.skin.IX3SkinConfig;
import com.emc.x3.api.config.modules.skin.X3SkinConfig;
import com.emc.x3.api.config.modules.space.IX3SpaceConfig;
import com.emc.x3.api.config.modules.space.X3SpaceConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfigHelper;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Each public method that takes a Context casts it to D2fsContext, so callers must pass that
 * subtype. The request session gives the user's view of the repository, and the admin session
 * loads configuration objects by name.
 */
public class D2X3ConfigService extends D2fsAbstractService implements IX3ConfigService {
    private static final Logger LOG = LoggerFactory.getLogger(D2X3ConfigService.class);

    /**
     * Built once when the class loads and returned as-is by getDefaultOfflineSkin as its fallback.
     * getSkin instead calls getDefaultSkin() for a fresh instance, so clearing and refilling that
     * skin's rule lists never touches this shared object.
     */
    private static final X3Skin DEFAULT_SKIN = getDefaultSkin();

    /**
     * Element names looked up in space XML: widget nodes are found anywhere in the document, and
     * the first "space" element gets the lock, label, skin and icon attributes.
     */
    public static String XML_NODE_WIDGET       = "widget";
    public static String XML_NODE_SPACE        = "space";
    public static String XML_NODE_ROOT         = "root";

    /**
     * Attribute names of space XML. "config" ties a root or widget node to its configuration
     * object name. "changed_time" chooses the newest saved copy of a space. "active" marks spaces
     * that were sent in the last save. "default" and "closable" are derived from preferences.
     */
    public static String XML_ATTR_CONFIG       = "config";
    public static String XML_ATTR_LABEL        = "label";
    public static String XML_ATTR_TYPE         = "type";
    public static String XML_ATTR_PARAM        = "param";
    public static String XML_ATTR_LOCKED       = "locked";
    public static String XML_ATTR_CHANGED_TIME = "changed_time";
    public static String XML_ATTR_ACTIVE       = "active";
    public static String XML_ATTR_DEFAULT      = "default";
    public static String XML_ATTR_CLOSABLE     = "closable";
    public static String XML_ATTR_SKIN         = "skin";
    public static String XML_ATTR_VIEW_LABEL   = "view_label";
    public static String XML_ATTR_VIEW_FOCUS_EVENTS       = "view_focus_events";
    public static String XML_ATTR_VIEW_FOCUS_EVENT_PARAMS = "view_focus_event_params";

    /**
     * Keys written into a widget node's "param" attribute by updateWidgetInSpace. DIGIT_CSS is put
     * in front of CSS class names whose label starts with a digit.
     */
    public static final String  PARAM_URL = "url";
    public static final String  PARAM_OAJ = "oaj";
    public static final String  DIGIT_CSS = "Digit";
    public static final String  PARAM_UNLOADPROTECT = "unloadprotect";
    public static final String  PARAM_CHANNELS = "channels";
    public static final String  PARAM_NAME = "name";
    public static final String  PARAM_CONFIG = "config";
    public static final String  PARAM_DQL_CONTENT = "dql_content";
    public static final String  PARAM_STARTPATH = "start_path";
    public static final String 	PARAM_SMART_STARTPATH = "start_path_smartview";
    public static final String  PARAM_BROWSERWIDGET_STARTPATH = "start_path_browser_widget";
    public static final String	PARAM_IS_SHOW_HOME_CABINET = "is_show_home_cabinet";
    public static final String 	PARAM_IS_SHOW_FAVORITES = "is_show_favorites";
    public static final String 	PARAM_IS_SHOW_FAVORITES_FOLDERS = "is_show_favorites_folders";
    public static final String 	PARAM_IS_SHOW_FAVORITES_DOCUMENTS = "is_show_favorites_documents";

    /**
     * Names of the two parameters that carry a widget's focus events and their parameters. Each
     * holds one value per event, joined with the U+00AC character.
     */
    public static final String PARAM_FOCUS_EVENTS         = "focus_events";
    public static final String PARAM_FOCUS_EVENT_PARAMS   = "focus_event_params";

    /**
     * Largest number of names placed in one "in (...)" list of the DQL built by
     * getColKeyTypeForAssistance. Longer name lists are split into several lists joined with "or".
     */
    public static final int  IN_CLAUSE_SIZE = 400;

    /**
     * Number of save attempts setLastUsedObject makes when a save fails with one of the two
     * concurrency error codes it checks for.
     */
    public static final int MISMATCH_RETRY_MAX = 5;

    public static String START_PATH_SMARTVIEW = "start_path_smartview";

    /**
     * Opens its own session with the global registry credentials from DfPreferences, so it needs
     * no request context or logged-in user. It uses the default config names of the x3_skin_config
     * switch and takes the first one in case-insensitive order: for example, ["beta", "Alpha"]
     * gives "Alpha". A missing switch, an empty default list, a null built skin or any Throwable
     * leaves result null, and the shared DEFAULT_SKIN is returned instead.
     */
    public X3Skin getDefaultOfflineSkin() throws Exception {
        X3Skin result = null;
        IDfSessionManager sessionManager = null;
        IDfSession session = null;
        try {
            IDfClient client = DfClient.getLocalClient();
            sessionManager = client.newSessionManager();
            IDfLoginInfo loginInfo = new DfLoginInfo();
            DfPreferences dfcPreferences = DfPreferences.getInstance();
            loginInfo.setUser(dfcPreferences.getGlobalRegistryUsername());
            loginInfo.setPassword(dfcPreferences.getGlobalRegistryPassword());
            loginInfo.setDomain(dfcPreferences.getGlobalRegistryDomain());
            String docbase = dfcPreferences.getGlobalRegistryRepository();
            sessionManager.setIdentity(docbase, loginInfo);
            session = sessionManager.getSession(docbase);
            // Called on the new session before any configuration object is fetched through it.
            D2Session.initTBO(session);

            ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, "x3_skin_config", false);
            if (documentSetSwitch != null) {
                List<String> defaultConfigNames = documentSetSwitch.getDefaultConfigNames();
                if (defaultConfigNames.size() > 0){
                    // Sorts in place the list returned by the switch.
                    Collections.sort(defaultConfigNames, String.CASE_INSENSITIVE_ORDER);
                    String configName = defaultConfigNames.get(0);
                    IX3SkinConfig skinConfig= X3SkinConfig.getInstanceByName(session, configName);
                    result = buildX3SkinFromConfig(session, skinConfig);
                }
            }
        } catch (Throwable e) {
            LOG.error("Error obtaining the default offline skin " + e.toString());
        } finally {
            // Release only when both the manager and the session exist. If getSession threw,
            // session is still null and there is nothing to release.
            if (sessionManager != null && session != null) {
                sessionManager.release(session);
            }
        }
        if (result == null) {
            result = DEFAULT_SKIN;
        }
        return result;
    }

    @InjectSession
    public List<X3Space> getAvailableSpaces(Context context) throws Exception {
        List<X3Space> x3Spaces = new ArrayList<X3Space>();
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getAdminSession();

        List<String> result = getAvailableSpacesConfigName(context);
        for (String name : result) {
            IX3SpaceConfig tmpConfig = X3SpaceConfig.getInstanceByName(session, name);
            X3Space x3Space = buildX3SpaceFromConfig(tmpConfig, context, true, false);
            if (x3Space != null) {
                x3Spaces.add(x3Space);
            }
        }

        Collections.sort(x3Spaces, spaceComparator);
        return x3Spaces;
    }

    @InjectSession
    public List<String> getAvailableSpacesConfigName(Context context) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession cachedSession = d2fsContext.getSession();
        IDfSession adminSession = d2fsContext.getAdminSession();

        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(adminSession, "x3_space_config", false);
        if (documentSetSwitch != null) {
            return D2DocumentSetSwitchCache.getCachedValues(null, cachedSession, cachedSession.getLoginUserName(), documentSetSwitch,
                    "x3_space_config");
        }
        return Collections.emptyList();
    }

    /**
     * Returns the space as a DOM document. Unless resetSpace is set, it prefers the user's saved
     * copy whose root "config" attribute equals spaceName. Otherwise it uses the XML stored in the
     * space config. Either way the icon and the default and closable flags are then added.
     * preferences may be null; it is loaded here when needed.
     */
    private Document fetchSpaceXmlContent(D2fsContext context, String spaceName, boolean resetSpace, IX3Preferences preferences)
            throws Exception {
        D2fsContext d2fsContext = context;
        IDfSession session = d2fsContext.getSession();
        IDfSession adminSession = d2fsContext.getAdminSession();
        IX3SpaceConfig x3SpaceConfig = X3SpaceConfig.getInstanceByName(adminSession, spaceName);

        boolean loadDefaultConfig = true;
        Document resultSpaceDoc = null;
        // search similar space in user save config
        if (!resetSpace) {
            List<String> savedSpaces = null;
            if (preferences == null) {
                preferences = X3Preferences.getX3PreferencesByUserName(adminSession, session.getLoginUserName());
            }
            if (preferences != null) {
                savedSpaces = preferences.getSpaces(session);
                if (savedSpaces != null) {
                    // Starts at -1 so that a saved copy with no changed_time, read as 0, still
                    // qualifies. Example: copies saved at 100, 250 and 250 give the first 250,
                    // because a later equal time does not replace it.
                    long lastChangeTime = -1;
                    String resultSpace = null;
                    LOG.debug("looking in user saved spaces if a similar workspace has been saved for config {}", spaceName);
                    for (String xmlSpace : savedSpaces) {
                        // A saved entry that fails to parse, or that has a non-numeric
                        // changed_time, is logged and skipped; the other entries are still
                        // examined.
                        try {
                            Document doc = XmlUtils.getDocument(xmlSpace);
                            Node firstChild = doc.getFirstChild();
                            String spaceConfigName = XmlUtils.getAttribute(firstChild, XML_ATTR_CONFIG);
                            if (spaceName.equals(spaceConfigName)) {

                                long changedTime = Long.parseLong(XmlUtils.getAttribute(firstChild, XML_ATTR_CHANGED_TIME, "0"));
                                LOG.debug("- similar workspace has been saved at time : {}", changedTime);
                                if (changedTime > lastChangeTime) {
                                    LOG.debug("- - workspace is the more recent for now");
                                    lastChangeTime = changedTime;
                                    resultSpace = xmlSpace;
                                    resultSpaceDoc = doc;
                                } else {
                                    LOG.debug("- - workspace is not the more recent");
                                }
                            }
                        } catch (Exception e) {
                            LOG.error("Error while fetching saved Space : {}", xmlSpace, e);
                        }
                    }
                    // update custom widget parameters
                    if (resultSpace != null) {
                        // If refreshing the widgets of the chosen copy fails, loadDefaultConfig
                        // stays true and the config XML below replaces that copy.
                        try {
                            List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext, false);
                            resultSpaceDoc = updateWidgetInSpace(resultSpaceDoc, availableWidgets);
                            loadDefaultConfig = false;
                        } catch (Exception e) {
                            LOG.error("Error while fetching saved Space : {}", resultSpace, e);
                        }
                    }
                }
            }
        }

        // Config path: the space is built with its XML but no preview image, its widget nodes are
        // refreshed in the string form, and the result is parsed again into a document.
        if (loadDefaultConfig) {
            X3Space x3Space = buildX3SpaceFromConfig(x3SpaceConfig, context, false, true);
            List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext, false);
            updateWidgetInSpace(x3Space, availableWidgets);
            resultSpaceDoc = XmlUtils.getDocument(x3Space.getSpaceXml());
        }

        // Can still be null when resetSpace was true and the caller passed no preferences.
        // updateSpaceFromPreferences below needs them.
        if (preferences == null) {
            preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        }

        // addWorkspaceIcon returns the document unchanged when there is no icon or it cannot be
        // read, so this step never drops the space.
        resultSpaceDoc = addWorkspaceIcon(d2fsContext, x3SpaceConfig, resultSpaceDoc);
        updateSpaceFromPreferences(session, resultSpaceDoc, preferences);
        return resultSpaceDoc;
    }

    @InjectSession
    public String fetchSpaceXmlContent(Context context, String spaceName, boolean resetSpace) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());

        Document doc = fetchSpaceXmlContent(d2fsContext, spaceName, resetSpace, preferences);

        return XmlUtils.documentToString(doc);
    }

    @InjectSession
    public List<String> getUserLastSpaces(Context context) throws Exception {
        StopWatch stopWatch = new StopWatch(true);

        List<String> savedSpaces = null;

        D2fsContext d2fsContext =  (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());

        List<String> activeSpaceNames = new ArrayList<String>();
        if (preferences  != null) {
            List<String> availableSpaces = getAvailableSpacesConfigName(context);

            if (preferences.getWorkspaceRestore()) {
                savedSpaces = preferences.getSpaces(session);


                if (savedSpaces != null && savedSpaces.size() > 0){
                    // With no space config available to the user, no saved space may be shown, so
                    // all of them are dropped.
                    if (availableSpaces == null || availableSpaces.size() == 0) {
                        savedSpaces.clear();
                    } else {
                        // updateSpace returns null for a space that is inactive, no longer allowed
                        // or unparseable, and records the names it keeps in activeSpaceNames.
                        // After a removal, i-- makes the next pass look at the element that
                        // shifted into slot i. Example: for [A, B, C] with B rejected, B is
                        // removed at i=1, i goes back to 0, and the next pass checks C at 1.
                        for(int i = 0 ; i < savedSpaces.size(); i++){
                            String tmpSpace = null;
                            try {
                                tmpSpace = updateSpace(savedSpaces.get(i), availableSpaces, activeSpaceNames);
                            } catch (Exception e) {
                                LOG.error("Error while trying to update space");
                            }

                            if (tmpSpace == null || tmpSpace.length() == 0) {
                                savedSpaces.remove(i);
                                i--;
                            }
                        }
                    }
                }
                // update custom widget parameters
                if (savedSpaces != null && savedSpaces.size() > 0) {
                    List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext, false);

                    for (int i = 0 ; i < savedSpaces.size(); i++) {
                        String tmpSpace = savedSpaces.get(i);
                        if (!StringUtil.isNullOrEmpty(tmpSpace)) {
                            Document doc = getSpaceDocument(tmpSpace);
                            Node first = doc.getFirstChild();
                            String spaceName = XmlUtils.getAttribute(first, XML_ATTR_CONFIG);

                            updateWidgetInSpace(doc, availableWidgets);
                            updateSpaceFromPreferences(session, doc, preferences);
                            IX3SpaceConfig space = X3SpaceConfig.getInstanceByName(session, spaceName);

                            Locale locale = d2fsContext.getSessionLocaleCSInstalled();
                            String language = locale.getLanguage();
                            String label = space.getLabel(language);

                            // The first "space" element must already carry a label attribute,
                            // because getNamedItem returns null when it is missing.
                            Node spNode = XmlUtils.findNode(doc, "space");
                            NamedNodeMap map = spNode.getAttributes();
                            Node labelNode = map.getNamedItem(XML_ATTR_LABEL);
                            labelNode.setNodeValue(label);

                            // Writes the refreshed XML back at the same index, so the order of the
                            // saved spaces is kept.
                            savedSpaces.set(i, XmlUtils.documentToString(doc));
                        }
                    }
                }


            }

            // also return the default spaces
            try {
                LOG.debug("Restoring default spaces.");
                // Only default spaces that are also among the available configs are returned, in
                // preference order.
                List<String> defaultSpaceConfigs = getAvailableDefaultWorkspaces(((D2fsContext)context), availableSpaces);

                if (savedSpaces == null) {
                    savedSpaces = new ArrayList<String>();
                }
                // Each default space is inserted at insertIndex rather than appended, so defaults
                // come before saved spaces and keep their own order. Example: defaults [D1, D2]
                // and saved [S1] give [D1, D2, S1]. A default already open as an active saved
                // space is skipped, and its saved copy stays where it is.
                int insertIndex = 0;
                for (String spaceConfig : defaultSpaceConfigs) {
                    try {
                        if (activeSpaceNames.contains(spaceConfig)) {
                            LOG.debug("- default space in saved workspaces: {}", spaceConfig);
                        } else {
                            LOG.debug("- Adding default space : {}", spaceConfig);
                            // resetSpace true forces the config XML instead of a saved copy. The
                            // root is then marked default, and it is closable only if preferences
                            // allow changing default workspaces.
                            String xmlSpace = fetchSpaceXmlContent(d2fsContext, spaceConfig, true);
                            Document doc = XmlUtils.getDocument(xmlSpace);
                            Node firstChild = doc.getFirstChild();
                            XmlUtils.setAttribute(firstChild, XML_ATTR_DEFAULT, "true");
                            XmlUtils.setAttribute(firstChild, XML_ATTR_CLOSABLE, preferences.getDefaultWorkspaceChange() ? "true" : "false");
                            xmlSpace = XmlUtils.documentToString(doc);
                            savedSpaces.add(insertIndex, xmlSpace);
                            insertIndex++; // make sure default spaces are kept in order
                        }
                    } catch (Exception ex) {
                        LOG.error("Error while trying to get default space: " + spaceConfig, ex);
                    }
                }
            } catch (Exception e) {
                LOG.error("Error while trying to get user spaces", e);
            }
        }
        LOG.info("D2X3ConfigService.getUserLastSpaces end {} ", stopWatch);

        return savedSpaces;
    }

    /**
     * Intersection of the user's default workspace names with the allowed space names, in
     * preference order. Any failure, including missing preferences, is logged, and the names
     * collected so far are returned, so the result is never null.
     */
    public List<String> getAvailableDefaultWorkspaces(D2fsContext context, List<String> availableSpaces) {
        ArrayList<String> result = new ArrayList<String>();
        try {

            LOG.debug("Listing default spaces : ");

            List<String> defaultSpaceConfigs = X3Preferences.getX3PreferencesByUserName(
                    context.getAdminSession(), context.getSession().getLoginUserName()).getDefaultWorkspaces();

            // if the caller does not specify which spaces are allowed, search them
            if (availableSpaces == null) {
                availableSpaces = getAvailableSpacesConfigName(context);
            }

            // only return allowed default spaces
            for (String spaceConfig : defaultSpaceConfigs) {
                try {
                    if (availableSpaces.contains(spaceConfig)) {
                        result.add(spaceConfig);
                    } else {
                        LOG.debug("- not adding default space : {} - not allowed by context", spaceConfig);
                    }
                } catch (Exception ex) {
                    LOG.error("Error while trying to get user space", ex);
                }
            }
        } catch (Exception e) {
            LOG.error("Error while trying to get user spaces", e);
        }
        return result;
    }


    @InjectSession
    public boolean saveUserLastSpaces(Context context, List<String> spacesXmlContent) throws Exception {
        boolean result = false;
        D2fsContext d2fsContext =  (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        boolean isPrivateSession = false;

        try {
            // When the session's DBMS name matches this literal, ignoring case, the work is done
            // in a private session, and the finally block releases it. Other databases use the
            // request session directly.
            if (session.getDBMSName().equalsIgnoreCase("oracle")){
                isPrivateSession = true;
                session = D2Session.getPrivateSession(session);
                LOG.debug(" saveUserLastSpaces is using private Session {}", session);
            }

            LOG.debug("Saving spaces in pref for user {}", session.getLoginUserName());

            IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);

            ArrayList<String> userPrefSpaceConfigList = new ArrayList<String>();
            ArrayList<Document> userPrefSpaceDocList = new ArrayList<Document>();

            if (preferences != null){
                List<String> userPrefSpaces = preferences.getSpaces(session);

                if (userPrefSpaces != null) {
                    LOG.debug("Existing space saved in pref : ");

                    for (String xmlSpace : userPrefSpaces) {

                        LOG.debug(" > xmlSpace from userPrefSpaces list:\n {}", xmlSpace);

                        Document doc = XmlUtils.getDocument(xmlSpace);
                        Node firstChild = doc.getFirstChild();
                        String spaceConfigName = XmlUtils.getAttribute(firstChild, XML_ATTR_CONFIG);
                        XmlUtils.setAttribute(firstChild, XML_ATTR_ACTIVE, Boolean.FALSE.toString());
                        // A stored space without a config attribute cannot be matched or restored,
                        // so it is not kept.
                        if (spaceConfigName != null){
                            userPrefSpaceConfigList.add(spaceConfigName);
                            userPrefSpaceDocList.add(doc);
                        }
                        LOG.debug(" > space {}", spaceConfigName);
                    }
                }
            }

            ArrayList<String> savedSpaceConfigList = new ArrayList<String>();
            ArrayList<Document> savedSpaceDocList = new ArrayList<Document>();

            LOG.debug("Incoming space saved : ");

            for (String savedSpace : spacesXmlContent){

                LOG.debug(" > savedSpace from spacesXmlContent list:\n {}", savedSpace);

                Document doc = XmlUtils.getDocument(savedSpace);
                Node firstChild = doc.getFirstChild();
                // Incoming spaces are kept even without a config name. Stored names are never
                // null, so the equals test below cannot match such a space.
                String spaceConfigName = XmlUtils.getAttribute(firstChild, XML_ATTR_CONFIG);
                XmlUtils.setAttribute(firstChild, XML_ATTR_ACTIVE, Boolean.TRUE.toString());
                savedSpaceConfigList.add(spaceConfigName);
                savedSpaceDocList.add(doc);
                LOG.debug(" > space {}", spaceConfigName);
            }

            LOG.debug("Removing deprecated spaces in pref : ");

            // Every stored entry with the same config name is removed, not just the first; i--
            // keeps the scan correct after each removal.
            for (String savedSpaceConfig : savedSpaceConfigList){
                for (int i = 0 ; i < userPrefSpaceConfigList.size() ; i++){
                    if (userPrefSpaceConfigList.get(i).equals(savedSpaceConfig)){
                        userPrefSpaceConfigList.remove(i);
                        userPrefSpaceDocList.remove(i);

                        i--;
                        LOG.debug(" > space {}", savedSpaceConfig);
                    }
                }
            }

            spacesXmlContent.clear();

            for (Document doc : savedSpaceDocList){
                spacesXmlContent.add(XmlUtils.documentToString(doc));
            }

            for (Document doc : userPrefSpaceDocList){
                spacesXmlContent.add(XmlUtils.documentToString(doc));
            }

            // Only DfException is logged here before being rethrown; other exceptions propagate
            // without logging.
            result = preferences.saveSpaces(session, spacesXmlContent);
        } catch (DfException e) {
            LOG.error("{}", e);
            throw e;
        } finally {

            if (isPrivateSession) {
                session.getSessionManager().release(session);
            }
        }
        return result;
    }


    @InjectSession
    public List<X3Skin> getAvailableSkins(Context context) throws Exception {
        List<X3Skin> x3skins = new ArrayList<X3Skin>();
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, "x3_skin_config", false);
        if (documentSetSwitch != null) {
            List<String> result = D2DocumentSetSwitchCache.getCachedValues(null, session, session.getLoginUserName(), documentSetSwitch,
                    "x3_skin_config");
            List<X3GraphicCssRule> iconRules = getX3GraphicIconRules(d2fsContext);
            List<X3GraphicCssRule> thumbnailRules = getX3GraphicThumbnailRules(d2fsContext);
            List<X3GraphicCssRule> attributeRules = getX3GraphicAttributeRules(d2fsContext);
            for (String name : result) {
                IX3SkinConfig tmpConfig = X3SkinConfig.getInstanceByName(d2fsContext.getAdminSession(), name);
                X3Skin skin = buildX3SkinFromConfig(session, tmpConfig);
                skin.getIconGraphicRules().addAll(iconRules);
                skin.getThumbnailGraphicRules().addAll(thumbnailRules);
                skin.getAttributeGraphicRules().addAll(attributeRules);
                x3skins.add(skin);
            }
        }
        Collections.sort(x3skins, skinComparator);

        return x3skins;
    }

    @InjectSession
    public X3Skin getSkin(Context context, String skinConfigName) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        X3Skin result = null;
        if (!StringUtil.isNullOrEmpty(skinConfigName) && !"null".equals(skinConfigName)) {
            result = buildX3SkinFromConfig(d2fsContext.getSession(), X3SkinConfig.getInstanceByName(d2fsContext.getAdminSession(), skinConfigName));
        }
        if (result == null) {
            result = getDefaultSkin();
        }

        // Reset the graphic rules before filling them again
        result.getIconGraphicRules().clear();
        result.getThumbnailGraphicRules().clear();
        result.getAttributeGraphicRules().clear();
        LOG.debug(" >>>>>> getSkin cloning >>>>>>");
        List<X3GraphicCssRule> iconRules = getX3GraphicIconRules(d2fsContext);
        LOG.debug(" > iconRules {}", iconRules);
        if (iconRules != null && iconRules.size() > 0){
            // The destination is filled with nulls up to the source size first, because
            // Collections.copy needs a destination at least as long as the source. The copy is a
            // new list that holds the same rule objects.
            List<X3GraphicCssRule> cloneIconRules = new ArrayList<X3GraphicCssRule>(Arrays.asList(new X3GraphicCssRule[iconRules.size()]));
            Collections.copy(cloneIconRules, iconRules);
            result.getIconGraphicRules().addAll(cloneIconRules);
            LOG.debug(" > cloneIconRules {}", cloneIconRules);
        }

        List<X3GraphicCssRule> thumbnailRules = getX3GraphicThumbnailRules(d2fsContext);
        LOG.debug(" > thumbnailRules {}", thumbnailRules);
        if (thumbnailRules != null && thumbnailRules.size() > 0){
            List<X3GraphicCssRule> cloneThumbnailRules = new ArrayList<X3GraphicCssRule>(Arrays.asList(new X3GraphicCssRule[thumbnailRules.size()]));
            Collections.copy(cloneThumbnailRules, thumbnailRules);
            result.getThumbnailGraphicRules().addAll(cloneThumbnailRules);
            LOG.debug(" > cloneThumbnailRules {}", cloneThumbnailRules);
        }

        List<X3GraphicCssRule> attrRules = getX3GraphicAttributeRules(d2fsContext);
        LOG.debug(" > attrRules {}", attrRules);
        if (attrRules != null && attrRules.size() > 0){
            List<X3GraphicCssRule> cloneAttrRules = new ArrayList<X3GraphicCssRule>(Arrays.asList(new X3GraphicCssRule[attrRules.size()]));
            Collections.copy(cloneAttrRules, attrRules);
            result.getAttributeGraphicRules().addAll(cloneAttrRules);
            LOG.debug(" > cloneAttrRules {}", cloneAttrRules);
        }
        return result;
    }

    /**
     * Each of these three methods reads the same cache map under a different key. Only the
     * thumbnail rules use the ".Thumbnail." selector prefix.
     */
    private List<X3GraphicCssRule> getX3GraphicIconRules(D2fsContext d2fsContext) throws DfException, D2fsException {
        Map<String, Serializable> result = D2X3ImageCache.getValues(d2fsContext);
        return transformGraphicsValueIntoCssGraphicRules(
                (result != null) ? result.get("icon_image") : null,
                        false, d2fsContext);
    }

    private List<X3GraphicCssRule> getX3GraphicThumbnailRules(D2fsContext d2fsContext) throws DfException, D2fsException {
        Map<String, Serializable> result = D2X3ImageCache.getValues(d2fsContext);
        return transformGraphicsValueIntoCssGraphicRules(
                (result != null) ? result.get("thumbnail_image") : null,
                        true, d2fsContext);
    }

    private List<X3GraphicCssRule> getX3GraphicAttributeRules(D2fsContext d2fsContext) throws DfException, D2fsException {
        Map<String, Serializable> result = D2X3ImageCache.getValues(d2fsContext);
        return transformGraphicsValueIntoCssGraphicRules(
                (result != null) ? result.get("attribute_image") : null,
                        false, d2fsContext);
    }

    /**
     * Turns cached entries of the form {label, image name, optional important flag} into CSS
     * rules. Example: {"pdf", "my icon.png"} gives selector ".pdf" and a declaration
     * "background-image: url(/servlet" + GETCTX_SERVLET_PATHNAME +
     * "x3_image:my+icon.png?uid=...&_docbase=...)". A label "3d" gives ".Digit3d", or
     * ".Thumbnail.Digit3d" for thumbnails, and a third element "true" appends " !important". Data
     * that is not a List gives an empty list.
     */
    private static List<X3GraphicCssRule> transformGraphicsValueIntoCssGraphicRules(Serializable graphicData, boolean isThumbnail,
            D2fsContext d2fsContext) {
        List<String[]> graphics = null;
        // The elements of the list are assumed to be String arrays; the cast is unchecked.
        if (graphicData != null && graphicData instanceof List<?>) {
            graphics = (List<String[]>) graphicData;
        }
        List<X3GraphicCssRule> rulesGraphics = new ArrayList<X3GraphicCssRule>();
        if (graphics != null) {
            String selectorPrefix = isThumbnail ? ".Thumbnail." : ".";
            String declarationPrefix = new StringBuilder("background-image: url(/servlet").append(GetResource.GETCTX_SERVLET_PATHNAME)
                    .append("x3_image:").toString();
            StringBuilder url = new StringBuilder();
            // The query string with the user's uid and current repository is built once and
            // appended to every declaration. UTF-8 is a charset every Java platform supports, so
            // the catch is not reached in practice.
            try {
                url.append("?");
                url.append("uid");
                url.append("=");
                url.append(URLEncoder.encode(d2fsContext.getUid(), "UTF-8"));
                url.append("&");
                url.append("_docbase");
                url.append("=");
                url.append(URLEncoder.encode(d2fsContext.getCurrentDocbase(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                //ignore
            }
            String declarationSuffix = new StringBuilder(url.toString()).append(")").toString();
            for (String[] rule : graphics) {
                String label = rule[0];
                // Entries with an empty label or fewer than two elements are skipped, and so are
                // entries with an empty image name.
                if (StringUtil.isNullOrEmpty(label) || rule.length < 2) {
                    continue;
                }
                String graphic = rule[1];
                boolean addImportant = rule.length >= 3 ? Boolean.parseBoolean(rule[2]) : false;
                if (!StringUtil.isNullOrEmpty(graphic)) {
                    X3GraphicCssRule cssRule = new X3GraphicCssRule();
                    // If label start with a digit, "Digit" is added just before
                    // in order to make the label a valid classname
                    if (!StringUtil.isNullOrEmpty(label) && Character.isDigit(label.charAt(0))) {
                        cssRule.setSelector(new StringBuilder(selectorPrefix).append(DIGIT_CSS).append(label).toString());
                    } else {
                        cssRule.setSelector(new StringBuilder(selectorPrefix).append(label).toString());
                    }
                    try {
                        cssRule.setDeclaration(new StringBuilder(declarationPrefix).append(URLEncoder.encode(graphic, "UTF-8"))
                                .append(declarationSuffix).append(addImportant ? " !important" : "").toString());
                        rulesGraphics.add(cssRule);
                    } catch (UnsupportedEncodingException uee) {
                        LOG.debug("{}", uee);
                    }
                }
            }
        }
        return rulesGraphics;
    }

    /**
     * Returns a new instance on each call, so callers may change it. Colors are hex strings
     * without a leading "#".
     */
    private static X3Skin getDefaultSkin() {
        X3Skin result = new X3Skin();
        result.setSkinBackgroundColor("F5F5F5");
        result.setSkinBackgroundColorType("single");
        result.setSkinDialogBackgroundWhite(true);
        result.setSkinHeaderColor("111B58");
        result.setSkinName("null");
        result.setSkinLabel("default");
        result.setSkinMenuHoverColor("09BCEF");
        result.setSkinMenuTextColor("FFFFFF");
        result.setSkinSelectionBlurColor("D7D7D7");
        result.setSkinSelectionColor("09BCEF");
        result.setSkinSpaceBorderColor("252525");
        result.setSkinSpaceTitleColor("252525");
        result.setSkinTabActiveColor("09BCEF");
        result.setSkinTabInactiveColor("D7D7D7");
        result.setSkinTabBorderColor("F5F5F5");
        result.setSkinTabTextActive("111B58");
        result.setSkinTabTextInactive("636363");
        result.setSkinTabColoredText(false);
        return result;
    }

    @InjectSession
    public List<X3Widget> getAvailableWidgets(Context context) throws Exception {
        return getAvailableWidgets((D2fsContext) context, true);
    }

    /**
     * A null column type means a widget of any column type may supply the key type.
     */
    public static String getColKeyTypeForAssistance(D2fsContext d2fsContext) throws Exception{
        return getColKeyTypeForAssistance(d2fsContext, null);
    }

    /**
     * @return the type of col key that can be used for assistance
     */
    public static String getColKeyTypeForAssistance(D2fsContext d2fsContext, String findForColType) throws Exception{

        String colKeyType = null;

        IDfSession session = d2fsContext.getSession();
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(d2fsContext.getAdminSession(), "x3_widget_config", false);
        if (documentSetSwitch != null) {
            List<String> result = D2DocumentSetSwitchCache.getCachedValues(null, session, session.getLoginUserName(), documentSetSwitch,
                    "x3_widget_config");
            int size = result.size();
            // An empty name list returns null before the query is built, so no empty "in ()" list
            // is ever produced.
            if (result.isEmpty()) {
                return colKeyType;
            }
            StringBuilder dql = new StringBuilder("select ");
            dql.append("object_name");
            dql.append(", ");
            dql.append("widget_type");
            dql.append(" from ");
            dql.append("x3_widget_config");
            dql.append(" where ");
            dql.append("use_col_for_assist");
            dql.append("= true ");
            // names are split into several "in" clauses of IN_CLAUSE_SIZE elements
            dql.append("and ( ");
            dql.append("object_name");
            dql.append(" in (");
            int currentIndex = 0;
            // Example with 900 names: at index 0, 0+400 < 900, so names 0..399 go in the first
            // list followed by ") or object_name in ("; at 400 the same happens for 400..799; at
            // 800, 800+400 >= 900, so names 800..899 close the last list. With exactly 400 names,
            // a single list is written.
            while (currentIndex < size) {
                if (currentIndex + IN_CLAUSE_SIZE >= size) {
                    dql.append(new DqlRepeatingValuesList(result.subList(currentIndex, size), true));
                    break;
                } else {
                    dql.append(new DqlRepeatingValuesList(result.subList(currentIndex, currentIndex + IN_CLAUSE_SIZE), true));
                    dql.append(") or ");
                    dql.append(" ");
                    dql.append("object_name");
                    dql.append(" in (");
                }
                currentIndex += IN_CLAUSE_SIZE;
            }
            dql.append("))");
            IDfQuery query = new DfQuery();
            IDfCollection col = null;
            try {
                LOG.info("getColKeyTypeForAssistance based on x3_widget_config {}", dql.toString());
                query.setDQL(dql.toString());
                // The result collection is closed in the finally block, even when reading a row
                // throws.
                col = query.execute(session, IDfQuery.DF_READ_QUERY);
                Map<String,String> mappingWidgetCols = X3WidgetConfig.getWidgetColumnsMapping();
                while (col.next()) {
                    String widgetConfigName = col.getString("object_name");
                    String widgetType = col.getString("widget_type");

                    String defaultColType = mappingWidgetCols.containsKey(widgetType) ? mappingWidgetCols.get(widgetType) : null;

                    if(defaultColType != null && (findForColType == null || findForColType.equals(defaultColType))){
                        ColPref colPref = new ColPref(widgetConfigName, widgetType,  defaultColType);
                        // Overwritten by each matching row until a row with a column key stops the
                        // loop.
                        colKeyType = colPref.getColKeyType();

                        if(colPref.hasColKey()){
                            break;
                        }
                    }
                }
            } finally {
                if (col != null) {
                    col.close();
                }
            }
        }
        return colKeyType;
    }

    /**
     * Builds one widget for each allowed widget config name. Names whose helper is null are
     * skipped. Widgets are sorted only when images are loaded, that is, for the public listing.
     */
    private List<X3Widget> getAvailableWidgets(D2fsContext d2fsContext, boolean loadImage) throws Exception {
        StopWatch stopWatch = new StopWatch(true);
        IDfSession session = d2fsContext.getSession();
        IDfSession adminSession = d2fsContext.getAdminSession();
        List<X3Widget> x3widgets = new ArrayList<X3Widget>();
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(adminSession, "x3_widget_config", false);

        if (documentSetSwitch != null) {
            List<String> result = D2DocumentSetSwitchCache.getCachedValues(null, session, session.getLoginUserName(), documentSetSwitch,
                    "x3_widget_config");

            // The thread-local application name is captured before building the widgets and set
            // back afterwards, so changes made while building do not carry over to later code. A
            // null or empty captured name is not restored.
            String applicationName = D2fsThreadLocal.getApplicationName();

            for (String name : result) {
                LOG.debug("config name from the result list: {} ", name);
                X3WidgetConfigHelper tmpConfig = X3WidgetConfig.getInstanceHelperByName(adminSession, name);

                if (tmpConfig != null) {
                    x3widgets.add(buildX3WidgetFromConfig(tmpConfig, d2fsContext, loadImage));
                }
            }

            // restore the application name
            if (!StringUtil.isNullOrEmpty(applicationName)) {
                D2fsThreadLocal.setApplicationName(applicationName);
            }
        }

        if (loadImage) {
            Collections.sort(x3widgets, widgetComparator);
        }
        LOG.info("D2X3ConfigService.getAvailableWidgets end : {} ", stopWatch);

        return x3widgets;
    }

    @InjectSession
    public String resolveExternalWidgetUrl(Context context, String x3WidgetConfigName, String id, String url) throws Exception {
        String resolvedUrl = "";
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        IDfSession adminSession = d2fsContext.getAdminSession();

        X3WidgetConfigHelper x3WidgetConfig = null;
        try {
            if (x3WidgetConfigName != null) {
                x3WidgetConfig = X3WidgetConfig.getInstanceHelperByName(adminSession, x3WidgetConfigName);
            }
        } catch (Exception e) {
            LOG.warn("Error while resolving url :",e);
        }

        if (x3WidgetConfig != null) {
            resolvedUrl = x3WidgetConfig.getWidgetUrl();
        } else if ((x3WidgetConfig == null || x3WidgetConfigName == null) //
                && url != null) {
            resolvedUrl = url;
        }
        boolean encodeDollarData =
                ((resolvedUrl != null && resolvedUrl.indexOf("encodeDollarData=true") != -1) || (d2fsContext.getParameterParser()
                        .getBooleanParameter("encodeDollarData", false)));

        D2DollarDataResolver dataResolver = new D2DollarDataResolver(session);
        dataResolver.setEncodeURL(encodeDollarData);
        dataResolver.setDefaultValue("");

        if (id != null && id.length() > 0) {
            IDfPersistentObject sysObject = d2fsContext.getObject(id);
            dataResolver.put(sysObject);
        }
        resolvedUrl = D2DollarReplace.getString(resolvedUrl, dataResolver);
        return resolvedUrl;
    }

    /**
     * Fills name, default flag, localized label and description, lock, optional XML, optional
     * preview, icon and skin name. It returns null only when loadXmlSpace is true and the space
     * XML cannot be loaded. The default flag is false when the preferences are missing or cannot
     * be read.
     */
    protected X3Space buildX3SpaceFromConfig(IX3SpaceConfig x3SpaceConfig, Context context, boolean loadImage, boolean loadXmlSpace) throws Exception {
        X3Space x3Space = new X3Space();
        // Space name
        String configName = x3SpaceConfig.getObjectName();
        x3Space.setSpaceConfigName(configName);

        // default
        boolean isDefault = false;
        try {
            IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(((D2fsContext)context).getAdminSession(), ((D2fsContext)context).getSession().getLoginUserName());
            if (preferences != null) {
                isDefault = preferences.getDefaultWorkspaces().contains(configName);
            }
        } catch (Exception e) {
            LOG.warn("Error detecting default workspace",e);
        }
        x3Space.setDefault(isDefault);

        // getting the session locale
        Locale locale = ((D2fsContext) context).getSessionLocaleCSInstalled();
        String language = locale.getLanguage();

        // Space label
        String label = x3SpaceConfig.getLabel(language);
        // An empty label falls back to the config name, and an empty description to "".
        if (StringUtil.isNullOrEmpty(label)) {
            label = configName;
        }
        x3Space.setSpaceLabel(label);
        String description = x3SpaceConfig.getDescription(language);
        if (StringUtil.isNullOrEmpty(description)) {
            description = "";
        }
        x3Space.setSpaceDescription(description);

        // Space locked
        x3Space.setLocked(x3SpaceConfig.isLocked());

        // Space XML
        if (loadXmlSpace) {
            XmlDocument docXml = null;
            XmlNode rootXml = null;

            // Reads the single space file, or merges the files of all views; see SpaceXmlInfo.
            SpaceXmlInfo xmlInfo = new SpaceXmlInfo();
            try {
                xmlInfo.loadFromConfig(x3SpaceConfig);
                docXml = xmlInfo.docXml;
                rootXml = xmlInfo.rootXml;
            } catch (DfException e) {
                LOG.error("{}", e);
                return null;
            }

            if (docXml == null || rootXml == null) {
                return null;
            }

            // Add some info in xml space
            rootXml.setAttribute(XML_ATTR_CONFIG, x3Space.getSpaceConfigName());

            // Per-view attributes are written only when the number of child nodes equals the
            // config's view count; otherwise the views are left without them. Focus events are
            // matched to views by index, and a view past the end of either list gets "". Example:
            // 3 views and 2 focus event entries give "" for view index 2.
            if (x3SpaceConfig.isMultiView()){
                List<XmlNode> spaceNodes = rootXml.getChildNodes();
                if (spaceNodes.size() == x3SpaceConfig.getViewCount()){
                    List<String> focusEvents          = x3SpaceConfig.getFocusEvents();
                    List<String> focusEventParameters = x3SpaceConfig.getFocusEventParameters();
                    int focusEventsSize          = focusEvents.size();
                    int focusEventParametersSize = focusEventParameters.size();

                    for (int i=0; i<spaceNodes.size(); i++){
                        XmlNode spaceNode = spaceNodes.get(i);

                        // Write Space lock at space level
                        spaceNode.setAttribute(XML_ATTR_LOCKED, x3Space.isLocked());
                        // An empty view label falls back to the space label.
                        String viewLabel = x3SpaceConfig.getViewLabel(i, locale);

                        if (StringUtil.isNullOrEmpty(viewLabel)) {
                            viewLabel = x3Space.getSpaceLabel();
                        }
                        spaceNode.setAttribute(XML_ATTR_VIEW_LABEL, viewLabel);
                        spaceNode.setAttribute(XML_ATTR_LABEL, x3Space.getSpaceLabel());

                        // Write default skin if exist
                        if (!StringUtil.isNullOrEmpty(x3SpaceConfig.getDefaultSkinName())) {
                            spaceNode.setAttribute(XML_ATTR_SKIN, x3SpaceConfig.getDefaultSkinName());
                        }

                        // Focus Events
                        String focusEventsForView          = i < focusEventsSize          ? focusEvents.get(i)          : "";
                        String focusEventParametersForView = i < focusEventParametersSize ? focusEventParameters.get(i) : "";

                        spaceNode.setAttribute(XML_ATTR_VIEW_FOCUS_EVENTS,       focusEventsForView);
                        spaceNode.setAttribute(XML_ATTR_VIEW_FOCUS_EVENT_PARAMS, focusEventParametersForView);
                    }
                }
            } else {
                // Write Space lock at space level
                XmlNode spaceNode = rootXml.getFirstXmlNode(XML_NODE_SPACE);
                spaceNode.setAttribute(XML_ATTR_LOCKED, x3Space.isLocked());
                spaceNode.setAttribute(XML_ATTR_LABEL, x3Space.getSpaceLabel());

                // Write default skin if exist
                if (!StringUtil.isNullOrEmpty(x3SpaceConfig.getDefaultSkinName())) {
                    spaceNode.setAttribute(XML_ATTR_SKIN, x3SpaceConfig.getDefaultSkinName());
                }
            }

            // Transform XML doc into XML string
            x3Space.setSpaceXml(docXml.toString());
        }

        // Space preview
        if (loadImage) {
            DataHandler dataHandler = getDataHandler(((D2fsContext) context).getSession(), x3SpaceConfig.getPreviewImage());
            if (dataHandler != null) {
                x3Space.setSpacePreviewData(dataHandler.getData());
                x3Space.setSpacePreviewMime(dataHandler.getMime());
            }
        }

        // Space icon
        DataHandler dataHandler = getDataHandler(((D2fsContext) context).getSession(), x3SpaceConfig.getIconImage());
        if (dataHandler != null) {
            x3Space.setSpaceIconData(dataHandler.getData());
            x3Space.setSpaceIconMime(dataHandler.getMime());
        }

        if (!StringUtil.isNullOrEmpty(x3SpaceConfig.getDefaultSkinName())) {
            x3Space.setSkinConfigName(x3SpaceConfig.getDefaultSkinName());
        }
        return x3Space;
    }

    /**
     * Returns null for a null config. The label falls back to the config name, and the language
     * comes from the session's locale. The header logo and background texture are loaded as data
     * and stay null when their names are empty or the images are not found. Color values are
     * copied as the config stores them.
     */
    protected X3Skin buildX3SkinFromConfig(IDfSession session, IX3SkinConfig x3SkinConfig) throws DfException, D2fsException, IOException {
        if (x3SkinConfig == null) {
            return null;
        }
        X3Skin x3Skin = new X3Skin();
        String configName = x3SkinConfig.getObjectName();
        x3Skin.setSkinName(configName);
        String language = D2fsLocale.getSessionLocaleCSInstalled(session).getLanguage();

        // Skin label
        String label = x3SkinConfig.getLabel(language);
        if (StringUtil.isNullOrEmpty(label)) {
            label = configName;
        }
        x3Skin.setSkinLabel(label);

        x3Skin.setSkinHeaderLogo(getDataHandler(session, x3SkinConfig.getHeaderLogo()));
        x3Skin.setSkinHeaderColor(x3SkinConfig.getHeaderColor());
        x3Skin.setSkinSpaceTitleColor(x3SkinConfig.getSpaceTitleColor());
        x3Skin.setSkinSpaceBorderColor(x3SkinConfig.getSpaceBorderColor());
        x3Skin.setSkinTabColoredText(x3SkinConfig.isTabColoredText());
        x3Skin.setSkinTabActiveColor(x3SkinConfig.getTabActiveColor());
        x3Skin.setSkinTabInactiveColor(x3SkinConfig.getTabInactiveColor());
        x3Skin.setSkinTabBorderColor(x3SkinConfig.getTabBorderColor());
        x3Skin.setSkinBackgroundColorType(x3SkinConfig.getBackgroundColorType());
        x3Skin.setSkinBackgroundColor(x3SkinConfig.getBackgroundColor());
        x3Skin.setSkinBackgroundGradientStart(x3SkinConfig.getBackgroundGradientStart());
        x3Skin.setSkinBackgroundGradientEnd(x3SkinConfig.getBackgroundGradientEnd());
        x3Skin.setSkinBackgroundTexture(getDataHandler(session, x3SkinConfig.getBackgroundTextureFilename()));
        x3Skin.setSkinSelectionColor(x3SkinConfig.getSelectionColor());
        x3Skin.setSkinSelectionBlurColor(x3SkinConfig.getSelectionBlurColor());
        x3Skin.setSkinDialogBackgroundWhite(x3SkinConfig.isDialogBackgroundWhite());
        x3Skin.setSkinMenuTextColor(x3SkinConfig.getHeaderMenuTextColor());
        x3Skin.setSkinMenuHoverColor(x3SkinConfig.getHeaderMenuTextColorHover());
        x3Skin.setSkinTabTextActive(x3SkinConfig.getTabTextColorActive());
        x3Skin.setSkinTabTextInactive(x3SkinConfig.getTabTextColorInactive());
        return x3Skin;
    }

    /**
     * Loads an image config by name and returns its bytes, MIME type and name. It returns null for
     * an empty name or an image not found by name; other errors propagate. For a
     * ByteArrayInputStream, available() is the number of bytes left, and one read fills the array,
     * because all the data is already in memory.
     */
    private DataHandler getDataHandler(IDfSession session, String imageName) throws DfException, IOException {
        DataHandler result = null;

        if (!StringUtil.isNullOrEmpty(imageName)) {
            try {
                IX3Image x3Image = X3Image.getInstanceByName(session, imageName);
                if (x3Image != null) {
                    ByteArrayInputStream bais = ((IDfSysObject) x3Image).getContent();
                    int length = bais.available();
                    byte[] data = new byte[length];
                    bais.read(data);
                    String mime = ((IDfSysObject) x3Image).getFormat().getMIMEType();

                    result = new DataHandler();
                    result.setName(imageName);
                    result.setMime(mime);
                    result.setData(data);
                }
            } catch (C6ObjectNotFoundByNameException onfe) {
                LOG.warn("X3Image not found: " + onfe.getMessage());
            }
        }
        return result;
    }

    /**
     * The type is stored as its super type, while the full type selects default labels and
     * parameter names. The label falls back to the subtype's "default_label", then to the widget
     * id. Only parameters listed for the full type in the mapping and present in the config are
     * copied.
     */
    protected X3Widget buildX3WidgetFromConfig(X3WidgetConfigHelper x3WidgetConfig, Context context, boolean loadImage) throws Exception {
        X3Widget x3Widget = new X3Widget();

        // Widget id
        x3Widget.setWidgetId(x3WidgetConfig.getObjectName());

        // Widget type
        String fullType = x3WidgetConfig.getWidgetType();
        x3Widget.setWidgetType(X3WidgetConfig.getWidgetSuperType(fullType));

        // getting the session language
        String language = ((D2fsContext) context).getSessionLocaleCSInstalled().getLanguage();

        // Widget label
        String label = x3WidgetConfig.getLabel(language);
        if (StringUtil.isNullOrEmpty(label)) {
            String defaultLabel = null;
            if (X3WidgetConfig.isWidgetSubType(fullType)) {
                defaultLabel = X3WidgetConfig.getWidgetDefaultParameterValue(fullType, "default_label");
            }
            if (StringUtil.isNullOrEmpty(defaultLabel)) {
                defaultLabel = x3Widget.getWidgetId();
            }
            x3Widget.setWidgetLabel(defaultLabel);
        } else {
            x3Widget.setWidgetLabel(label);
        }

        // Widget description
        String description = x3WidgetConfig.getDescription(language);
        if (!StringUtil.isNullOrEmpty(description)) {
            x3Widget.setWidgetDescription(description);
        }

        // Widget preview
        if (loadImage) {
            DataHandler dataHandler = getDataHandler(((D2fsContext) context).getSession(), x3WidgetConfig.getPreviewImage());
            if (dataHandler != null) {
                x3Widget.setWidgetPreviewData(dataHandler.getData());
                x3Widget.setWidgetPreviewMime(dataHandler.getMime());
            }
        }

        // Widget OAJ
        x3Widget.setWidgetIsOAJ(x3WidgetConfig.isOaj());

        // Widget UnloadProtect
        x3Widget.setWidgetIsUnloadProtect(x3WidgetConfig.isUnloadProtect());

        // Widget channels
        if (!(x3WidgetConfig.getChannelNames() == null || x3WidgetConfig.getChannelNames().isEmpty())){
            x3Widget.getWidgetChannels().addAll(x3WidgetConfig.getChannelNames());
        }

        // Widget URL
        if (!StringUtil.isNullOrEmpty(x3WidgetConfig.getWidgetUrl())) {
            // Resolved with no object id, so placeholders that need an object resolve to "".
            x3Widget.setWidgetUrl(
                    new D2X3ConfigService().resolveExternalWidgetUrl(D2fsContext.revertToContext(context), x3WidgetConfig.getObjectName(), null, x3WidgetConfig.getWidgetUrl())
                    );
        }

        // Widget parameters
        Map<String,List<String>> mappingParameters = X3WidgetConfig.getMappingWidgetTypeParamNames();
        if (mappingParameters != null && !mappingParameters.isEmpty()) {
            if (mappingParameters.containsKey(fullType)) {
                Iterator<String> it = mappingParameters.get(fullType).iterator();
                List<WidgetParameter> wParameters = x3Widget.getWidgetParameters();
                Map<String, String> parameters = x3WidgetConfig.getParameters();
                if (parameters != null) {
                    while (it.hasNext()) {
                        String paramName = it.next();
                        if (parameters.containsKey(paramName)) {
                            WidgetParameter param = new WidgetParameter();
                            param.setName(paramName);
                            param.setValue(parameters.get(paramName));
                            wParameters.add(param);
                        }
                    }
                }
            }
        }
        // Widget parameters : query form name
        if (!StringUtil.isNullOrEmpty(x3WidgetConfig.getQueryFormName())) {
            List<WidgetParameter> wParameters = x3Widget.getWidgetParameters();
            D2fsContext d2fsContext = (D2fsContext) context;
            IDfSession session = d2fsContext.getSession();
            String queryFormName = x3WidgetConfig.getQueryFormName();
            // A query form that cannot be found by name is only logged at debug level, and no
            // queryform_id parameter is added.
            try {
                ID2QueryFormConfig queryFormConfig = D2QueryFormConfig.getInstanceByName(session, queryFormName);
                WidgetParameter param = new WidgetParameter();
                param.setName("queryform_id");
                param.setValue(queryFormConfig.getObjectId().toString());
                wParameters.add(param);
            } catch (C6ObjectNotFoundByNameException cnfe) {
                LOG.debug("{}", cnfe);
            }
        }

        // Widget parameters : focus events
        List<String> events = x3WidgetConfig.getFocusEvents();
        // Both focus parameters are added together, one joined value each, so the client receives
        // the events and their parameters as parallel lists.
        if (!events.isEmpty()) {
            List<WidgetParameter> wParameters = x3Widget.getWidgetParameters();
            WidgetParameter param = new WidgetParameter();
            param.setName(PARAM_FOCUS_EVENTS);
            param.setValue(ArrayUtil.join(x3WidgetConfig.getFocusEvents(), "\u00ac"));
            wParameters.add(param);
            param = new WidgetParameter();
            param.setName(PARAM_FOCUS_EVENT_PARAMS);
            param.setValue(ArrayUtil.join(x3WidgetConfig.getFocusEventParameters(), "\u00ac"));
            wParameters.add(param);
        }
        return x3Widget;
    }

    /**
     * Returns the space string unchanged, and records its config name in activeSpaceNames, when
     * the root is active and its config is available. A missing "active" attribute counts as true.
     * An inactive space, an unavailable config or a parse error gives null, and getUserLastSpaces
     * drops the space.
     */
    protected String updateSpace(String xmlSpace, List<String> availableSpacesConfigName, List<String>  activeSpaceNames){
        try {
            Document doc = XmlUtils.getDocument(xmlSpace);
            Node firstChild = doc.getFirstChild();
            String spaceName = XmlUtils.getAttribute(firstChild, XML_ATTR_CONFIG);
            boolean active = XmlUtils.getBooleanAttribute(firstChild, XML_ATTR_ACTIVE, true);
            if (active && availableSpacesConfigName.contains(spaceName)) {
                activeSpaceNames.add(spaceName);
                return xmlSpace;
            }
            return null;
        } catch (Exception e) {
            LOG.error("Error while updating Space : {}", xmlSpace);
            return null;
        }
    }

    protected boolean isWorkspaceDefault(IX3Preferences preferences, String configName) throws DfException{
        List<String> defaultWS = preferences.getDefaultWorkspaces();
        if (defaultWS.contains(configName)) {
            return true;
        }
        return false;
    }


    /**
     * Writes the rewritten XML back into the space. It stores null when the XML cannot be parsed
     * or serialized.
     */
    protected void updateWidgetInSpace(X3Space x3Space, List<X3Widget> availableWidgets) {
        String newSpace = updateWidgetInSpace(x3Space.getSpaceXml(), availableWidgets);
        x3Space.setSpaceXml(newSpace);
    }

    /**
     * Same flag update as the overload below, using the session user's own preferences. It returns
     * null on any error.
     */
    protected String updateSpaceFromPreferences(IDfSession session, String xmlSpace){
        try {
            Document doc = XmlUtils.getDocument(xmlSpace);
            IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
            updateSpaceFromPreferences(session, doc, preferences);
            return XmlUtils.documentToString(doc);
        } catch (Exception e) {
            LOG.error("{}", e);
            LOG.error("Space in Error : {}", xmlSpace);
            return null;
        }
    }

    /**
     * A config listed among the default workspaces gets default="true", and is closable only if
     * preferences allow changing defaults. Any other config gets default="false" and
     * closable="true". Example: a default config with getDefaultWorkspaceChange() false gives
     * default="true" and closable="false".
     */
    protected void updateSpaceFromPreferences(IDfSession session, Document doc, IX3Preferences preferences) throws DfException{
        Node firstChild = doc.getFirstChild();
        String config =  XmlUtils.getAttribute(firstChild, XML_ATTR_CONFIG);
        if (isWorkspaceDefault(preferences, config)){
            XmlUtils.setAttribute(firstChild, XML_ATTR_DEFAULT, "true");
            XmlUtils.setAttribute(firstChild, XML_ATTR_CLOSABLE, preferences.getDefaultWorkspaceChange() ? "true" : "false");
        } else {
            XmlUtils.setAttribute(firstChild, XML_ATTR_DEFAULT, "false");
            XmlUtils.setAttribute(firstChild, XML_ATTR_CLOSABLE, "true");
        }
    }

    /**
     * Returns null instead of throwing when the XML cannot be parsed.
     */
    protected Document getSpaceDocument(String xmlSpace) {
        try {
            Document doc = XmlUtils.getDocument(xmlSpace);
            return doc;
        } catch (Exception e) {
            LOG.error("{}", e);
            LOG.error("Space in Error : {}", xmlSpace);
            return null;
        }
    }

    /**
     * Parses, rewrites the widget nodes and serializes again. It returns null if any step throws.
     */
    protected String updateWidgetInSpace(String xmlSpace, List<X3Widget> availableWidgets) {
        String newSpace = null;
        try {
            Document doc = XmlUtils.getDocument(xmlSpace);
            doc = updateWidgetInSpace(doc, availableWidgets);
            newSpace = XmlUtils.documentToString(doc);
        } catch (Exception e) {
            LOG.error("{}", e);
            LOG.error("Space in Error : {}", xmlSpace);
            return null;
        }
        return newSpace;
    }

    /**
     * Each widget node, at any depth, whose config attribute matches a widget id gets that
     * widget's type and a fresh "param" string. A config with no matching widget has its type set
     * to null through XmlUtils.setAttribute. Nodes without a config attribute are left alone. An
     * error is logged, and the document is returned as far as it was updated.
     */
    protected Document updateWidgetInSpace(Document doc, List<X3Widget> availableWidgets) {
        try {
            List<Node> nodesToUpdate = XmlUtils.getAllNodes(doc, XML_NODE_WIDGET, null, null, true);
            for (Node node : nodesToUpdate) {
                // Retrieve widget config in XML and update it
                String config = XmlUtils.getAttribute(node, XML_ATTR_CONFIG);
                if (!StringUtil.isNullOrEmpty(config)) {
                    boolean foundWidgetConfig = false;
                    for (X3Widget widget : availableWidgets) {
                        if (config.equals(widget.getWidgetId())) {
                            foundWidgetConfig = true;
                            if (widget.getWidgetType() != null) {
                                XmlUtils.setAttribute(node, XML_ATTR_TYPE, widget.getWidgetType());
                            }
                            // Generate parameters
                            Parameters param = new Parameters();
                            param.setParameter(PARAM_CONFIG, config);

                            // Prepare Name
                            String name = widget.getWidgetLabel();
                            if ((name != null) && (name.length() > 0)) {
                                param.setParameter(PARAM_NAME, name);
                            }

                            if (!StringUtil.isNullOrEmpty(widget.getWidgetUrl())) {
                                param.setParameter(PARAM_URL, widget.getWidgetUrl());
                                param.setParameter(PARAM_OAJ, widget.isWidgetIsOAJ().booleanValue());
                                param.setParameter(PARAM_UNLOADPROTECT, widget.isWidgetIsUnloadProtect().booleanValue());
                            }
                            if (!(widget.getWidgetChannels() == null || widget.getWidgetChannels().isEmpty())){
                                param.setParameter(PARAM_CHANNELS, widget.getWidgetChannels());
                            }

                            if (widget.getWidgetParameters() != null) {
                                for (WidgetParameter wParam : widget.getWidgetParameters()) {
                                    if (PARAM_DQL_CONTENT.equals(wParam.getName())){
                                        continue;
                                    } else {
                                        param.setParameter(wParam.getName(), wParam.getValue());
                                    }
                                }
                            }
                            XmlUtils.setAttribute(node, XML_ATTR_PARAM, param.toString());
                            // all done
                            break;
                        }
                    }
                    if (!foundWidgetConfig) {
                        // Didn't find it -> clear the type
                        XmlUtils.setAttribute(node, XML_ATTR_TYPE, null);
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            LOG.error("Space processing space : {}", XmlUtils.documentToString(doc));
        }
        return doc;
    }

    /**
     * Stores the icon as Base64 in an "icon" attribute and its MIME type in "iconMime" on the
     * "space" node under the document's first child. A missing image, no data, a failed encoding
     * or any exception returns the document as it is.
     */
    protected Document addWorkspaceIcon(D2fsContext context, IX3SpaceConfig spaceConfig, Document doc) {
        try {
            Node spaceNode = XmlUtils.getNode(doc.getFirstChild(), XML_NODE_SPACE);
            DataHandler dataHandler = getDataHandler(context.getSession(), spaceConfig.getIconImage());
            if (dataHandler == null) {
                return doc;
            }
            byte[] data = dataHandler.getData();
            if (data == null) {
                return doc;
            }
            Attr icon = doc.createAttribute("icon");
            String base64 = StringUtil.base64Encode(data);
            if (base64 == null) {
                return doc;
            }
            icon.setValue(base64);
            ((Element) spaceNode).setAttributeNode(icon);
            Attr iconMimeType = doc.createAttribute("iconMime");
            iconMimeType.setValue(dataHandler.getMime());
            ((Element) spaceNode).setAttributeNode(iconMimeType);

            return doc;
        } catch (Exception ex) {
            LOG.error("Error getting workspace icon " + ex.toString());
            return doc;
        }
    }

    /**
     * Orders spaces by label, or by config name when there is no label
     */
    private final Comparator<X3Space> spaceComparator = new Comparator<X3Space>() {
        @Override
        public int compare(X3Space o1, X3Space o2) {
            // The comparison ignores case, so "alpha" sorts before "Beta".
            return (o1.getSpaceLabel() != null ? o1.getSpaceLabel() : o1.getSpaceConfigName())//
            .compareToIgnoreCase((o2.getSpaceLabel() != null ? o2.getSpaceLabel() : o2.getSpaceConfigName()));
        }
    };

    /**
     * Orders skins by label, or by name when there is no label
     */
    private final Comparator<X3Skin> skinComparator = new Comparator<X3Skin>() {
        @Override
        public int compare(X3Skin o1, X3Skin o2) {
            return (o1.getSkinLabel() != null ? o1.getSkinLabel() : o1.getSkinName())//
            .compareToIgnoreCase((o2.getSkinLabel() != null ? o2.getSkinLabel() : o2.getSkinName()));
        }
    };

    /**
     * Orders widgets by label, or by id when there is no label
     */
    private final Comparator<X3Widget> widgetComparator = new Comparator<X3Widget>() {
        @Override
        public int compare(X3Widget o1, X3Widget o2) {
            return (o1.getWidgetLabel() != null ? o1.getWidgetLabel() : o1.getWidgetId())//
            .compareToIgnoreCase((o2.getWidgetLabel() != null ? o2.getWidgetLabel() : o2.getWidgetId()));
        }
    };

    /**
     * Holds the loaded document and its root node; both stay null when nothing could be loaded.
     * Example for a multi-view space with views v1, v2 and v3, where v2's file is missing: the
     * document comes from v1, and only v3's first "space" node is appended to v1's root. The
     * number of child nodes can then differ from getViewCount, and buildX3SpaceFromConfig then
     * writes no per-view attributes.
     */
    private static class SpaceXmlInfo {
        public XmlDocument docXml = null;
        public XmlNode     rootXml = null;

        //load the document and root node from the space config.
        //For a multi-view space, the space nodes of all views are appended to the first root node.
        public void loadFromConfig(IX3SpaceConfig x3SpaceConfig) throws DfException {
            boolean isMultiView = x3SpaceConfig.isMultiView();
            if (isMultiView) {
                List<String> spaceFiles = x3SpaceConfig.getViewFileNames();
                for (String spaceFile : spaceFiles) {
                    // Get spaceXML content
                    ByteArrayInputStream bais = x3SpaceConfig.getSpaceFile(spaceFile);
                    // A view with no file is skipped, so the document comes from the first view
                    // whose file loads.
                    if (bais == null) {
                        continue;
                    }
                    XmlDocument docViewXml = null;
                    try {
                        docViewXml = XmlUtil.loadFromInputStream(bais);
                    } catch (Exception e) {
                        LOG.error("{}", e);
                        // Bad space content is ignored
                        continue;
                    }
                    if (docXml == null) {
                        docXml = docViewXml;
                        rootXml = docViewXml.getRootXmlNode();
                    } else {
                        XmlNode rootViewXml = docViewXml.getRootXmlNode();

                        XmlNode spaceViewXml = rootViewXml.getFirstXmlNode(XML_NODE_SPACE);
                        if (spaceViewXml != null) {
                            rootXml.appendXmlNode(spaceViewXml);
                        }
                    }
                }
            } else {
                // Get spaceXML content
                ByteArrayInputStream bais = x3SpaceConfig.getSpaceFile();
                // With no file, or a file that fails to parse, both fields are null, and
                // buildX3SpaceFromConfig then returns null.
                if (bais == null) {
                    docXml = null;
                    rootXml = null;
                    return;
                }
                try {
                    docXml = XmlUtil.loadFromInputStream(bais);
                } catch (Exception e) {
                    LOG.error("{}", e);
                    // Bad Space is ignored
                    docXml = null;
                    rootXml = null;
                    return;
                }
                rootXml = docXml.getRootXmlNode();
            }
        }
    }

    @Override
    @InjectSession
    public String getDownloadCheckoutLocationForMachine(Context context, String machineName) throws Exception
    {

        D2fsContext d2fsContext = (D2fsContext)context;

        String downloadLocation = null;

        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        downloadLocation = preferences.getCheckoutDownloadLocationForMachine(session, machineName);

        return downloadLocation;
    }

    @Override
    @InjectSession
    public String getDownloadViewLocationForMachine(Context context, String machineName) throws Exception
    {

        D2fsContext d2fsContext = (D2fsContext)context;

        String downloadLocation = null;

        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        downloadLocation = preferences.getViewDownloadLocationForMachine(session, machineName);

        return downloadLocation;
    }

    @Override
    @InjectSession
    public String getPortalRowHeight(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;

        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getPortalRowHeight();
    }

    @Override
    @InjectSession
    public String getPortalMenuPosition(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;

        IDfSession session = d2fsContext.getSession();
        // This getter reads preferences with the user's own session, while the other getters in
        // this service use the admin session.
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(session, session.getLoginUserName());
        return preferences.getPortalMenuPosition();
    }

    @Override
    @InjectSession
    public int getPortalMenuWidth(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;

        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getPortalMenuWidth();
    }

    /**
     * Like the other setters here, it changes the session user's preferences and calls save(). Any
     * failure propagates as an exception, so a return value of true means the save completed.
     */
    @Override
    @InjectSession
    public boolean setDownloadLocationCheckoutForMachine(Context context, String machineName, String downloadLocation)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;

        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setCheckoutDownloadLocation(session, machineName, downloadLocation);
        preferences.save();
        return true;
    }

    @Override
    @InjectSession
    public boolean setDownloadLocationViewForMachine(Context context, String machineName, String downloadLocation)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;

        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setViewDownloadLocation(session, machineName, downloadLocation);
        preferences.save();
        return true;
    }

    @Override
    @InjectSession
    public boolean setPortalRowHeight(Context context, String height)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setPortalRowHeight(height);
        preferences.save();
        return true;
    }

    @Override
    @InjectSession
    public boolean setPortalMenuPosition(Context context, String position)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setPortalMenuPosition(position);
        preferences.save();
        return true;
    }

    @Override
    @InjectSession
    public boolean setPortalMenuWidth(Context context, int width)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setPortalMenuWidth(width);
        preferences.save();
        return true;
    }

    /**
     * The widget config is loaded with the admin session and the query form with the user session.
     * The id of that query form object is returned as a string.
     */
    @InjectSession
    public String getQueryFormIdFromWidget(Context context, String widgetName) throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IDfSession adminSession = d2fsContext.getAdminSession();
        X3WidgetConfigHelper x3widgetConfig = X3WidgetConfig.getInstanceHelperByName(adminSession, widgetName);

        String queryFormName = x3widgetConfig.getQueryFormName();

        ID2QueryFormConfig queryFormConfig = D2QueryFormConfig.getInstanceByName(session, queryFormName);

        return queryFormConfig.getObjectId().toString();
    }

    @InjectSession
    public X3Space getSpace(Context context, String configName, boolean getThumbnail) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;
        IX3SpaceConfig tmpConfig = X3SpaceConfig.getInstanceByName(d2fsContext.getAdminSession(), configName);

        X3Space x3Space = buildX3SpaceFromConfig(tmpConfig, context, getThumbnail, true);

        List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext, false);

        updateWidgetInSpace(x3Space, availableWidgets);

        return x3Space;
    }

    @InjectSession
    public Boolean isWidgetInView(Context context, String spaceConfigName, String widgetConfigName, int viewIndex) throws Exception {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession adminSession = d2fsContext.getAdminSession();
        IX3SpaceConfig spaceConfig = X3SpaceConfig.getInstanceByName(adminSession, spaceConfigName);

        SpaceXmlInfo xmlInfo = new SpaceXmlInfo();
        boolean result = false;
        try {
            xmlInfo.loadFromConfig(spaceConfig);

            XmlNode spaceRoot = null;
            if (spaceConfig.isMultiView()) {
                List<XmlNode> spaces = xmlInfo.rootXml.getChildNodesByName(XML_NODE_SPACE);
                if (spaces.size() > viewIndex) {
                    spaceRoot = spaces.get(viewIndex);
                }
            } else {
                spaceRoot = xmlInfo.rootXml;
            }

            if (spaceRoot != null){
                XmlNode target = spaceRoot.getFirstXmlNodeByAttributeDescent(XML_ATTR_CONFIG, widgetConfigName);
                if (target != null){
                    result = true;
                }
            }

        } catch (DfException e) {
            LOG.error("{}", e);
        }

        return result;
    }

    @InjectSession
    public List<X3Space> getDefaultWorkspaces(Context context) throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        List<String> result = preferences.getDefaultWorkspaces();


        List<X3Space> x3Spaces = new ArrayList<X3Space>();
        for (String name : result)
        {
            IX3SpaceConfig tmpConfig = X3SpaceConfig.getInstanceByName(d2fsContext.getAdminSession(), name);
            X3Space x3Space = buildX3SpaceFromConfig(tmpConfig, context, true, false);
            if (x3Space != null)
            {
                x3Spaces.add(x3Space);
            }

        }

        Collections.sort(x3Spaces, spaceComparator);
        return x3Spaces;
    }

    @Override
    @InjectSession
    public boolean setDefaultWorkspaces(Context context, List<String> workspaces) throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setDefaultWorkspaces(workspaces);
        preferences.save();
        return true;
    }

    @InjectSession
    public boolean getDefaultWorkspaceChange(Context context) throws Exception{
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getDefaultWorkspaceChange();
    }

    @InjectSession
    public boolean getWorkspaceRestore(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getWorkspaceRestore();
    }

    @Override
    @InjectSession
    public boolean setWorkspaceRestore(Context context, boolean bRestore)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setWorkspaceRestore(bRestore);
        preferences.save();
        return true;
    }

    @InjectSession
    public boolean getImportContentSame(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getImportContentSame();
    }

    @InjectSession
    public boolean setImportContentSame(Context context, boolean bSame)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setImportContentSame(bSame);
        preferences.save();
        return true;
    }

    @InjectSession
    public boolean getImportContentSameProp(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getImportContentSameProp();
    }

    @InjectSession
    public boolean setImportContentSameProp(Context context, boolean bSame)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
        preferences.setImportContentSameProp(bSame);
        preferences.save();
        return true;
    }

    @InjectSession
    public String getLastUsedWorkspace(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getLastUsedWorkspace();
    }

    @InjectSession
    public boolean setLastUsedWorkspace(Context context, String lastUsedWorkspace)
            throws Exception
    {
        // Any failure is logged and gives false instead of an exception.
        try {
            D2fsContext d2fsContext = (D2fsContext)context;
            IDfSession session = d2fsContext.getSession();
            IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
            preferences.setLastUsedWorkspace(lastUsedWorkspace);
            preferences.save();
            return true;
        } catch (Exception e) {
            LOG.info("Error while trying to save user last workspace." +
                    ".Please check DEBUG level logs to check STACKTRACE");
            LOG.debug("Error while trying to save user last workspace", e);
            return false;
        }
    }

    @InjectSession
    public String getLastUsedObject(Context context)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
        return preferences.getLastUsedObject();
    }

    @InjectSession
    public boolean setLastUsedObject(Context context, String lastUsedObject)
            throws Exception
    {
        D2fsContext d2fsContext = (D2fsContext)context;
        IDfSession session = d2fsContext.getSession();
        boolean isPrivateSession = false;
        try
        {
            if (session.getDBMSName().equalsIgnoreCase("oracle"))
            {
                isPrivateSession = true;
                session = D2Session.getPrivateSession(session);
                LOG.debug("SetLastUsedObject is using private Session {}", session);
            }

            IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
            boolean success = false;
            for (int iRetry = 1; iRetry <= MISMATCH_RETRY_MAX && !success; iRetry++){
                try {
                    // Set before each attempt and reset in the catch, so the loop ends right after
                    // the first save that succeeds.
                    success = true;
                    preferences.setLastUsedObject(lastUsedObject);
                    preferences.save();
                } catch (DfException e){
                    if (e.getMessage().indexOf("DM_OBJ_MGR_E_VERSION_MISMATCH") != -1 || e.getMessage().indexOf("DM_SYSOBJECT_E_CANT_SAVE") != -1){
                        success = false;
                        if (iRetry >= MISMATCH_RETRY_MAX){
                            LOG.error("Concurrent access problem detected during save. Max number of attempts reached. Save failed.");
                            throw e;
                        } else {
                            LOG.info("Concurrent access problem detected during save. Retry number {}", new Integer(iRetry));
                            try {
                                ((IDfSysObject) preferences).fetch(null);
                            } catch (DfException de){
                                LOG.info("Error during fetch: {}", de);
                            }
                        }
                    } else {
                        throw e;
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOG.warn("Error while trying to save user last object", e);
            return false;
        } finally {
            if (isPrivateSession){
                LOG.debug("SetLastUsedObject is releasing private session {}", session);
                session.getSessionManager().release(session);
            }
        }
        return true;
    }

    @InjectSession
    public GetUserLastSpacesResponse getUserLastSpacesResponse(Context context) throws Exception {

        StopWatch stopWatch = new StopWatch(true);

        GetUserLastSpacesResponse response = new GetUserLastSpacesResponse();
        try {
            List<String> spaces = getUserLastSpaces(context);
            if (spaces != null) {
                response.getSpaceXmlContent().addAll(spaces);
            }


            D2fsContext d2fsContext = (D2fsContext) context;
            IDfSession session = d2fsContext.getSession();
            IX3Preferences preferences = X3Preferences.getX3PreferencesByUserName(d2fsContext.getAdminSession(), session.getLoginUserName());
            if (preferences.getWorkspaceRestore()) {
                response.setLastUsedSpace(getLastUsedWorkspace(context));
                response.setLastUsedObject(getLastUsedObject(context));
            }

        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        LOG.debug("GetUserLastSpacesResponse.getUserLastSpacesResponse end: {} ", stopWatch);

        return response;
    }

    @InjectSession
    public X3ContentAssist getContentAssistOptions(Context context, String id) throws Exception {

        D2fsContext d2fsContext = (D2fsContext)context;

        ParameterParser parameterParser = d2fsContext.getParameterParser();
        if (id != null) {
            parameterParser.setParameter("id", id);
        }

        X3ContentAssist result = null;

        String configName = X3ContentAssistConfig.findValidConfigName(d2fsContext.getSession(), d2fsContext.getFirstObject());

        if (configName != null) {

            IX3ContentAssistConfig contentAssist =X3ContentAssistConfig.getInstanceByName(d2fsContext.getSession(), configName);

            if (contentAssist != null) {

                result = new X3ContentAssist();
                result.setLabel(contentAssist.getLabel(d2fsContext.getSessionLocale().getLanguage()));
                result.setBrowse(contentAssist.hasBrowseAssist());
                result.setSearch(contentAssist.hasSearchAssist());
                result.setRecent(contentAssist.hasRecentAssist());
                result.setFavorite(contentAssist.hasFavoritesAssist());
            }
        }
        return result;
    }
}
