/*
 * Turns an exception raised while serving a REST request into a JSON RestError body and an HTTP
 * status. convertExceptionToJSONResponse is the entry point, and getRestErrorFromException picks a
 * handler by exception type. Handlers either use fixed codes or ask ClasspathErrorMappingLoader,
 * passing message ids, the handler name stored as a request attribute, and the request's HTTP
 * method. Several handlers also set the response status themselves, and that status can take
 * precedence over the one in the RestError. Localized messages come from MessageBundle in the
 * LocaleContextHolder locale.
 */
package com.emc.d2fs.dctm.rest.exception;

import com.seldevia.fc.client.DfIdentityException;
import com.seldevia.fc.client.search.DfSearchException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfRuntimeException;
import com.seldevia.fc.common.IDfException;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.exceptions.D2fsException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.PrintWriter;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientResponseException;

public class D2FSGeneralExceptionMapping {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(D2FSGeneralExceptionMapping.class.getName());

	/**
	 * The request attribute that holds the handler name, passed to the mapping as the controller.
	 * When the attribute is absent it is null, so only ANY-controller mappings can match.
	 */
	private static final String HANDLER_METHOD = "_rest_handler_method_";

	private RestError buildRestError(GenericExceptionConverter converter) {
		return converter.convert();
	}

	private String getHandlerName(HttpServletRequest request) {
		return (String) request.getAttribute(HANDLER_METHOD);
	}

	public void convertExceptionToJSONResponse(Throwable e,
			HttpServletRequest request, HttpServletResponse response) {

		LOGGER.error("Exception occurred: ", e);
		try {
			RestError restError = getRestErrorFromException(e, request,
					response);

			// Set serialize serializationInclusion as non_null
			ObjectMapper mapper = new ObjectMapper();
			mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
			String errorAsString = mapper.writeValueAsString(restError);

			// Handlers may already have set a specific status such as 404 or 409. Only a status
			// still at 200 or 500 is replaced by the RestError's own status.
			if (response.getStatus() == HttpServletResponse.SC_OK || response.getStatus() == HttpServletResponse.SC_INTERNAL_SERVER_ERROR) {
				response.setStatus(restError.getStatus());
			}

			response.setContentType("application/json");
			PrintWriter out = response.getWriter();
			out.print(errorAsString);
			out.close();

		} catch (Exception exception) {
			LOGGER.error(
					"Problem occured while converting java object to json",
					exception);
		}
	}

	private RestError getRestErrorFromException(Throwable e,
			HttpServletRequest request, HttpServletResponse response) {

		// Branches are tried in order and the first match wins. A D2fsException or
		// D2FailureException that is the direct cause of a wrapper is handled before the wrapper's
		// own type is checked. A Throwable that is not an Exception matches no branch and yields
		// null.
		RestError restError = null;
		if (e.getCause() instanceof D2fsException) {
			restError = onD2fsException((D2fsException) e.getCause(), request,
					response);
		} else if (e instanceof D2fsException) {
			restError = onD2fsException((D2fsException) e, request, response);
		} else if (e.getCause() instanceof D2FailureException) {
			restError = onD2FailureException(
					(D2FailureException) e.getCause(), request, response);
		} else if (e instanceof D2FailureException) {
			restError = onD2FailureException((D2FailureException) e, request,
					response);
		} else if (e instanceof DfIdentityException) {
			restError = onDfIdentityException((DfIdentityException) e);
		} else if (e instanceof DfException) {
			restError = onDfException((DfException) e, request, response);
		} else if (e instanceof DfRuntimeException) {
			restError = onDfRuntimeException((DfRuntimeException) e, request,
					response);
		} else if (e instanceof IllegalArgumentException) {
			restError = onIllegalArgumentException((IllegalArgumentException) e);
		} else if (e instanceof IllegalStateException) {
			restError = onIllegalStateException((IllegalStateException) e);
		} else if (e instanceof RuntimeException) {
			restError = onRuntimeException((RuntimeException) e);
		} else if (e instanceof Exception) {
			restError = onAnyException((Exception) e);
		}

		return restError;
	}

