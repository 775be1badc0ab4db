/*
 * Looks up an x3_image object by name and hands it back as an IX3Image through a dynamic proxy
 * that forwards each call to the sysobject that was found.
 */
package com.emc.x3.api.config.image;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Finds the client's images (x3_image objects) by name.
 */
public final class X3Image {

	public static final String TYPE_NAME = "x3_image";

	private X3Image() {
	}

	/**
	 * Returns the image of that name; the object answers every sysobject member.
	 */
	public static IX3Image getInstanceByName(IDfSession session, String name) throws DfException, C6ObjectNotFoundByNameException {
		final IDfSysObject object = (IDfSysObject) DfSessionUtil.getObjectByName(session, TYPE_NAME, name);
		return (IX3Image) Proxy.newProxyInstance(IX3Image.class.getClassLoader(), new Class<?>[] { IX3Image.class },
				(proxy, method, args) -> {
					try {
						// IX3Image adds no members to IDfSysObject, so each invoked method exists
						// on the wrapped object.
						return method.invoke(object, args);
					} catch (InvocationTargetException e) {
						// Unwraps the reflection wrapper so that callers see the object's own
						// exception, such as a DfException.
						throw e.getCause();
					}
				});
	}
}
