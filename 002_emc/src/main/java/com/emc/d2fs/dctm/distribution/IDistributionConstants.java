package com.emc.d2fs.dctm.distribution;

/**
 * Constants shared by the distribution actions: the recipient actions and the states they give
 * to a recipient (the description of the recipient's D2_DIST_TRACKER_USER relation; states 1 to 3
 * are the ones still waiting for the recipient).
 */
public interface IDistributionConstants {

	String PARAM_CONFIG_NAME = "config_name";

	String PARAM_ACTION = "action";

	String ACTION_ACCEPT = "accept";

	String ACTION_REJECT = "reject";

	/**
	 * These values are stored in the relation description. Changing them stops answers already
	 * stored from being recognised.
	 */
	String STATE_ACCEPTED = "4";

	String STATE_REJECTED = "5";
}