	private RestError onD2fsException(D2fsException d2fsException,
			HttpServletRequest request, HttpServletResponse response) {
		Throwable cause = d2fsException.getCause();
		// 500 is set on the response first. Unless a branch below replaces it,
		// convertExceptionToJSONResponse later overwrites it with the RestError's status.
		HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
		String errorCode = "E_INTERNAL_SERVER_ERROR";

		response.setStatus(httpStatus.value());
		// Without an error code, the D2fsException itself is passed over and its cause is mapped
		// as if it had been thrown directly.
		if (hasErrorCode(d2fsException)) {
			errorCode = d2fsException.getErrorCode();
			// A not-found cause fixes the response at 404. Because 404 is neither 200 nor 500, the
			// mapped status in the RestError does not replace it.
			if (isC6ObjectNotFoundException(cause)) {
				httpStatus = HttpStatus.NOT_FOUND;
				response.setStatus(httpStatus.value());
			} else if (isRestClientResponseException(cause)) {
				return onRestClientResponseException(
						(RestClientResponseException) cause, request, response,
						errorCode);
			} else if (isResourceAccessException(cause)) {
				return onResourceAccessException(
						(ResourceAccessException) cause, response, errorCode);
			} else {
				// The first DfException anywhere in the cause chain takes over, and its message
				// ids, rather than the D2fs error code, decide the mapping.
				while (cause != null) {
					if (isDfException(cause)) {
						return onDfException((DfException) cause, request, response);
					}
					cause = cause.getCause();
				}

				// Warnings are answered with 409, which is also kept over the mapped status.
				if (isJustAWarning(d2fsException)) {
					httpStatus = HttpStatus.CONFLICT;
					response.setStatus(httpStatus.value());
				}
			}
			return handleD2fsException(d2fsException, request);
		}
		return getRestErrorFromException(cause, request, response);
	}

	private RestError handleD2fsException(D2fsException d2fsException,
			HttpServletRequest request) {
		// The error code is the only message id, so the mapping depends on it plus the controller
		// and method. A non-empty exception message becomes the single detail.
		String messageId = d2fsException.getErrorCode();
		String messageFromLowerLayer = d2fsException.getMessage();
		boolean hasMessage = !StringUtil.isNullOrEmpty(messageFromLowerLayer);
		Map.Entry<String, Integer> resultMap = ClasspathErrorMappingLoader.INSTANCE
				.toRestErrorCode(messageId, getHandlerName(request),
						request.getMethod());
		RestErrorBuilder builder = new RestErrorBuilder(new Exception())
				.status(resultMap.getValue()).code(resultMap.getKey());
		if (hasMessage) {
			builder.details(Collections.singletonList(messageFromLowerLayer));
		}
		return builder.build();
	}

	private RestError onD2FailureException(D2FailureException e,
			HttpServletRequest request, HttpServletResponse response) {
		// The mapped status goes both to the response and to the RestError. The message is the
		// localized text for the mapped REST code, and if that lookup throws, the exception's own
		// message is kept. The exception message is always added as a detail as well.
		String d2fsErrorCode = e.getErrorMessageCode();
		Map.Entry<String, Integer> restErrorCode = ClasspathErrorMappingLoader.INSTANCE
				.toRestErrorCode(d2fsErrorCode, getHandlerName(request),
						request.getMethod());
		int httpStatus = restErrorCode.getValue().intValue();
		response.setStatus(httpStatus);

		// Get the message from properties file
		String message = e.getMessage();
		try {
			message = MessageBundle.INSTANCE.get(restErrorCode.getKey(),
					LocaleContextHolder.getLocale(), null);
		} catch (Exception exception) {
			// In case of exception, set the default message
		}
		RestError error = new RestError();
		error.setStatus(httpStatus);
		error.setMessage(message);
		error.addDetail(e.getMessage());
		error.setCode(restErrorCode.getKey());
		return error;
	}

	private RestError onDfException(DfException e,
			HttpServletRequest request, HttpServletResponse response) {
		RestError error = buildRestError(e, getHandlerName(request),
				request.getMethod());
		return error;
	}

	private RestError onDfIdentityException(DfIdentityException e) {
		return buildRestError(new GenericExceptionConverter(e,
				HttpStatus.UNAUTHORIZED, "E_BAD_CREDENTIALS_ERROR"));
	}

	private RestError onDfRuntimeException(DfRuntimeException e,
			HttpServletRequest request, HttpServletResponse response) {
		RestError error = buildRestError(e, getHandlerName(request),
				request.getMethod());
		return error;
	}

	private RestError onIllegalArgumentException(IllegalArgumentException e) {
		return buildRestError(new GenericExceptionConverter(e,
				HttpStatus.BAD_REQUEST, "E_INPUT_ILLEGAL_ARGUMENTS"));
	}

	private RestError onIllegalStateException(IllegalStateException e) {
		return buildRestError(new GenericExceptionConverter(e,
				HttpStatus.CONFLICT, "E_INPUT_ILLEGAL_STATE"));
	}

