/*
 * Runs a server method for the session in the given context and reports its outcome. It builds one
 * parameter map from session credentials, an optional object id and caller arguments. The "local"
 * argument then chooses between two paths: executing a profile through the DFS API service, or
 * handing a class to D2Method.start. Only the local path fills the result's code and message. The
 * list variant wraps the same call and turns that code and message into attributes.
 */
package com.emc.d2fs.dctm.web.services.methods;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.methods.D2MethodProfile;
import com.emc.d2fs.dctm.api.services.methods.D2MethodResult;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMethodService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.method_result.MethodResult;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2MethodService extends D2fsAbstractService implements IMethodService {

    @InjectSession
    public MethodResult executeMethod(Context context, String id, List<Attribute> arguments) throws D2fsException {
        MethodResult result = new MethodResult();

        try {
            D2fsContext d2fsContext = (D2fsContext) context;
            IDfSession session = d2fsContext.getSession();

            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("-docbase_name", session.getDocbaseName());
            parameters.put("-user_name", session.getLoginUserName());
            parameters.put("-password", session.getLoginTicket());
            // An explicit "-id" argument takes precedence over the id parameter, so the parameter
            // is added only when the caller did not pass one.
            if (!StringUtil.isNullOrEmpty(id) && !AttributeUtils.hasAttributeInList(arguments, "-id")) {
                parameters.put("-id", id);
            }

            // Add arguments parameters
            Map<String, String> args = AttributeUtils.convertAttributesToMap(arguments, null);
            // Arguments are copied in after the session entries, so an argument named
            // "-docbase_name", "-user_name" or "-password" replaces the session value.
            parameters.putAll(args);

            // Any value other than a case-insensitive "true", including a missing key, selects the
            // remote path.
            boolean isLocalExecution = args.containsKey("local")
                && Boolean.parseBoolean(args.get("local"));
            if (isLocalExecution) {
                LOG.debug("Method is being called locally");

                D2MethodProfile profile = new D2MethodProfile();
                profile.setParameters(parameters);

                ID2Service service = getDfsApiService((D2fsContext) context);
                D2MethodResult apiResult;
                apiResult = (D2MethodResult) service.execute(profile);
                // A null API result leaves the returned MethodResult with no code and no message.
                if (apiResult != null){
                    result.setCode(new Integer(apiResult.getCode()));
                    result.setMessage(apiResult.getMessage());
                }
            } else {
                LOG.debug("Method is being called through D2Method.start, either on DFS remotely or on JMS");

                String className = args.get("-class_name");

                // Without "-class_name", nothing is started; a warning is logged and an empty
                // result is returned.
                if (!StringUtil.isNullOrEmpty(className)) {
                    StopWatch stopWatch = new StopWatch(true);

                    Class<?> methodClass;
                    methodClass = ClassUtil.getMigrateClass(className);

                    // Only the text "true", ignoring case, forces asynchronous start; otherwise
                    // false is passed.
                    Boolean isLaunchAsync = args.containsKey("launch_async")
                        && Boolean.valueOf(args.get("launch_async"));
                    if (isLaunchAsync) {
                        LOG.debug("Method will be forced in asynchronous");
                    }
                    D2Method.start(session, methodClass, isLaunchAsync, parameters);
                    LOG.debug("Call {} {}", methodClass.getSimpleName(), stopWatch);
                } else {
                    LOG.warn("Parameter {} is needed", "-class_name");
                }
            }
        } catch (Exception e) {
            // Every failure is wrapped, including a bad cast of the context or an unknown class
            // name.
            throw new D2fsException(e);
        }
        return result;
    }

    @InjectSession
    public List<Attribute> executeMethodWithListResult(Context context, String id, List<Attribute> arguments) throws D2fsException {
        D2MethodService methodService = new D2MethodService();
        // The context is converted back with revertToContext before being passed to a fresh
        // service instance.
        MethodResult result = methodService.executeMethod(D2fsContext.revertToContext(context), id, arguments);
        List<Attribute> returnList = new ArrayList<>();
        if (result != null) {
            // The remote path never sets a code or message, so for that path the list is empty.
            if (result.getCode() != null)
                returnList.add(AttributeUtils.createAttribute("result_code", result.getCode()));
            if (result.getMessage() != null)
                returnList.add(AttributeUtils.createAttribute("result_message", result.getMessage()));
        }
        return returnList;
    }
}
