package com.emc.d2fs.dctm.web.services.property;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.security.InputSecurity;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2fs.dctm.actions.property.Save;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.dialog.ReferenceUtils;
import com.emc.d2fs.interfaces.IPropertyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dump.Dump;
import com.emc.d2fs.utils.AttributeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This implementation of {@link IPropertyService} proposes methods to manage object properties.
 */
public class D2PropertyService extends D2fsAbstractService implements IPropertyService {

	// attributes that can be calculated (not real attributes of the object)
	public static final String _IS_VD               = "_is_vd";
	public static final String _IS_CHECKOUT_BY_YOU  = "_is_checkout_by_you";
	public static final String _CONTENT_AVAILABLE   = "_content_available";
	public static final String _CAN_READ            = "_can_read";
	public static final String _IS_XML_APPLICATION  = "_is_xml_application";
	public static final String _IS_REFERENCE        = "_is_reference";

	/**
	 * Constructor.
	 */
	public D2PropertyService() {
		super();
	}

	@Override
	@InjectSession(redirectReference = RedirectReferenceType.SOURCE)
	public Dump dump(Context context, String id) throws Exception {
		// get context
		Dump dump = new Dump();
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		boolean isRestCall = parameterParser.getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, false);
		boolean include_d2config_rest = parameterParser.getBooleanParameter("include_d2config", false);
		// Non-REST callers always get the configuration section; REST callers get it only when
		// include_d2config is true.
		boolean include_d2config = isRestCall ? include_d2config_rest : true;

