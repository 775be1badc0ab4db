/*
 * Exposes lifecycle operations over HTTP under /d2lifecycle. Each handler takes the context and
 * object id from the request body, plus the target state, event, operation or attributes that its
 * operation needs. It calls the injected ID2LifeCycleService and puts the result into a new
 * response object. Only changeState and changeStateMass are mapped to PUT; every other path uses
 * POST. Each handler logs failures and rethrows D2fsException. changeState, changeStateMass and
 * apply also rethrow runtime exceptions, while the remaining handlers return their response as
 * built when other exceptions occur.
 */
package com.emc.d2fs.controllers;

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
import com.emc.d2fs.services.d2lifecycle_service.TestNextStateResponse;
import com.emc.d2fs.services.d2lifecycle_service.TestTransitionRequest;
import com.emc.d2fs.services.d2lifecycle_service.TestTransitionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class D2LifeCycleServiceController extends AbstractController{

  private static final String NS_URI_D2LC             = "/d2lifecycle";
  private static final String CHANGE_STATE            = NS_URI_D2LC + "/changeState";
  private static final String CHANGE_STATE_MASS       = NS_URI_D2LC + "/changeStateMass";
  /**
   * The mapped URL is "/d2lifecycle/tesChangeState" exactly as spelled here. Editing this string
   * changes the URL that clients must call.
   */
  private static final String TEST_CHANGE_STATE_CONDITION = NS_URI_D2LC + "/tesChangeState";
  private static final String CHANGE_STATE_ON_EVENT   = NS_URI_D2LC + "/changeStateOnEvent";
  private static final String NEXT_STATE_ON_EVENT     = NS_URI_D2LC + "/nextStateOnEvent";
  private static final String NEXT_STATES             = NS_URI_D2LC + "/nextStates";
  private static final String TEST_NEXT_STATE         = NS_URI_D2LC + "/testNextState";
  private static final String TEST_TRANSITION         = NS_URI_D2LC + "/testTransition";
  private static final String APPLY                   = NS_URI_D2LC + "/apply";
  private static final String GET_SIGNOFF_PARAMETERS  = NS_URI_D2LC + "/getSignoffParameters";
  
  /**
   * The single shared collaborator, injected once and never reassigned, so handlers hold no state
   * between calls.
   */
  private final ID2LifeCycleService service;
  
  @Autowired
  public D2LifeCycleServiceController(ID2LifeCycleService lcService){
    this.service = lcService;
  }

  /**
   * Mapped to PUT rather than POST, so clients must use that verb for this path.
   */
  @RequestMapping(value=CHANGE_STATE, method=RequestMethod.PUT)
  public @ResponseBody ChangeStateResponse handleChangeStateRequest(@RequestBody ChangeStateRequest request) throws D2fsException {
    ChangeStateResponse response = new ChangeStateResponse();
    
    try {
      // Passes six values in this order: context, id, target state, event, operation and
      // attributes. This is the widest call in the class.
      response.setResult(this.service.changeState(request.getContext(), request.getId(), request.getTargetState(), 
          request.getEvent(), request.getOperation(), request.getAttributes()));
    } catch (Exception e) {
      // D2fsException and runtime exceptions are logged and rethrown. Several other handlers in
      // this class only log exceptions that are not D2fsException.
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value = CHANGE_STATE_MASS, method = RequestMethod.PUT)
  public @ResponseBody ChangeStateResponseMass handleChangeStateRequestMass(@RequestBody ChangeStateRequestMass request)
      throws D2fsException {
    ChangeStateResponseMass response = new ChangeStateResponseMass();

    try {
      // The mass variant takes the same six arguments as changeState and appends whatever
      // collection the service returns to the response's result list.
      response.getResult()
          .addAll(this.service.changeStateMass(request.getContext(), request.getId(), request.getTargetState(), request.getEvent(),
              request.getOperation(), request.getAttributes()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
    }

    return response;
  }

  @RequestMapping(value=TEST_CHANGE_STATE_CONDITION, method=RequestMethod.POST)
  public @ResponseBody TestChangeStateConditionsResponse handleTestChangeStateConditionsRequest(@RequestBody TestChangeStateConditionsRequest request) throws D2fsException {
    TestChangeStateConditionsResponse response = new TestChangeStateConditionsResponse();
    
    try {
      // Passes the target state and event but no operation or attributes. A runtime exception here
      // is only logged, so the result stays unset.
      response.setResult(this.service.testChangeStateConditions(request.getContext(), request.getId(), request.getTargetState(),
          request.getEvent()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value=CHANGE_STATE_ON_EVENT, method=RequestMethod.POST)
  public @ResponseBody ChangeStateOnEventResponse handleChangeStateOneventRequest(@RequestBody ChangeStateOnEventRequest request) throws D2fsException {
    ChangeStateOnEventResponse response = new ChangeStateOnEventResponse();
    
    try {
      // Same four arguments as the condition test, sent to changeStateOnEvent instead.
      response.setResult(this.service.changeStateOnEvent(request.getContext(), request.getId(), request.getTargetState(),
          request.getEvent()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value=NEXT_STATE_ON_EVENT, method=RequestMethod.POST)
  public @ResponseBody NextStateOnEventResponse handleNextStateOneventRequest(@RequestBody NextStateOnEventRequest request) throws D2fsException {
    NextStateOnEventResponse response = new NextStateOnEventResponse();
    
    try {
      // Only the event is passed; no target state is supplied.
      response.setResult(this.service.nextStateOnEvent(request.getContext(), request.getId(), request.getEvent()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value=NEXT_STATES, method=RequestMethod.POST)
  public @ResponseBody NextStatesResponse handleNextStatesRequest(@RequestBody NextStatesRequest request) throws D2fsException {
    NextStatesResponse response = new NextStatesResponse();
    
    try {
      // The operation from the request is passed with the id.
      response.setResult(this.service.nextStates(request.getContext(), request.getId(), request.getOperation()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value=TEST_NEXT_STATE, method=RequestMethod.POST)
  public @ResponseBody TestNextStateResponse handleTestNextStateRequest(@RequestBody NextStatesRequest request) throws D2fsException {
    TestNextStateResponse response = new TestNextStateResponse();
    
    try {
      response.setResult(this.service.testNextState(request.getContext(), request.getId()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value=TEST_TRANSITION, method=RequestMethod.POST)
  public @ResponseBody TestTransitionResponse handleTransitionRequest(@RequestBody TestTransitionRequest request) throws D2fsException {
    TestTransitionResponse response = new TestTransitionResponse();
    
    try {
      // Like nextStates, this passes the request's operation with the id.
      response.setResult(this.service.testTransition(request.getContext(), request.getId(), request.getOperation()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }
    
    return response;
  }

  @RequestMapping(value=APPLY, method=RequestMethod.POST)
  public @ResponseBody ApplyResponse handleApplyRequest(@RequestBody ApplyRequest request) throws D2fsException {
    ApplyResponse response = new ApplyResponse();

    try {
      // Takes the same four arguments as changeStateOnEvent. Runtime exceptions are rethrown below
      // as well as D2fsException.
      response.setResult(this.service.apply(request.getContext(), request.getId(), request.getTargetState(), request.getEvent()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
    }

    return response;
  }

  @RequestMapping(value=GET_SIGNOFF_PARAMETERS, method=RequestMethod.POST)
  public @ResponseBody GetSignoffParametersResponse handleGetSignoffParametersRequest(@RequestBody GetSignoffParametersRequest request) throws D2fsException {
    GetSignoffParametersResponse response = new GetSignoffParametersResponse();

    try {
      // The signoff parameters for moving the object toward the target state are appended to the
      // response's attribute list. On a swallowed exception that list stays empty.
      response.getAttributes().addAll(this.service.getChangeStateSignoffParameters(request.getContext(), request.getId(), request.getTargetState()));
    } catch (Exception e) {
      LOG.error("{}", e);
      if (e instanceof D2fsException) {
        throw (D2fsException) e;
      }
    }

    return response;
  }
}
