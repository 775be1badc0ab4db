package com.emc.d2fs.service.externalshare;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user of the external share system, as a user search returns it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {
}
