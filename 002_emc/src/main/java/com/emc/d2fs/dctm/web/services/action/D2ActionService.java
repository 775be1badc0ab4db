package com.emc.d2fs.dctm.web.services.action;

import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.plugin.IPluginAction;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IActionService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*
 *
 * D2ActionService: invokes plugin actions
 *
 * The marker interface IPluginAction is used to find the classes
 * that may handle an action.
 */

public class D2ActionService extends D2fsAbstractService implements
	IActionService {

    public D2ActionService() {
	super();
    }


    /*
     * Override Action service
     *
     * @see com.emc.d2fs.interfaces.IActionService#handlePluginAction(com.emc.d2fs
     * .models.context.Context, java.util.List)
     */

    @Override
    @InjectSession
    public List<Attribute> handlePluginAction(Context context,
	    List<Attribute> attributes) throws Exception {

	D2fsContext d2fsContext = (D2fsContext) context;
	d2fsContext.setParameterParser(attributes);

	ParameterParser parameterParser = d2fsContext.getParameterParser();

	String eService = parameterParser.getStringParameter("eService");
	String eMethod = parameterParser.getStringParameter("eMethod");

	// Without both parameters there is nothing to dispatch and the input attributes are returned
	// as they came.
	if (eService == null || eMethod == null) {
	    return attributes;
	}


	try {

		// the code supports full classname or just the class
		// name (simple name without package)
		// If a found class contains eService, that class is used.
		// If none class, simply logs a message.

		int lastDotIdx = eService.lastIndexOf(".");
		// A fully qualified name is reduced to its simple name for the search, e.g. "a.b.MyAction"
		// becomes "MyAction".
		String compareWith = eService;
		if (lastDotIdx!=-1) {
		    compareWith = eService.substring(lastDotIdx+1);
		}

		Set<String> classNames = ClassUtil.searchClassesByNameAndInterface(compareWith,IPluginAction.class);


		if (!classNames.isEmpty()) {

		    LOG.debug("{} action(s) may match the interface {}", classNames.size(), IPluginAction.class.getName());

		    boolean matched = false;
		    for (Iterator< String> iterator = classNames.iterator(); iterator.hasNext();) {
			String cName =  iterator.next();
			// Matching is by substring, so the first candidate containing eService is used; if
			// none contains it, nothing is loaded and the input attributes are returned.
			if (cName.contains(eService)) {
			    eService = cName;
			    matched = true;
			    break;
			}
		    }
		    if (!matched) {
			LOG.debug("Class {} does not match any class implementing {}",
				eService, IPluginAction.class.getName());
			return attributes;
		    }

		}  else {
		    LOG.debug("Class {} not found, using the marker interface {}",
			    eService, IPluginAction.class.getName());
		    //not existing class eService just return attributes
		    return attributes;
		}
		Class<?> eServiceClass = ClassUtil.getMigrateClass(eService);

		IPluginAction actionObject = (IPluginAction) eServiceClass.newInstance();

		// Only a method declared directly on the class with a single D2fsContext parameter is
		// found; inherited methods are not.
		Method actionMethod = actionObject.getClass().getDeclaredMethod(
			eMethod, D2fsContext.class);

		Type returnType = actionMethod.getGenericReturnType();

		// The method is invoked only when its declared return type is exactly List<Attribute>; any
		// other signature silently yields the input attributes.
		if (returnType instanceof ParameterizedType) {
		    ParameterizedType type = (ParameterizedType) returnType;
		    Type[] typeArguments = type.getActualTypeArguments();
		    Type rawType = type.getRawType();
		    if (((Class<?>) rawType).getName().equals(List.class.getName())) {
			for (Type genType : typeArguments) {
			    if (genType instanceof Class<?>) {
				Class<?> c = (Class<?>) genType;
				if (c.getName().equals(
					Attribute.class.getName())) {
				    // Signature match, invoke the method
				    return (List<Attribute>) actionMethod.invoke(actionObject, d2fsContext);
				}
			    }
			}
		    }
		}

		return attributes;




	} catch (ClassNotFoundException e) {
	    LOG.debug("Class {} not found, it must implement {}",
                    eService, IPluginAction.class.getName());
	} catch (InstantiationException e) {
	    LOG.debug("Class cannot be instantiated", e);
	} catch (IllegalAccessException e) {
	    LOG.debug("Class/Method cannot be accessed", e);
	} catch (SecurityException e) {
	    LOG.debug("Method has security issue", e);
	} catch (NoSuchMethodException e) {
	    LOG.debug("Method with signature: 'public List<Attribute> {}(D2fsContext)' does not exist",
		    eMethod);
	} catch (InvocationTargetException e) {
	    LOG.debug("Method invocation results in an exception", e);
	    // The plugin's own exception is rethrown unwrapped so callers see the real failure; other
	    // reflection failures are only logged.
	    if (e.getCause() instanceof Exception) {
		throw (Exception) e.getCause();
	    } else {
		throw e;
	    }
	}

 		return attributes;
	}


}
