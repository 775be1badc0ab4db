/*
 * Creates or edits a repository group from request parameters, after checking that the logged-in
 * user is allowed to. executeAction first authorizes the user: sysadmin, membership in a privilege
 * group, create rights in create mode, or ownership or admin rights over the group in edit mode.
 * It then loads a new or existing group and reconciles member users and subgroups against the
 * requested lists. It saves inside a transaction that also covers an optional signoff, then sets
 * the group admin and saves again after the commit. The static helpers read the session user, and
 * isOwner and isUserGroupTheAdmin also load the group at context.getFirstId().
 */
package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.utils.DfUserUtil;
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
import com.emc.d2fs.dctm.ui.conditions.permits.CanCreateGroup;
import com.emc.d2fs.dctm.ui.conditions.permits.IsSysAdmin;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PropertySetter for group class
 */
public final class SaveGroup implements ID2Action {

	/**
	 * Request parameter names: PARAM_MODE chooses between "create" and edit handling, and
	 * PARAM_OBJECT_TYPE names the type passed to newObject in create mode.
	 */
	public static final String PARAM_LIST = "list";
	public static final String PARAM_MODE = "mode";
	public static final String PARAM_OBJECT_TYPE = "r_object_type";

	// Logger instance
	private static final Logger logger = LoggerFactory.getLogger(SaveGroup.class);

	public SaveGroup() {
	}

