/*
 * Serves mass update requests: listing configurations for an object, applying a named
 * configuration to many objects, and two checks that hand over to mass update helper services. The
 * first two build a D2MassUpdateProfile from an action, identities made from the ids and the
 * session's docbase name, and a DataObject. They then run that profile through the DFS API service
 * from the context. The two checks instead put their arguments on the context as parameter
 * attributes before calling a helper with that context. Any exception inside these steps is
 * rethrown as D2fsException.
 */
package com.emc.d2fs.dctm.web.services.massupdate;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.massupdate.D2MassUpdateProfile;
import com.emc.d2fs.dctm.api.services.massupdate.D2MassUpdateResult;
import com.emc.d2fs.dctm.massupdate.MassUpdate;
import com.emc.d2fs.dctm.massupdate.MassUpdateInformationService;
import com.emc.d2fs.dctm.massupdate.MassUpdateModeDialogService;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMassUpdateService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.ArrayList;
import java.util.List;

public class D2MassUpdateService extends D2fsAbstractService implements IMassUpdateService {

	@InjectSession
	@Override
	public List<String> listConfigurations(Context context, String dataObject) throws D2fsException {
		// Init Massupdate service profile
		D2MassUpdateProfile profile = new D2MassUpdateProfile();
		profile.setAction(D2MassUpdateProfile.MassUpdateAction.LIST_CONFIGURATIONS);
		try {
			String docbaseName = ((D2fsContext) context).getSession().getDocbaseName();
			ObjectIdentity objectIdentity = new ObjectIdentity(new ObjectId(dataObject), docbaseName);
			final DataObject dataObjectIdentifier = new DataObject(objectIdentity);
			profile.setDataObject(dataObjectIdentifier);
		} catch (Exception e) {
			throw new D2fsException(e);
		}

		ID2Service service = getDfsApiService((D2fsContext) context);
		try {
			// The cast expects the service to answer a list-configurations profile with a
			// D2MassUpdateResult; the configuration list is returned as that result gives it.
			D2MassUpdateResult d2muresult = (D2MassUpdateResult) service.execute(profile);
			return d2muresult.getConfigurationList();

		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	@Override
	public void applyConfigurations(Context context, String configurationName, List<String> dataObjects,
			List<Attribute> attributes) throws D2fsException {
		D2MassUpdateProfile profile = new D2MassUpdateProfile();
		profile.setAction(D2MassUpdateProfile.MassUpdateAction.APPLY);
		profile.setConfigurationName(configurationName);

		// The following variable should be populated with a
		// DataObject that retains the attribute names and the new values
		// you want to apply.
		DataObject dataObjectIdentifier;
		try {
			// Every id is resolved against the same docbase and all identities go into one set, so
			// a single execute applies the configuration to all listed objects.
			ObjectIdentitySet objectIdentityset = new ObjectIdentitySet();
			String docbaseName = ((D2fsContext) context).getSession().getDocbaseName();
			for (String dataObject : dataObjects) {
				ObjectIdentity objectIdentity = new ObjectIdentity(new ObjectId(dataObject), docbaseName);
				objectIdentityset.addIdentity(objectIdentity);
			}
			profile.setObjectIds(objectIdentityset);
			// The attribute values travel in one DataObject keyed to the first identity only; with
			// an empty id list get(0) throws and the caller receives a D2fsException.
			dataObjectIdentifier = new DataObject(objectIdentityset.getIdentities().get(0));
			PropertySet properties = dataObjectIdentifier.getProperties();
			if (properties == null) {
				properties = new PropertySet();
			}

			// The values are set once on that single property set, however many target objects the
			// identity set holds.
			for (Attribute modifiedAttribute : attributes) {
				properties.set(modifiedAttribute.getName(), modifiedAttribute.getValue());
			}
			dataObjectIdentifier.setProperties(properties);
			profile.setDataObject(dataObjectIdentifier);

			// The service is fetched inside the try here, so a failure to obtain it is wrapped
			// too, unlike in listConfigurations.
			ID2Service service = getDfsApiService((D2fsContext) context);
			service.execute(profile);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	@Override
	public boolean canDisplayModeDialog(Context context, String id, String configName) throws D2fsException {
		try {
			D2fsContext context2 = (D2fsContext) context;
			List<Attribute> parameters = new ArrayList<Attribute>();
			parameters.add(AttributeUtils.createAttribute(MassUpdate.PARAM_ID, id));
			parameters.add(AttributeUtils.createAttribute(MassUpdate.PARAM_CONFIG, configName));
			// The helper receives only the context, so the id and configuration name must be
			// placed on it as parameters before the call.
			context2.setParameterParser(parameters);
			return new MassUpdateModeDialogService().canDisplayModeDialog(context2);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	@Override
	public MassUpdateInformations getInformations(Context context, String ids, String configName,
			boolean deepFolder, boolean virtualDescendant) throws D2fsException {
		try {
			D2fsContext context2 = (D2fsContext) context;
			List<Attribute> parameters = new ArrayList<Attribute>();
			parameters.add(AttributeUtils.createAttribute(MassUpdate.PARAM_ID, ids));
			parameters.add(AttributeUtils.createAttribute(MassUpdate.PARAM_CONFIG, configName));
			// The flags are boxed as Boolean attribute values; for example, deepFolder true gives
			// Boolean.TRUE under PARAM_DEEP_FOLDER.
			parameters.add(AttributeUtils.createAttribute(MassUpdate.PARAM_DEEP_FOLDER, Boolean.valueOf(deepFolder)));
			parameters.add(AttributeUtils.createAttribute(MassUpdate.PARAM_VIRTUAL_DESCENDANTS,
					Boolean.valueOf(virtualDescendant)));
			context2.setParameterParser(parameters);
			// The configuration name and both flags are also passed directly, alongside the
			// parameters already set on the context; only ids reaches the helper through the
			// parameters alone.
			return new MassUpdateInformationService().getNonUpdatedObject((D2fsContext) context, configName,
					deepFolder, virtualDescendant);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}
}
