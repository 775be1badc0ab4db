/*
 * Maps twelve SOAP request elements of the preference service to handlers that pass the request
 * fields to the injected IPreferenceService and copy the result into a fresh response. Single
 * results go through a setter, while list results are appended to the response's own list. The
 * three handlers that save column select settings, a column preference and a template view
 * preference also rethrow runtime exceptions. The other nine rethrow only D2fsException and
 * otherwise return the response in whatever state it had when the failure occurred.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPreferenceService;
import com.emc.d2fs.services.preference_service.GetColumnPreferencesRequest;
import com.emc.d2fs.services.preference_service.GetColumnPreferencesResponse;
import com.emc.d2fs.services.preference_service.GetColumnSelectSettingRequest;
import com.emc.d2fs.services.preference_service.GetColumnSelectSettingResponse;
import com.emc.d2fs.services.preference_service.GetColumnSrcSettingRequest;
import com.emc.d2fs.services.preference_service.GetColumnSrcSettingResponse;
import com.emc.d2fs.services.preference_service.GetColumnTypeSettingRequest;
import com.emc.d2fs.services.preference_service.GetColumnTypeSettingResponse;
import com.emc.d2fs.services.preference_service.GetFiltersRequest;
import com.emc.d2fs.services.preference_service.GetFiltersResponse;
import com.emc.d2fs.services.preference_service.GetLanguageRequest;
import com.emc.d2fs.services.preference_service.GetLanguageResponse;
import com.emc.d2fs.services.preference_service.GetPreferenceRequest;
import com.emc.d2fs.services.preference_service.GetPreferenceResponse;
import com.emc.d2fs.services.preference_service.GetPreferenceWithColumnRequest;
import com.emc.d2fs.services.preference_service.GetPreferenceWithColumnResponse;
import com.emc.d2fs.services.preference_service.SetColumnPreferenceRequest;
import com.emc.d2fs.services.preference_service.SetColumnPreferenceResponse;
import com.emc.d2fs.services.preference_service.SetColumnSelectSettingRequest;
import com.emc.d2fs.services.preference_service.SetColumnSelectSettingResponse;
import com.emc.d2fs.services.preference_service.SetFilterActiveRequest;
import com.emc.d2fs.services.preference_service.SetFilterActiveResponse;
import com.emc.d2fs.services.preference_service.SetTemplateViewPreferenceRequest;
import com.emc.d2fs.services.preference_service.SetTemplateViewPreferenceResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Exposes WS services of PREFERENCE Service. Delegates service invocations
 * to <code>IPreferenceService</code> bean, in order to keep endpoint as 
 * much thin as possible. 
 * 
 * @see IPreferenceService
 * 
 **/
@Endpoint
public class PreferenceServiceEndpoint extends AbstractEndpoint {
	
	/**
	 * Every handler is registered under this namespace; each local-part constant must equal a root
	 * element name in the preference schema, or that request finds no handler.
	 */
	private static final String NS_URI_PREFERENCE = "http://www.emc.com/d2fs/services/preference_service";
	
	private static final String GET_PREFERENCE = "getPreferenceRequest";
	
	private static final String GET_PREFERENCE_AND_COLUMN = "getPreferenceWithColumnRequest";
	
	private static final String GET_COLUMN_PREFERENCES = "getColumnPreferencesRequest";
		
	private static final String GET_COLTYPE_SETTING = "getColumnTypeSettingRequest";
	
	private static final String GET_COLSEL_SETTING = "getColumnSelectSettingRequest";
	
	private static final String GET_COLSRC_SETTING = "getColumnSrcSettingRequest";
	
	private static final String GET_FILTERS = "getFiltersRequest";
	
	private static final String SET_FILTER_ACTIVE = "setFilterActiveRequest";
	
	private static final String SET_COLSEL_SETTING = "setColumnSelectSettingRequest";
	
	private static final String SET_COL_PREF = "setColumnPreferenceRequest";
	
	private static final String GET_LANGUAGE = "getLanguageRequest";
	
	private static final String SET_TPL_VIEW_PREF = "setTemplateViewPreferenceRequest";
	
	/**
	 * Set once through constructor injection; the endpoint holds no other state, so calls share
	 * nothing but this service reference.
	 */
	private final IPreferenceService service;
	
