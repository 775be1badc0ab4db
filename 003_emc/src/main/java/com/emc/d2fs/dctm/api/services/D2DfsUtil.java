package com.emc.d2fs.dctm.api.services;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

/**
 * Helpers between the repository objects and the data model of the service calls.
 */
public final class D2DfsUtil {

	private D2DfsUtil() {
	}

	/** @return the text of a property, or the default value when there is no property or value. */
	public static String getStringProperty(Property property, String defaultValue) {
		// Only a missing property or a null value gives the default; an empty string is returned
		// as it is.
		if (property == null || property.getValue() == null) {
			return defaultValue;
		}
		return property.getValueAsString();
	}

	/** @return true when the property holds true ("true", any case). */
	public static boolean getBooleanProperty(Property property) {
		String value = getStringProperty(property, null);
		// Any text but "true" after trimming is false, and so is no value.
		return value != null && Boolean.parseBoolean(value.trim());
	}

	/** @return the int value of a property, or the default value. */
	public static int getIntProperty(Property property, int defaultValue) {
		String value = getStringProperty(property, null);
		if (StringUtil.isNullOrEmpty(value)) {
			return defaultValue;
		}
		// Only null or empty text gives the default. Blank text trims to "" and, like any
		// non-number, makes parseInt throw NumberFormatException.
		return Integer.parseInt(value.trim());
	}

	/** @return the id held by a property, or the default value. */
	public static IDfId getIdParameter(Property property, IDfId defaultValue) {
		String value = getStringProperty(property, null);
		// Null or empty text gives the default instead of an id.
		if (StringUtil.isNullOrEmpty(value)) {
			return defaultValue;
		}
		return new DfId(value);
	}

	/** @return the values of a repeating property (the single value of another one). */
	public static List<String> getListProperty(Property property) {
		List<String> result = new ArrayList<String>();
		// A null inside the list stays a null entry. A single value gives a list of one, and no
		// value gives an empty list.
		if (property != null && property.getValue() instanceof List) {
			for (Object value : (List<?>) property.getValue()) {
				result.add(value == null ? null : value.toString());
			}
		} else if (property != null && property.getValue() != null) {
			result.add(property.getValueAsString());
		}
		return result;
	}

	/** @return the identity of an object of the repository of the call. */
	public static ObjectIdentity<ObjectId> getObjectIdentity(IDfId id) {
		// The identity names no repository.
		return new ObjectIdentity<ObjectId>(new ObjectId(id.getId()), null);
	}

	/** @return the identity of an object, with the name of its repository. */
	public static ObjectIdentity<ObjectId> getObjectIdentity(IDfSysObject sysObject) throws DfException {
		return new ObjectIdentity<ObjectId>(new ObjectId(sysObject.getObjectId().getId()),
			sysObject.getSession().getDocbaseName());
	}

	/**
	 * @return a service context that logs in as the user of the session, with a login ticket of
	 *         the session.
	 */
	public static IServiceContext getServiceContext(IDfSession session) throws DfException {
		RepositoryIdentity identity = new RepositoryIdentity();
		identity.setRepositoryName(session.getDocbaseName());
		identity.setUserName(session.getLoginUserName());
		// The login ticket takes the place of the password, so the context can log in as the
		// session's user.
		identity.setPassword(session.getLoginTicket());
		IServiceContext result = ContextFactory.getInstance().newContext();
		result.addIdentity(identity);
		return result;
	}

	/** @return the content of a file to upload, in a format. */
	public static Content getContent2Upload(File file, String format) {
		return new Content(file, format);
	}
}