	private RestError onRuntimeException(RuntimeException e) {

		// A DfSearchException cause is checked before the type-specific branches, so it wins even
		// for a MissingResourceException or a JSONException.
		if (e.getCause() instanceof DfSearchException) {
			return buildRestError(new GenericExceptionConverter(
					(DfSearchException) (e.getCause()),
					HttpStatus.INTERNAL_SERVER_ERROR, "E_FULLTEXT_SEARCH_FAILURE"));
		}

		// These cases are recognized by text in the exception message. A message without these
		// markers falls through to 500 E_INTERNAL_SERVER_ERROR.
		if (e instanceof MissingResourceException) {
			if (e.getMessage().contains("invalidFolderName")) {

				return buildRestError(new GenericExceptionConverter(
						(Exception) e.getCause(), HttpStatus.NOT_FOUND,
						"E_INVALID_FOLDER_NAME"));
			}

			if (e.getMessage().contains("rootFolderNameMissing")) {

				return buildRestError(new GenericExceptionConverter(
						(Exception) e.getCause(), HttpStatus.NOT_FOUND,
						"E_MISSING_ROOT_FOLDER"));
			}
		} else if (e instanceof JSONException) {
			if (e.getMessage().contains("JSONObject[\"path\"] not found")) {
				return buildRestError(new GenericExceptionConverter(
						(Exception) e.getCause(), HttpStatus.BAD_REQUEST,
						"E_JSON_PATH_NOT_FOUND"));
			}

		}

		return buildRestError(new GenericExceptionConverter(e,
				HttpStatus.INTERNAL_SERVER_ERROR, "E_INTERNAL_SERVER_ERROR"));
	}

	private RestError onAnyException(Exception e) {
		// The null check lets exceptions without a message move on to the later branches.
		if (e.getMessage() != null
				&& e.getMessage().contains("Unrecognized field")) {
			return buildRestError(new GenericExceptionConverter(
					(Exception) e.getCause(), HttpStatus.BAD_REQUEST,
					"E_UNRECOGNIZABLE_FIELD"));
		} else if (e.getClass() == D2FailureException.class
				&& e.getMessage().contains("invalid")
				&& e.getMessage().contains("input")) {
			RestError result = buildRestError(new GenericExceptionConverter(
					(Exception) e.getCause(),
					HttpStatus.BAD_REQUEST,
					"E_PARAMETER_VALIDATION_FAILED"));
			result.addDetail(e.getMessage());
			return result;
		} else {
			return buildRestError(new GenericExceptionConverter(e,
					HttpStatus.INTERNAL_SERVER_ERROR, "E_INTERNAL_SERVER_ERROR"));
		}

	}

	private RestError onResourceAccessException(ResourceAccessException ex,
			HttpServletResponse response, String errorCode) {
		// Always answers 500 with E_SERVICE_UNAVAILABLE, whatever the D2fs error code was; that
		// code only changes the message. For E_SHARE_FAILED_AFTER_CHECKIN, the message is the
		// share-failure text followed by the unavailable text. If localization throws, the message
		// stays unset.
		int status = HttpStatus.INTERNAL_SERVER_ERROR.value();
		response.setStatus(status);
		String code = "E_SERVICE_UNAVAILABLE";
		RestError error = new RestError();
		error.setStatus(status);
		error.setCode(code);
		String localizedString;
		try {
			localizedString = MessageBundle.INSTANCE.get(code,
					LocaleContextHolder.getLocale(), null);
			String msg;
			if ("E_SHARE_FAILED_AFTER_CHECKIN".equals(errorCode)) {
				String shareFailedMsg = MessageBundle.INSTANCE.get(errorCode,
						LocaleContextHolder.getLocale(), null);

				msg = String.format("%s %s", shareFailedMsg, localizedString);
			} else {
				msg = localizedString;
			}
			error.setMessage(msg);
		} catch (Exception e) {
			LOGGER.error(
					"Problem occured while getting the localized message", e);
		}
		return error;
	}

