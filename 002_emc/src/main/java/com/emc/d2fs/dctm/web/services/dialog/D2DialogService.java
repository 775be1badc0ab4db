/*
 * Serves dialog requests by resolving a dialog name to an ID2Dialog implementation and returning
 * its XML wrapped in a Dialog model, along with helpers for option lists, taxonomies, labels,
 * group membership checks and value import/export URLs. Each entry point casts the incoming
 * Context to D2fsContext and loads the request attributes into its parameter parser before any
 * other step reads them. getDialog, validDialog and cancelDialog first check whether the dialog
 * name is in the redirect set. Unless the request is already marked as redirected, they try to run
 * the same call against a source context obtained from ReferenceUtils. Otherwise
 * getD2DialogInstance picks a dialog class by name, falling back to DefaultDialog. handleException
 * turns the dialog-flow exceptions into message, result or silent responses and rethrows
 * everything else.
 */
package com.emc.d2fs.dctm.web.services.dialog;

import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.DefaultDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.ISubformSupport;
import com.emc.d2fs.dctm.exceptions.D2ConfirmException;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2InfoException;
import com.emc.d2fs.dctm.exceptions.D2PromptException;
import com.emc.d2fs.dctm.exceptions.D2QuestionException;
import com.emc.d2fs.dctm.exceptions.D2ResultException;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.D2WarningException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.servlets.dialog.ExportValues;
import com.emc.d2fs.dctm.servlets.dialog.ImportValues;
import com.emc.d2fs.dctm.ui.GetLabels;
import com.emc.d2fs.dctm.ui.GetOptions;
import com.emc.d2fs.dctm.ui.GetTaxonomy;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDialogService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dialog.Dialog;
import com.emc.d2fs.models.subform_info.SubformInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Documentum service for getDialog service.
 * 
 */
public class D2DialogService extends D2fsAbstractService implements IDialogService {

    /**
     * Name of the XML attribute that getDialog processes at every depth of the built dialog tree
     * before serialising it.
     */
    public static final String ATTR_ASSISTANCE_DQL = "assistance_dql";

    /**
     * Request parameter read by getDialog, defaulting to false, and passed as the flag to the
     * processing of assistance_dql attributes.
     */
    public static final String PARAM_IS_URL_ENCODE = "param_is_url_encode";

    protected static final Logger LOG = LoggerFactory.getLogger(D2DialogService.class.getName());

    /**
     * Parameter names read by isMemberOfGroup: the group expression to resolve, and the list of
     * attribute names whose request values fill that expression in.
     */
    public static final String PARAM_GROUP_CONDITION = "groupCondition";
    public static final String PARAM_GROUP_DEPENDENCY = "groupDependency";

    /**
     * Dialog names for which getDialog, validDialog and cancelDialog attempt a reference redirect;
     * it is filled once in the static block and matched by exact, case-sensitive string
     * comparison, so any other name skips the redirect branch entirely.
     */
    public static Set<String> s_redirectedRefDialog;

    static {
        s_redirectedRefDialog = new HashSet<String>();
        s_redirectedRefDialog.add("PropertiesDialog");
        s_redirectedRefDialog.add("SendmailDialog");
        s_redirectedRefDialog.add("ContentSubscriptionDialog");
        s_redirectedRefDialog.add("D2WorkflowLaunchDialog");
        s_redirectedRefDialog.add("ChangeStateDialog");
        s_redirectedRefDialog.add("DistributionDialog");
        s_redirectedRefDialog.add("CommentDialog");
        s_redirectedRefDialog.add("ImportRenditionDialog");
    }

    /**
     * 
     * Constructor.
     * 
     */
    public D2DialogService() {
        super();
    }

