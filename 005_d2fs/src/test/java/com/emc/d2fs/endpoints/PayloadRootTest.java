/*
 * Checks the SOAP routing of the endpoint classes. findHandlers runs once: it gathers every
 * @PayloadRoot method of the @Endpoint classes under com.emc.d2fs.endpoints and builds one
 * Jaxb2Marshaller over the service and model packages. One test unmarshals an empty element named
 * by each @PayloadRoot and expects the method's request type back. The other checks that each
 * response type is one the marshaller supports. Each test collects every mismatch before
 * asserting, so a single failure lists them all.
 */
package com.emc.d2fs.endpoints;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Spring-WS routes a SOAP message by its payload root to the endpoint method whose @PayloadRoot
 * names it, unmarshals the payload into the method's @RequestPayload type and marshals what the
 * method returns: in every endpoint, the element must be the one bound to that type, and both
 * types must be ones the marshaller of ws-servlet.xml supports.
 */
class PayloadRootTest {

	private static final List<Method> handlers = new ArrayList<>();
	private static Jaxb2Marshaller marshaller;

	@BeforeAll
	static void findHandlers() throws Exception {
		// as ws-servlet.xml: a component scan of the endpoints, JAXB over the message and model packages
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Endpoint.class));
		for (BeanDefinition definition : scanner.findCandidateComponents("com.emc.d2fs.endpoints")) {
			for (Method method : Class.forName(definition.getBeanClassName()).getDeclaredMethods()) {
				if (method.isAnnotationPresent(PayloadRoot.class)) {
					handlers.add(method);
				}
			}
		}
		// Stops a scan that finds nothing, for example under a wrong package, from letting both
		// tests pass over an empty list.
		assertTrue(handlers.size() > 100, "endpoint handlers found: " + handlers.size());
		marshaller = new Jaxb2Marshaller();
		marshaller.setPackagesToScan("com.emc.d2fs.services", "com.emc.d2fs.models");
		// Builds the JAXB context here, so a binding error in the scanned packages fails
		// findHandlers instead of the first test.
		marshaller.afterPropertiesSet();
	}

	private static String name(Method method) {
		return method.getDeclaringClass().getSimpleName() + "." + method.getName();
	}

	private static Class<?> requestType(Method method) {
		for (Parameter parameter : method.getParameters()) {
			if (parameter.isAnnotationPresent(RequestPayload.class)) {
				return parameter.getType();
			}
		}
		return null;
	}

	@Test
	void eachPayloadRootUnmarshalsToItsRequestType() {
		List<String> wrong = new ArrayList<>();
		for (Method method : handlers) {
			PayloadRoot root = method.getAnnotation(PayloadRoot.class);
			// Clark notation, {namespace}localPart, used only in the failure messages.
			String element = "{" + root.namespace() + "}" + root.localPart();
			Class<?> type = requestType(method);
			// Without a bindable request type there is nothing to compare, so the method is
			// recorded and the unmarshal is skipped.
			if (type == null || !marshaller.supports(type)) {
				wrong.add(name(method) + ": no @RequestPayload type that JAXB binds");
				continue;
			}
			// The smallest document with that root: an empty element whose prefix p is bound to
			// the namespace, for example <p:setPortalMenuWidthRequest xmlns:p="..."/> with the
			// x3config service namespace.
			String xml = "<p:" + root.localPart() + " xmlns:p=\"" + root.namespace() + "\"/>";
			try {
				// Only the root's qualified name selects the class; the empty element leaves every
				// field at its default, so no content is tested.
				Object payload = marshaller.unmarshal(new StreamSource(new StringReader(xml)));
				// A root bound only through an element declaration comes back as a JAXBElement
				// rather than the class, and is reported here as a mismatch.
				if (!type.isInstance(payload)) {
					wrong.add(name(method) + ": " + element + " gives " + payload.getClass().getName()
							+ ", not " + type.getName());
				}
			} catch (Exception e) {
				// JAXB throws for a root element it has no binding for; any exception is recorded
				// this way.
				wrong.add(name(method) + ": " + element + " is bound to no type");
			}
		}
		// Comparing with an empty list makes the failure message print every collected entry.
		assertEquals(List.of(), wrong);
	}

	@Test
	void eachResponseTypeIsOneTheMarshallerWrites() {
		List<String> wrong = new ArrayList<>();
		for (Method method : handlers) {
			Class<?> type = method.getReturnType();
			// Only methods marked @ResponsePayload with a non-void return are checked; a void
			// handler returns no payload to marshal.
			if (method.isAnnotationPresent(ResponsePayload.class) && type != void.class && !marshaller.supports(type)) {
				wrong.add(name(method) + ": " + type.getName());
			}
		}
		assertEquals(List.of(), wrong);
	}
}
