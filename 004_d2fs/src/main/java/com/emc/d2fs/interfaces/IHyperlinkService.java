package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IHyperlinkService extends ID2fsService {

    /**
     * The ARG_ names are the attribute keys looked up in the args lists below; renaming one
     * changes what callers must send.
     */
    String ARG_SRC_DOC_CHRON_ID = "src_doc_chron_id";

    String ARG_DEST_DOC_CHRON_ID = "dest_doc_chron_id";

    String ARG_DEST_DOC_VERSION = "dest_version";

    String ARG_DEST_NUM_PAGE = "dest_page";

    /**
     * Key names must match the tree widget's values exactly.
     */
    String ARG_SELECTED_VALUE = "tree-hyperlinks-selected-value";

    String ARG_TREE_VALUES = "tree-hyperlinks-values";

    /**
     * Key for the link type within the args list.
     */
    String ARG_D2_LINK_TYPE = "link_type";

    /**
     * Set d2fs URL
     *
     * @param baseUrl
     *            The base url to be used for rendering d2fs service url.
     */
    void setBaseUrl(String baseUrl);

    /**
     * Create Hyperlinks pdf rendition and checkout.
     *
     * @param context
     * @param objectId
     * @param args
     * @return The list of CheckOut
     * @throws Exception
     */
    List<Attribute> checkoutPdfFile(Context context, String objectId, List<Attribute> args) throws Exception;

    /**
     * @param context
     * @param hostId
     * @param args
     * @return
     * @throws Exception
     */
    List<String> getCheckinPdfFileUrls(Context context, String hostId, List<Attribute> args) throws Exception;

    /**
     * get Destination Urls.
     *
     * @param context
     * @param hostId
     * @param args
     * @return
     * @throws Exception
     */
    List<String> getDestinationUrls(Context context, String hostId, List<Attribute> args) throws Exception;

    /**
     * cancel Checkout Pdf File.
     *
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    boolean cancelCheckoutPdfFile(Context context, String objectId) throws Exception;

    /**
     * set destination version.
     *
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    boolean setDestinationVersion(Context context, String objectId, String version) throws Exception;

    /**
     * delete Hyperlink.
     *
     * @param context
     * @param objectId
     * @return
     * @throws Exception
     */
    boolean deleteHyperlink(Context context, String objectId, List<Attribute> args) throws Exception;

    /**
     * Shift destination page to.
     *
     * @param context
     * @param objectId
     * @param delta
     * @return
     * @throws Exception
     */
    boolean shiftDestinationPage(Context context, String objectId, final int delta, final String page)
            throws Exception;


    /**
     * Returns the created hyperlink's result as a string.
     */
    String createHyperlink(Context context, String objectId, List<Attribute> args) throws Exception;
}
