package com.emc.d2fs.dctm.doclist;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.utils.DfcUtils;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to determine icons from a wide range of objects
 */
public class IconUtils {

	public static final String ICON_VD = "vd";
	public static final String ICON_BLANK = "blank";
	public static final String ICON_UNKNOWN = "unknown";
	public static final String ICON_REFERENCE = "reference";

	/**
	 * @param d2Col
	 * @return
	 * @throws DfException
	 * @see IconUtils#getIcon(ID2Collection, boolean)
	 */
	public static String getIcon(ID2Collection d2Col) throws DfException {
		return getIcon(d2Col, false);
	}

	/**
	 * Return server icon(s) name of object referenced by D2Collection and
	 * represented by 1 or more attributes
	 * 
	 * @param d2Col containing object attributes
	 * @param isForceFormat true to prevent transformable formats to be
	 *            identified as VD
	 * @return Server icon(s), at least a default icon, or null if the d2Col
	 *         has no object id
	 * @throws DfException
	 */
	public static String getIcon(ID2Collection d2Col, boolean isForceFormat) throws DfException {
		// Returns a space-separated list of icon names, generic first and most specific last, for
		// the client to resolve in order.
		String iconAsString = null;
		boolean isFolder = false;
		List<String> icons = new ArrayList<String>();

		if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_ID)) {
			IDfId id = d2Col.getId(DfDocbaseConstants.R_OBJECT_ID);
			isFolder = (id.getTypePart() == AttributeUtils.DM_CABINET || id.getTypePart() == AttributeUtils.DM_FOLDER);
			// put a default icon name to ensure that we always send an object
			// with an icon
			icons.add(ICON_UNKNOWN);

			// add object type
			if (d2Col.hasAttr(DfDocbaseConstants.R_OBJECT_TYPE)) {
				String objectType = d2Col.getString(DfDocbaseConstants.R_OBJECT_TYPE);
				// Adds the type and its supertypes so the client can fall back to a parent type
				// icon.
				icons.addAll(DfTypeUtil.getListSuperType(d2Col.getSession(), objectType));

				// special management for d2c_delegation objects
				if (objectType.equals("d2c_delegation")) {
					ID2cDelegation delegation = (ID2cDelegation) d2Col.getSession().getObject(id);
					// Expired is tested first; a current delegation with no delegated work items
					// adds no extra icon.
					if (delegation.isExpiredDelegation()) {
						icons.add("d2c_delegation-expired");
					} else if (delegation.isCurrentDelegation()) {
						// add delegation-used if delegation is current and
						// already used
						if (delegation.getDelegatedWorkitems().size() > 0) {
							icons.add("d2c_delegation-used");
						}
					} else {
						icons.add("d2c_delegation-future");
					}
				}
			} else {
				// use object type part of object id as icon name if
				// "r_object_type" unavailable
				icons.add(DfTypeUtil.getTypeName(id));
			}

			// special management for dmi_queue_item
			if (id.getTypePart() == 27) {
				if (d2Col.hasAttr("item_type")) {
					String itemType = d2Col.getString("item_type");
					if (itemType.equals("manual")
							|| itemType.equals("automatic")) {
						// add task icon
						if (d2Col.hasAttr("task_state")) {
							String task_state = d2Col.getString("task_state");
							if (task_state.equals("acquired")) {
								icons.add("dm_task_acquired");
							} else {
								icons.add("dm_task");
							}
						}

						if (d2Col.hasAttr("instruction_page")) {
							int flags = d2Col.getInt("instruction_page");
							// Flag 2 of instruction_page swaps the task icon already added for its
							// rejected variant; with no task_state there is nothing to swap.
							if (DfQueueItemEx.isFlagOn(flags, 2)) {
								if (icons.contains("dm_task_acquired")) {
									icons.set(icons.indexOf("dm_task_acquired"), "dm_task_acquired_rejected");
								} else if (icons.contains("dm_task")) {
									icons.set(icons.indexOf("dm_task"), "dm_task_rejected");
								}
							}
						}
					} else {
						// add notification icon
						if (d2Col.hasAttr("task_state")) {
							String task_state = d2Col.getString("task_state");
							if (task_state.equals("acquired")) {
								icons.add("dm_notification_acquired");
							} else {
								icons.add("dm_notification");
							}
						}
					}
				}
			}

			// if "i_is_reference" attribute is true, add reference icon
			if (d2Col.hasAttr("i_is_reference")) {
				if (d2Col.getBoolean("i_is_reference")) {
					icons.add(ICON_REFERENCE);
				}
			}

			// add content type
			if (d2Col.hasAttr(DfDocbaseConstants.A_CONTENT_TYPE)) {
				String contentType = d2Col.getString(DfDocbaseConstants.A_CONTENT_TYPE);
				// add emcmfMigrated icon as complement to emcmf icon
				if (contentType.length() != 0 && contentType.equalsIgnoreCase("emcmf")) {
					// This fetches the object from the repository, costing one extra round trip
					// per emcmf row.
					IDfSysObject obj = (IDfSysObject) d2Col.getSession().getObject(
							d2Col.getId(DfDocbaseConstants.R_OBJECT_ID));
					boolean isMsgArchiveMigrated = DfcUtils.hasAspect(obj, "dmc_migrated_msg_archive");
					if (isMsgArchiveMigrated) {
						icons.add("emcmfMigrated");
					}
				}
				if (contentType.length() != 0) {
					icons.add(contentType);
				} else if (!isFolder) {
					icons.add(ICON_BLANK);
				}
			}

			// add application type
			if (d2Col.hasAttr("a_application_type")) {
				String appType = d2Col.getString("a_application_type");
				if (appType.length() != 0) {
					icons.add(appType);
				}
			}

			// add vd icon for virtual documents unless a forced content
			// format applies
			if (!isFolder
					&& (!isForceFormat || !d2Col.hasAttr(DfDocbaseConstants.A_CONTENT_TYPE) || d2Col.getString(
							DfDocbaseConstants.A_CONTENT_TYPE).length() == 0)) {
				if (d2Col.hasAttr(DfDocbaseConstants.R_IS_VIRTUAL_DOC)) {
					if (d2Col.getInt(DfDocbaseConstants.R_IS_VIRTUAL_DOC) == 1) {
						// objects with 0 linked docs shall be handled as
						// regular documents unless
						// R_IS_VIRTUAL_DOC tags them as VD
						icons.add(IconUtils.ICON_VD);
					} else if (d2Col.hasAttr(DfDocbaseConstants.R_LINK_CNT)
							&& d2Col.getInt(DfDocbaseConstants.R_LINK_CNT) != 0) {
						icons.add(IconUtils.ICON_VD);
					}
				}
			}
		}

		if (icons.size() > 0) {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < icons.size(); i++) {
				if (i != 0) {
					buffer.append(' ');
				}
				String icon = icons.get(i);
				// Names starting with a digit get a "Digit" prefix, e.g. "3gp" becomes "Digit3gp",
				// since class-like names may not begin with a digit.
				if (!StringUtil.isNullOrEmpty(icon) && Character.isDigit(icon.charAt(0))) {
					buffer.append("Digit");
				}
				buffer.append(icon);
			}
			iconAsString = buffer.toString();
		}

		// Null only when the collection has no r_object_id; otherwise at least "unknown" is
		// returned.
		return iconAsString;
	}

	/**
	 * Call {@link IconUtils#getIcon(IDfSession, IDfId, String, String, boolean, boolean, String)} using
	 * {@link IDfPersistentObject}
	 * 
	 * @param po
	 * @param forceFormat
	 * @param view
	 * @return
	 * @throws DfException
	 * @see IconUtils#getIcon(IDfSession, IDfId, String, String, boolean, boolean, String)
	 */
	public static String getIcon(IDfPersistentObject po, boolean forceFormat, String view) throws DfException {
		String iconAsString = null;
		if ((po != null) && (po instanceof IDfSysObject)) {
			IDfSysObject object = (IDfSysObject) po;
			iconAsString = getIcon(object.getSession(), object.getObjectId(), object.getTypeName(),
					object.getContentType(), object.isVirtualDocument(), forceFormat, view);
		} else if (po != null) {
			// Non-sysobjects have no content, so an empty format and isVD false are passed.
			iconAsString = getIcon(po.getSession(), po.getObjectId(), po.getType().getName(), "",
					false, forceFormat, view);
		}
		return iconAsString;
	}

	/**
	 * Return server icon(s) name of object described by given arguments
	 * 
	 * @param session repository session from which objects are to be obtained
	 * @param objectId id of the object to get the icon for
	 * @param objectType the type of the object to get the icon for
	 * @param contentType the format of the content of the object to get the
	 *            icon for
	 * @param isVD true if the object to get the icon for is a virtual document
	 * @param isForceFormat true to prevent transformable formats to be identified as VD
	 * @param view the view mode
	 * @return Server icon(s)
	 * @throws DfException
	 */
	public static String getIcon(IDfSession session, IDfId objectId, String objectType, String contentType,
			boolean isVD, boolean isForceFormat, String view) throws DfException {
		boolean isFolder = (objectId.getTypePart() == AttributeUtils.DM_CABINET || objectId.getTypePart() == AttributeUtils.DM_FOLDER);
		String iconAsString = null;
		List<String> icons = new ArrayList<String>();

		// put a default icon name to ensure that we always send an object
		// with an icon
		icons.add(ICON_UNKNOWN);

		// add object type
		icons.addAll(DfTypeUtil.getListSuperType(session, objectType));

		// Without forcing, vd wins over the content type; with forcing, the content type wins and
		// vd is used only when there is no content type.
		if (!isForceFormat && isVD) {
			// Use vd glyph if VD and not forcing format
			icons.add(IconUtils.ICON_VD);
		} else if (contentType.length() != 0) {
			// take content type into account
			icons.add(contentType);
		} else if (!isFolder) {
			if (isVD) {
				icons.add(IconUtils.ICON_VD);
			} else {
				icons.add(IconUtils.ICON_BLANK);
			}
		}

		if (icons.size() > 0) {
			StringBuilder buffer = new StringBuilder();
			for (int i = 0; i < icons.size(); i++) {
				if (i != 0) {
					buffer.append(' ');
				}

				buffer.append(icons.get(i));
			}
			iconAsString = buffer.toString();
		}
		return iconAsString;
	}
}