	/**
	 * Returns the success XML with new_id and refresh attributes. Authorization failures and known
	 * repository message ids are reported through D2fsExceptionManager, and a DfException while
	 * loading the group is replaced by a D2SilentException.
	 */
	public XmlNode executeAction(D2fsContext context) throws Exception {
		
		// create result xml
		XmlNode result = XmlFactory.getRootSuccess();

		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();
		
		// Defaults to "edit" when absent. Any value other than exactly "create" follows the edit
		// authorization branch.
		String sMode = parameterParser.getStringParameter(PARAM_MODE, "edit");
		
		CanCreateGroup canCreateGroup = new CanCreateGroup();
		IsSysAdmin isSysAdmin = new IsSysAdmin();
		
		logger.debug("Mode of operation on Group :: " + sMode);

		// The first passing check wins. Sysadmins and members of the listed privilege groups pass
		// in either mode. Otherwise create mode needs CanCreateGroup, and any other mode needs the
		// user to be the owner or admin of the group at getFirstId. Each failing path is reported
		// with "insufficientRights".
		if (isSysAdmin.isValid(context, null)) {
			logger.debug("Login User is Either SuperUser or SysAdmin");
		
		} else if (isUserPartOfPrivilegeGroupAndCanCreateGroup(context)) {
			// check if loggedIn user is part of privilege group
			logger.debug("LoggedIn User is part of privilege group which can create and modify groups");

		} else if ("create".equals(sMode)) {
			logger.debug("Creation of a New Group is under Process");
			
			if (canCreateGroup.isValid(context, null)) {
				logger.debug("Login User has minimum create group privilege");
			
			} else {
				D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
			}
			
		} else {
			logger.debug("Editing of a Group is under Process");
			
			if (isOwner(context)) {
				logger.debug("Login User is the Owner of the group to be modified");
			
			} else if (isUserGroupTheAdmin(context)) {
				logger.debug("Login user's group is the admin of the group to be modified");
			
			} else {
				D2fsExceptionManager.throwD2FailureException(context, "insufficientRights", null);
			}
		}

		boolean signoffRequired = false;
		// Signoff is only considered in edit mode, and only when the first selected object has a
		// property configuration with XML content. The dialog processor then decides whether an
		// edit needs signoff, so create mode never triggers it.
		if (sMode.equalsIgnoreCase("edit")) {
			ID2PropertyConfig propertyConfig = null;
			XmlNode xmlConfigDialog = null;
			if (context.getFirstObject() != null) {
				propertyConfig = D2PropertyConfig.getInstanceForObject(context.getFirstObject(), "X3");
				if (propertyConfig != null) {
					xmlConfigDialog = propertyConfig.getXmlContent();
				}
			}
			if (xmlConfigDialog != null) {
				// signoff processing
				DialogProcessor objDialogProcessor = new DialogProcessor(context, xmlConfigDialog);
				signoffRequired = objDialogProcessor.isSignoffRequired("edit");
			}
		}

		// The empty default is only meaningful in edit mode, where the type is not used.
		String sObjectType = parameterParser.getStringParameter(PARAM_OBJECT_TYPE, "");

		IDfGroup group = null;
		// A DfException from either newObject or getObject is replaced by a D2SilentException, and
		// the repository error is dropped.
		try {
			if (sMode.equalsIgnoreCase("create")) {
				// if mode create, get the new empty group object
				group = (IDfGroup) session.newObject(sObjectType);
			} else {
				// if mode edit, get the requested group
				group = (IDfGroup) session.getObject(context.getFirstId());
				// Registers the loaded group with DfAuditDump before any of its attributes are
				// changed below.
				DfAuditDump.add(group);
			}
		} catch (DfException exc) {
			throw new D2SilentException();
		}

		
		// SET PARTIAL GROUP INFORMATION
		// -----------------------------------------
		if (sMode.equals("create")) {
			// group name cannot be set in edition mode!
			try { 
				// The name is only set for a new group. Message id DM_SAME_GROUP_EXISTS becomes a
				// "groupAlreadyExists" failure naming the group. Any other message id, or none, is
				// rethrown unchanged.
				group.setGroupName(parameterParser.getStringParameter("group_name"));
			}
			catch (DfException ex) {
				String msgId = ex.getMessageId();
				if (StringUtil.isNullOrEmpty(msgId)
						|| (! msgId.equals("DM_SAME_GROUP_EXISTS"))) {
				    throw (ex);
				}
				D2fsExceptionManager.throwD2FailureException(context, "groupAlreadyExists",
						new String[]{ group.getString("group_name")});
			}
		}
		
		// set groups and roles
		parameterParser.getListParameter("users_names");
		parameterParser.getListParameter("groups_names");
		// These are the target member lists sent by the client. The group is changed only by their
		// difference from the stored members.
		List<String> newUsersNames =
			parameterParser.getListParameter("users_names");
		List<String> newGroupsNames =
			parameterParser.getListParameter("groups_names");
		// create temporary structures to manage add/remove operations
		List<String> oldUsersNames = new ArrayList<String>();
		List<String> oldGroupsNames = new ArrayList<String>();
		// Takes a snapshot of the stored members before any add or remove, so the differences are
		// computed against the saved state.
		for (int i = 0; i < group.getUsersNamesCount(); i++) {
			oldUsersNames.add(group.getUsersNames(i));
		}
		for (int i = 0; i < group.getGroupsNamesCount(); i++) {
			oldGroupsNames.add(group.getGroupsNames(i));
		}
		// generate add/remove lists
		List<String> addUsersNames = new ArrayList<String>(newUsersNames);
		// Example: stored users [a, b] and requested users [b, c] give add [c] and remove [a], and
		// b is left untouched.
		List<String> removeUsersNames = new ArrayList<String>(oldUsersNames);
		addUsersNames.removeAll(oldUsersNames);
		removeUsersNames.removeAll(newUsersNames);
		// apply modifications
		for (String userName : addUsersNames) {
			group.addUser(userName);
		}
		for (String userName : removeUsersNames) {
			group.removeUser(userName);
		}
		// Nested groups are reconciled with the same add/remove difference used for users.
		List<String> addGroupsNames =
			new ArrayList<String>(newGroupsNames);
		List<String> removeGroupsNames =
			new ArrayList<String>(oldGroupsNames);
		addGroupsNames.removeAll(oldGroupsNames);
		removeGroupsNames.removeAll(newGroupsNames);
		// apply modifications
		for (String groupName : addGroupsNames) {
			group.addGroup(groupName);
		}		
		for (String groupName : removeGroupsNames) {
			group.removeGroup(groupName);
		}

		// set other values
		group.setDescription(parameterParser.getStringParameter(
				"description", ""));

		// SAVE GROUP
		// -----------------------------------------
		session.beginTrans();
		
		// The save runs inside a transaction so that a failed signoff can roll back the membership
		// and description changes. On message id DM_GROUP_E_UNABLE_TO_SAVE_EXISTING the
		// transaction is aborted and "groupAlreadyExists" is reported. Other errors abort the
		// transaction and are rethrown.
		try {
			group.save();
		} catch (DfException ex) {
			session.abortTrans();
			String msgId = ex.getMessageId();
			if (StringUtil.isNullOrEmpty(msgId)
					|| (! msgId.equals("DM_GROUP_E_UNABLE_TO_SAVE_EXISTING"))) {
			    throw (ex);
			}
			D2fsExceptionManager.throwD2FailureException(context, "groupAlreadyExists",
					new String[]{ group.getString("group_name")});
		}
		

		// The signoff credentials come from the request. The password arrives encrypted and is
		// decrypted with XORCrypto using a fixed key before use.
		if (signoffRequired) {
			// get login user info
			String userName = parameterParser.getStringParameter("signoff_login", "");
			String cryptedPassword = parameterParser.getStringParameter("signoff_password", "");
			String password = XORCrypto.decrypt(cryptedPassword, "C6");
			parameterParser.getStringParameter("signoff_domain", "");
			String intention = parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION, "");
			// signoff process
			try {
				// Signs off a copy of the group re-fetched through the same session, while the
				// transaction opened before the save is still open.
				IDfGroup groupGetUsingCurrentUserSession = (IDfGroup) session.getObject(context.getFirstId());
				groupGetUsingCurrentUserSession.signoff(userName, password, intention);
			} catch (DfException ex) {
				// Any signoff failure aborts the transaction, which undoes the group save above. A
				// missing message id rethrows the error. DM_SIGN_E_MUST_MATCH_LOGIN_NAME reports
				// "signoffNotSameLogin", and every other message id reports "badPasswordGiven".
				session.abortTrans();
				String msgId = ex.getMessageId();
				if (StringUtil.isNullOrEmpty(msgId)) {
        			throw (ex);
				}
				if (msgId.equals("DM_SIGN_E_MUST_MATCH_LOGIN_NAME")) {
        			D2fsExceptionManager.throwD2FailureException(context, "signoffNotSameLogin", null);
				} else {
        			D2fsExceptionManager.throwD2FailureException(context, "badPasswordGiven", null);
				}
			}
		}
		
