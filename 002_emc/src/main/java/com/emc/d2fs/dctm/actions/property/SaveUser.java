/*
 * Creates or edits a repository user from request parameters, after checking that the caller
 * passes the IsSysAdmin condition. The mode parameter (default "edit") decides between a new
 * object of the posted r_object_type and the selected object. In edit mode, the property dialog
 * config may also require a signoff. Each attribute named in the 'list' parameter is written to
 * the user, with special handling for names, password, folder, OS identity and privileges. The
 * save and any signoff share one transaction. After the commit, group membership is synced and an
 * audit event is applied.
 */
package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.crypto.XORCrypto;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.ui.conditions.permits.IsSysAdmin;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.List;

import org.apache.commons.collections4.ListUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This action allows to store/update a user object
 */
public final class SaveUser implements ID2Action {

    public static final String PARAM_LIST = "list";
    public static final String PARAM_MODE = "mode";
    public static final String PARAM_OBJECT_TYPE = "r_object_type";
    public static final String PARAM_GROUP_MEMBERSHIP = "group_membership";


    private static final Logger logger = LoggerFactory.getLogger(SaveUser.class.getName());

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.actions.ID2Action#executeAction(com.emc.d2fs.dctm.web.services.D2fsContext)
     */

    @Override
    public XmlNode executeAction(final D2fsContext context) throws Exception {
        final XmlNode result = XmlFactory.getRootSuccess();
        final IDfSession session = context.getSession();
        final ParameterParser parameterParser = context.getParameterParser();

        final IsSysAdmin isSysAdmin = new IsSysAdmin();

        // Failure is reported through D2fsExceptionManager with the "insufficientRights" key when
        // the caller is not a superuser or sysadmin.
        if (isSysAdmin.isValid(context, null)) {
            logger.debug("Login User is Either SuperUser or SysAdmin");
        } else {
            D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
        }
        String sMode = parameterParser.getStringParameter(PARAM_MODE, "edit");
        boolean signoffRequired = false;
        if (sMode.equalsIgnoreCase("edit")) {
            ID2PropertyConfig propertyConfig = null;
            XmlNode xmlConfigDialog = null;
            // A signoff can be required only in edit mode, with a selected object, and with an
            // "X3" property config whose dialog asks for it. In any other case signoffRequired
            // stays false.
            if (context.getFirstObject() != null) {
                //this will load the X3 property configuration
                propertyConfig = D2PropertyConfig.getInstanceForObject(context.getFirstObject(), "X3");
                if (propertyConfig != null) {
                    xmlConfigDialog = propertyConfig.getXmlContent();
                }
            }

            if (xmlConfigDialog != null) {
                final DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
                signoffRequired = dialogProcessor.isSignoffRequired("edit");
            }
        }

        final String sObjectType = parameterParser.getStringParameter(PARAM_OBJECT_TYPE, "");

        // check if current user is either superUser or SysAdminUser
        IDfUser user = null;
        // Whether the logged-in user is superuser or sysadmin decides below which privilege values
        // may be written.
        final IDfUser currentUser = session.getUser(null);
        final boolean isSuperUser = currentUser.isSuperUser() || currentUser.isSystemAdmin();

        try {
            if (sMode.equalsIgnoreCase("create")) {
                // The type name comes from the r_object_type parameter, with "" as its default.
                user = (IDfUser) session.newObject(sObjectType);
            } else {
                // In edit mode the user is the selected object, and its current data is captured
                // for the audit before any change is made.
                user = (IDfUser) session.getObject(context.getFirstId());
                // catch object data for audit
                DfAuditDump.add(user);
            }
        } catch (final DfException e) {
            // Any repository error while loading or creating the user becomes a D2SilentException,
            // and the original exception is not passed on.
            throw new D2SilentException();
        }

        final List<String> listAttrName = parameterParser.getListParameter(PARAM_LIST);

        // Names the user type does not have, and names starting with "r_", are skipped, so posted
        // values for them are ignored.
        for (final String attrName : listAttrName) {
            // update attribute to set
            // do not set r_ attributes
            if (!user.hasAttr(attrName) || attrName.startsWith("r_")) {
                continue;
            }
            // For a repeating attribute, every old value is cleared first, so the posted list
            // replaces it whole, and an empty list leaves the attribute empty.
            if (DfTypeUtil.isAttrRepeating(user, attrName)) {
                user.removeAll(attrName);
                final List<String> listValues = parameterParser.getListParameter(attrName);
                final int dataType = user.getAttrDataType(attrName);
                for (final String strValue : listValues) {
                    switch (dataType) {
                    case IDfAttr.DM_BOOLEAN:
                        // Boolean.valueOf gives true only for "true" in any letter case, and gives
                        // false for anything else, including "".
                        final boolean bool = Boolean.valueOf(strValue);
                        user.appendBoolean(attrName, bool);
                        break;
                    case IDfAttr.DM_TIME:
                        // Dates are parsed with the session locale and the client's time zone.
                        final IDfTime time = DfUtilEx.getDfTime(strValue, context.getSessionLocale(),
                                context.getClientTimeZoneId());
                        user.appendTime(attrName, time);
                        break;
                    default: // should be IDfAttr.DM_STRING
                        final IDfValue value = new DfValue(strValue);
                        user.appendValue(attrName, value);
                        break;
                    }
                }
                continue;
            }

            // handle case of non repeating attributes
            final String strValue = parameterParser.getStringParameter(attrName, "");
            // set user_name - user_os_name fields
            if (attrName.equals("user_name") && sMode.equals("create")) {
                user.setUserName(parameterParser.getStringParameter("user_name"));
                continue;
            } else if (attrName.equals("user_password")) {
                final String password = parameterParser.getDecryptParameter("user_password", "");
                if (!password.equals("****************")) {
                    // the masked placeholder means the password was not changed,
                    // so it is only set when a real value is filled
                    user.setString("user_password", password);
                }
                continue;
            } else if (attrName.equals("default_folder")) {
                // The posted default folder is passed straight to setDefaultFolder, with "" when
                // it is absent.
                user.setDefaultFolder(parameterParser.getStringParameter("default_folder", ""), true);
                continue;
            } else if (attrName.equals("user_os_name")) {
                // The OS name is set together with the posted OS domain, and the login name is set
                // to the same value as the OS name.
                user.setUserOSName(parameterParser.getStringParameter("user_os_name", ""),
                        parameterParser.getStringParameter("user_os_domain", ""));

                user.setString("user_login_name", parameterParser.getStringParameter("user_os_name"));
                continue;
            } else if (attrName.equals("user_privileges")) {
                final int privilege = parameterParser.getIntParameter("user_privileges", 0);
                // A caller who is not a superuser can only submit 0. Even then nothing is written,
                // and any value above 0 is reported as insufficientRights.
                if (isSuperUser) {
                    user.setUserPrivileges(privilege);
                } else {
                    if (privilege > 0) {
                        D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
                    }
                }
                continue;
            } else if (attrName.equals("user_xprivileges")) {
                final int xprivilege = parameterParser.getIntParameter("user_xprivileges", 0);
                // Values 0 and 32 are accepted from any caller, and other values only from a
                // superuser or sysadmin.
                if (isSuperUser || xprivilege == 0 || xprivilege == 32) {
                    user.setUserXPrivileges(xprivilege);
                } else {
                    D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
                }
                continue;
            } else if (attrName.equals("user_os_domain")) {
                // The domain is stored before the LDAP check, which only logs a warning for an
                // empty domain and does not stop the save.
                final String userDomain = parameterParser.getStringParameter("user_os_domain");
                user.setString("user_os_domain", userDomain);
                final String userSource = parameterParser.getStringParameter("user_source");
                if (userSource != null && userSource.equals("LDAP")) {
                    if (userDomain == null || userDomain.isEmpty()) {
                        logger.warn("User login domain cannot be empty if user source equals LDAP");
                        continue;
                    }
                    user.setString("user_os_domain", userDomain);
                    continue;
                }
                continue;
            }

            // Each remaining non-repeating attribute is set by its data type, with the same
            // parsing as the repeating case above.
            final int dataType = user.getAttrDataType(attrName);
            // this will set this attribute
            switch (dataType) {
            case IDfAttr.DM_BOOLEAN:
                final boolean bool = Boolean.valueOf(strValue);
                user.setBoolean(attrName, bool);
                break;
            case IDfAttr.DM_TIME:
                final IDfTime time = DfUtilEx.getDfTime(strValue, context.getSessionLocale(),
                        context.getClientTimeZoneId());
                user.setTime(attrName, time);
                break;
            default: // should be IDfAttr.DM_STRING
                final IDfValue value = new DfValue(strValue);
                user.setValue(attrName, value);
                break;
            }
        }

        // save !
        session.beginTrans();
        try {
            user.save();
        } catch (final DfException e) {
            session.abortTrans();
            final String msgId = e.getMessageId();
            // user already exists with the same user_name, login name or OS name
            if (!StringUtil.isNullOrEmpty(msgId) && (msgId.equals("DM_USER_E_EXISTING_USER_NAME")
                    || msgId.equals("DM_USER_E_EXISTING_USER_LOGINNAME")
                    || msgId.equals("DM_USER_E_EXISTING_USER_OSNAME"))) {
                String attrName = "";
                if (msgId.equals("DM_USER_E_EXISTING_USER_LOGINNAME")) {
                    attrName = "user_login_name";
                } else if (msgId.equals("DM_USER_E_EXISTING_USER_OSNAME")) {
                    attrName = "user_os_name";
                }
                D2fsExceptionManager.throwD2FailureException(context,
                        msgId.equals("DM_USER_E_EXISTING_USER_NAME") ? "userAlreadyExists"
                                : "userAttributeAlreadyExists",
                                new String[] { user.getString("user_name"), attrName });
            } else {
                logger.error("Error while creating user :" + e.getMessage());
                throw e;
            }
        }
        if (signoffRequired) {
            final String userName = parameterParser.getStringParameter("signoff_login", "");
            final String cryptedPassword = parameterParser.getStringParameter("signoff_password", "");
            // The signoff password arrives encrypted and is decrypted with XORCrypto before it is
            // used.
            final String password = XORCrypto.decrypt(cryptedPassword, "C6");
            parameterParser.getStringParameter("signoff_domain", "");
            final String intention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
            try {
                // The signoff is applied to the object reloaded by the selected object id, inside
                // the open transaction.
                final IDfUser signoffUser = (IDfUser) session.getObject(context.getFirstId());
                signoffUser.signoff(userName, password, intention);
            } catch (final DfException e) {
                // A signoff error with message id DM_SIGN_E_MUST_MATCH_LOGIN_NAME maps to
                // "signoffNotSameLogin", and any other non-empty id maps to "badPasswordGiven". An
                // error with no id is logged and rethrown.
                session.abortTrans();
                final String msgId = e.getMessageId();
                if (!StringUtil.isNullOrEmpty(msgId)) {
                    if (msgId.equals("DM_SIGN_E_MUST_MATCH_LOGIN_NAME")) {
                        D2fsExceptionManager.throwD2FailureException(context, "signoffNotSameLogin", null);
                    } else {
                        D2fsExceptionManager.throwD2FailureException(context, "badPasswordGiven", null);
                    }
                } else {
                    logger.error("Error while signing of user :" + e.getMessage());
                    throw e;
                }
            }
        }
        session.commitTrans();

        // new_id carries the saved user's object id, which the client needs after a create.
        result.setAttribute("new_id", user.getObjectId().toString());

        // refresh the browser screen with the good use of the returned object
        // (without reselecting again the current
        // node)
        result.setAttribute("refresh", true);

        // The user is refetched after the commit, before its group memberships are read.
        user.fetch(null);
        // Groups are synced only when group_membership is among the listed attributes. These group
        // changes happen after the commit, outside the transaction.
        if (listAttrName.contains(PARAM_GROUP_MEMBERSHIP)) {
            final List<String> selectedGroups = parameterParser.getListParameter(PARAM_GROUP_MEMBERSHIP);
            final String groupName = parameterParser.getStringParameter("user_group_name", null);
            // The posted primary group is added to the selection if missing. Example: selected
            // [g1] with user_group_name g2 gives [g1, g2].
            if (!StringUtil.isNullOrEmpty(groupName) && !selectedGroups.contains(groupName)) {
                selectedGroups.add(groupName);
            }
            // Current memberships leave out groups whose names start with dm, d2 or grp_wf_, so
            // the sync never removes the user from them.
            final List<String> oldSelectedGroup = DfUserUtil.getGroupNamesMemberOf(user,
                    "not group_name like 'dm%' and not group_name like 'd2%' and not group_name like 'grp\\_wf\\_%' escape '\\'");
            // Example: old [a, b] and selected [b, c] remove the user from a here and add them to
            // c below.
            final List groupToRemove = ListUtils.subtract(oldSelectedGroup, selectedGroups);
            for (int i = 0; i < groupToRemove.size(); i++) {
                final IDfGroup group = session.getGroup((String) groupToRemove.get(i));
                final String groupAdmin = group.getGroupAdmin();
                // Removal is allowed when the group has no admin, or when DfUserUtil.isUserInGroup
                // returns true for the session and that admin. Otherwise it is reported as
                // insufficientGroupPermit.
                if (groupAdmin.length() == 0 || DfUserUtil.isUserInGroup(session, groupAdmin)) {
                    group.removeUser(user.getUserName());
                    group.save();
                } else {
                    D2fsExceptionManager.throwD2FailureException(context, "insufficientGroupPermit",
                            new String[] { group.getGroupName() });
                }
            }

            final List groupToAdd = ListUtils.subtract(selectedGroups, oldSelectedGroup);
            // Adding the user to a group is not checked against the group admin.
            for (int i = 0; i < groupToAdd.size(); i++) {
                final IDfGroup group = session.getGroup((String) groupToAdd.get(i));
                group.addUser(user.getUserName());
                group.save();
            }
        }

        // The audit event is d2_create for a mode exactly equal to "create", and
        // d2_properties_save otherwise.
        if (sMode.equals("create")) {
            D2AuditConfig.apply(user, "d2_create", session.getLoginUserName(), null, null, null, null,
                    null);
        } else {
            D2AuditConfig.apply(user, "d2_properties_save", session.getLoginUserName(), null, null,
                    null, null, null);
        }
        return result;
    }
}