	@Autowired
	public PreferenceServiceEndpoint(IPreferenceService preferenceService) {
		service = preferenceService;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_PREFERENCE)
	@ResponsePayload
	public GetPreferenceResponse handleGetPreferenceRequest(@RequestPayload GetPreferenceRequest request) throws D2fsException {
		GetPreferenceResponse response = new GetPreferenceResponse();
		
		try {
			// The preference object is stored unchanged, so a null from the service just leaves
			// the response without a preference.
			response.setPreference(service.getPreference(request.getContext()));
		} catch(Exception e) {
			// Only D2fsException is rethrown as a fault; any other exception is logged and the
			// empty response is returned. Most handlers in this class follow the same pattern.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_PREFERENCE_AND_COLUMN)
	@ResponsePayload
	public GetPreferenceWithColumnResponse handleGetPreferenceWithColumnRequest(
			@RequestPayload GetPreferenceWithColumnRequest request) throws D2fsException {
		GetPreferenceWithColumnResponse response = new GetPreferenceWithColumnResponse();
		
		try {
			// Same flow as the plain preference handler, with the request's column type also
			// passed to the service.
			response.setPreference(service.getPreferenceWithColumn(request.getContext(), request.getColType()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}	
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLUMN_PREFERENCES)
	@ResponsePayload
	public GetColumnPreferencesResponse handleGetColumnPreferencesRequest(
			@RequestPayload GetColumnPreferencesRequest request) throws D2fsException {
		GetColumnPreferencesResponse response = new GetColumnPreferencesResponse();
		
		try {
			// If getColumnPreferences returns null, addAll throws NullPointerException; because
			// only D2fsException is rethrown below, that error is logged and the client receives
			// an empty column list instead of a fault.
			response.getColumns().addAll(service.getColumnPreferences(
					request.getContext(), request.getColType()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}	
		
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLSEL_SETTING)
	@ResponsePayload
	public GetColumnSelectSettingResponse handleGetColumnSelectSettingRequest(
			@RequestPayload GetColumnSelectSettingRequest request) throws D2fsException {
		GetColumnSelectSettingResponse response = new GetColumnSelectSettingResponse();
		
		try {
			// The isDefault flag is forwarded unchanged; a null result or a runtime failure
			// produces an empty options list, as in the column preferences handler.
			response.getOptions().addAll(service.getColumnSelectSettings(
					request.getContext(), 
					request.getColType(), 
					request.isDefault()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLSRC_SETTING)
	@ResponsePayload
	public GetColumnSrcSettingResponse handleGetColumnSrcSettingRequest(
			@RequestPayload GetColumnSrcSettingRequest request) throws D2fsException {
		GetColumnSrcSettingResponse response = new GetColumnSrcSettingResponse();
		
		try {
			// Column type and type name go to the service in that order; failure handling matches
			// the other list handlers, so any non-D2fs error gives an empty options list.
			response.getOptions().addAll(service.getColumnSrcSettings(
					request.getContext(), 
					request.getColType(), 
					request.getTypeName()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_COLSEL_SETTING)
	@ResponsePayload
	public SetColumnSelectSettingResponse handleSetColumnSelectSettingRequest(
			@RequestPayload SetColumnSelectSettingRequest request) throws D2fsException {
		SetColumnSelectSettingResponse response = new SetColumnSelectSettingResponse();
		
		try {
			// Unlike the read handlers, this update also rethrows runtime exceptions, so a failed
			// save is never reported as a normal response with an unset result.
			response.setResult(service.setColumnSelectSettings(
					request.getContext(), 
					request.getOptions(), 
					request.getColType(),
					request.isDefault()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
			// Checked exceptions other than D2fsException still fall through here, and the
			// response is returned with result unset.
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_COL_PREF)
	@ResponsePayload
	public SetColumnPreferenceResponse handleSetColumnPreferenceRequest(
			@RequestPayload SetColumnPreferenceRequest request) throws D2fsException {
		SetColumnPreferenceResponse response = new SetColumnPreferenceResponse();
		
		try {
			// The column preference and default flag are passed in the order the service takes
			// them; failures propagate the same way as in the column select setter.
			response.setResult(service.setColumnPreference(
					request.getContext(), 
					request.getColumnPreference(), 
					request.isDefault()));			
		} catch(Exception e) {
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
	
	/**
	 * Overloads handleGetColumnSelectSettingRequest by request type; routing uses
	 * GET_COLTYPE_SETTING, so this method returns column type settings, which the service looks up
	 * from the context alone.
	 */
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLTYPE_SETTING)
	@ResponsePayload
	public GetColumnTypeSettingResponse handleGetColumnSelectSettingRequest(
			@RequestPayload GetColumnTypeSettingRequest request) throws D2fsException {
		GetColumnTypeSettingResponse response = new GetColumnTypeSettingResponse();
		
		try {
			response.getOptions().addAll(service.getColumnTypeSettings(request.getContext()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_LANGUAGE)
	@ResponsePayload
	public GetLanguageResponse handleGetLanguageRequest(
			@RequestPayload GetLanguageRequest request) throws D2fsException {
		GetLanguageResponse response = new GetLanguageResponse();
		
		try {
			String language = service.getLanguage(request.getContext());
			// When the service finds no language, setResult is skipped and the response is
			// returned with result at its default value.
			if (language != null) {
				response.setResult(language);
			} 
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_FILTERS)
	@ResponsePayload
	public GetFiltersResponse handleGetFiltersRequest(
			@RequestPayload GetFiltersRequest request) throws D2fsException {
		GetFiltersResponse response = new GetFiltersResponse();
		
		try {
			// The request id is forwarded with the context; a null list or runtime failure yields
			// an empty options list because only D2fsException is rethrown.
			response.getOptions().addAll(service.getFilters(request.getContext(), request.getId()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_FILTER_ACTIVE)
	@ResponsePayload
	public SetFilterActiveResponse handleSetFilterActiveRequest(
			@RequestPayload SetFilterActiveRequest request) throws D2fsException {
		SetFilterActiveResponse response = new SetFilterActiveResponse();
		
		try {
			// A runtime failure in setFilterActive is logged and swallowed here, returning a
			// response whose result was never set.
			response.setResult(service.setFilterActive(request.getContext(), request.getFilterName()));
		} catch(Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {				
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_TPL_VIEW_PREF)
	@ResponsePayload
	public SetTemplateViewPreferenceResponse handleSetTemplateViewPreferenceRequest(
			@RequestPayload SetTemplateViewPreferenceRequest request) throws D2fsException {
		SetTemplateViewPreferenceResponse response = new SetTemplateViewPreferenceResponse();
		
		try {
			// Like the other two setters in this class, this handler lets runtime exceptions
			// escape as well as D2fsException.
			response.setResult(service.setTemplateViewPreference(
					request.getContext(), 
					request.getTemplateViewPreference()));
		} catch(Exception e) {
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
}
