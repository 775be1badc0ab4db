package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IVDSnapshotService;
import com.emc.d2fs.models.context.Context;

/**
 * This class provides services to create VD snapshot.<br/>
 * <ul>
 * <li>* {@link #createVDSnapshot(Context, String, String)}</li>
 * 
 */
public class D2VDSnapshotService extends D2fsAbstractService implements IVDSnapshotService {

    @Override
    public boolean createVDSnapshot(Context req_context, String id, String title) throws Exception {
        // The context is cast without a check, so callers must pass a D2fsContext.
        final D2fsContext context = (D2fsContext) req_context;
        IDfSession session = context.getSession();
        IDfSysObject rootDocument = (IDfSysObject) session.getObject(new DfId(id));
        // The result of createSnapshot is dropped, so callers only ever get true or an exception.
        D2VDUtil.createSnapshot(rootDocument, title);
        return true;
    }

    /**
     * Build a Virtual Document snapshot from an abstract object and set the binding version.
     * 
     * @param context
     * @param id
     *            : the unique ID of the target VD object.
     * @param title
     *            : the title of the snapshot.
     */
    @InjectSession
    @Override
    public String createVDSnapshotWithBindingVersion(Context req_context, String id, String title, String binding) throws Exception {
        final D2fsContext context = (D2fsContext) req_context;
        IDfSysObject rootDocument = null;
        // An object that is already in the context is used first, and the id is looked up only
        // when the context holds none.
        rootDocument = (IDfSysObject) context.getFirstObject();
        if (rootDocument == null) {
            IDfSession session = context.getSession();
            rootDocument = (IDfSysObject) session.getObject(new DfId(id));
        }
        IDfSysObject result = null;
        result = D2VDUtil.createSnapshot(rootDocument, title, binding);
        // This returns the snapshot's object id and assumes createSnapshot never returns null.
        return result.getObjectId().toString();
    }

}
