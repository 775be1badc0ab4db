package com.emc.d2fs.dctm.servlets.init;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class LivenessTest {

	@Test
	void probeAnswersOkWithNoBody() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/servlet/Liveness");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new Liveness().service(request, response);
		assertEquals(200, response.getStatus());
		assertEquals("", response.getContentAsString());
	}
}
