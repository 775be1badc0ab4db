/*
 * Serves the /preference HTTP POST endpoints. Each request body is bound to a request object, and
 * its context and other fields are passed to the single injected IPreferenceService. The returned
 * response object is serialized back as the body. Read handlers either append a collection to a
 * list on the response with addAll or set one value; the three save handlers store whatever value
 * the service reports. The controller keeps no state besides the service reference, so the
 * handlers need no particular call order.
 */
package com.emc.d2fs.controllers;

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
import com.emc.d2fs.services.preference_service.SetTemplateViewPreferenceRequest;
import com.emc.d2fs.services.preference_service.SetTemplateViewPreferenceResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Each handler reads a JSON body, calls one IPreferenceService method and wraps the result in its
 * response type. A D2fsException is logged and rethrown. The save handlers also rethrow a runtime
 * exception. Any other exception is logged only, and the response goes back in whatever state it
 * had reached.
 */
@Controller
public class PreferenceServiceController extends AbstractController {

	 /**
	  * Every route constant below is built from this prefix, so changing it moves all eleven
	  * endpoints together.
	  */
	 private static final String NS_URI_PREFERENCE = "/preference";
	 private static final String GET_PREFERENCE = NS_URI_PREFERENCE + "/getPreference";
	 private static final String GET_PREFERENCE_AND_COLUMN = NS_URI_PREFERENCE + "/getPreferenceWithColumn";
	 private static final String GET_COLUMN_PREFERENCES = NS_URI_PREFERENCE + "/getColumnPreferences";
	 private static final String GET_COLTYPE_SETTING = NS_URI_PREFERENCE + "/getColumnTypeSetting";
	 private static final String GET_COLSEL_SETTING = NS_URI_PREFERENCE + "/getColumnSelectSetting";
	 private static final String GET_COLSRC_SETTING = NS_URI_PREFERENCE + "/getColumnSrcSetting";
	 private static final String GET_FILTERS = NS_URI_PREFERENCE + "/getFilters";
	 private static final String GET_LANGUAGE = NS_URI_PREFERENCE + "/getLanguage";

	 private static final String SET_COLSEL_SETTING = NS_URI_PREFERENCE + "/setColumnSelectSetting";
	 private static final String SET_COL_PREF = NS_URI_PREFERENCE + "/setColumnPreferenceSetting";
	 private static final String SET_TPL_VIEW_PREF = NS_URI_PREFERENCE + "/setTemplateViewPreference";


	 /**
	  * The only shared state: assigned once in the constructor and, being final, never reassigned.
	  */
	 private final IPreferenceService service;

	 /**
	  * Spring injects the service bean through this constructor; it is the controller's only
	  * collaborator.
	  */
	 @Autowired
	 public PreferenceServiceController(IPreferenceService preferenceService) {
		 this.service = preferenceService;
	 }

