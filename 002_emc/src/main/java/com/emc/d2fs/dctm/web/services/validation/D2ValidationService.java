/*
 * Validates a repository object by building a validation profile and running it through the DFS
 * API service. The check is one of three kinds: uniqueness, constraints on caller-supplied
 * attribute values, or constraints on the whole object. getProfile sets the action, the repository
 * and an identity taken from the context's current docbase. The two constraint checks turn the
 * service's result map into a list of Attribute. Any exception from execute is rethrown wrapped in
 * a D2fsException.
 */
package com.emc.d2fs.dctm.web.services.validation;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.validation.D2PropertyValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationProfile;
import com.emc.d2fs.dctm.api.services.validation.D2ValidationResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IValidationService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The <tt>IValidationService</tt> implementation.<br>
 * This class provides an implementation of <tt>IValidationService</tt>
 * interface, which is responsible for validating the global constraint (over
 * all the object attributes), uniqueness and a single or multiple attributes
 * constraint.
 */
public class D2ValidationService extends D2fsAbstractService implements
	IValidationService {

	private D2ValidationProfile getProfile(D2fsContext context,
		D2ValidationProfile.ValidationAction action, String objectId) {

		// Only PROPERTY_CONSTRAINT_CHECK gets the subclass; the casts in the two constraint
		// methods depend on this choice.
		D2ValidationProfile profile = (D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK
			.equals(action)) ? new D2PropertyValidationProfile()
			: new D2ValidationProfile();
		profile.setAction(action);
		profile.setRepositoryName(context.getCurrentDocbase());
		ObjectIdentity<ObjectId> identity = new ObjectIdentity<ObjectId>(
			new ObjectId(objectId), context.getCurrentDocbase());
		profile.setObjectIdentity(identity);
		// The data object shares the identity so property values set later are tied to the same
		// object.
		profile.setDataObject(new DataObject(identity));
		return profile;
	}

	private List<Attribute> mapToAttributes(Map<String, String> constraints) {
		List<Attribute> attributes = new ArrayList<Attribute>();

		// A null result map yields an empty list, so callers never receive null.
		if (constraints == null) {
			return attributes;
		}

		// One Attribute per entry, key as name and value as value, in the map's iteration order.
		for (Map.Entry<String, String> entity : constraints.entrySet()) {
			attributes.add(AttributeUtils.createAttribute(entity.getKey(),
				entity.getValue()));
		}

		return attributes;
	}

	/**
	 * @return true if success
	 */
	@InjectSession
	public boolean checkUniqueness(Context context, String objectId,
		String configurationName) throws D2fsException {

		D2ValidationProfile profile = getProfile((D2fsContext) context,
			D2ValidationProfile.ValidationAction.UNIQUENESS_CHECK, objectId);
		profile.setConfigurationName(configurationName);

		// The service is fetched outside the try, so a failure here is not wrapped in
		// D2fsException.
		ID2Service serviceInstance = getDfsApiService((D2fsContext) context);
		try {
			// The result is ignored; success is signalled by returning true, and failure arrives
			// only as the wrapped exception.
			serviceInstance.execute(profile);
		} catch (Exception e) {
			throw new D2fsException(e);
		}

		return true;
	}

	@InjectSession
	public List<Attribute> checkAttributesConstraints(Context context,
		String objectId, List<Attribute> attributes) throws D2fsException {

		D2PropertyValidationProfile profile = (D2PropertyValidationProfile) getProfile(
			(D2fsContext) context,
			D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK,
			objectId);
		// PROPERTY_SET validates the supplied values; checkObjectConstraints uses OBJECT instead.
		profile
			.setCheckType(D2PropertyValidationProfile.CheckType.PROPERTY_SET);

		ID2Service serviceInstance = getDfsApiService((D2fsContext) context);

		PropertySet propSet = profile.getDataObject().getProperties();
		// A fresh DataObject may carry no property set, so one is created and attached before
		// values are added.
		if (propSet == null) {
			propSet = new PropertySet();
			profile.getDataObject().setProperties(propSet);
		}
		// The attributes list must be non-null; a null list throws NullPointerException here,
		// outside the try.
		for (Attribute att : attributes) {
			propSet.set(att.getName(), att.getValue());
		}

		try {
			D2ValidationResult result = (D2ValidationResult) serviceInstance
				.execute(profile);
			// The cast sits inside the try, so an unexpected result type is also wrapped in
			// D2fsException.
			return mapToAttributes(result.getConstraintResults());
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	@InjectSession
	public List<Attribute> checkObjectConstraints(Context context,
		String objectId) throws D2fsException {

		D2PropertyValidationProfile profile = (D2PropertyValidationProfile) getProfile(
			(D2fsContext) context,
			D2ValidationProfile.ValidationAction.PROPERTY_CONSTRAINT_CHECK,
			objectId);
		// No property values are set for this check, unlike the PROPERTY_SET path.
		profile.setCheckType(D2PropertyValidationProfile.CheckType.OBJECT);

		ID2Service serviceInstance = getDfsApiService((D2fsContext) context);

		try {
			D2ValidationResult result = (D2ValidationResult) serviceInstance
				.execute(profile);
			return mapToAttributes(result.getConstraintResults());
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

}
