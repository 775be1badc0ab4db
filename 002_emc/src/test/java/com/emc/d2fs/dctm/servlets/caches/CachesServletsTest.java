package com.emc.d2fs.dctm.servlets.caches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The cache servlets, through the started web application and the repository of the data file. */
class CachesServletsTest {

	@Test
	void refreshCacheRefreshesEveryCache() throws Exception {
		// RefreshCache with all=true refreshes every cache at once; it is called as the admin user
		// and needs no prior Readiness call.
		HttpResponse<String> response = WebApp.get(
				"/servlet/RefreshCache?all=true&uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin");
		assertEquals(200, response.statusCode(), response.body());
		// Status 200 alone does not pass: the body must also hold a success element.
		assertTrue(response.body().contains("<success"), response.body());
	}
}
