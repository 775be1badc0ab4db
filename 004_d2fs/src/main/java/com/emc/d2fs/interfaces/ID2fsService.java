package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.seldevia.fc.common.DfException;

import java.io.UnsupportedEncodingException;

/**
 * Base of the services: the web application's base URL and the servlet URLs built from it.
 */
public interface ID2fsService {

    /**
     * Gets the base URL of the web application for the given context.
     */
    String getBaseUrl(Context context);

    /**
     * Builds the URL of a servlet that carries the user's credential (a login ticket).
     */
    String buildServletUrlWithCredential(Context context, String servletName)
            throws DfException, D2fsException, UnsupportedEncodingException;

    /**
     * Builds the URL of a servlet that carries a credential whose ticket lasts ticketTimeout and,
     * when singleUse, serves a single request.
     */
    String buildServletUrlWithCredential(Context context, String servletName, int ticketTimeout,
            boolean singleUse) throws DfException, D2fsException, UnsupportedEncodingException;

    /**
     * Builds the URL of a servlet without any credential.
     */
    String buildServletUrlWithoutCredential(Context context, String servletName)
            throws DfException, D2fsException, UnsupportedEncodingException;

}
