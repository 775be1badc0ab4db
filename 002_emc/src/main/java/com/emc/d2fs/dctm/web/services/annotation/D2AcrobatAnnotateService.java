package com.emc.d2fs.dctm.web.services.annotation;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.d2.api.comments.AcrobatCommentConnector;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IAcrobatAnnotateService;
import com.emc.d2fs.models.context.Context;

/**
 * D2 Acrobat Annotation service class: provides the URL used to annotate the PDF rendition of an object in Acrobat.
 */
public class D2AcrobatAnnotateService extends D2fsAbstractService implements IAcrobatAnnotateService {

    /**
     * getAcrobatAnnotateURL
     * @param context
     * @param id
     * @return String acrobat annotation URL
     */
    @InjectSession
    @Override
    public String getAcrobatAnnotateURL(Context context, String id) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        // The id parameter is set before getFirstObject and getFirstId so that both read the
        // requested object rather than whatever the context held before.
        d2fsContext.getParameterParser().setParameter("id", id);
        IDfSysObject object = (IDfSysObject) d2fsContext.getFirstObject();
        IDfId idObject = d2fsContext.getFirstId();

        // report a warning when the object has no PDF rendition
        IDfId contentId = DfObjectUtil.getContentId(session, idObject, "pdf");
        // The warning is raised only when no pdf content exists, so the connector below is never
        // asked for a URL of a missing rendition.
        if (contentId.isNull()) {
            String[] messageArgs = new String[] { "pdf", object.getObjectName() };
            D2fsExceptionManager.throwD2WarningException(d2fsContext, "noRenditions", messageArgs);
        }

        String url = AcrobatCommentConnector.getUrl(object, "pdf", false);

        return url;
    }

}
