/*
 * Applies a submitted set of property values to an existing repository object and saves it,
 * optionally checking the values against property-page constraints first. execute walks the
 * submitted properties once. Ordinary attributes are converted by data type and written, three
 * system flags are toggled through dedicated calls, and names matching a relation type create or
 * destroy relations instead. After the loop it saves, may set a lifecycle start state, and applies
 * uniqueness rules and an optional sign-off inside the profile's transaction. It then commits,
 * records audit events, attaches a policy, applies naming either directly or through
 * callCoreMethod, and may run lifecycle start actions. callCoreMethod applies naming, commits,
 * starts the core method with arguments taken from the profile, refetches the object and may link
 * a newly created object into the target folder.
 */
package com.emc.d2fs.dctm.api.services.properties;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfValidator;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.objects.DfPolicyEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.modules.D2ModuleDocConfig;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleConfig;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleConfig;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleUnauthorizedOperationException;
import com.emc.d2fs.dctm.api.services.validation.D2PropertyValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationResult;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.utils.ArrayUtils;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.ListUtils;
import org.slf4j.Logger;

/** This class is a basic implementation of a save properties method. */
public class D2SavePropertiesService extends D2AbstractService implements
		ID2ServiceMethod<D2SavePropertiesProfile> {

	/**
	 * This interface is a basic main entry point implementation of the save
	 * properties service.
	 *
	 * @param serviceProfile
	 *            the D2 service profile (never null)
	 * @return D2ServiceResult the result, or null when the profile has no
	 *         object identity
	 * @throws Exception
	 */
	@Override
	public D2ServiceResult execute(D2SavePropertiesProfile serviceProfile)
			throws Exception {
		// Started on entry so that the elapsed time can be logged at each checkpoint and at the
		// end.
		StopWatch stopWatch = new StopWatch(true);
		D2SavePropertiesResult result = new D2SavePropertiesResult();
		DataObject dataObject = serviceProfile.getDataObject();
		String lifecycle = serviceProfile.getLifeCycle();
		D2CreateMatrixProfile.CreateMode createMode = serviceProfile.getMode();

		boolean create = D2CreateMatrixProfile.CreateMode.CREATE
				.equals(createMode);
		// Attachments count as imports. "[filename]" placeholders, the d2_import audit and the
		// lifecycle start actions therefore apply to them as well.
		boolean importation = D2CreateMatrixProfile.CreateMode.IMPORT
				.equals(createMode) || serviceProfile.isAttachment();

		D2CreateMatrixProfile.PasteMode pasteMode = serviceProfile
				.getPasteMode();
		// Only MULTI paste mode matters; it reaches naming as isPasteMulti, both in the direct
		// naming call and through callCoreMethod.
		boolean isPasteMulti = D2CreateMatrixProfile.PasteMode.MULTI
				.equals(pasteMode);

		String originalFilename = serviceProfile.getOriginalFileName();
		ObjectIdentity<?> objectIdentity = serviceProfile.getObjectIdentity();
		// Without an identity there is no object to load, so this returns before any transaction
		// is opened.
		if (objectIdentity == null) {
			return null;
		}

		PropertySet properties = dataObject.getProperties();

		IDfSession session = serviceProfile.getSession();
		// This transaction is committed after the sign-off step. It is aborted explicitly only
		// when the uniqueness or sign-off step fails; any other exception simply propagates out of
		// execute.
		serviceProfile.beginTransaction();
		Locale locale = DfSessionUtil.getLocale(session);
		String timeZoneId = DfSessionUtil.getTimeZoneId(session);

		ObjectId objectId = (ObjectId) objectIdentity.getValue();
		// The identity value is expected to be an ObjectId; any other identity kind fails this
		// cast.
		IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(
				objectId.getId()));
		// Existing objects are registered with DfAuditDump before any of their attributes change;
		// objects being created are not.
		if (!create) {
			DfAuditDump.add(sysObject);
		}
		// #########################################
		// BEGIN Property page validation
		// #########################################
		// special processing for property saving:
		// when SAVE mode and configuration is enabled
		if (D2CreateMatrixProfile.CreateMode.SAVE.equals(createMode)
				&& D2fsOptions.getInstance()
						.isPropertyPageConstraintValidationEnabled()) {
			StopWatch valWatch = new StopWatch(true);
			// Builds a property-set constraint check that mirrors this save: the same mode,
			// context, repository, identity and submitted data object.
			D2PropertyValidationProfile profile = new D2PropertyValidationProfile();
			profile.setMode(serviceProfile.getMode());
			profile.setContext(serviceProfile.getContext());
			profile.setAction(D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK);
			profile.setRepositoryName(serviceProfile.getRepositoryName());
			profile.setCheckType(D2PropertyValidationProfile.CheckType.PROPERTY_SET);
			profile.setObjectIdentity(serviceProfile.getObjectIdentity());
			profile.setDataObject(serviceProfile.getDataObject());
			// if there is a specific property configuration name set then we
			// apply it
			String propertyConfig = serviceProfile.getPropertyConfig();
			if (!StringUtil.isNullOrEmpty(propertyConfig)) {
				// Only logged. The named configuration is still applied even outside create or
				// import mode.
				if (!create && !importation) {
					LOG.info(
							"Validation based on a specific property page: '{}' but we are not in creation/import mode",
							propertyConfig);
				}
				profile.setConfigurationName(propertyConfig);
			}
			profile.getDataObject().setProperties(dataObject.getProperties());
			// run the validation through the local service of the current
			// context
			IServiceContext serviceContext = ContextFactory.getInstance()
					.getContext();
			D2ValidationResult resultValidation;
			try {
				resultValidation = (D2ValidationResult) D2ServiceFactory
						.getInstance().getLocalService(serviceContext)
						.execute(profile);
				// The result maps each attribute name to a status string, where "valid" means the
				// value passed.
				Map<String, String> map = resultValidation
						.getConstraintResults();
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				String[] errors = D2fsOptions.getInstance()
						.getPropertyPageConstraintErrors();
				List<String> errorList = Arrays.asList(errors);
				boolean hasErrors = false;
				List<String> attrsInError = new ArrayList<String>();
				while (it.hasNext()) {
					Map.Entry<String, String> e = it.next();
					String attrValue = e.getValue();
					// A status counts as an error only if it is not "valid" and it also appears in
					// the configured error list. Statuses absent from that list are ignored, so
					// the save goes on.
					if (!attrValue.equals("valid")) {
						if (errorList.contains(attrValue)) {
							hasErrors = true;
							attrsInError.add(e.getKey());
						}
					}
				}
				LOG.debug("End of Validation processing : {}", valWatch);
				if (hasErrors) {
					// The message quotes every failing attribute. For example, attributes a and b
					// give 'a' ,'b'.
					throw new D2fsException(
							"Validation error: invalid data submitted to server. The following data may have been corrupted: '"
									+ ArrayUtils.join(attrsInError, "' ,'")
									+ "'");

				}
			} catch (Exception e) {
				// Rethrowing the D2fsException keeps the validation message. Any other failure,
				// such as a cast or service error, is wrapped so callers see one exception type.
				if (e instanceof D2fsException) {
					throw e;
				}
				throw new D2fsException(e);
			}
		}
		// #########################################
		// END Property page validation
		// #########################################
		DateFormat dateFormat = serviceProfile.getDateFormat();
		// Both formats are optional. Their presence decides how every date value in the loop below
		// is parsed.
		boolean hasDateFormat = dateFormat != null;
		DateFormat dateTimeFormat = serviceProfile.getDateTimeFormat();
		boolean hasDateTimeFormat = dateTimeFormat != null;
		Iterator<Property> it = properties.iterator();
		while (it.hasNext()) {
			Property property = it.next();
			String attrName = property.getName();
			// A property name that is not an attribute of the object falls through to the relation
			// branch further down.
			if (sysObject.hasAttr(attrName)) {
				// On an immutable object, an attribute is written only if its type description
				// sets ignore_immutable; otherwise the property is skipped.
				if (sysObject.isImmutable()) {
					IDfTypedObject attrDesc = session.getTypeDescription(
							sysObject.getTypeName(), attrName, null, null);
					if (!attrDesc.getBoolean("ignore_immutable")) {
						continue;
					}
				}
				// Names with the r_ or i_ prefix are not written directly. Only r_is_virtual_doc,
				// r_frozen_flag and r_immutable_flag are acted on, and any other prefixed name is
				// ignored.
				if ((!attrName.startsWith("r_") && !attrName.startsWith("i_"))) {
					if (DfTypeUtil.isAttrRepeating(sysObject, attrName)) // repeating
																			// attribute
					{
						// A repeating value arrives as one string with "¬" between entries; for
						// example, "a¬b¬c" yields three entries. A null or empty string leaves the
						// list empty, so the attribute is cleared.
						String tmpValue = D2DfsUtil.getStringProperty(property,
								null);
						List<String> listValues = new ArrayList();
						if (null != tmpValue && !tmpValue.isEmpty())
							listValues = StringUtil.split(tmpValue, "¬");
						int dataType = sysObject.getAttrDataType(attrName);

						// Truncating to the new count first removes stored values beyond the
						// submitted list. Each index then either overwrites an existing slot or
						// appends when the stored count is smaller.
						sysObject.truncate(attrName, listValues.size());
						for (int i = 0; i < listValues.size(); i++) {
							String strValue = listValues.get(i);
							switch (dataType) {
							case IDfType.DF_BOOLEAN:
								boolean bool = DfUtil.toBoolean(strValue);
								if (i < sysObject.getValueCount(attrName)) {
									sysObject.setRepeatingBoolean(attrName, i,
											bool);
								} else {
									sysObject.appendBoolean(attrName, bool);
								}
								break;
							case IDfType.DF_INTEGER:
								// An empty entry becomes 0. A non-numeric entry throws
								// NumberFormatException out of execute, because this branch has no
								// catch.
								int intval = StringUtil.isNullOrEmpty(strValue) ? 0
										: Integer.parseInt(strValue);
								if (i < sysObject.getValueCount(attrName)) {
									sysObject.setRepeatingInt(attrName, i,
											intval);
								} else {
									sysObject.appendInt(attrName, intval);
								}
								break;
							case IDfType.DF_TIME:
								// The old value exists only when index i is still stored;
								// otherwise it is null, which forces the write below.
								IDfTime timeOld = (i < sysObject
										.getValueCount(attrName)) ? sysObject
										.getRepeatingTime(attrName, i) : null;
								Object o;
								// With a date format, a value containing ":" is treated as
								// date-time: it is parsed with dateTimeFormat if one was given,
								// else with the session locale and time zone. A value without ":"
								// is parsed with dateFormat. Without a date format, every value
								// uses the session locale and time zone.
								if (hasDateFormat) {
									if (strValue.indexOf(":") != -1) {
										if (hasDateTimeFormat) {
											o = new DfTime(strValue,
													dateTimeFormat);

										} else {
											o = DfUtilEx.getDfTime(strValue,
													locale, timeZoneId);
										}
									} else {
										o = new DfTime(strValue, dateFormat);
									}
								} else {
									o = DfUtilEx.getDfTime(strValue, locale,
											timeZoneId);
								}
								// The new time is written only if either side is null or a null
								// date, or if any field from year to seconds differs. A value
								// equal to the stored one down to the second leaves that stored
								// value untouched.
								if ((timeOld == null)
										|| (timeOld.isNullDate())
										|| (o == null)
										|| (((IDfTime) o).isNullDate())
										|| (((IDfTime) o).getYear() != timeOld
												.getYear())
										|| (((IDfTime) o).getMonth() != timeOld
												.getMonth())
										|| (((IDfTime) o).getDay() != timeOld
												.getDay())
										|| (((IDfTime) o).getHour() != timeOld
												.getHour())
										|| (((IDfTime) o).getMinutes() != timeOld
												.getMinutes())
										|| (((IDfTime) o).getSeconds() != timeOld
												.getSeconds())) {
									if (i < sysObject.getValueCount(attrName)) {
										sysObject.setRepeatingTime(attrName, i,
												(IDfTime) o);
									} else
										sysObject.appendTime(attrName,
												(IDfTime) o);
								}
								break;
							case IDfType.DF_DOUBLE:
								// An empty entry becomes 0.0; a non-numeric one throws out of
								// execute.
								double dblval = StringUtil.isNullOrEmpty(strValue) ? 0.0
										: Double.parseDouble(strValue);
								if (i < sysObject.getValueCount(attrName)) {
									sysObject.setRepeatingDouble(attrName, i,
											dblval);
								} else
									sysObject.appendDouble(attrName, dblval);
								break;
							default:
								// During import, a "[filename]" entry is replaced by the original
								// file name; otherwise the string is stored as given.
								if (importation
										&& strValue.equals("[filename]")) {
									strValue = originalFilename;
								}
								IDfValue value = new DfValue(strValue);
								if (i < sysObject.getValueCount(attrName)) {
									sysObject.setRepeatingValue(attrName, i,
											value);
								} else {
									sysObject.appendValue(attrName, value);
								}
							}
						}
					} else {
						// Single-valued properties default to "" when absent, so the checks below
						// never see null.
						String strValue = D2DfsUtil.getStringProperty(property,
								"");
						if (importation && attrName.equals("object_name")
								&& strValue.equals("[filename]")) {
							sysObject.setObjectName(originalFilename);
						} else if (attrName.equals("owner_name")) {
							if ((strValue.length() != 0)
									&& (!sysObject.getOwnerName().equals(
											strValue))) {
								sysObject.setOwnerName(strValue);
							}
						} else {
							switch (sysObject.getAttrDataType(attrName)) {
							case IDfType.DF_BOOLEAN:
								// Written even for an empty string, using whatever
								// DfUtil.toBoolean returns for it.
								boolean bool = DfUtil.toBoolean(strValue);
								sysObject.setBoolean(attrName, bool);

								break;

							case IDfType.DF_INTEGER:
								// An empty or non-numeric value leaves the attribute unchanged:
								// the exception is caught and nothing is written.
								if (!StringUtil.isNullOrEmpty(strValue)) {
									try {
										int val = Integer.parseInt(strValue);
										sysObject.setInt(attrName, val);
									} catch (NumberFormatException ex) {
									}
								}

								break;

							case IDfType.DF_TIME:
								// Same parsing choice and unchanged-to-the-second check as the
								// repeating case. Here the old value is always read from the
								// single attribute.
								IDfTime timeOld = sysObject
										.getTime(attrName);
								Object o;
								if (hasDateFormat) {
									if (strValue.indexOf(":") != -1) {
										if (hasDateTimeFormat) {
	
											o = new DfTime(strValue,
													dateTimeFormat);
	
										} else {
	
											o = DfUtilEx.getDfTime(strValue,
													locale, timeZoneId);
	
										}
									} else
										o = new DfTime(strValue, dateFormat);
								} else {
									o = DfUtilEx.getDfTime(strValue, locale,
											timeZoneId);
								}
	
								if ((timeOld == null)
										|| (timeOld.isNullDate())
										|| (o == null)
										|| (((IDfTime) o).isNullDate())
										|| (((IDfTime) o).getYear() != timeOld
												.getYear())
										|| (((IDfTime) o).getMonth() != timeOld
												.getMonth())
										|| (((IDfTime) o).getDay() != timeOld
												.getDay())
										|| (((IDfTime) o).getHour() != timeOld
												.getHour())
										|| (((IDfTime) o).getMinutes() != timeOld
												.getMinutes())
										|| (((IDfTime) o).getSeconds() != timeOld
												.getSeconds())) {
	
									sysObject.setTime(attrName,
											(IDfTime) o);
								}
	
								break;

							case IDfType.DF_DOUBLE:
								// As with integers, an empty or unparsable value leaves the
								// attribute as it was.
								if (!StringUtil.isNullOrEmpty(strValue)) {
									try {
										double val = Double
												.parseDouble(strValue);
										sysObject.setDouble(attrName, val);
									} catch (NumberFormatException ex) {
									}
								}
								break;
							default:
								if (importation && strValue.equals("[filename]")) {
									strValue = originalFilename;
								}
								// a_content_type goes through setContentType. An empty value is
								// skipped when the object already has content, so existing content
								// keeps its type.
								if (!attrName.equals("a_content_type")) {
									IDfValue value = new DfValue(strValue);
									sysObject.setValue(attrName, value);
								} else {
									if (!(StringUtil.isNullOrEmpty(strValue) && !sysObject
											.getContentsId().isNull())) {
										sysObject.setContentType(strValue);
									}
								}
							}
						}
					}
				} else if (attrName.equals("r_is_virtual_doc")) {
					// Any non-zero value converts the object to a virtual document; 0 converts it
					// back.
					int value = D2DfsUtil.getIntProperty(property, 0);
					D2VDUtil.convertToVD(sysObject, value != 0);
				} else if (attrName.equals("r_frozen_flag")) {
					boolean state = D2DfsUtil.getBooleanProperty(property);
					// freeze or unfreeze runs only when the requested state differs from the
					// current one, so re-submitting the same state does nothing.
					if ((state) && (!sysObject.isFrozen())) {
						sysObject.freeze(false);
					} else if ((!state) && (sysObject.isFrozen())) {
						sysObject.unfreeze(false);
					}
				} else if (attrName.equals("r_immutable_flag")) {
					boolean state = D2DfsUtil.getBooleanProperty(property);
					if ((state) && (!sysObject.isImmutable())) {
						// The immutable flag is driven by the same freeze and unfreeze calls, but
						// it is compared against isImmutable rather than isFrozen.
						sysObject.freeze(false);
					} else if ((!state) && (sysObject.isImmutable())) {
						sysObject.unfreeze(false);
					}
				}
			} else if ((session.getRelationType(attrName) != null)
					&& ((!create) || (!attrName.equals("D2_COPY_OF")))) {
				// Reached for names that match a relation type. When creating, D2_COPY_OF is
				// skipped entirely.
				ID2RelationConfig relationConfig = D2RelationConfig
						.getInstance(session);
				// The current child ids are read before any change, so the submitted values can be
				// compared against them.
				List<String> oldRelationList = relationConfig
						.getListChildIds(attrName, sysObject.getObjectId());

				if (create) {
					// On create, the object is saved before any relation is destroyed or created.
					sysObject.saveLock();
				}
				if (relationConfig.isMultiple(attrName)) {
					List<String> listValues = D2DfsUtil
							.getListProperty(property);
					// Compares the old and submitted lists. For example, old [A,B] and submitted
					// [B,C] destroy A, create C and leave B alone.
					List<String> destroyedRelationList = ListUtils.removeAll(
							oldRelationList, listValues);
					for (int j = 0; j < destroyedRelationList.size(); j++) {
						IDfId childId = DfUtil.toId(destroyedRelationList
								.get(j));
						IDfSysObject childObject = (IDfSysObject) session
								.getObject(childId);
						relationConfig
								.destroyRelation(attrName, sysObject,
										childObject);
					}
					List<String> addedRelationList = ListUtils.removeAll(
							listValues, oldRelationList);
					List<String> createdRelationList = new ArrayList<String>();
					for (int j = 0; j < addedRelationList.size(); j++) {
						String relation = addedRelationList.get(j);
						IDfId childId = DfUtil.toId(relation);
						// Duplicate ids in the submitted list and null ids are skipped, so each
						// child gets at most one new relation.
						if ((!createdRelationList.contains(relation))
								&& (!childId.isNull())) {
							IDfSysObject childObject = (IDfSysObject) session
									.getObject(childId);
							relationConfig.createRelation(attrName, sysObject,
									childObject, null);
							createdRelationList.add(relation);
						}
					}
				} else {
					// Single relation: a null id removes the existing child when exactly one
					// exists. The same id keeps the relation, and a different id replaces it.
					IDfId childId = D2DfsUtil.getIdParameter(property,
							DfId.DF_NULLID);
					if (childId.isNull()) {
						if (oldRelationList.size() == 1) {
							IDfId oldChildId = DfUtil.toId(oldRelationList
									.get(0));
							IDfSysObject oldChildObject = (IDfSysObject) session
									.getObject(oldChildId);
							relationConfig.destroyRelation(attrName, sysObject,
									oldChildObject);
						}
					} else {
						IDfSysObject childObject = (IDfSysObject) session
								.getObject(childId);
						boolean createRelation = true;
						if (oldRelationList.size() == 1) {
							IDfId oldChildId = DfUtil.toId(oldRelationList
									.get(0));
							if (!childId.equals(oldChildId)) {
								IDfSysObject oldChildObject = (IDfSysObject) session
										.getObject(oldChildId);
								relationConfig.destroyRelation(attrName,
										sysObject, oldChildObject);
							} else {
								createRelation = false;
							}
						}
						if (createRelation) {
							relationConfig.createRelation(attrName, sysObject,
									childObject, null);
						}
					}
				}
			}
		}
		// Full validation runs only when the cached options enable the validator; the validateAll
		// call runs before the object is saved.
		if (D2OptionsCache.getCachedValues(session).isDfcValidator()) {
			IDfValidator validator = sysObject.getValidator();
			validator.validateAll(null, true);
		}
		// Saves all attribute changes while keeping the lock, so the later steps can keep
		// modifying and saving the object.
		sysObject.saveLock();
		LOG.info("Object ID = {}", sysObject.getString(DfDocbaseConstants.R_OBJECT_ID));
		ID2LifecycleConfig d2Lifecycle = null;
		IDfSysObject policy = null;
		// The lifecycle name is looked up first as a repository policy. If no policy has that
		// name, it is looked up as a lifecycle configuration, whose non-empty start state is
		// written into its state attribute. A found policy is attached only after the commit.
		if (lifecycle != null) {
			policy = DfPolicyEx.getInstanceByName(session, lifecycle);
			if (policy == null) {
				d2Lifecycle = D2LifecycleConfig.getInstanceByName(session,
						lifecycle);
				if (d2Lifecycle != null) {
					String startState = d2Lifecycle.getStartStateName();
					if ((startState != null) && (startState.length() > 0)) {
						sysObject.setString(
								d2Lifecycle.getStateAttribute(), startState);
						sysObject.saveLock();
					}
				}
			}
		}
		try {
			// A uniqueness failure aborts the transaction, so none of the changes above are
			// committed.
			D2UniquenessConfig.apply(sysObject);
		} catch (DfException e) {
			serviceProfile.abortTransaction();
			throw e;
		}
		if (serviceProfile.getSignOffRequired()) {
			String loginName = serviceProfile.getSignOffLogin();
			LOG.info("Attempting sign off by user {}", loginName);
			try {
				// Sign-off uses the credentials and intention from the profile; on failure the
				// transaction is aborted before rethrowing.
				sysObject.signoff(loginName,
						serviceProfile.getSignOffPassword(),
						serviceProfile.getSignOffIntention());
			} catch (DfException e) {
				serviceProfile.abortTransaction();
				LOG.info("Sign off failed with user name: {}", loginName);
				String exceptionMsg = e.getMessage();
				// report an unknown server response as an inline
				// authentication failure
				if (!StringUtil.isNullOrEmpty(exceptionMsg)
						&& exceptionMsg
								.contains("[DFC_SESSION_UNKNOWN_SERVER_RESPONSE]")) {
					e.setMessage("[DM_SESSION_E_INLINE_AUTHENTICATION_FAILED] "
							+ e.getMessage());
				}
				throw e;
			}
		}
		// Changes are committed here. The audits, policy attachment, naming and core method below
		// all run after this commit.
		serviceProfile.commitTransaction();
		if (importation) {
			D2AuditConfig.apply(sysObject, "d2_import", null, null, null, null,
					null);
		}
		if (create) {
			D2AuditConfig.apply(sysObject, "d2_create", null, null, null, null,
					null);
		}
		// The policy is attached after a further commit and then saved. A lifecycle configuration
		// and a policy are never both set, because the configuration is looked up only when no
		// policy is found.
		if (policy != null) {
			serviceProfile.commitTransaction();
			sysObject.attachPolicy(policy.getObjectId(), null, null);
			sysObject.saveLock();
		}
		// Either callCoreMethod applies naming, commits, audits and may link the object, or the
		// same naming, commit and audit happen inline below.
		if (serviceProfile.isCallCoreMethod()) {
			callCoreMethod(serviceProfile, sysObject,
					serviceProfile.getLinkId(), create || importation, isPasteMulti, result);
		} else {
			// Naming is told the object is new for both create and import; if it changed anything,
			// the object is saved and the result is flagged.
			if (D2NamingConfig.apply(null, sysObject, create || importation,
					false, isPasteMulti)) {
				sysObject.saveLock();
				if (result != null) {
					result.setNamingApplied(true);
				}
			}

			serviceProfile.commitTransaction();
			// Only changes to existing objects get the d2_properties_save audit; new objects were
			// audited as d2_create above.
			if (!create) {
				D2AuditConfig.apply(sysObject, "d2_properties_save", null, null,
						null, null, null);
			}
		}
		LOG.debug(
				"D2SavePropertiesService::execute before lifecycle executeActions {}",
				stopWatch);
		// Start actions run only for new or imported objects whose lifecycle resolved to a
		// configuration, not a policy, and only if that configuration asks for actions on start.
		if (((create) || (importation)) && (d2Lifecycle != null)
				&& (d2Lifecycle.getExecuteActionsOnStart())) {
			try {
				// The object is refetched to pick up the committed state. If the user can no
				// longer see it, execute returns the result without running the start actions.
				sysObject.fetch(null);

			} catch (DfIdNotFoundException ex) {
				LOG.warn("Due to a autolinking rule, if the current user looses the permission on the object, we ignore the exception and return. "
						+ "Rest of the D2SavePropertiesService->execute() method to apply lifecycles is not executed");
				return result;
			}

			LOG.debug("D2SavePropertiesService::execute before getStartStateName {}",
					stopWatch);
			String startStateName = d2Lifecycle.getStartStateName();
			List<String> validConfigNames = D2ModuleDocConfig
					.findValidConfigNames(sysObject,
							"d2_lifecycle_config");
			LOG.debug(
					"D2SavePropertiesService::execute after findValidConfigNames {}",
					stopWatch);
			// The actions run with the admin session for the "start" transition, limited to the
			// lifecycle configurations that currently apply to the object.
			ID2LifecycleReturn d2Return = d2Lifecycle.executeActions(
					serviceProfile.getAdminSession(), sysObject,
					startStateName,
					"start",
					validConfigNames, null);
			LOG.debug(
					"D2SavePropertiesService::execute after executeActions {}",
					stopWatch);
			try {
				// Refetched again after the actions. A lost object ends the call normally, and
				// only a reachable object has its action result checked.
				sysObject.fetch(null);
			} catch (DfIdNotFoundException ex) {
				LOG.warn("Due to a autolinking rule, if the current user looses the permission on the object, we ignore the exception and return. "
						+ "Rest of the D2SavePropertiesService->execute() method is not executed");
				return result;
			}
			// A failed action result is raised as an unauthorized-operation exception, with the
			// message in the session locale.
			if ((d2Return != null) && (d2Return.isFailed())) {
				throw new D2LifecycleUnauthorizedOperationException(
						DfSessionUtil.getLocale(session),
						d2Return.getError());
			}
		}
		LOG.debug("D2SavePropertiesService::execute total time {}",
				stopWatch);

		return result;
	}

	/**
	 * call the D2CoreMethod
	 * 
	 * @param serviceProfile
	 * @param sysObject
	 * @param linkId
	 * @param create
	 * @param isPasteMulti
	 * @param result
	 * @return always true
	 * @throws Exception
	 */
	private boolean callCoreMethod(D2ServiceProfile serviceProfile,
			IDfSysObject sysObject, IDfId linkId, boolean create, boolean isPasteMulti,
			D2SavePropertiesResult result) throws Exception {
		// Passes along the class logger.
		return callCoreMethod(serviceProfile, sysObject, linkId, create, isPasteMulti, result, LOG);
	}

	/**
	 * call the D2CoreMethod
	 * 
	 * @param serviceProfile
	 * @param sysObject
	 * @param linkId
	 * @param create
	 * @param LOG
	 * @return always true
	 * @throws Exception
	 */
	public static boolean callCoreMethod(D2ServiceProfile serviceProfile,
			IDfSysObject sysObject, IDfId linkId, boolean create, Logger LOG)
			throws Exception {
		// Passes a false paste-multi flag and a null result, so the naming outcome is not recorded
		// anywhere.
		return callCoreMethod(serviceProfile, sysObject, linkId, create,
				false, null, LOG);
	}

	/**
	 * call the D2CoreMethod
	 *
	 * @param serviceProfile
	 * @param sysObject
	 * @param linkId
	 * @param create
	 * @param isPasteMulti
	 * @param result
	 * @param LOG
	 * @return always true
	 * @throws Exception
	 */
	public static boolean callCoreMethod(D2ServiceProfile serviceProfile,
			IDfSysObject sysObject, IDfId linkId, boolean create,
			boolean isPasteMulti, D2SavePropertiesResult result, Logger LOG)
			throws Exception {

		// Naming is applied here first, so "-naming" defaults to false below and the core method
		// does not repeat it unless the profile overrides that.
		if (D2NamingConfig.apply(null, sysObject, create, false, isPasteMulti)) {
			sysObject.saveLock();
			if (result != null) {
				result.setNamingApplied(true);
			}
		}
		 // serviceProfile may be null; the commit is then skipped and left to the caller.
		 if (serviceProfile != null) {
		serviceProfile.commitTransaction();
		 }
		List<String> configNames = new ArrayList<String>();
		// Link configurations are looked up only for new objects. They decide later whether the
		// fallback folder link applies.
		if (create) {
			configNames = D2LinkConfig.findValidConfigNames(sysObject);
		}
		Map<String, Object> arguments = new HashMap<String, Object>();
		arguments.put("-id", sysObject.getObjectId());
		arguments.put("-naming", Boolean.FALSE);
		// pass the login of the calling user to the core method
		String callerUserLogin = sysObject.getSession().getLoginUserName();
		LOG.info(" callCoreMethod username  ===========>>?? : "+sysObject.getSession().getLoginInfo().getUser());
		LOG.info(" callCoreMethod callerUserLogin  ===========>>?? : "+callerUserLogin);
		arguments.put("-caller_login", callerUserLogin);
		boolean isRestContext = false ;
		// Each override is added only when the profile sets it. A null value keeps the default, or
		// leaves the argument out altogether.
		if (serviceProfile != null && serviceProfile instanceof D2SavePropertiesProfile) {
			D2SavePropertiesProfile savePropertiesProfile = (D2SavePropertiesProfile) serviceProfile;
			if (savePropertiesProfile.isCallCoreMethodNaming() != null) {
				arguments.put("-naming",
					savePropertiesProfile.isCallCoreMethodNaming());
			}
			if (savePropertiesProfile.isCallCoreMethodSecurity() != null) {
				arguments.put("-security",
					savePropertiesProfile.isCallCoreMethodSecurity());
			}
			if (savePropertiesProfile.isCallCoreMethodLinking() != null) {
				arguments.put("-autolink",
						savePropertiesProfile.isCallCoreMethodLinking());
			}
			if(null != savePropertiesProfile.getContext() &&
					D2RestUtils.isD2RestRequest(savePropertiesProfile.getContext())) {
				isRestContext = true ; 
			}
		}
		// For REST requests on existing objects whose ACL has no conditions, security is switched
		// off. This replaces any value the profile supplied.
		if(isRestContext && !create && !D2AclConfig.isACLWithCondition(null, sysObject)) {
			arguments.put("-security", "false");
		}
		StopWatch stopWatch = new StopWatch(true);
		// The core method reports failure through a non-empty "error" entry in the returned map,
		// which becomes a D2ServiceException.
		Map map = D2Method.start(sysObject.getSession(), D2CoreMethod.class, arguments);
		LOG.debug("Call D2CoreMethod {}", stopWatch);
		if ((map.get("error") != null) && (!map.get("error").toString().isEmpty())) {
			Throwable e = new Throwable(map.get("error").toString());
			throw new D2ServiceException(e);
		}
		try {
			// Refetches the object to see the core method's changes. If the user lost access, the
			// method stops here and still returns true.
			sysObject.fetch(null);
		} catch (DfIdNotFoundException ex) {
			LOG.warn("Due to a autolinking rule, if the current user looses the permission on the object, we ignore the exception and return. "
					+ "Rest of the callCoreMethod() method is not executed.");
			return true;
		}
		boolean isLinkToFolder = false;
		// Only a real object id whose type part is a cabinet or folder counts as a link target.
		if ((linkId != null) && !linkId.isNull() && linkId.isObjectId()) {
			// check whether linkId is a folder or a cabinet
			int linkIdTypePart = linkId.getTypePart();
			isLinkToFolder = ((linkIdTypePart == AttributeUtils.DM_CABINET) || (linkIdTypePart == AttributeUtils.DM_FOLDER)) ? true // folder
																						// Id
																						// or
																						// cabinet
																						// Id
					: false;
		}
		// Fallback link for new objects: applies only when no link configuration matched, the
		// target is a folder or cabinet, and the object is not already there. All existing links
		// are replaced by that folder.
		if (create && (configNames == null || configNames.size() == 0)
				&& isLinkToFolder
				&& sysObject.findId(DfDocbaseConstants.I_FOLDER_ID, linkId) < 0) {
			DfObjectUtil.allUnlink(sysObject);
			sysObject.link(linkId.toString());
			sysObject.saveLock();
			LOG.info("Link in {}\t{}", linkId);
			// apply automatically explorer security if object is created
			String securityConfig = D2AclConfig.findValidConfigName(sysObject);
			// A security configuration named FOLDER is applied right after the new link, and the
			// object is saved again.
			if (securityConfig != null && securityConfig.equals("FOLDER")) {
				D2AclConfig.apply(null, sysObject);
				sysObject.saveLock();
			}
		}
		// Existing objects get the properties-save audit here, mirroring the inline branch of
		// execute.
		if (!create) {
			D2AuditConfig.apply(sysObject, "d2_properties_save", null, null, null, null, null);
		}
		return true;
	}
}