    /**
     * 
     * Return Dialog.
     * 
     * @param context
     *            the context
     * @param id
     *            the id
     * @param dialogName
     *            the dialog name
     * @param parameters
     *            the parameters
     * 
     * @return Dialog
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.NONE)
    public Dialog getDialog(Context context, String id, String dialogName, List<Attribute> parameters) throws Exception {
        // Unlike validDialog and cancelDialog, the parameters are loaded with
        // setAttributeListParameter on the existing parser, rather than by replacing the parser
        // with setParameterParser.
        Dialog result = new Dialog();
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.getParameterParser().setAttributeListParameter(parameters);

        // The id is passed on as the "id" parameter
        if (id != null) {
            // The explicit id is set after the parameter list is loaded, so it is written on top
            // of any "id" entry the list supplied; a null id leaves the list's value in place.
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        // Redirect is attempted only for listed names and only when redirectedReference is false,
        // which is also the default; a request flagged as redirected is therefore built locally.
        if ((dialogName != null) && s_redirectedRefDialog.contains(dialogName)
                && !d2fsContext.getParameterParser().getBooleanParameter("redirectedReference", false)) {
            D2fsContext sourceContext = null;
            try {
                // getDialog passes true as the second argument, whereas validDialog and
                // cancelDialog pass false. A null source context means there is nothing to
                // redirect to, and the code falls through to local handling.
                sourceContext = ReferenceUtils.getSourceContext(d2fsContext, true);
                if (sourceContext != null) {
                    // The finally block runs after this return value is computed, so the
                    // redirected dialog is fully built with sourceContext before that context is
                    // released.
                    return ReferenceUtils.redirectReferenceDialog(sourceContext, dialogName, parameters);
                }
            } catch (Exception e) {
                // REST callers get the failure wrapped in a D2fsException; other callers get it
                // reported through D2fsExceptionManager as a manageReferenceError warning carrying
                // the exception's message.
                if (D2RestUtils.isD2RestRequest(d2fsContext)) {
                    throw new D2fsException(e);
                } else {
                    String details = DfExceptionUtil.getMessage(e);
                    D2fsExceptionManager.throwD2WarningException(d2fsContext, "manageReferenceError", details, null);
                }
            } finally {
                if (sourceContext != null) {
                    // Runs on every path once a source context was obtained, whether the redirect
                    // succeeded or failed, with false as the release argument.
                    sourceContext.release(false);
                }
            }
        }

        ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);
        // getD2DialogInstance returns null only when its class lookup throws
        // ClassNotFoundException; here that yields a "message" response holding the root failure
        // XML.
        if (dialogInstance == null) {
            result.setType("message");
            result.setXmlContent(XmlFactory.getRootFailure().toString(true));
        } else {
            try {
                // The dialog is built with a null second argument; any exception thrown while
                // building goes to handleException below.
                XmlNode xmlDialog = dialogInstance.buildDialog(d2fsContext, null);
                result.setType("dialog");
                if (xmlDialog != null) {
                    // Encode the assistance DQL attributes, URL-encoded if requested
                    Boolean isURLEncode = d2fsContext.getParameterParser().getBooleanParameter(PARAM_IS_URL_ENCODE, false);
                    // Every assistance_dql attribute anywhere in the tree is processed with the
                    // URL-encode flag before serialisation, so the returned XML reflects the
                    // processed values.
                    xmlDialog.encryptAttributeByNameDescent(ATTR_ASSISTANCE_DQL, isURLEncode);
                    result.setXmlContent(xmlDialog.toString(true));
                }
            } catch (Exception ex) {
                result = this.handleException(ex);
            }
        }

        return result;
    }

    /**
     * 
     * Valid Dialog.
     * 
     * @param context
     *            the context
     * @param id
     *            the id
     * @param dialogName
     *            the dialog name
     * @param parameters
     *            the parameters
     * 
     * @return Dialog
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.NONE)
    public Dialog validDialog(Context context, String id, String dialogName, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        // Replaces the parser with one built from the parameters; the explicit id is then set on
        // top of it.
        d2fsContext.setParameterParser(parameters);

        // The id is passed on as the "id" parameter
        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        if ((dialogName != null) && s_redirectedRefDialog.contains(dialogName)
                && !d2fsContext.getParameterParser().getBooleanParameter("redirectedReference", false)) {
            D2fsContext sourceContext = null;
            try {
                // Same guard as getDialog, but the source context is obtained with false, and the
                // call is replayed on a new service rather than delegated to ReferenceUtils.
                sourceContext = ReferenceUtils.getSourceContext(d2fsContext, false);
                if (sourceContext != null) {
                    if (parameters == null) {
                        // The helper below receives this list to prepare for the redirected call,
                        // so a null list is replaced by an empty one first.
                        parameters = new ArrayList<Attribute>();
                    }

                    // Redirect the call to the source object with a new context
                    IDfId sourceId = ReferenceUtils.getSourceIdAndPrepareParametersForRedirectReference(sourceContext, parameters);
                    // Replays validDialog on a fresh service instance with the source context
                    // reverted to a plain Context and with the source object's id. The prepared
                    // parameter list determines whether the nested call enters the redirect branch
                    // again.
                    return new D2DialogService().validDialog(sourceContext.revertToContext(), sourceId.toString(), dialogName, parameters);
                }
            } catch (Exception e) {
                // Unlike getDialog there is no REST check here; every failure is reported as a
                // manageReferenceError warning.
                String details = DfExceptionUtil.getMessage(e);
                D2fsExceptionManager.throwD2WarningException(d2fsContext, "manageReferenceError", details, null);
            } finally {
                if (sourceContext != null) {
                    sourceContext.release(false);
                }
            }
        }

        ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);
        Dialog result = new Dialog();
        // A missing dialog counts as success for validation: the response is a "message" with the
        // root success XML, in contrast to getDialog's failure XML.
        if (dialogInstance == null) {
            result.setType("message");
            result.setXmlContent(XmlFactory.getRootSuccess().toString(true));
        } else {
            try {
                XmlNode xmlDialog = dialogInstance.validDialog(d2fsContext);
                result.setType("dialog");
                if (xmlDialog != null) {
                    result.setXmlContent(xmlDialog.toString(true));
                }
            } catch (Exception ex) {
                // handleException rethrows anything that is not one of the known dialog-flow
                // exceptions, so such errors reach the caller unchanged.
                result = this.handleException(ex);
            }
        }

        return result;
    }

    /**
     * 
     * Cancel Dialog.
     * 
     * @param context
     *            the context
     * @param id
     *            the id
     * @param dialogName
     *            the dialog name
     * @param parameters
     *            the parameters
     * 
     * @return Dialog
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.NONE)
    public Dialog cancelDialog(Context context, String id, String dialogName, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        // cancelDialog mirrors validDialog step by step, but it calls cancelDialog on the instance
        // and also answers root success XML when no instance is found.
        d2fsContext.setParameterParser(parameters);

        // The id is passed on as the "id" parameter
        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        if ((dialogName != null) && s_redirectedRefDialog.contains(dialogName)
                && !d2fsContext.getParameterParser().getBooleanParameter("redirectedReference", false)) {
            D2fsContext sourceContext = null;
            try {
                sourceContext = ReferenceUtils.getSourceContext(d2fsContext, false);
                if (sourceContext != null) {
                    if (parameters == null) {
                        parameters = new ArrayList<Attribute>();
                    }

                    // Redirect the call to the source object with a new context
                    IDfId sourceId = ReferenceUtils.getSourceIdAndPrepareParametersForRedirectReference(sourceContext, parameters);
                    // Same replay as in validDialog, with the redirected request targeting
                    // cancelDialog.
                    return new D2DialogService().cancelDialog(sourceContext.revertToContext(), sourceId.toString(), dialogName, parameters);
                }
            } catch (Exception e) {
                String details = DfExceptionUtil.getMessage(e);
                D2fsExceptionManager.throwD2WarningException(d2fsContext, "manageReferenceError", details, null);
            } finally {
                if (sourceContext != null) {
                    sourceContext.release(false);
                }
            }
        }

        ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);
        Dialog result = new Dialog();
        if (dialogInstance == null) {
            result.setType("message");
            result.setXmlContent(XmlFactory.getRootSuccess().toString(true));
        } else {
            try {
                XmlNode xmlDialog = dialogInstance.cancelDialog(d2fsContext);
                result.setType("dialog");
                if (xmlDialog != null) {
                    result.setXmlContent(xmlDialog.toString(true));
                }
            } catch (Exception ex) {
                result = this.handleException(ex);
            }
        }

        return result;
    }

    /**
     * Return Dialog.
     * 
     * @param context
     *            the context
     * @param parameters
     *            the parameters
     * 
     * @return Dialog
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
    public Dialog getOptions(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        // getOptions, getTaxonomy and getLabels share one pattern: load parameters, delegate to a
        // static builder, and wrap its XML as type "dialog". A null XML still yields type
        // "dialog", just without content.
        d2fsContext.setParameterParser(parameters);

        Dialog result = new Dialog();
        try {
            XmlNode xmlDialog = GetOptions.getOptions(d2fsContext);
            result.setType("dialog");
            if (xmlDialog != null) {
                result.setXmlContent(xmlDialog.toString(true));
            }
        } catch (Exception ex) {
            result = this.handleException(ex);
        }

        return result;
    }

    /**
     * Return Dialog.
     * 
     * @param context
     *            the context
     * @param parameters
     *            the parameters
     * 
     * @return Dialog
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
    public Dialog getTaxonomy(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        Dialog result = new Dialog();
        try {
            // Taxonomy XML is built from the parser state loaded just above.
            XmlNode xmlDialog = GetTaxonomy.getTaxonomy(d2fsContext);
            result.setType("dialog");
            if (xmlDialog != null) {
                result.setXmlContent(xmlDialog.toString(true));
            }
        } catch (Exception ex) {
            result = this.handleException(ex);
        }

        return result;
    }

    /**
     * Return Dialog.
     * 
     * @param context
     *            the context
     * @param parameters
     *            the parameters
     * 
     * @return Dialog
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
    public Dialog getLabels(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        Dialog result = new Dialog();
        try {
            // Label XML is built from the parser state loaded just above.
            XmlNode xmlDialog = GetLabels.getLabels(d2fsContext);
            result.setType("dialog");
            if (xmlDialog != null) {
                result.setXmlContent(xmlDialog.toString(true));
            }
        } catch (Exception ex) {
            result = this.handleException(ex);
        }

        return result;
    }

    /**
     * Check whether the user is member of the resolved group.
     * 
     * @param context
     *            the context
     * @param parameters
     *            the parameters
     * 
     * @return true if the user is member of the group
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
    public boolean isMemberOfGroup(Context context, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        ParameterParser parameterParser = d2fsContext.getParameterParser();

        // Resolves to null when the request carries no groupCondition.
        String groupName = parameterParser.getStringParameter(PARAM_GROUP_CONDITION, null);
        LOG.debug("groupCondition : " + groupName);

        Map<String, Object> attributes = new HashMap<String, Object>();
        List listAttrName = parameterParser.getListParameter(PARAM_GROUP_DEPENDENCY);
        LOG.debug("groupDependency : " + listAttrName);
        // Each dependency name is looked up directly as a request parameter; a companion
        // repeat_<name> parameter set to true marks that attribute as repeating.
        for (String attrName : (List<String>) listAttrName) {
            if (parameterParser.getBooleanParameter("repeat_" + attrName, false)) {
                String value = parameterParser.getStringParameter(attrName, "");
                // Repeating values arrive joined by the "¬" character: for example "a¬b¬c" splits
                // into the three values a, b and c, which are wrapped in a DqlRepeatingValuesList
                // with true.
                List listValues = StringUtil.split(value, "\u00ac");
                attributes.put(attrName, new DqlRepeatingValuesList(listValues, true));
            } else {
                // A missing single value becomes the empty string rather than null, so the
                // substitution below always finds an entry for each dependency.
                String attrValue = parameterParser.getStringParameter(attrName, "");
                attributes.put(attrName, attrValue);
            }
        }
        // D2DollarReplace fills the group expression from the attribute map built above.
        String groupResolved = D2DollarReplace.getString(groupName, attributes);
        // The resolved string may name several groups separated by commas, but only the first is
        // tested: a result of "g1,g2" checks membership of g1 alone.
        List groupResolveds = StringUtil.split(groupResolved, ",");

        // Membership is checked for the user of the current session.
        if (DfUserUtil.isUserInGroup(d2fsContext.getSession(), (String) groupResolveds.get(0))) {
            LOG.debug("Is member of group : " + groupResolveds.get(0));
            return true;
        } else {
            LOG.debug("Isn't member of group : " + groupResolveds.get(0));
            return false;
        }
    }

    /**
     * 
     * Return URL which used for export list of values.
     * 
     * @param context
     *            the context
     * @param format
     *            the exported format
     * @param separator
     *            the separator
     * 
     * @return the url
     */
    @Override
    @InjectSession
    public String getExportValuesUrl(Context context, String format, String separator) throws Exception {
        // Starts from the ExportValues servlet URL with credentials. Format and separator are each
        // appended as an &name=value pair only when non-null and non-empty, URL-encoded in UTF-8,
        // so a separator of ";" is sent as "%3B" and "," as "%2C".
        StringBuilder url = new StringBuilder(this.buildServletUrlWithCredential(context, ExportValues.class.getSimpleName()));
        if (!StringUtil.isNullOrEmpty(format)) {
            url.append("&format=");
            url.append(URLEncoder.encode(format, "UTF-8"));
        }
        if (!StringUtil.isNullOrEmpty(separator)) {
            url.append("&separator=");
            url.append(URLEncoder.encode(separator, "UTF-8"));
        }

        return url.toString();
    }

