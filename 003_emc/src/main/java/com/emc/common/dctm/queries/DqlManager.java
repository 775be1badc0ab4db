package com.emc.common.dctm.queries;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.emc.common.dctm.annotations.DefaultDql;
import com.emc.common.dctm.annotations.DqlReplace;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * Implements the query manager interfaces: each method gives the DQL of its {@link DefaultDql}
 * with the "$value(name)" markers replaced by the parameters of the same {@link DqlReplace} name.
 * A repository object given as "_dctm_" replaces the markers of its attributes: a single value
 * as it is (quotes doubled), a repeating one as a quoted list for an "in (...)" clause. Text
 * parameters are put as they are: the caller quotes them. A marker that nothing replaces is
 * removed.
 */
public final class DqlManager {

	/** The name of the parameter that holds a repository object. */
	public static final String DCTM_OBJECT = "_dctm_";

	/**
	 * Group 1 is the text up to the first ")", so a name cannot hold ")"; "$value()" gives the
	 * empty name.
	 */
	private static final Pattern MARKER = Pattern.compile("\\$value\\(([^)]*)\\)");

	/**
	 * One proxy for each interface. The handler keeps no state, so the proxy can be shared.
	 */
	private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<Class<?>, Object>();

	private DqlManager() {
	}

	/** @return the implementation of a query manager interface. */
	public static Object getInstance(Class<?> managerInterface) {
		Object result = INSTANCES.get(managerInterface);
		if (result == null) {
			result = Proxy.newProxyInstance(managerInterface.getClassLoader(), new Class<?>[] {managerInterface},
				new DqlHandler());
			INSTANCES.put(managerInterface, result);
		}
		return result;
	}

	private static final class DqlHandler implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws DfException {
			// Calls to methods of Object also reach the handler; they are answered here by
			// identity, so they need no DefaultDql.
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return "DqlManager of " + proxy.getClass().getInterfaces()[0].getName();
				}
			}
			DefaultDql defaultDql = method.getAnnotation(DefaultDql.class);
			if (defaultDql == null) {
				// A method without DefaultDql fails when it is called, not in getInstance.
				throw new UnsupportedOperationException("No DQL for " + method);
			}
			Map<String, Object> values = new HashMap<String, Object>();
			IDfTypedObject object = null;
			Annotation[][] annotations = method.getParameterAnnotations();
			// The annotations of parameter i belong to args[i]. Parameters without DqlReplace are
			// ignored, and when two share a name the later one wins.
			for (int i = 0; i < annotations.length; i++) {
				for (Annotation annotation : annotations[i]) {
					if (annotation instanceof DqlReplace) {
						String name = ((DqlReplace) annotation).value();
						if (DCTM_OBJECT.equals(name)) {
							// Fails with ClassCastException when the argument is not an
							// IDfTypedObject.
							object = (IDfTypedObject) args[i];
						} else {
							values.put(name, args[i]);
						}
					}
				}
			}
			return replace(defaultDql.value(), values, object);
		}
	}

	private static String replace(String dql, Map<String, Object> values, IDfTypedObject object) throws DfException {
		Matcher matcher = MARKER.matcher(dql);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			String replacement;
			// Parameters take priority over attributes of the same name. containsKey means a null
			// parameter still replaces its marker, with "", instead of falling through to the
			// object.
			if (values.containsKey(name)) {
				replacement = toDql(values.get(name));
			} else if (object != null && object.hasAttr(name)) {
				replacement = attributeToDql(object, name);
			} else {
				replacement = "";
			}
			// quoteReplacement stops "$" and "\" in a value from being read as group references.
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/**
	 * A null gives "", an id gives its id text, and anything else gives toString(), unquoted.
	 */
	private static String toDql(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof IDfId) {
			return ((IDfId) value).getId();
		}
		return value.toString();
	}

	private static String attributeToDql(IDfTypedObject object, String name) throws DfException {
		if (object.isAttrRepeating(name)) {
			// Each value is quoted, e.g. a and O'b give 'a','O''b'. A repeating attribute with no
			// values gives "".
			DqlRepeatingValuesList list = new DqlRepeatingValuesList(true);
			for (int i = 0; i < object.getValueCount(name); i++) {
				list.add(object.getRepeatingString(name, i));
			}
			return list.toString();
		}
		return StringUtil.escapeQuote(object.getString(name));
	}
}
