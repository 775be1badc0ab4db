package com.emc.d2fs.dctm.api.services.methods;

import com.seldevia.fc.methodserver.IDfMethod;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * Runs the method named by the "-class_name" parameter, synchronously, with the parameters of the
 * profile: in this process when the class is a method itself ({@link IDfMethod}: its return value
 * is the code, its output the message), else on the repository's method server through
 * {@link D2Method} (the code is 1 when it answers an error, the message is its error or message).
 */
public class D2MethodService extends D2AbstractService implements ID2ServiceMethod<D2MethodProfile> {

	private static final String PARAM_CLASS_NAME = "-class_name";

	@Override
	public D2ServiceResult execute(D2MethodProfile serviceProfile) throws Exception {
		D2MethodResult result = new D2MethodResult();
		Map<String, String> parameters = serviceProfile.getParameters();

		// A null parameter map counts as a missing class name, so both end in the exception below.
		String className = parameters == null ? null : parameters.get(PARAM_CLASS_NAME);
		if (StringUtil.isNullOrEmpty(className)) {
			throw new D2ServiceException("Parameter " + PARAM_CLASS_NAME + " is needed");
		}
		Class<?> methodClass = ClassUtil.getMigrateClass(className);

		// Only a class that is itself a method is created in this process; any other class goes to
		// the method server as a class object.
		if (IDfMethod.class.isAssignableFrom(methodClass)) {
			// The class needs a no-argument constructor that this code can call, or reflection
			// throws before anything runs.
			IDfMethod method = (IDfMethod) methodClass.getDeclaredConstructor().newInstance();
			StringWriter output = new StringWriter();
			PrintWriter writer = new PrintWriter(output);
			try {
				result.setCode(method.execute(parameters, writer));
			} finally {
				writer.close();
			}
			// The text is read after the close, so everything the method wrote is in the message.
			result.setMessage(output.toString());
		} else {
			LOG.debug("Run {} on the method server", methodClass.getSimpleName());
			Map<String, String> answer = D2Method.start(serviceProfile.getSession(), methodClass, parameters);
			String error = answer.get("error");
			// Any non-empty error gives code 1, and the message is the error instead of the method
			// server's message.
			result.setCode(StringUtil.isNullOrEmpty(error) ? 0 : 1);
			result.setMessage(StringUtil.isNullOrEmpty(error) ? answer.get("message") : error);
		}
		return result;
	}
}