	private RestError onRestClientResponseException(
			RestClientResponseException ex, HttpServletRequest request,
			HttpServletResponse response, String errorCode) {
		// The remote status is passed through, except that 401 becomes 403.
		int httpStatus = ex.getRawStatusCode();
		if (httpStatus == HttpStatus.UNAUTHORIZED.value()) {
			httpStatus = HttpStatus.FORBIDDEN.value();
		}
		response.setStatus(httpStatus);

		String resBody = ex.getResponseBodyAsString();
		RestError error = new RestError();
		error.setStatus(httpStatus);
		// The raw body stays as the message unless it parses as a RestError; a parse failure
		// leaves that body with no code or details.
		error.setMessage(resBody);
		ObjectMapper mapper = new ObjectMapper();
		try {

			RestError extResponse = mapper.readValue(resBody, RestError.class);
			String msg = extResponse.getMessage(), errCode = extResponse
					.getCode();

			String localizedString;
			// The localized text for the remote code replaces the remote message, and if the
			// lookup fails the remote message is kept. For E_SHARE_FAILED_AFTER_CHECKIN, the
			// share-failure text is put in front.
			try {
				localizedString = MessageBundle.INSTANCE.get(errCode,
						LocaleContextHolder.getLocale(), null);
				if ("E_SHARE_FAILED_AFTER_CHECKIN".equals(errorCode)) {
					String shareFailedMsg = MessageBundle.INSTANCE.get(
							errorCode, LocaleContextHolder.getLocale(), null);
					msg = String.format("%s %s", shareFailedMsg,
							localizedString);
				} else {
					msg = localizedString;
				}
			} catch (Exception exception) {
				LOGGER.error(
						"Problem occured while getting the localized message",
						exception);
			}
			error.setMessage(msg);
			error.setCode(errCode);
			error.addDetail(extResponse.getDetails());

			// For the remote credentials error, null is returned instead of a RestError. The code
			// is left as a request attribute under its own name, and the response status is
			// already set.
			if (errCode.equals("E_DCC_CORE_CREDENTIALS_ERROR")) {
				request.setAttribute("E_DCC_CORE_CREDENTIALS_ERROR",
						"E_DCC_CORE_CREDENTIALS_ERROR");
				return null;
			}
		} catch (Exception e) {
			LOGGER.error(
					"Problem occured while parsing the error response from Rest provider ",
					e);
		}

		return error;
	}

	private boolean isC6ObjectNotFoundException(Throwable cause) {
		return cause instanceof C6ObjectNotFoundException;
	}

	private boolean isJustAWarning(D2fsException d2fsException) {
		return d2fsException.isWarning();
	}

	private boolean isDfException(Throwable cause) {
		return cause instanceof DfException;
	}

	private boolean isResourceAccessException(Throwable cause) {
		return cause instanceof ResourceAccessException;
	}

	private boolean isRestClientResponseException(Throwable cause) {
		return cause instanceof RestClientResponseException;
	}

	private boolean hasErrorCode(D2fsException d2fsException) {
		return !StringUtil.isNullOrEmpty(d2fsException.getErrorCode());
	}

	/**
	 * Collects message ids from the exception chain, maps them with the given controller and
	 * method, and takes the details from DetailFormatter.
	 */
	private RestError buildRestError(Exception exception, String controller,
			String method) {
		Set<String> messageIdSet = getMessageId(exception);
		Map.Entry<String, Integer> errorCode = ClasspathErrorMappingLoader.INSTANCE
				.toRestErrorCode(messageIdSet, controller, method);
		List<String> details = DetailFormatter.details(exception);
		return new RestErrorBuilder(exception).status(errorCode.getValue())
				.code(errorCode.getKey()).details(details).build();
	}

	/**
	 * Ids are gathered depth first into a LinkedHashSet: the exception's own id, then ids from
	 * IDfException or DfRuntimeException causes, then, for an IDfException, its next-exception
	 * chain. Duplicates keep their first position. Because toRestErrorCode tries ids from last to
	 * first, the deepest ids win: for DfException X caused by DfException Y, the set is [X, Y] and
	 * Y is looked up first.
	 */
	private Set<String> getMessageId(Throwable e) {
		Set<String> messageIdSet = new LinkedHashSet<String>();
		if (e instanceof IDfException) {
			IDfException ex = (IDfException) e;
			messageIdSet.add(ex.getMessageId());

			Throwable cause = e.getCause();
			if (cause instanceof IDfException
					|| cause instanceof DfRuntimeException) {
				Set<String> causeMessageIdSet = getMessageId(cause);
				messageIdSet.addAll(causeMessageIdSet);
			}

			if (ex.getNextException() instanceof Throwable) {
				Set<String> nextExceptionMessageIdSet = getMessageId((Throwable) ex
						.getNextException());
				messageIdSet.addAll(nextExceptionMessageIdSet);
			}
		} else if (e instanceof DfRuntimeException) {
			DfRuntimeException ex = (DfRuntimeException) e;
			messageIdSet.add(ex.getMessageId());

			Throwable cause = e.getCause();
			if (cause instanceof IDfException
					|| cause instanceof DfRuntimeException) {
				Set<String> causeMessageIdSet = getMessageId(cause);
				messageIdSet.addAll(causeMessageIdSet);
			}
		}
		return messageIdSet;
	}

}
