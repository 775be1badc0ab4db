package com.emc.d2fs.dctm.collection;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.repository.Repository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains util method for supporting paginated queries on DCTM
 */
public class PagedQueryUtil {

    private static final Logger LOG = LoggerFactory.getLogger(PagedQueryUtil.class);

    /**
     * Returns true if repository supports return range query. Currently we assume all versions of DCTM equal and above 7
     * server
     * supports return range queries.
     */
    public static final boolean hasReturnRangeFeature(Repository repository) {
        boolean hasReturnRangeFeature = false;
        // Takes the major number before the first dot, so "7.3" or "16.4" counts as supported and
        // "6.7" does not.
        String version = repository.getServerVersion();
        try {
            int baseVersion = Integer.valueOf(version.split("\\.")[0]);
            if (baseVersion >= 7) {
                return true;
            }
        } catch (Exception e) {
            // An unparsable or null version is treated as no range support.
            LOG.error("Could not be parse CS version");
            return hasReturnRangeFeature;
        }

        return hasReturnRangeFeature;
    }

    /**
     * Returns true if the given pagination service supports pagination and the
     * supplied context contains valid data for paging parameters.
     */
    public static boolean isPaginationRequest(IPaginationService iPaginationService, Context context) {
        // Note: For collection requests, the sort parameters are passed along with the paging
        // parameters
        if (iPaginationService.isPaginationSupported() && context.getCollectionParam() != null && context.getCollectionParam().getPagingParam() != null) {
            return true;
        }

        return false;
    }
}