	/**
	 * POST only; the body must deserialize to GetPreferenceRequest, and only its context reaches
	 * the service.
	 */
	@RequestMapping(value = GET_PREFERENCE, method = RequestMethod.POST)
	@ResponseBody
	public GetPreferenceResponse handleGetPreferenceRequest(@RequestBody GetPreferenceRequest input) throws D2fsException {
		// The response is created before the try so that, when a failure is swallowed, it can
		// still be returned with the preference left unset.
		GetPreferenceResponse result = new GetPreferenceResponse();

		try {
			result.setPreference(this.service.getPreference(input.getContext()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 // Only this type escapes the read handlers, so a RuntimeException also falls through
			 // and the client gets the unfilled response instead of an error.
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}


	/**
	 * Like getPreference but also forwards the column type; the service result is stored as the
	 * response's preference, not as a column list.
	 */
	@RequestMapping(value = GET_PREFERENCE_AND_COLUMN, method = RequestMethod.POST)
	@ResponseBody
	public GetPreferenceWithColumnResponse handleGetPreferenceWithColumnRequest(@RequestBody GetPreferenceWithColumnRequest input) throws D2fsException {
		GetPreferenceWithColumnResponse result = new GetPreferenceWithColumnResponse();

		try {
			result.setPreference(this.service.getPreferenceWithColumn(input.getContext(),input.getColType()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}
	
	
	@RequestMapping(value = GET_COLUMN_PREFERENCES, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnPreferencesResponse handleGetColumnPreferencesRequest(@RequestBody GetColumnPreferencesRequest input) throws D2fsException {
		GetColumnPreferencesResponse result = new GetColumnPreferencesResponse();

		try {
			// The service result is copied into the response's own list. Under the Collection
			// contract, a null result makes addAll throw a NullPointerException, which is caught,
			// logged and swallowed, so the client sees an empty column list.
			result.getColumns().addAll(this.service.getColumnPreferences(input.getContext(), input.getColType()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}

	/**
	 * The default flag from the body is forwarded as the third argument; the options list stays
	 * empty on any swallowed failure.
	 */
	@RequestMapping(value = GET_COLSEL_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnSelectSettingResponse handleGetColumnSelectSettingRequest(@RequestBody GetColumnSelectSettingRequest input) throws D2fsException {
		GetColumnSelectSettingResponse result = new GetColumnSelectSettingResponse();

		try {
			result.getOptions().addAll(this.service.getColumnSelectSettings(input.getContext(), input.getColType(), input.isDefault()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}

	@RequestMapping(value = GET_COLSRC_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnSrcSettingResponse handleGetColumnSrcSettingRequest(@RequestBody GetColumnSrcSettingRequest input) throws D2fsException {
		GetColumnSrcSettingResponse result = new GetColumnSrcSettingResponse();

		try {
			// Forwards context, column type and type name, in that order, to getColumnSrcSettings.
			result.getOptions().addAll(this.service.getColumnSrcSettings(input.getContext(), input.getColType(), input.getTypeName()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}

	/**
	 * Mapped to the language path even though the method is named for filters. Java accepts two
	 * handleGetFiltersRequest methods because their parameter types differ, and Spring dispatches
	 * by mapping, not by method name.
	 */
	@RequestMapping(value = GET_LANGUAGE, method = RequestMethod.POST)
	@ResponseBody
	public GetLanguageResponse handleGetFiltersRequest(@RequestBody GetLanguageRequest input) throws D2fsException {
		GetLanguageResponse result = new GetLanguageResponse();

		try {
			result.setResult(this.service.getLanguage(input.getContext()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}

	/**
	 * Passes the body's id along with the context; the returned options are appended to the
	 * response list.
	 */
	@RequestMapping(value = GET_FILTERS, method = RequestMethod.POST)
	@ResponseBody
	public GetFiltersResponse handleGetFiltersRequest(@RequestBody GetFiltersRequest input) throws D2fsException {
		GetFiltersResponse result = new GetFiltersResponse();

		try {
			result.getOptions().addAll(this.service.getFilters(input.getContext(),input.getId()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}

	@RequestMapping(value = SET_COLSEL_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public SetColumnSelectSettingResponse handleSetColumnSelectSettingRequest(@RequestBody SetColumnSelectSettingRequest input) throws D2fsException {
		SetColumnSelectSettingResponse result = new SetColumnSelectSettingResponse();

		try {
			// Whatever the service returns is echoed in the result. A runtime failure is rethrown
			// after logging.
			result.setResult(this.service.setColumnSelectSettings(input.getContext(), input.getOptions(),input.getColType(),input.isDefault()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
			 // Unlike the read handlers, unchecked failures reach the client. Only a checked
			 // exception other than D2fsException is swallowed, which returns the response with no
			 // result set.
			 if(e instanceof RuntimeException) {
				 throw ((RuntimeException)e);
			 }
		}

		return result;
	}

	@RequestMapping(value = SET_COL_PREF, method = RequestMethod.POST)
	@ResponseBody
	public SetColumnPreferenceResponse handleSetColumnPreferenceRequest(@RequestBody SetColumnPreferenceRequest input) throws D2fsException {
		SetColumnPreferenceResponse result = new SetColumnPreferenceResponse();

		try {
			// The default flag is passed as the third argument, after the context and the column
			// preference.
			result.setResult(this.service.setColumnPreference(input.getContext(),input.getColumnPreference(),input.isDefault()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
			 if(e instanceof RuntimeException) {
				 throw ((RuntimeException)e);
			 }
		}

		return result;
	}



	/**
	 * Shares its name with the select-setting handler, but the different request type makes the
	 * overload legal. It is bound to the column-type route and forwards only the context.
	 */
	@RequestMapping(value = GET_COLTYPE_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnTypeSettingResponse handleGetColumnSelectSettingRequest(@RequestBody GetColumnTypeSettingRequest input) throws D2fsException {
		GetColumnTypeSettingResponse result = new GetColumnTypeSettingResponse();

		try {
			result.getOptions().addAll(this.service.getColumnTypeSettings(input.getContext()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
		}

		return result;
	}
	
	/**
	 * Stores the template view preference for the context; like the other save handlers, it
	 * rethrows runtime failures as well.
	 */
	@RequestMapping(value = SET_TPL_VIEW_PREF, method = RequestMethod.POST)
	@ResponseBody
	public SetTemplateViewPreferenceResponse handleSetTemplateViewPreferenceRequest(@RequestBody SetTemplateViewPreferenceRequest input) throws D2fsException {
		SetTemplateViewPreferenceResponse result = new SetTemplateViewPreferenceResponse();

		try {
			result.setResult(this.service.setTemplateViewPreference(input.getContext(),input.getTemplateViewPreference()));
		} catch (Exception e) {
			 LOG.error("{}", e);
			 if(e instanceof D2fsException) {
				 throw ((D2fsException)e);
			 }
			 if(e instanceof RuntimeException) {
				 throw ((RuntimeException)e);
			 }
		}

		// Reached either after success or after a swallowed checked exception; in the second case
		// the result field was never set.
		return result;
	}

}
