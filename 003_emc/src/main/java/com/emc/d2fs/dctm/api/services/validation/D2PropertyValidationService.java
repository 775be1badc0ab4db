package com.emc.d2fs.dctm.api.services.validation;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.validation.PropertyConstraintUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the constraints of the property page (or of the dialog content given) over the saved
 * object (OBJECT) or over the values of the data object (PROPERTY_SET); the result gives, by
 * property, "valid" or the error found (value_mandatory, value_max_length, ...).
 */
public class D2PropertyValidationService extends D2AbstractService implements ID2ServiceMethod<D2PropertyValidationProfile> {

	/**
	 * Any check type other than OBJECT, null included, builds the attribute map from the data
	 * object. With OBJECT the map stays null and the saved object's own values are checked.
	 */
	@Override
	public D2ServiceResult execute(D2PropertyValidationProfile serviceProfile) throws Exception {
		D2ValidationResult result = new D2ValidationResult();
		IDfPersistentObject object = serviceProfile.getPersistentObject();
		// The mode is passed on as its text, or as null when the profile has none.
		String mode = serviceProfile.getMode() == null ? null : serviceProfile.getMode().toString();
		boolean checkObject = serviceProfile.getCheckType() == D2PropertyValidationProfile.CheckType.OBJECT;

		Map<String, String> attributes = null;
		if (!checkObject) {
			attributes = new HashMap<String, String>();
			// With no data object or no properties the map stays empty, not null, so no value
			// reaches the check.
			PropertySet properties = serviceProfile.getDataObject() == null ? null : serviceProfile.getDataObject().getProperties();
			if (properties != null) {
				// a property without value stays null: missing, not empty
				for (Property property : properties) {
					attributes.put(property.getName(), D2DfsUtil.getStringProperty(property, null));
				}
			}
		}

		result.setConstraintResults(PropertyConstraintUtil.getConstraintValidation(serviceProfile.getSession(),
			serviceProfile.getContext(), object, attributes, serviceProfile.getConfigurationName(), null, checkObject, false,
			serviceProfile.getDialogContent(), mode, serviceProfile.getDefaultValues()));
		return result;
	}
}