    /**
     * 
     * Return URL which used for import list of values.
     * 
     * @param context
     *            the context
     * @param separator
     *            the separator
     * 
     * @return the url
     */
    @Override
    @InjectSession
    public String getImportValuesUrl(Context context, String separator) throws Exception {
        // Same construction as the export URL but for the ImportValues servlet, with the separator
        // as the only optional parameter.
        StringBuilder url = new StringBuilder(this.buildServletUrlWithCredential(context, ImportValues.class.getSimpleName()));
        if (!StringUtil.isNullOrEmpty(separator)) {
            url.append("&separator=");
            url.append(URLEncoder.encode(separator, "UTF-8"));
        }

        return url.toString();
    }

    /**
     * 
     * Return the SubformInfo.
     * 
     * @param context
     *            the context
     * @param id
     *            the id
     * @param dialogName
     *            the dialog name
     * @param parameters
     *            the parameters
     * 
     * @return SubformInfo (List)
     */
    @Override
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE)
    public List<SubformInfo> getSubforms(Context context, String id, String dialogName, List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        // The id is passed on as the "id" parameter
        if (id != null) {
            // As in the dialog methods, the explicit id is placed on top of the loaded parameters.
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        ID2Dialog dialogInstance = this.getD2DialogInstance(d2fsContext, dialogName);
        // Null is returned both when no instance exists and when the dialog does not implement
        // ISubformSupport, so callers must handle null rather than an empty list.
        if ((dialogInstance != null) && (dialogInstance instanceof ISubformSupport)) {
            return ((ISubformSupport) dialogInstance).getSubforms(d2fsContext, null);
        }

        return null;
    }

    /**
     * Finds a class implementing ID2Dialog whose name matches the normalised dialog name and
     * instantiates it. When no class matches, a DefaultDialog is used instead, and the normalised
     * name is set on whichever instance results.
     */
    private ID2Dialog getD2DialogInstance(Context context, String dialogName) throws Exception {
        ID2Dialog result = null;

        Class<ID2Dialog> dialogClass = null;
        try {
            // The normalised name is used both for the class search and as the name stored on the
            // instance.
            dialogName = StringUtil.getJavaName(dialogName);
            Set<String> classes = ClassUtil.searchClassesByNameAndInterface(dialogName, ID2Dialog.class);
            if ((classes != null) && !classes.isEmpty()) {
                // When several classes match, the first one in the set's iteration order wins.
                String dialogClassname = new ArrayList<String>(classes).get(0);
                dialogClass = (Class<ID2Dialog>) Class.forName(dialogClassname);
            }

            if (dialogClass == null) {
                // An unknown name still yields a usable instance, which is why callers rarely see
                // null from this method.
                result = new DefaultDialog();
                ((DefaultDialog) result).setDialogName(dialogName);
            } else {
                // The matched class needs an accessible no-argument constructor, and it must
                // extend AbstractDialog, or the cast on the next line throws ClassCastException,
                // which propagates to the caller.
                result = dialogClass.newInstance();
                ((AbstractDialog) result).setDialogName(dialogName);
            }
        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is caught; it is logged and null is returned, while any
            // other exception propagates.
            LOG.error("{}", e);
        }

        return result;
    }

    /**
     * Converts the dialog-flow exceptions that dialogs throw to signal an outcome into a Dialog
     * response, so the client receives them as data rather than as errors.
     */
    protected Dialog handleException(Exception ex) throws Exception {
        Dialog result = new Dialog();
        // These six types become a "message" response carrying the XML from the exception's
        // toXmlNode, reached through a cast to ID2fsXmlException.
        if ((ex instanceof D2ConfirmException) || (ex instanceof D2FailureException) || (ex instanceof D2InfoException)
                || (ex instanceof D2PromptException) || (ex instanceof D2QuestionException) || (ex instanceof D2WarningException)) {
            result.setType("message");
            result.setXmlContent(((ID2fsXmlException) ex).toXmlNode().toString(true));
        } else if (ex instanceof D2ResultException) {
            // A result response carries the exception's value instead of XML content.
            result.setType("result");
            result.setValue(((D2ResultException) ex).getValue());
        } else if (ex instanceof D2SilentException) {
            // A silent response still carries the exception's XML.
            result.setType("silent");
            result.setXmlContent(((D2SilentException) ex).toXmlNode().toString(true));
        } else {
            // Any other exception is rethrown unchanged to the calling service method.
            throw ex;
        }

        return result;
    }
}
