/*
 * Builds and submits the mass-update dialog for a set of selected objects. buildDialog resolves
 * the mass-update configuration named by the CONFIG request parameter to its property page. It
 * renders that page with default values merged across all objects and, when the page needs a
 * sign-off for editing, appends the sign-off form to it. getDefaultValues does the merging: a
 * value shared by every contributing object is shown as is, and a value that differs is replaced
 * by the "#####" marker. validDialog restores the configuration name after a sign-off round trip,
 * checks the dialog constraints against the same merged defaults, and then runs the update.
 */
package com.emc.d2fs.dctm.dialogs.massupdate;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.massupdate.D2MassUpdateConfig;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.d2workflows.D2WorkflowLaunchDialog;
import com.emc.d2fs.dctm.dialogs.property.PropertiesDialog;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.massupdate.MassUpdate;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MassUpdateDialog extends AbstractDialog implements ID2Dialog {

    private static final Logger LOG = LoggerFactory.getLogger(MassUpdateDialog.class.getName()) ;

    /**
     * Request parameter that carries the mass-update configuration name; buildDialog,
     * getDefaultValues and validDialog all read the name from it.
     */
    public static String        CONFIG = "config_name" ;

    @Override
    public XmlNode buildDialog(D2fsContext ctx, List<Attribute> attrs) throws Exception {
        IDfSession session = ctx.getSession() ;

        ParameterParser parameterParser = ctx.getParameterParser() ;
        String configName = parameterParser.getStringParameter(CONFIG) ;

        ID2MassUpdateConfig config = D2MassUpdateConfig.getInstanceByName(session, configName) ;

        String propertyName = config.getPropertyPage() ;
        ID2PropertyConfig propConfig = D2PropertyConfig.getInstanceByName(session, propertyName) ;

        XmlNode xmlConfigDialog = propConfig.getXmlContent() ;
        // Records the property page name on the dialog XML so the rendered result identifies which
        // property configuration produced it.
        xmlConfigDialog.setAttribute("d2_property_config", propertyName) ;

        DialogProcessor dialogProcessor = new DialogProcessor(ctx, xmlConfigDialog) ;
        dialogProcessor.setLabelsBundle(ctx.getDialogBundle()) ;
        dialogProcessor.setDctmLabelsBundle(propConfig.getForType()) ;

        dialogProcessor.setDefaultValues(getDefaultValues(ctx, propConfig, true)) ;

        dialogProcessor.setFromMassUpdate(true) ;
        XmlNode result = dialogProcessor.getDialog() ;
        result.setAttribute("id", "MassUpdateDialog") ;

        // Sign-off is looked up for the "edit" action only, because a mass update edits
        // properties.
        boolean signoffRequired = dialogProcessor.isSignoffRequired("edit") ;

        if (signoffRequired) {
            SignOffDialog signOffdialog = new SignOffDialog() ;

            String signoffIntentionDictionnary = dialogProcessor.getSignoffIntentionDictionnary() ;

            if (!StringUtil.isNullOrEmpty(signoffIntentionDictionnary)) {
                // The intention parameters are only placed in the parser when a dictionary is
                // configured, and they are set before the sign-off dialog is built so that they
                // are present in the context it receives.
                parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "dictionary") ;
                parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE, signoffIntentionDictionnary) ;
                parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_REQUIRED, dialogProcessor.getSignoffIntentionRequired()) ;
            }

            XmlNode resultToInject = signOffdialog.buildDialog(ctx, attrs) ;

            // The sign-off form's own buttons are removed so the combined dialog keeps only the
            // mass-update buttons.
            XmlNode xmlButtons = resultToInject.getFirstXmlNode("buttons") ;
            if (xmlButtons != null) {
                resultToInject.removeXmlNode(xmlButtons) ;
            }

            result.appendXmlNode(resultToInject) ;
        }
        return result ;
    }

    /**
     * Returns null when propConfig is null. Otherwise it returns a map with an entry only for each
     * displayed attribute that at least one contributing object has and may report.
     */
    public static Map<String, Object> getDefaultValues(D2fsContext ctx, ID2PropertyConfig propConfig, boolean fromMassUpdate) throws Exception {
        if (propConfig == null) {
            return null ;
        }

        Map<String, Object> defaultValues = new HashMap<String, Object>() ;

        ParameterParser parameterParser = ctx.getParameterParser() ;
        String configName = parameterParser.getStringParameter(CONFIG) ;

        IDfSession s = ctx.getSession() ;

        List<String> displayedAttribs = propConfig.getPropertyPageAttributes() ;
        LOG.debug(displayedAttribs.toString()) ;

        int count = ctx.getObjectCount() ;

        for (int i = 0 ; i < count ; i++) {
            IDfSysObject obj = (IDfSysObject) ctx.getObject(i) ;
            boolean isValidConfig = true ;

            // When called for a mass update, an object counts only if the requested configuration
            // is among its valid mass-update configurations; any other object adds no values.
            if (fromMassUpdate) {
                List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(obj, "d2_mass_update_config") ;
                if (!validConfigNames.contains(configName)) {
                    isValidConfig = false ;
                }
            }

            if (isValidConfig) {
                for (int j = 0 ; j < displayedAttribs.size() ; j++) {
                    String attr = displayedAttribs.get(j) ;
                    boolean valueCanBeAdded = true ;

                    if (obj.hasAttr(attr)) {
                        // On an immutable object an attribute contributes only if its type
                        // description sets ignore_immutable; otherwise it is skipped for that
                        // object.
                        if (obj.isImmutable()) {
                            String typeName = obj.getTypeName() ;
                            IDfTypedObject type = s.getTypeDescription(typeName, attr, null, null) ;

                            valueCanBeAdded = type.getBoolean("ignore_immutable") ;
                        }

                        if (valueCanBeAdded) {
                            Object keyValue = defaultValues.get(attr) ;
                            Object attrValue = null ;
                            if (DfTypeUtil.isAttrRepeating(obj, attr)) {
                                if (obj.getAttrDataType(attr) == IDfType.DF_TIME) {
                                    attrValue = DfObjectUtil.getRepeatingTime(obj, attr) ;
                                } else {
                                    attrValue = DfObjectUtil.getRepeatingString(obj, attr) ;
                                }

                            } else {
                                if (obj.getAttrDataType(attr) == IDfType.DF_TIME) {
                                    attrValue = obj.getTime(attr) ;
                                    // A null date is stored as an empty string. A later object
                                    // with a real date then differs from "" and turns the entry
                                    // into "#####".
                                    if (((IDfTime) attrValue).isNullDate())
                                        attrValue = "" ;
                                } else {
                                    attrValue = obj.getString(attr) ;
                                }
                            }

                            // The first object stores its value. For each later object, a value
                            // that differs replaces the entry with the marker; for example, titles
                            // "A" and "A" keep "A", while "A" then "B" gives "#####". Once the
                            // marker is stored, every later comparison differs from it, so it
                            // stays.
                            if (defaultValues.containsKey(attr)) {
                                // A stored time matches only an equal time; a non-time value
                                // counts as a difference.
                                if (keyValue instanceof IDfTime) {
                                    IDfTime keyTime = (IDfTime) keyValue ;
                                    if (!(attrValue instanceof IDfTime) || !keyTime.equals(attrValue)) {
                                        defaultValues.put(attr, "#####") ;
                                    }
                                } else if ((keyValue == null && attrValue != null) || (keyValue != null && !keyValue.equals(attrValue))) {
                                    // When the stored value is an ArrayList, the marker is wrapped
                                    // in a one-element list so the entry keeps its list shape.
                                    if (keyValue instanceof ArrayList<?>) {
                                        ArrayList<String> defaultUnavailableList = new ArrayList<String>(1) ;
                                        defaultUnavailableList.add("#####") ;
                                        defaultValues.put(attr, defaultUnavailableList) ;
                                    } else {
                                        defaultValues.put(attr, "#####") ;
                                    }
                                }
                            } else {
                                defaultValues.put(attr, attrValue) ;
                            }
                        }
                    }
                }
            }
        }
        return defaultValues ;
    }

    @Override
    public XmlNode validDialog(D2fsContext ctx) throws Exception {
        ParameterParser parameterParser = ctx.getParameterParser() ;
        PropertiesDialog.setSignoff(ctx) ;

        String signoffLogin = parameterParser.getStringParameter("signoff_login", null) ;
        // After a sign-off submit, the configuration name may arrive only under the "_form_2"
        // suffixed key. If so, it is copied back under CONFIG, and an empty string is used when
        // that key is also absent.
        if (signoffLogin != null && parameterParser.getStringParameter(CONFIG, null) == null) {
            String suffix = "_form_2" ;
            parameterParser.setParameter(CONFIG, parameterParser.getStringParameter(CONFIG + suffix, "")) ;
        }
        ID2PropertyConfig propConfig = null ;
        // The property configuration is resolved only when constraint validation is enabled.
        // Otherwise propConfig stays null, so getDefaultValues returns null for the validation
        // call.
        if (D2fsOptions.getInstance().isPropertyPageConstraintValidationEnabled()) {
            String configName = parameterParser.getStringParameter(CONFIG) ;
            IDfSession session = ctx.getSession() ;
            ID2MassUpdateConfig config = D2MassUpdateConfig.getInstanceByName(session, configName) ;
            String propertyName = config.getPropertyPage() ;
            propConfig = D2PropertyConfig.getInstanceByName(session, propertyName) ;
        }
        D2WorkflowLaunchDialog.validateWithDialogConstraint(ctx, this, getDefaultValues(ctx, propConfig, true)) ;

        return new MassUpdate().process(ctx) ;
    }
}
