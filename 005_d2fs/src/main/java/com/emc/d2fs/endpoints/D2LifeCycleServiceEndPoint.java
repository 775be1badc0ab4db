/*
 * Exposes document lifecycle operations as Spring Web Services SOAP operations. Each handler is
 * chosen by the local name of the request's root element in the d2lifecycle_service namespace. It
 * copies the request's fields into one call on the injected ID2LifeCycleService and wraps the
 * returned value in a fresh response object. Handlers share only that service reference, so no
 * call order is required. Every failure is logged and a D2fsException always propagates; runtime
 * exceptions propagate only from the change-state, mass change-state and apply handlers, and other
 * exceptions are swallowed so that the response goes back without a result.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ID2LifeCycleService;
import com.emc.d2fs.services.d2lifecycle_service.ApplyRequest;
import com.emc.d2fs.services.d2lifecycle_service.ApplyResponse;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateOnEventRequest;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateOnEventResponse;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateRequest;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateRequestMass;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateResponse;
import com.emc.d2fs.services.d2lifecycle_service.ChangeStateResponseMass;
import com.emc.d2fs.services.d2lifecycle_service.GetSignoffParametersRequest;
import com.emc.d2fs.services.d2lifecycle_service.GetSignoffParametersResponse;
import com.emc.d2fs.services.d2lifecycle_service.NextStateOnEventRequest;
import com.emc.d2fs.services.d2lifecycle_service.NextStateOnEventResponse;
import com.emc.d2fs.services.d2lifecycle_service.NextStatesRequest;
import com.emc.d2fs.services.d2lifecycle_service.NextStatesResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestChangeStateConditionsRequest;
import com.emc.d2fs.services.d2lifecycle_service.TestChangeStateConditionsResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestNextStateRequest;
import com.emc.d2fs.services.d2lifecycle_service.TestNextStateResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestTransitionRequest;
import com.emc.d2fs.services.d2lifecycle_service.TestTransitionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class D2LifeCycleServiceEndPoint extends AbstractEndpoint {
	
	private static final String NS_URI_D2LC = "http://www.emc.com/d2fs/services/d2lifecycle_service";
	
	/**
	 * Each constant is the local name of a request root element, so a changeStateRequest element
	 * in NS_URI_D2LC is routed to handleChangeStateRequest. Changing a value changes the XML this
	 * endpoint accepts, not just a Java name.
	 */
	private static final String CHANGE_STATE = "changeStateRequest";
	private static final String CHANGE_STATE_MASS = "changeStateRequestMass";
	private static final String TEST_CHANGE_STATE_CONDITION = "testChangeStateConditionsRequest";
	private static final String CHANGE_STATE_ON_EVENT = "changeStateOnEventRequest";
	private static final String NEXT_STATE_ON_EVENT = "nextStateOnEventRequest";
	private static final String NEXT_STATES = "nextStatesRequest";
	private static final String TEST_NEXT_STATE = "testNextStateRequest";
	private static final String TEST_TRANSITION = "testTransitionRequest";
	private static final String APPLY = "applyRequest";
	private static final String GET_SIGNOFF_PARAMETERS = "getSignoffParametersRequest";
	
	/**
	 * The service is set once in the constructor and shared by every handler, so the endpoint
	 * holds no per-request state of its own.
	 */
	private final ID2LifeCycleService service;
	
	/**
	 * Spring supplies the ID2LifeCycleService bean through this constructor, and the final field
	 * is fixed from then on.
	 */
	@Autowired
	public D2LifeCycleServiceEndPoint(ID2LifeCycleService lcService) {
		this.service = lcService;
	}

	@PayloadRoot(namespace = NS_URI_D2LC, localPart = CHANGE_STATE)
	@ResponsePayload
	public ChangeStateResponse handleChangeStateRequest(@RequestPayload ChangeStateRequest request) throws D2fsException {
		// The response is built before the call, so when an exception is swallowed there is still
		// an object to return, with its result left unset.
		ChangeStateResponse response = new ChangeStateResponse();
		try {
			response.setResult(service.changeState(
					request.getContext(),
					request.getId(),
					request.getTargetState(),
					request.getEvent(),
					request.getOperation(),
					request.getAttributes()));
		}
		catch (Exception e) {
			// Every exception is logged. A D2fsException or a runtime exception reaches the caller
			// as a fault.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
			// Runtime exceptions are rethrown unchanged after logging. A checked exception that is
			// not a D2fsException matches neither test and falls through to the return below.
			if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			}
		}		
		// The response is only returned when the service call completed and its result was set.
		return response;
	}	
	
	/**
	 * The service's returned collection is copied into the response's own result list with addAll,
	 * not assigned, so the response carries every element the service returned.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = CHANGE_STATE_MASS)
	@ResponsePayload
	public ChangeStateResponseMass handleChangeStateRequestMass(@RequestPayload ChangeStateRequestMass request) throws D2fsException {
		ChangeStateResponseMass response = new ChangeStateResponseMass();
		try {
			response.getResult().addAll(
				service.changeStateMass(
					request.getContext(),
					request.getId(),
					request.getTargetState(),
					request.getEvent(),
					request.getOperation(),
					request.getAttributes()));
		}
		catch (Exception e) {
			// A D2fsException or a runtime exception reaches the client as a fault, so a failure
			// is not mistaken for a mass change that touched nothing.
			LOG.error("{}", e);
			// Only D2fsException and runtime exceptions leave this handler; any other checked
			// exception is logged, and the result list stays empty.
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			}
		}		
		return response;
	}		
	
	/**
	 * Only context, id, target state and event reach the service. A runtime exception here is
	 * logged and swallowed, so the caller gets a response whose result was never set.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = TEST_CHANGE_STATE_CONDITION)
	@ResponsePayload
	public TestChangeStateConditionsResponse handleTestChangeStateConditionsRequest(@RequestPayload TestChangeStateConditionsRequest request) throws D2fsException {
		TestChangeStateConditionsResponse response = new TestChangeStateConditionsResponse();
		try {
			response.setResult(
				service.testChangeStateConditions(
					request.getContext(),
					request.getId(),
					request.getTargetState(),
					request.getEvent()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;
	}	
	
	/**
	 * Same four arguments as the conditions test, but they go to changeStateOnEvent. Error
	 * handling also matches: only a D2fsException propagates.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = CHANGE_STATE_ON_EVENT)
	@ResponsePayload
	public ChangeStateOnEventResponse handleChangeStateOneventRequest(@RequestPayload ChangeStateOnEventRequest request) throws D2fsException {
		ChangeStateOnEventResponse response = new ChangeStateOnEventResponse();
		try {
			response.setResult(
				service.changeStateOnEvent(
					request.getContext(),
					request.getId(),
					request.getTargetState(),
					request.getEvent()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;		
	}		
	
	/**
	 * No target state is sent; the service receives context, id and event and supplies the next
	 * state itself.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = NEXT_STATE_ON_EVENT)
	@ResponsePayload
	public NextStateOnEventResponse handleNextStateOneventRequest(@RequestPayload NextStateOnEventRequest request) throws D2fsException {
		NextStateOnEventResponse response = new NextStateOnEventResponse();
		try {
			response.setResult(
				service.nextStateOnEvent(
					request.getContext(),
					request.getId(),
					request.getEvent()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;		
	}			
	
	/**
	 * nextStates receives the operation instead of an event or target state.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = NEXT_STATES)
	@ResponsePayload
	public NextStatesResponse handleNextStatesRequest(@RequestPayload NextStatesRequest request) throws D2fsException {
		NextStatesResponse response = new NextStatesResponse();
		try {
			response.setResult(
				service.nextStates(
					request.getContext(),
					request.getId(),
					request.getOperation()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;		
	}	
	
	/**
	 * Only the context and id of the testNextState element are used.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = TEST_NEXT_STATE)
	@ResponsePayload
	public TestNextStateResponse handleTestNextStateRequest(@RequestPayload TestNextStateRequest request) throws D2fsException {
		TestNextStateResponse response = new TestNextStateResponse();
		try {
			// The operation carried by the request is ignored here; only context and id go to
			// testNextState.
			response.setResult(
				service.testNextState(
					request.getContext(),
					request.getId()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;		
	}	
	
	/**
	 * Routing depends only on TEST_TRANSITION and the namespace, so this method's Java name is not
	 * part of the wire contract and can be renamed freely.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = TEST_TRANSITION)
	@ResponsePayload
	public TestTransitionResponse handleTransitionRequest(@RequestPayload TestTransitionRequest request) throws D2fsException {
		TestTransitionResponse response = new TestTransitionResponse();
		try {
			response.setResult(
				service.testTransition(
					request.getContext(),
					request.getId(),
					request.getOperation()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;		
	}
	
	/**
	 * Like the two change-state handlers, apply rethrows runtime exceptions. A failed apply
	 * therefore reaches the client as a fault and never as an empty response.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = APPLY)
	@ResponsePayload
	public ApplyResponse handleApplyRequest(@RequestPayload ApplyRequest request) throws D2fsException {
		ApplyResponse response = new ApplyResponse();
		try {
			response.setResult(
				service.apply(
					request.getContext(),
					request.getId(),
					request.getTargetState(),
					request.getEvent()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
			if (e instanceof RuntimeException) {
				throw (RuntimeException)e;
			}
		}		
		return response;		
	}
	
	/**
	 * The signoff parameters go into the response's attribute list through addAll, not into a
	 * result field. Only context, id and target state are passed to the service.
	 */
	@PayloadRoot(namespace = NS_URI_D2LC, localPart = GET_SIGNOFF_PARAMETERS)
	@ResponsePayload
	public GetSignoffParametersResponse handleGetSignoffParametersRequest(@RequestPayload GetSignoffParametersRequest request) throws D2fsException {
		GetSignoffParametersResponse response = new GetSignoffParametersResponse();
		try {
			response.getAttributes().addAll(
				service.getChangeStateSignoffParameters(
					request.getContext(),
					request.getId(),
					request.getTargetState()));
		}
		catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				// throw exception
				throw (D2fsException)e;
			}
		}		
		return response;		
	}	
}
