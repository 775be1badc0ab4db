/*
 * Resolves a repository object into the ordered list of ids running from its cabinet down to the
 * object, and can render that list as a breadcrumb string. The object can be named by id, by name,
 * by a signed DQL qualification, by a folder path or by a version. Most resolvers climb the
 * object's folder links through getRecursiveLocateIds, which prepends each ancestor so lists read
 * root first; locateByPath instead looks up one folder per path segment. Parameters are read from
 * the ParameterParser held by the D2fsContext, which locateForBreadCrumb and locateByType fill
 * from the request attributes before dispatching. Most resolvers that find a sysobject also call
 * changePreference, which widens the version filter when the object is not current.
 */
package com.emc.d2fs.dctm.web.services.locate;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.security.InputSecurity;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.NodeFavoritesContent;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILocateService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.x3.constants.widgets.X3TypeWidgets;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2LocateService extends D2fsAbstractService implements ILocateService {
   private static final Logger LOG = LoggerFactory.getLogger(D2LocateService.class);

   /**
    * Accepted values of the locationType parameter and of the type argument of locateByType; each
    * one selects one of the resolvers below.
    */
   private static final String TYPE_ID = "id";

   private static final String TYPE_NAME = "name";

   private static final String TYPE_DQL = "dql";

   private static final String TYPE_PATH = "path";

   private static final String TYPE_VERSION = "version";
   
   /**
    * Request parameter names: locateId and locateName pick the final object in locateByPath, and
    * locateId or chronicleId picks the version chain in locateByVersion.
    */
   private final static String LOCATE_ID = "locateId";

   private final static String LOCATE_NAME = "locateName";
   
   /**
    * Parameter that locateForBreadCrumb reads to choose a resolver.
    */
   private static final String LOCATION_TYPE = "locationType";
   
   private static final String CHRONICLE_ID = "chronicleId";

   private static final String VERSION = "version";

   private static final String ROOT_PATH = "/";

   /**
    * Marker that getRecursiveLocateIds prepends when an ancestor cannot be fetched and partial
    * paths are allowed; the breadcrumb shows it as a bare ... step with no icon.
    */
   private static final String ELLIPSIS_STRING = "..."; 

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public String locateForBreadCrumb(Context context, String id, List<Attribute> attributes) throws Exception {
      D2fsContext d2fsContext = (D2fsContext) context;
      // The parser is rebuilt from this request's attributes before locationType is read, and the
      // resolvers below read their own parameters from the same parser.
      d2fsContext.setParameterParser(attributes);
      String type = d2fsContext.getParameterParser().getStringParameter(LOCATION_TYPE);

      List<String> ids = null;

      if (TYPE_ID.equals(type)) {
         ids = locateById(context, id, true, false, true);
      } else if (TYPE_NAME.equals(type)) {
         ids = new D2LocateService().locateByName(D2fsContext.revertToContext(context), id);
      } else if(TYPE_DQL.equals(type)){
         ids = new D2LocateService().locateByDql(D2fsContext.revertToContext(context), id);
      } else if (TYPE_PATH.equals(type)) {
         ids = new D2LocateService().locateByPath(D2fsContext.revertToContext(context), id, attributes);
      } else if (TYPE_VERSION.equals(type)) {
         ids = locateByVersion(context, id);
      }

      // An unknown or missing location type leaves ids null, so no breadcrumb is built.
      if (ids == null) {
         return null;
      }

      IDfSession session = d2fsContext.getSession();

      // To add Favorites node into breadcrumb (locate)
      Boolean useFavorites = d2fsContext.getParameterParser().getBooleanParameter("UseFavoritesNode", false);
      String FavoritesLabel = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString("node_favorites");

      if (useFavorites) {

         // Each hit overwrites favoriteIndex. It therefore ends up as the highest matching
         // position within the last query row that matched any id.
         int favoriteIndex = -1;
         IDfQuery query = new DfQuery();
         IDfCollection col = null;

         try {
            String dql = "select r_object_id from dm_sysobject " + NodeFavoritesContent.getWhereClause();
            query.setDQL(dql);
            col = query.execute(session, IDfQuery.DF_QUERY);

            while (col.next()) {

               String favId = col.getString("r_object_id");
               for (int i = 0; i < ids.size(); i++) {
                  if (ids.get(i).equalsIgnoreCase(favId)) {
                     favoriteIndex = i;
                  }
               }
            }
         } finally {
            if (col != null) {
               col.close();
            }
         }

         // The favorite becomes the first step and a Favorites marker goes in front of it. For
         // example, ids [0c01, 0b02, 0b03, 0904] with 0b03 a favorite becomes [Favorites, 0b03,
         // 0904].
         if (favoriteIndex != -1) {
            for (int i = 0; i < favoriteIndex; i++) {
               ids.remove(0);
            }
            ids.add(0, "Favorites");
         }

      }

      StringBuilder pathId = new StringBuilder();
      StringBuilder pathName = new StringBuilder();
      StringBuilder pathIcon = new StringBuilder();

      // The three builders run in parallel. pathId starts with the docbase and a slash, and
      // pathName starts with a label such as repo (jdoe - site), where the location part appears
      // only when a location name is set.
      pathId.append(d2fsContext.getCurrentDocbase() + "/");
      String repositoryLabel = d2fsContext.getCurrentDocbase() + " ("
            + d2fsContext.getSession().getLoginUserName();

      String location = d2fsContext.getLocationName();

      if (location != null) {
         repositoryLabel += " - " + location;
      }

      repositoryLabel += ')';

      // The ¬ character ends each entry in pathName and pathIcon, while pathId uses slashes. The
      // nth name and icon go with the nth id only as long as every step appends both.
      pathName.append(repositoryLabel + "¬");
      pathIcon.append("Repository".toLowerCase() + "¬");

      for (String objectId : ids) {

         try {
            // Ellipsis and Favorites steps are markers, not object ids, so they are written
            // directly without a repository lookup.
            if (objectId.equals(ELLIPSIS_STRING)) {
               pathId.append(".../");
               pathName.append("...¬");
               pathIcon.append("¬");
            } else if (objectId.equals("Favorites")) {
               pathId.append("favorites_node/");
               pathName.append(FavoritesLabel + "¬");
               pathIcon.append("dm_folder node_favorites" + "¬");
            } else {
               IDfId objectid = new DfId(objectId);
               int typePart = objectid.getTypePart();
               IDfPersistentObject object = session.getObject(objectid);
               String label = getLabelFromObject(d2fsContext, object);
               String icon = IconUtils.getIcon((IDfSysObject) object, false, null);

               pathId.append(objectId);
               // Only cabinets and folders get a trailing slash, so a pathId that ends in a
               // document id has no final slash.
               if (typePart == AttributeUtils.DM_CABINET || typePart == AttributeUtils.DM_FOLDER) {
                  pathId.append("/");
               }

               // A null label or icon appends nothing, not even the separator.
               pathName.append(label == null ? "" : label + "¬");
               pathIcon.append(icon == null ? "" : icon + "¬");
            }
         } catch (Exception ex) {
            // Any failure while fetching or labelling an object ends the walk, so the breadcrumb
            // keeps only the steps built before it.
            break;
         }

      }

      // The result has the form ids¦names¦icons. For example: repo/0c01/0904¦repo
      // (jdoe)¬Cab¬Doc¬¦repository¬cabinet-icon¬doc-icon¬.
      String res =	pathId.toString() + "¦" +
    		  		pathName.toString() + "¦" +
    		  		pathIcon.toString();
      return res;
   }

   /**
    * Gets label from Documentum type object
    * @throws D2fsException
    */
   private String getLabelFromObject(D2fsContext d2fsContext, Object object) throws DfException, D2fsException {
      // The label is chosen by runtime type. A String is used as is, with the login user and
      // location added when it equals the current docbase. A folder's name is passed through the
      // session's attribute mapping when one exists. Any other sysobject gives its plain name, and
      // anything else gives null.
      String label = null;

      if (object instanceof String) {
         label = (String) object;

         if (d2fsContext.getCurrentDocbase().equals(label)) {
            label += " (" + d2fsContext.getSession().getLoginUserName();
            
            String location = d2fsContext.getLocationName();

            if (location != null) {
               label += " - " + location;
            }

            label += ')';
         }
      } else if (object instanceof IDfFolder) {
         IDfSession session = d2fsContext.getSession();
         IDfFolder folder = (IDfFolder) object;
         label = folder.getObjectName();

         IDfMapping mapping = D2AttributeMappingCache.getMapping(session);

         if (mapping != null) {
            label = mapping.getMappingValue(session, folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME, label);
         }

      } else if (object instanceof IDfSysObject) {
         IDfSysObject sysObject = (IDfSysObject) object;
         label = sysObject.getObjectName();
      }

      return label;
   }

   /**
    * {@inheritDoc}
    */
   @Deprecated
   @InjectSession
   @Override
   public List<String> locate(Context context, String id) throws Exception {
      // Kept as an alias that forwards to the two-argument locateById.
      return locateById(context, id);
   }
   
   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateByType(Context context, String type, String value, List<Attribute> attributes)
         throws Exception {
      D2fsContext d2fsContext = (D2fsContext) context;
      d2fsContext.setParameterParser(attributes);

      // This is the same dispatch as locateForBreadCrumb, except that an unknown type returns an
      // empty list instead of null. allowSimplify is on only for the search widget, so
      // saved-search folders collapse to a single node id.
      if (TYPE_ID.equals(type)) {
         boolean allowSimplify = X3TypeWidgets.SEARCH.toString().equals(((D2fsContext)context).getWidgetType());
         return locateById(context, value, true, allowSimplify, true);
      } else if (TYPE_NAME.equals(type)) {
         return new D2LocateService().locateByName(D2fsContext.revertToContext(context), value);
      } else if(TYPE_DQL.equals(type)){
         return new D2LocateService().locateByDql(D2fsContext.revertToContext(context), value);
      } else if (TYPE_PATH.equals(type)) {
         return new D2LocateService().locateByPath(D2fsContext.revertToContext(context), value, attributes);
      } else if (TYPE_VERSION.equals(type)) {
         return locateByVersion(context, value);
      }

      return new ArrayList<String>();
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateById(Context context, String id) throws Exception {
      boolean allowSimplify = X3TypeWidgets.SEARCH.toString().equals(((D2fsContext)context).getWidgetType());
      // Partial paths are off here, so any unreachable ancestor makes the result null; the
      // preference change is on.
      return new D2LocateService().locateById(D2fsContext.revertToContext(context), id, false, allowSimplify, true);
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateById(Context context, String id, boolean includePartialPaths) throws Exception {
      boolean allowSimplify = X3TypeWidgets.SEARCH.toString().equals(((D2fsContext)context).getWidgetType());
      // Forwards with preferences changed and allowSimplify taken from the widget type.
      return locateById(context, id, includePartialPaths, allowSimplify, true);
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateById(Context context, String id, boolean includePartialPaths, boolean doChangePref) throws Exception {
      boolean allowSimplify = X3TypeWidgets.SEARCH.toString().equals(((D2fsContext)context).getWidgetType());
      return locateById(context, id, includePartialPaths, allowSimplify, doChangePref);
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateById(Context context, String id, boolean includePartialPaths, boolean allowSimplify, boolean doChangePref) throws Exception {
      D2fsContext d2fsContext = (D2fsContext) context;
      IDfSysObject sysObject = null;
      IDfPersistentObject perSysObject = null;
      try {
         // An id that does not resolve gives an empty list. An object that is neither a link nor a
         // sysobject leaves locate null, and null is returned.
         perSysObject = d2fsContext.getObject(id);
      } catch (final C6ObjectNotFoundException cfnfe) {
         return new ArrayList<String>();
      }
      List<String> locate = null;

      if (perSysObject instanceof ID2Link) {

         ID2Link d2link = (ID2Link) perSysObject;

         // A link is replaced by its destination, found by chronicle id and version label. The
         // (all) qualifier lets the query reach non-current versions, so a link pinned to an older
         // label locates that version.
         sysObject = (IDfSysObject) d2fsContext.getSession().getObjectByQualification(
               "dm_sysobject (all) where " +
                     "i_chronicle_id='" +  d2link.getId("dest_doc_chron_id") + "' " +
                     "and any r_version_label = '" + StringUtil.escapeQuote(d2link.getString("dest_doc_version"))  + "'");

      } else if (perSysObject instanceof IDfSysObject) {
         sysObject = (IDfSysObject) perSysObject;
      }

      if (sysObject != null) {

         // appel ce code uniquement si pathId present
         String pathId = d2fsContext.getParameterParser().getStringParameter("pathId", null);

         boolean doLocate = true;
         if (!StringUtil.isNullOrEmpty(pathId)) {

            // si sysObject inclut ds pas racine du "pathId" navigue + loin
            try  {
               // The parent is taken from the path the user navigated. For repo/0c01/0b02/0903 the
               // last segment is not a container, so parentId is 0b02. For repo/0c01/0b02 the last
               // segment is a folder, so parentId is 0b02 itself.
               String[] pathIds = pathId.split("/");
               if (pathIds.length > 0) {

                  IDfId objectId = new DfId(pathIds[pathIds.length - 1]);
                  String parentId;

                  int typePart = objectId.getTypePart();

                  if (typePart == AttributeUtils.DM_CABINET || typePart == AttributeUtils.DM_FOLDER) {
                     parentId = pathIds[pathIds.length - 1];
                  } else {
                     parentId = pathIds[pathIds.length - 2];
                  }

                  // Seeding locate with [id] lets the recursive call prepend parentObject and its
                  // ancestors in front of the object. This keeps the folder the user came through
                  // instead of whichever folder link comes first.
                  locate = new ArrayList<String>();
                  locate.add(id);

                  IDfSysObject parentObject = (IDfSysObject) d2fsContext.getObject(parentId);
                  boolean latestPath = false;
                  // The navigated parent is used only if it is one of the object's folder links;
                  // otherwise latestPath stays false and the object's own links are walked.
                  for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
                     try {
                        IDfId latestParentId = sysObject.getFolderId(i);
                        LOG.debug("<========Current Parent ID : " + latestParentId + "  :::::::::parentId  : " + parentId
                              + "========>");
                        if (parentId != null && parentId.equals(latestParentId.getId())) {
                           LOG.debug("========path is the latestPath ============");
                           latestPath = true;
                           break;
                        }
                     } catch (DfIdNotFoundException e) {

                     }
                  }

                  if (latestPath) {
                     // If this walk fails, locate becomes null, and because doLocate is now false,
                     // null is returned.
                     locate = getRecursiveLocateIds(parentObject, includePartialPaths, allowSimplify, locate);
                     doLocate = false;
                  }
               }
            } catch (Exception ex) {
            }
         }

         // doLocate is still true when pathId is absent or names a parent the object is not linked
         // to. It is also still true when the block above throws, for example on a one-segment
         // pathId whose segment is not a container.
         if(doLocate){
            locate = getRecursiveLocateIds(sysObject, includePartialPaths, allowSimplify);
         }

         if (doChangePref) {
            changePreference(d2fsContext, sysObject);
         }
      }

      LOG.debug("Computed location : {}", locate);
      return locate;
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateByPath(Context context, String path, List<Attribute> attributes) throws Exception {
      D2fsContext d2fsContext = (D2fsContext) context;

      // Null attributes keep the parser already on the context, so parameters from an earlier
      // setParameterParser call still apply.
      if (attributes != null) {
         d2fsContext.setParameterParser(attributes);
      }
      ParameterParser parameterParser = d2fsContext.getParameterParser();
      List<String> locate = new ArrayList<String>();
      // The root path skips the existence check and the folder walk and may return an empty list.
      // Any other path returns null when nothing was found.
      boolean isRoot = ROOT_PATH.equals(path);

      if (!StringUtil.isNullOrEmpty(path)) {
         path = StringUtil.escapeQuote(path);
         String qualification = "dm_folder where any r_folder_path = ('" + path + "')";

         // The path is quote-escaped before use in the qualification. A non-root path that matches
         // no folder's r_folder_path stops the lookup with a locatePathNotFound failure carrying
         // the HTML-encoded path.
         if (!isRoot && d2fsContext.getSession().getIdByQualification(qualification).isNull()) {
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "locatePathNotFound", 
                  new String[] { InputSecurity.htmlEncodeString(path) });
         }

         path = path.substring(1);

         List<String> paths = StringUtil.split(path, '/');
         String computedPath = "";

         if (!isRoot && paths.size() > 0) {

            // The first segment is looked up as a cabinet name. The later segments are looked up
            // as folders inside the path built so far.
            qualification = "dm_cabinet where object_name='" + paths.get(0) + "'";

            IDfId cabinetId = d2fsContext.getSession().getIdByQualification(qualification);

            if (!cabinetId.isNull()) {
               locate.add(cabinetId.toString());
            }

            computedPath += '/' + paths.get(0);
            paths.remove(0);

            for (int i = 0; i < paths.size(); i++) {

               String pathElement = paths.get(i);

               // For /Cab/Sub/Leaf, Sub is searched in Folder('/Cab'), Leaf in Folder('/Cab/Sub'),
               // and computedPath ends as /Cab/Sub/Leaf.
               qualification = "dm_folder where Folder('" + computedPath + "') " + "and object_name='" + pathElement
                     + "'";

               IDfId folderId = d2fsContext.getSession().getIdByQualification(qualification);

               // A segment that matches no folder is skipped rather than ending the walk, so the
               // list can hold fewer ids than the path has segments.
               if (!folderId.isNull()) {
                  locate.add(folderId.toString());
               }

               computedPath += '/' + pathElement;
            }
         }
         IDfId objectId = null;
         // locateId takes priority over locateName. An id that fails DfId.isObjectId is ignored
         // and leaves objectId null, so the preference is not changed.
         if(parameterParser.hasParameter(LOCATE_ID)){
            String id = parameterParser.getStringParameter(LOCATE_ID);
            if(DfId.isObjectId(id)){
               locate.add(id);
               objectId = new DfId(id);
            }
         } else if(parameterParser.hasParameter(LOCATE_NAME)){
            String objectName = parameterParser.getStringParameter(LOCATE_NAME);
            // The name is searched only in the last folder of the path, and the (all) qualifier
            // includes non-current versions.
            qualification = "dm_sysobject(all) where Folder('" + computedPath + "') " + "and object_name='" + StringUtil.escapeQuote(objectName)
                  + "'";
            objectId = d2fsContext.getSession().getIdByQualification(qualification);
            if (!objectId.isNull()) {
               locate.add(objectId.toString());
            }
         }
         //Change current filter
         if(objectId != null){
            IDfPersistentObject perSysObject = d2fsContext.getSession().getObject(objectId);
            if(perSysObject instanceof  IDfSysObject){
               IDfSysObject sysObject = (IDfSysObject) perSysObject;
               changePreference(d2fsContext,sysObject);
            }
         }

      }

      // An empty list for a non-root path is reported as null.
      if (!isRoot && locate.isEmpty()) {
         locate = null;
      }

      LOG.debug("Computed location : {}", locate);
      return locate;
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateByName(Context context, String objectName) throws Exception {
      final D2fsContext d2fsContext = (D2fsContext) context;
      StringBuilder qualificationName = new StringBuilder();
      qualificationName.append("dm_sysobject where object_name = '");
      qualificationName.append(StringUtil.escapeQuote(objectName));
      qualificationName.append("'");

      List<String> locate = null;
      // getObjectByQualification yields a single object, so when several objects share the name,
      // the one it returns decides the location.
      IDfSysObject sysObject = (IDfSysObject) d2fsContext.getSession().getObjectByQualification(qualificationName.toString());

      if (sysObject != null) {
         // Partial paths are off, so an unreachable ancestor gives null. Simplify is on, so
         // saved-search folders collapse to node ids.
         locate = getRecursiveLocateIds(sysObject, false, true);
         changePreference(d2fsContext, sysObject);
      } else {
         // A name with no match is an error here, unlike the other resolvers, which return null.
         throw new C6ObjectNotFoundByNameException(d2fsContext.getSession(), "", InputSecurity.htmlEncodeString(objectName));
      }

      LOG.debug("Computed location : {}", locate);
      return locate;
   }

   /**
    * Switches the preferences to show all versions when the object is not the current version.
    */
   private void changePreference(D2fsContext d2fsContext, IDfSysObject sysObject)
         throws Exception {
         // findString returns -1 when CURRENT is not among the version labels, meaning the object
         // is an older version; only then is the filter changed.
         if (sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, DfDocbaseConstants.CURRENT) == -1) {
            ID2cPreferences preferences = d2fsContext.getPreferences();
            try {
            // A missing session is ignored. If the All filter cannot be found, showing versions is
            // turned on instead, and that preference is saved.
            preferences.setFilterName("All");
            preferences.save();
            } catch(D2MissingSessionException e){
               //do nothing
            } catch (C6ObjectNotFoundByNameException nfe) {
               LOG.warn("Filter not found !", nfe);
               preferences.setShowVersion(true);
               preferences.save();
            }
         }
   }

   /**
    * {@inheritDoc}
    */
   @InjectSession
   @Override
   public List<String> locateByDql(Context context, String dql) throws Exception {
      final D2fsContext d2fsContext = (D2fsContext) context;
      
      if(dql != null){
         // The argument is a signed transient value that decryptSignTransientValue turns back into
         // a qualification. A null result is treated as invalid, and the method fails before any
         // query runs.
         dql = D2CryptoUtil.decryptSignTransientValue(dql);
         if(dql == null){
            throw new Exception ("Invalid signed dql encountered");
         }
      }
      
      List<String> locate = null;
      IDfPersistentObject perSysObject = d2fsContext.getSession().getObjectByQualification(
            dql);
      
      // A match that is not a sysobject leaves locate null.
      if(perSysObject != null && perSysObject instanceof IDfSysObject){
         IDfSysObject sysObject = (IDfSysObject) perSysObject;
         locate = getRecursiveLocateIds(sysObject, false, true);
         changePreference(d2fsContext, sysObject);
      }
      LOG.debug("Computed location : {}", locate);
      return locate;
   }
   
   /**
    * Obtient la localisation à partir de son numero de version
    */
   private List<String> locateByVersion(Context context, String id) throws Exception {

      D2fsContext d2fsContext = (D2fsContext) context;
      ParameterParser parameterParser = d2fsContext.getParameterParser();
      String version = parameterParser.getStringParameter(VERSION);
      // The version parameter is required, and its absence is reported as missingParameter.
      if(version == null){
         D2fsExceptionManager.throwD2FailureException(d2fsContext, "missingParameter",
                 new String[] { VERSION });
      }
      String chronicleId = parameterParser.getStringParameter(CHRONICLE_ID);
      String locateId = parameterParser.getStringParameter(LOCATE_ID);
      String qualification = null;
      // chronicleId takes priority. Without it, the chronicle is taken from the object named by
      // locateId through a subquery. With neither, missingORParameters is reported.
      if(chronicleId != null){
         qualification = "dm_sysobject(all) where any r_version_label='" + StringUtil.escapeQuote(version) +
               "' and i_chronicle_id ='" + StringUtil.escapeQuote(chronicleId) + "'";
      } else if (locateId != null){
         qualification = "dm_sysobject(all) where any r_version_label='" + StringUtil.escapeQuote(version) + "' "
               + "and i_chronicle_id =(select i_chronicle_id from dm_sysobject(all) where r_object_id = '"
               + StringUtil.escapeQuote(locateId) + "')";
      } else {
         D2fsExceptionManager.throwD2FailureException(d2fsContext, "missingORParameters",
               new String[] { LOCATE_ID + ", "+ CHRONICLE_ID });
      }
      
      List<String> locate = null;

      // The (all) qualifier lets the lookup find versions that are no longer current; a matching
      // object then has its ancestors walked and the filter widened.
      IDfSysObject sysObject = (IDfSysObject) d2fsContext.getSession().getObjectByQualification(qualification);

      if (sysObject != null) {
         locate = getRecursiveLocateIds(sysObject, false, true);
         changePreference(d2fsContext, sysObject);
      }

      LOG.debug("Computed location : {}", locate);
      return locate;
   }

   /**
    * Gets the cabinet/folder ids from a sysObject
    */
   private List<String> getRecursiveLocateIds(IDfSysObject sysObject, boolean includePartialPath, boolean allowSimplify) throws DfException {
      // Starts a fresh list for the object.
      return getRecursiveLocateIds(sysObject, includePartialPath, allowSimplify, null);
   }

   /**
    * Gets the cabinet/folder ids from a sysObject
    */
   private List<String> getRecursiveLocateIds(IDfSysObject sysObject, boolean includePartialPath, boolean allowSimplify, List<String> result) throws DfException {
      // A caller-supplied list keeps its entries at the end, behind the chain built here.
      if (result == null) {
         result = new ArrayList<String>();
      }
      boolean error = false;
      boolean addEllipsis = false;
      // Each level prepends its own id, so after recursion the list reads root first. For example,
      // document 0901 in folder 0b02 in cabinet 0c03 gives [0c03, 0b02, 0901].
      result.add(0, sysObject.getObjectId().getId());
      LOG.debug("Adding Current objectId : {}", sysObject.getObjectId().getId());
      // Folder links are tried in order, and the first one whose chain resolves wins. An object
      // with no folder links, such as a cabinet, ends the recursion with just its own id.
      for (int i = 0; i < sysObject.getFolderIdCount(); i++) {
         try {
            IDfId parentId = sysObject.getFolderId(i);
            LOG.debug("Parent ID : {}", parentId);
            IDfSysObject parentObject = (IDfSysObject) sysObject.getSession().getObject(parentId);

            // With allowSimplify, a parent named Public searches or Private searches stands in for
            // the whole upper chain. For example, the result becomes [node_saved_searches, 0901].
            if (allowSimplify && parentObject.getObjectName().equals("Public searches")) {
               result.add(0, "node_saved_public_searches");
               return result;
            } else if (allowSimplify && parentObject.getObjectName().equals("Private searches")) {
               result.add(0, "node_saved_searches");
               return result;
            } else if (parentId.getTypePart() == AttributeUtils.DM_CABINET && parentObject.getBoolean("is_private")
                  && !parentObject.getOwnerName().equals(sysObject.getSession().getLoginUserName())) {
               LOG.debug("Parent Cabinet is Private and User is not the owner : {} with Owner set to {}", parentId, parentObject.getOwnerName());
               if (includePartialPath) {
                  continue;
               } else {
                  error = true;
                  continue;
               }
            }
            // The parent is resolved with its own fresh list. A null or empty result marks an
            // error and moves on to the next link.
            List<String> parentIds = getRecursiveLocateIds(parentObject, includePartialPath, allowSimplify);
            if (parentIds == null || parentIds.size() == 0) {
               error = true;
               continue;
            }
            LOG.debug("Inserting at index 0 into {} with returned {}", result, parentIds);
            result.addAll(0, parentIds);
            LOG.debug("Recursive return if found: {}", result);
            return result;
         } catch (DfIdNotFoundException e) {
            // A folder id that cannot be fetched marks an error when partial paths are off; when
            // they are on, it only requests the ellipsis.
            if (!includePartialPath) {
               error = true;
            } else {
               addEllipsis = true;
            }
         }
      }
      // This point is reached only when no folder link produced a chain. error overrides the
      // ellipsis, so the result is null whenever any link set error, even with partial paths on.
      if (addEllipsis) {
         result.add(0, ELLIPSIS_STRING);
      }
      if (error) {
         result = null;
      }
      LOG.debug("Recursive return if error or not found: {}", result);
      return result;
   }
}