		// get object
		IDfPersistentObject ppo;
		// "node_last_search" is a reserved id that dumps the last search of the session instead of
		// a repository object.
		if ("node_last_search".equals(id)) {
			ppo = (IDfPersistentObject) D2cQuery.getLastSearch(session);
		} else {
			ppo = d2fsContext.getObject(id);
		}
		// An unknown id yields an empty Dump rather than an error.
		if (ppo != null) {
			// dump
			String result = ppo.dump();
			// Line breaks are turned into HTML breaks because the dump is rendered as HTML; the
			// configuration text gets the same treatment below.
			result = result.replaceAll(String.valueOf('\n'), "<br/>");
			dump.setDump(result);

			if (include_d2config) {
				// list all modules
				StringBuilder configBuffer = new StringBuilder();
				List<String> orderedTypes = D2ModuleConfig.getOrderedTypes(session);

				// names localization
				IDfBundle typeBundle = DfTypeBundle.getBundle(session);

				// loop in types
				for (String type : orderedTypes) {
					configBuffer.append("  ");
					String label = typeBundle.getLabel(type, type);
					if (!label.equals(type)) {
						configBuffer.append(label);
					}
					else {
						configBuffer.append(label);
					}
					// multiple ?
					if (D2ModuleConfig.isModuleMultiple(type)) {
						// search all configurations
						List<String> configNames;
						try {
							configNames = D2ModuleConfig.findValidConfigNames(ppo, type);
						} catch (Exception e) {
							// A failing lookup is shown as an empty configuration list ("[]:")
							// instead of aborting the whole dump.
							configNames = new ArrayList<String>();
						}

						// document set name
						ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, type, false);

						// parse configuration names
						if (configNames.size() != 0) {
							// loop in configurations
							for (int i = 0; i < configNames.size(); i++) {
								if (i != 0) {
									configBuffer.append("  ");
								}
								// complete type
								for (int j = label.length(); j < 31; j++) {
									configBuffer.append(" ");
								}
								configBuffer.append("[");
								configBuffer.append(i);
								configBuffer.append("]:  ");
								configBuffer.append(configNames.get(i));
								configBuffer.append(" (context: ");
								configBuffer.append(documentSetSwitch.findValidDocumentSetName(ppo, null, D2fsContext.APP_NAME));
								configBuffer.append(")\n");
								// After the first configuration the label is cleared, so later
								// lines are padded with the full 31 spaces and show only their
								// index.
								label = "";
							}
						} else {
							for (int j = label.length(); j < 31; j++) {
								configBuffer.append(" ");
							}
							configBuffer.append(" []:\n");
						}
					} else {
						// complete type
						for (int j = label.length(); j < 34; j++) {
							configBuffer.append(" ");
						}
						configBuffer.append(":  ");
						String configName = null;
						// search configuration
						try {
							configName = D2ModuleConfig.findValidConfigName(ppo, type);
						} catch (Exception e) {
							// A failing lookup leaves only the label and ":" on the line, without
							// a configuration or context.
							configName = null;
						}
						if (configName != null) {
							configBuffer.append(configName);
							configBuffer.append(" (context: ");
							// document set name
							ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, type, false);
							configBuffer.append(documentSetSwitch.findValidDocumentSetName(ppo, null, D2fsContext.APP_NAME));
							configBuffer.append(")");
						}
						configBuffer.append("\n");
					}
				}
				// put configuration 
				String config = configBuffer.toString();
				config = config.replaceAll(String.valueOf('\n'), "<br/>");
				dump.setConfig(config);
			}
		}
		return dump;
	}

	/**
	 * Cette méthode permet de récupérer les attributs de l'objet concerné par le conteneur. 
	 * 
	 * @param context : le contexte d2fs
	 * @param id : l'id de l'objet, peut être null (utilisation de la valeur du paramètre id du contexte)
	 * @param attrNames : filtre sur les attributs à retourner, si null tous les attributs seront ajoutés.
	 * @return la liste des attributs.
	 * @throws Exception 
	 */
	@Override
	@InjectSession(redirectReference = RedirectReferenceType.NONE)
	public List<Attribute> getProperties(Context context, String id, List<String> attrNames) throws Exception {
		// get context
		List<Attribute> attributes = new ArrayList<Attribute>();
		D2fsContext d2fsContext = (D2fsContext) context;

		// get object
		if (id != null) {
			// The id is written into the parameter parser because getFirstObject reads the object
			// from there; with a null id the existing "id" parameter is used.
			d2fsContext.getParameterParser().setParameter("id", id);
		}
		IDfPersistentObject ppo = d2fsContext.getFirstObject();
		if (ppo == null) {
			// No object means an empty list, never null.
			return attributes; 
		}

		// gestion des liens
		if ( (attrNames != null) && !attrNames.contains(_IS_REFERENCE)
				&& !d2fsContext.getParameterParser().getBooleanParameter("redirectedReference", false)) {
			D2fsContext sourceContext = null;
			try {
				// Renvoi un contexte sur l'objet source ou null
				sourceContext = ReferenceUtils.getSourceContext(d2fsContext, true);
				if (sourceContext != null) {
					IDfId sourceId = sourceContext.getFirstId();
					// The recursive call passes the source id explicitly, so it overwrites the
					// "id" parameter of the source context before reading the attributes of the
					// source object instead of the reference.
					return new D2PropertyService().getProperties(sourceContext, sourceId.toString(), attrNames);
				}
			} catch (Exception e) {
				String details = DfExceptionUtil.getMessage(e);
				D2fsExceptionManager.throwD2WarningException(d2fsContext, "manageReferenceError", details, null);
			} finally {
				// The source context is released on every path, including after a successful
				// recursive return, because finally runs before the return value leaves the
				// method.
				if (sourceContext != null) {
					sourceContext.release(false);
				}
			}
		}

		// skip some attributes ?
		boolean filtering = false;
		// An empty filter list behaves like null: every attribute is returned.
		if ((attrNames != null) && !attrNames.isEmpty()) {
			filtering = true;
			// use only theses attributes
			for (String attrName : attrNames) {
				// not a simple attribute ?
				if (!ppo.hasAttr(attrName)) {
					// The value stays null for objects that are not IDfSysObject, and then no
					// attribute is added for that name.
					Boolean value = null;
					if (attrName.equals(_IS_VD)) {
						if (ppo instanceof IDfSysObject) {
							IDfSysObject sysObject = (IDfSysObject) ppo;
							// A document counts as virtual if it already has children or is
							// flagged as virtual.
							value = (sysObject.getLinkCount() > 0) || sysObject.isVirtualDocument();
						}
					} else if (attrName.equals(_IS_CHECKOUT_BY_YOU)) {
						if (ppo instanceof IDfSysObject) {
							IDfSysObject sysObject = (IDfSysObject) ppo;
							// Passing null as user checks the checkout against the current session
							// user.
							value = sysObject.isCheckedOut() && sysObject.isCheckedOutBy(null);
						}
					} else if (attrName.equals(_CONTENT_AVAILABLE)) {
						if (ppo instanceof IDfSysObject) {
							IDfSysObject sysObject = (IDfSysObject) ppo;
							// References never report available content, whatever the content
							// location says.
							value = !sysObject.isReference()
									&& D2BocsUtil.isContentAvailable(sysObject, d2fsContext.getLocationId());
						}
					} else if (attrName.equals(_CAN_READ)) {
						if (ppo instanceof IDfSysObject) {
							IDfSysObject sysObject = (IDfSysObject) ppo;
							// A permit of at least READ is required; lower levels such as BROWSE
							// give false.
							value = sysObject.getPermit() >= IDfACL.DF_PERMIT_READ;
						}
					} else if (attrName.equals(_IS_XML_APPLICATION)) {
						if (ppo instanceof IDfSysObject) {
							// test only if a_category contains an xml application name
							IDfSysObject sysObject = (IDfSysObject) ppo;
							String xmlAppName = sysObject.getString("a_category");
							IDfId xmlAppId = DfId.DF_NULLID;
							if ((xmlAppName != null) && (xmlAppName.length() > 0)) {
								// The category value is quote-escaped because it is placed inside
								// a DQL string literal.
								String qualification = new StringBuilder("dm_xml_application where object_name = '")
										.append(StringUtil.escapeQuote(xmlAppName)).append("'").toString();
								xmlAppId = d2fsContext.getSession().getIdByQualification(qualification);
							}
							value = !xmlAppId.isNull();
						}
					} else if (attrName.equals(_IS_REFERENCE)) {
						try {
							if (ppo instanceof IDfSysObject) {
								ReferenceUtils.refreshReference((IDfSysObject) ppo);
							}
							List<Attribute> attrRefs = ReferenceUtils.getRefAttributeInfo(d2fsContext, ppo);
							value = (attrRefs != null) && !attrRefs.isEmpty();
							if (value) {
								// The reference description attributes are added before the
								// _is_reference flag itself.
								attributes.addAll(attrRefs);
							}
						} catch (Exception e) {
							String details = DfExceptionUtil.getMessage(e);
							// Reference errors are raised as warnings here rather than propagated
							// as the original exception.
							D2fsExceptionManager.throwD2WarningException(d2fsContext, "manageReferenceError", details, null);
						}
					}
					if (value != null) {
						attributes.add(AttributeUtils.createAttribute(attrName, value));
					}
				}
			}
		}

		// client time zone, if enabled
		String timeZoneId = null;
		// Without the client time zone option, timeZoneId stays null and dates are formatted
		// without a client zone.
		if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
			timeZoneId = d2fsContext.getClientTimeZoneId();
		}

		// list all attributes
		for (int i = 0; (ppo != null) && (i < ppo.getAttrCount()); i++) {
			IDfAttr attr = ppo.getAttr(i);
			String attrName = attr.getName();
			// With a filter, only real attributes named in it are listed; computed ones were added
			// above.
			if (filtering && !attrNames.contains(attrName)) {
				continue;
			}
			String attrValue;
			String attrFormat = null;
			int attrType = attr.getDataType();
			if (attrType == IDfType.DF_TIME) {
				if (DfTypeUtil.isAttrRepeating(ppo, attrName)) {
					// multivalued date
					StringBuilder timeBuffer = new StringBuilder(128);
					int count = ppo.getValueCount(attrName);
					for (int index = 0; index < count; index++) {
						// multivalued date attribute value
						IDfTime time = ppo.getRepeatingTime(attrName, index);
						if (index != 0) {
							// Repeating values are joined with the "¬" character, the same
							// separator used for non-date repeating values below.
							timeBuffer.append("\u00ac"); // multi-values separator
						}
						timeBuffer.append(DfUtilEx.getLocalizedDfTime(time, true, d2fsContext.getSessionLocale(), timeZoneId));
					}
					attrValue = timeBuffer.toString();
				}
				else {
					// simple date attribute
					attrValue = DfUtilEx.getLocalizedDfTime(ppo.getTime(attrName), true, d2fsContext.getSessionLocale(), timeZoneId);
				}
				// get format
				if (d2fsContext.getSessionLocale().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
					// english date format
					attrFormat = ((SimpleDateFormat) DfUtilEx.getEnglishDateTimeFormat(timeZoneId)).toPattern();
				}
				else {
					// french date format
					attrFormat = ((SimpleDateFormat) DfUtilEx.getFrenchDateTimeFormat(timeZoneId)).toPattern();
				}
			}
			else {
				if (DfTypeUtil.isAttrRepeating(ppo, attrName)) {
					// multivalued attribute
					attrValue = ppo.getAllRepeatingStrings(attrName, "\u00ac"); // multi-values separator
				}
				else {
					attrValue = ppo.getValue(attrName).toString();
				}
			}
			if (attrValue != null) {
				Attribute attribute = AttributeUtils.createAttribute(attrName, attrValue, attrType);
				attribute.setFormat(attrFormat);
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	/**
	 * Cette méthode permet de mettre à jour les attributs du parametre id ou ceux du paramètre id du contexte
	 * si le paramètre id de cette méthode n'est pas fourni et retourne le contenu de la réponse.
	 * @param context : le contexte d2fs
	 * @param id : l'id de l'objet à mettre à jour
	 * @param parameters : la liste des paramètres (dont ceux appartennant à l'objet passé en paramètre)
	 * @return le xml de réponse sous forme de chaîne
	 * @throws Exception
	 */
	@Override
	@InjectSession(transaction = true, redirectReference = RedirectReferenceType.SOURCE, refreshReference = true)
	public String saveProperties(Context context, String id, List<Attribute> parameters) throws Exception {
		// get context
		D2fsContext d2fsContext = (D2fsContext) context;

		// use the given parameters
		d2fsContext.setParameterParser(parameters);

		// use id parameter
		if (id != null) {
			d2fsContext.getParameterParser().setParameter("id", id);
		}

		// save
		return saveProperties(context).toString();
	}

	/**
	 * Cette méthode permet de mettre à jour les attributs du paramètre id du contexte.
	 * @param context : le contexte d2fs
	 * @return le xml de réponse
	 * @throws Exception
	 */
	@Override
	@InjectSession(transaction = true)
	public XmlNode saveProperties(Context context) throws Exception {
		// get context
		D2fsContext d2fsContext = (D2fsContext) context;
		// check security for all input parameters
		InputSecurity.sanitizeAndValidateParameters(d2fsContext);

		// execute an action (use the same parameter parser)
		XmlNode resultSave = new Save().executeAction(d2fsContext);

		return resultSave;
	}
}
