package com.emc.d2fs.dctm.distribution;

/**
 * Constants shared by the distribution actions.
 */
public interface IDistributionConstants {
}
