package com.emc.d2.api.config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Base of the configurations that the repository holds as objects of a d2_* type: the
 * type-based objects of these types (the repository binds the class to the type, and the object
 * serves the members of the repository object), with helpers to read their attributes. A
 * configuration can also be made over an object: {@link #asConfig}, or {@link #asInterface} that
 * joins the methods of a configuration to those of the object.
 */
public abstract class D2Config extends DfSysObject {

	/** The repository object of the configuration. */
	protected IDfPersistentObject m_object;

	/** A configuration that the repository binds to its object ({@link #initialize}). */
	protected D2Config() {
	}

	/** A configuration over a repository object. */
	protected D2Config(IDfPersistentObject object) {
		m_object = object;
		if (object instanceof IDfSysObject) {
			super.initialize((IDfSysObject) object);
		}
	}

	@Override
	public void initialize(IDfSysObject object) {
		super.initialize(object);
		m_object = object;
	}

	/** @return the configuration object of a type with that name, or null. */
	protected static IDfPersistentObject getObjectByName(IDfSession session, String typeName, String name) throws DfException {
		if (StringUtil.isNullOrEmpty(name)) {
			return null;
		}
		IDfId id = session.getIdByQualification(typeName + " where object_name = '" + StringUtil.escapeQuote(name) + "'");
		return (id == null || id.isNull()) ? null : session.getObject(id);
	}

	/**
	 * @return the object as the configuration interface: the object itself when the repository
	 *         binds the configuration class to its type, else a new configuration over it
	 */
	protected static <T> T asConfig(Class<T> configInterface, Class<? extends D2Config> configClass, IDfPersistentObject object) {
		if (object == null) {
			return null;
		}
		if (configInterface.isInstance(object)) {
			return configInterface.cast(object);
		}
		return configInterface.cast(newConfig(configClass, object));
	}

	/** @return a new configuration of that class over the object. */
	protected static <C extends D2Config> C newConfig(Class<C> configClass, IDfPersistentObject object) {
		try {
			C result = configClass.getDeclaredConstructor().newInstance();
			result.initialize((IDfSysObject) object);
			return result;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot make the configuration " + configClass.getName(), e);
		}
	}

	/**
	 * @return the object seen through the interface: a method that the configuration declares
	 *         (public, not static, in its class or a super class other than Object) runs on it, any other
	 *         one on the repository object.
	 */
	public static <T> T asInterface(Class<T> configInterface, final IDfPersistentObject object, final Object config) {
		if (object == null) {
			return null;
		}
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Object target = object;
				Method targetMethod = method;
				try {
					Method own = config.getClass().getMethod(method.getName(), method.getParameterTypes());
					if (own.getDeclaringClass() != Object.class && !Modifier.isStatic(own.getModifiers())) {
						target = config;
						targetMethod = own;
					}
				} catch (NoSuchMethodException e) {
					// a method of the repository object
				}
				if (target == object && method.getDeclaringClass() == Object.class) {
					switch (method.getName()) {
						case "equals":
							return proxy == args[0];
						case "hashCode":
							return System.identityHashCode(proxy);
						default:
							return configInterface.getSimpleName() + "(" + object.getObjectId() + ")";
					}
				}
				try {
					return targetMethod.invoke(target, args);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		};
		return configInterface.cast(Proxy.newProxyInstance(configInterface.getClassLoader(), new Class<?>[] {configInterface}, handler));
	}

	@Override
	public String getObjectName() throws DfException {
		return m_object.getString("object_name");
	}

	/** @return the value of the attribute, or null when the type has no such attribute. */
	protected String getOptionalString(String attrName) throws DfException {
		return m_object.hasAttr(attrName) ? m_object.getString(attrName) : null;
	}

	/** @return the value of the attribute, or false when the type has no such attribute. */
	protected boolean getOptionalBoolean(String attrName) throws DfException {
		return m_object.hasAttr(attrName) && m_object.getBoolean(attrName);
	}

	/** @return the value of the attribute, or 0 when the type has no such attribute. */
	protected int getOptionalInt(String attrName) throws DfException {
		return m_object.hasAttr(attrName) ? m_object.getInt(attrName) : 0;
	}

	/** @return the values of a repeating attribute, empty when the type has no such attribute. */
	protected List<String> getRepeatingStrings(String attrName) throws DfException {
		List<String> result = new ArrayList<String>();
		if (m_object.hasAttr(attrName)) {
			for (int i = 0; i < m_object.getValueCount(attrName); i++) {
				result.add(m_object.getRepeatingString(attrName, i));
			}
		}
		return result;
	}
}
