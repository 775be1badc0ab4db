package com.emc.d2fs.services.conditionaction_service;

import javax.xml.bind.annotation.XmlRegistry;

/** This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.emc.d2fs.services.conditionaction_service package. 
 * 
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. */
@XmlRegistry
public class ObjectFactory {

	/** Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package:
	 * com.emc.d2fs.services.conditionaction_service */
	public ObjectFactory() { }

	/** Create a new {@code EvalDynamicActionRequest} instance. */
	public EvalDynamicActionRequest createEvalDynamicActionRequest() {
		// JAXB reads these factories through XmlRegistry to learn the classes of the
		// conditionaction service. There is one request and one response per operation, evaluated
		// dynamic actions and conditions.
		return new EvalDynamicActionRequest();
	}

	/** Create a new {@code EvalDynamicActionResponse} instance. */
	public EvalDynamicActionResponse createEvalDynamicActionResponse() {
		return new EvalDynamicActionResponse();
	}

	/** Create a new {@code EvalConditionRequest} instance. */
	public EvalConditionRequest createEvalConditionRequest() {
		return new EvalConditionRequest();
	}

	/** Create a new {@code EvalConditionResponse} instance. */
	public EvalConditionResponse createEvalConditionResponse() {
		// Any new message class for this service needs its own create method added alongside
		// these.
		return new EvalConditionResponse();
	}

}