		// The commit is reached only after the save, and the signoff when required, have
		// succeeded.
		session.commitTrans();
		
		// save group administrator
		String sCurrentGroupAdmin = group.getGroupAdmin();
		// A null admin is treated as empty, so an empty request value compares as unchanged.
		if (sCurrentGroupAdmin == null) sCurrentGroupAdmin="";
		
		String sGroupAdmin =
			parameterParser.getStringParameter("group_admin", "");
		// An empty value clears the admin by writing group_admin through setString. A non-empty
		// value goes through setGroupAdmin.
		if (!sGroupAdmin.equals(sCurrentGroupAdmin)) {
			if (sGroupAdmin.length() == 0)
				group.setString("group_admin", sGroupAdmin);
			else
				group.setGroupAdmin(sGroupAdmin);
		}

		// This save runs after the commit, so an admin change is not covered by the transaction
		// above.
		group.save();
		
		
		// add audit trail entry
		if (sMode.equals("create")) {
			// The audit event is chosen by an exact, case-sensitive "create" match; every other
			// mode is audited as a property save.
			D2AuditConfig.apply(group, "d2_create", session
					.getLoginUserName(), null, null, null, null, null);
		} else {
			D2AuditConfig.apply(group, "d2_properties_save", session
					.getLoginUserName(), null, null, null, null, null);
		}

		// Add information about object id
		result.setAttribute("new_id", group.getObjectId().toString());

		// Force refresh
		result.setAttribute("refresh", true);

		// refresh the group object
		group.fetch(null);
	
