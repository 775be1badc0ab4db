/*
 * Service exception raised when a requested or default application can't be resolved. The
 * constructor puts the developer message into a parameter map under "message" and passes it, with
 * the locale, to initD2ServiceException.
 */
package com.emc.d2fs.dctm.utils;

import com.emc.d2fs.dctm.api.services.D2ServiceException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

@XmlType(namespace = "http://utils.dctm.d2fs.emc.com/", name = "D2InvalidApplicationException")
public class D2InvalidApplicationException extends D2ServiceException {

    private static final long serialVersionUID = 8772927287673151620L;

    public D2InvalidApplicationException(Locale l, String developerMessage) {
        super();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("message", developerMessage);
        initD2ServiceException(l, parameters);
    }
}
