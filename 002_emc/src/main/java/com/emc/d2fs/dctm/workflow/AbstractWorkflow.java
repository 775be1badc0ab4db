package com.emc.d2fs.dctm.workflow;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of the workflow and task actions.
 */
public abstract class AbstractWorkflow implements ID2Workflow {
	protected final Logger LOG = LoggerFactory.getLogger(getClass());
}
