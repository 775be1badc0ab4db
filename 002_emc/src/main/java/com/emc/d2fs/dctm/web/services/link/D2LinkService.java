/*
 * Turns link requests on a repository object into D2 link profiles and runs them through the DFS
 * API service taken from the context. A shared helper builds each profile from an action and an
 * object identity, made from the given id and the session's docbase name. modifyLink then attaches
 * the new attribute values and executes the profile. getLinkStates adds the version label and a
 * context id, then flattens the returned state map into string attributes. Errors raised while
 * resolving the docbase or executing are rethrown as D2fsException.
 */
package com.emc.d2fs.dctm.web.services.link;

import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.link.D2LinkProfile;
import com.emc.d2fs.dctm.api.services.link.D2LinkResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILinkService;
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

public class D2LinkService extends D2fsAbstractService implements ILinkService {
	/**
	 * Builds a profile whose identity pairs the id string with the docbase name of the context's
	 * session; any failure there, including building the ObjectId from a malformed id, comes back
	 * as a D2fsException.
	 */
	private D2LinkProfile getProfile(D2fsContext context, D2LinkProfile.LinkAction action, String dataObject,
			String versionLabel) throws D2fsException {
		D2LinkProfile profile = new D2LinkProfile();
		// Set the link action to execute
		profile.setAction(action);
		try {
			String docbaseName = context.getSession().getDocbaseName();
			// Set object on which actions should be applied
			ObjectIdentity<ObjectId> objectIdentity = new ObjectIdentity<ObjectId>(new ObjectId(dataObject), docbaseName);
			profile.setObjectIdentity(objectIdentity);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
		return profile;
	}

	@InjectSession
	@Override
	public void modifyLink(Context context, String dataObject, String versionLabel, List<Attribute> attributes)
			throws D2fsException {
		// Init the profile in order to apply the update
		D2LinkProfile profile = getProfile((D2fsContext) context, D2LinkProfile.LinkAction.MODIFY_LINK, dataObject,
				versionLabel);

		// Create a DataObject with a PropertySet to contain the typed modified
		// attributes
		final DataObject dataObjectIdentifier = new DataObject(profile.getObjectIdentity());
		PropertySet properties = dataObjectIdentifier.getProperties();

		// A fresh DataObject may carry no property set, so one is created here so the copy loop
		// below has a target.
		if (properties == null) {
			properties = new PropertySet();
		}

		// Each value is stored under its attribute name; an empty list still executes the profile
		// with no properties, while a null list fails here outside any try, so that exception is
		// not wrapped.
		for (Attribute modifiedAttribute : attributes) {
			properties.set(modifiedAttribute.getName(), modifiedAttribute.getValue());
		}

		dataObjectIdentifier.setProperties(properties);
		profile.setDataObject(dataObjectIdentifier);

		ID2Service service = getDfsApiService((D2fsContext) context);
		try {
			service.execute(profile);
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}

	@InjectSession
	@Override
	public List<Attribute> getLinkStates(Context context, String dataObject, String versionLabel)
			throws D2fsException {
		// Init the profile in order to verify the links
		D2LinkProfile profile = getProfile((D2fsContext) context, D2LinkProfile.LinkAction.VERIFY_LINKS, dataObject,
				versionLabel);
		// Unlike modifyLink, verification also needs the version label and a context id, which is
		// the same id as the checked object.
		profile.setVersionLabel(versionLabel);

		// Add specific information to profile
		ObjectId objectId = new ObjectId(dataObject);
		profile.setContextId(objectId);
		ID2Service service = getDfsApiService((D2fsContext) context);
		try {
			// The cast sits inside the try, so a result of another type is also rethrown as
			// D2fsException.
			D2LinkResult d2LinkResult = (D2LinkResult) service.execute(profile);
			List<Attribute> linksState = new ArrayList<Attribute>();
			// Each map entry becomes one DF_STRING attribute named by the linked object's id, with
			// the state's string form as value, so a result holding three link states yields three
			// attributes.
			for (Map.Entry<ObjectId, D2LinkResult.LinkState> entry : d2LinkResult.getLinkStates().entrySet()) {
				Attribute attr = new Attribute();
				attr.setName(entry.getKey().getId());
				attr.setValue(entry.getValue().toString());
				attr.setType(AttributeUtils.DF_STRING);
				linksState.add(attr);
			}
			return linksState;
		} catch (Exception e) {
			throw new D2fsException(e);
		}
	}
}