		return result;
	}

	
	/**
	 * Returns true when any group from DfUserUtil.getListOfPrivilegeGroups for the session user is
	 * dm_superusers, dm_create_group or dm_sysadmin. An empty list returns false. Example: the
	 * list [x, dm_create_group] matches on its second entry and stops the loop there.
	 */
	public static boolean isUserPartOfPrivilegeGroupAndCanCreateGroup(D2fsContext context)  throws DfException, D2fsException {
		List<String> privilegeGroupsWhichCanCreateGroup = Arrays.asList("dm_superusers", "dm_create_group", "dm_sysadmin");
		logger.debug("privilegeGroupsWhichCanCreateGroup :: " + privilegeGroupsWhichCanCreateGroup);

		IDfUser user = context.getSession().getUser(null);
		List<String> listOfPrivilegeGroups = DfUserUtil.getListOfPrivilegeGroups(user);
		Iterator<String> it = listOfPrivilegeGroups.iterator();
		int numberOfPrivilegeGroups = listOfPrivilegeGroups.size();
		logger.debug("numberOfPrivilegeGroups user [" + user.getUserName() + "] is into :: " + numberOfPrivilegeGroups);
		if (numberOfPrivilegeGroups > 0) {
			logger.debug(user.getUserName() + " has following privilege groups :: " + listOfPrivilegeGroups);
			boolean doesPrivilegeGroupsHasCreateGroupAbility = false;
			while(it.hasNext()) {
				String groupName = it.next();
				if (privilegeGroupsWhichCanCreateGroup.contains(groupName)) {
					doesPrivilegeGroupsHasCreateGroupAbility = true;
					break;
				}
			}
			if (doesPrivilegeGroupsHasCreateGroupAbility) {
				return true;
			}
			return false;
		} else {
			logger.debug("[" + user.getUserName() + "] is NOT into any privilege group");
		}
		return false;
	}
	
	/**
	 * check if loggedIn user is the owner of the group which is going to be edited
	 * @param context
	 * @return
	 */
	public static boolean isOwner(D2fsContext context) {
		// Compares the group's owner name with the login user name using exact, case-sensitive
		// equality. A DfException or D2fsException, such as a failed group load, is logged and
		// yields false instead of propagating.
		boolean isOwner = false;
		IDfGroup group = null;
		String ownerName = null;
		String loggedInUserName = null;
		try {
			IDfSession currentSession = context.getSession();
		    group = (IDfGroup)currentSession.getObject(context.getFirstId());
			IDfUser loggedInUser = context.getSession().getUser(null);
		    loggedInUserName = loggedInUser.getUserName();
		    logger.debug("loggedInUserName :: " + loggedInUserName);
		    ownerName = group.getOwnerName();
		    logger.debug("ownerName :: " + ownerName);
		    if (ownerName != null && ownerName.equals(loggedInUserName)) {
		    	isOwner = true;
		    }
		} catch (DfException e) {
			logger.error("{}", e);
		} catch (D2fsException e) {
			logger.error("{}", e);
		}
		logger.debug("isOwner :: " + isOwner);
		return isOwner;
	}
	
	/**
	 * Check whether loggedIn user is part of group's admin
	 * @param context
	 * @return
	 */
	public static boolean isUserGroupTheAdmin(D2fsContext context) {
		// The admin is looked up first as a user. Example: if the admin is group g whose expanded
		// members include the login user, the result is true. If the admin is a plain user, the
		// result is true only when its name equals the login name. A null or empty admin, or any
		// logged exception, yields false.
		IDfGroup group = null;
		boolean userAvailableInAdminGroup = false;
		try {
			IDfSession currentSession = context.getSession();
		    group = (IDfGroup)currentSession.getObject(context.getFirstId());
			IDfUser loggedInUser = context.getSession().getUser(null);
			String loggedInUserName = loggedInUser.getUserName();
			logger.debug("loggedInUserName :: " + loggedInUserName);
			//get the admin of the current selected group
			String adminOfSelectedGroup = group.getGroupAdmin(); 
			logger.debug("adminGroupNameOfCurrentGroup :: " + adminOfSelectedGroup);
		    
			if (adminOfSelectedGroup != null && !adminOfSelectedGroup.equals("")) {
				//get the user object of the admin
				IDfUser adminUser = currentSession.getUser(adminOfSelectedGroup);
				logger.debug("adminUser :: " + adminUser);
				// A null user or a user entry flagged as a group is resolved as a group.
				// getAllUsersNames is then scanned, so membership comes through the expanded
				// member list rather than only the direct users.
				if (adminUser == null || adminUser.isGroup()) {
					//if admin is user group the get the group object of the admin of current group
					IDfGroup adminGroupOfCurrentGroup = currentSession.getGroup(adminOfSelectedGroup);
					logger.debug("adminGroupOfCurrentGroup :: " + adminGroupOfCurrentGroup);
					if (adminGroupOfCurrentGroup != null) {
						//get number of user in the admin group of current selected group
						int numberOfUsersInAdminGroup = adminGroupOfCurrentGroup.getAllUsersNamesCount();
						logger.debug("numberOfUsersInAdminGroup :: " + numberOfUsersInAdminGroup);
						for (int i = 0; i < numberOfUsersInAdminGroup; i++ ) {
							String userInAdminGroup = adminGroupOfCurrentGroup.getAllUsersNames(i);
							logger.debug("userInAdminGroup :: " + userInAdminGroup);
							if (userInAdminGroup != null && userInAdminGroup.equals(loggedInUserName)) {
								logger.debug("Login User is in the Admin group of the group to be modified");
								userAvailableInAdminGroup = true;
								break;
							}
						}
					}
				}  else {
					if (adminUser.getUserName().equals(loggedInUserName)) {
						logger.debug("Login User is Admin of the group to be modified");
						return true;
						
					} else {
						logger.debug("Login User is Not the Admin of the group to be modified");
						return false;
					}
				}
			} else {
				// the group has no admin
				return false;
			}
			
		} catch (DfException e) {
			logger.error("{}", e);
		} catch (D2fsException e) {
			logger.error("{}", e);
		}
		logger.debug("userAvailableInAdminGroup :: " + userAvailableInAdminGroup);
		//return false if user is not in admin group
		return userAvailableInAdminGroup;
	
	}

}
