/*
 * Checks the start-up servlets: Readiness answers 200 with an empty body, after which D2Info holds
 * an entry for d2repo, and LoadOnStartup and ReloadOptions answer a GET, logged in through LOGIN,
 * with a success element.
 */
package com.emc.d2fs.dctm.servlets.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.d2.api.config.D2Info;
import com.emc.d2fs.WebApp;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The start servlets, through the started web application and the repository of the data file. */
class InitServletsTest {

	/**
	 * A query string with no leading ? or &, appended after the ? of each servlet path.
	 */
	private static final String LOGIN = "uid=tests&_docbase=d2repo&_username=dmadmin&_password=dmadmin";

	@Test
	void readinessAnswersOkOnceTheStartHasLoaded() throws Exception {
		HttpResponse<String> response = WebApp.get("/servlet/Readiness");
		assertEquals(200, response.statusCode());
		assertEquals("", response.body());
	}

	@Test
	void theStartLoadsTheRepositoryOfTheOptions() throws Exception {
		// Readiness is asked first, so D2Info is read only after a 200 answer.
		assertEquals(200, WebApp.get("/servlet/Readiness").statusCode());
		// On failure the message shows the whole map, or null.
		assertTrue(D2Info.getD2Info() != null && D2Info.getD2Info().containsKey("d2repo"), String.valueOf(D2Info.getD2Info()));
	}

	@Test
	void loadOnStartupLoadsTheCachesAgainOnAGet() throws Exception {
		HttpResponse<String> response = WebApp.get("/servlet/LoadOnStartup?" + LOGIN);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success"), response.body());
	}

	@Test
	void reloadOptionsReloadsTheOptions() throws Exception {
		HttpResponse<String> response = WebApp.get("/servlet/ReloadOptions?" + LOGIN);
		assertEquals(200, response.statusCode(), response.body());
		assertTrue(response.body().contains("<success"), response.body());
	}
}
