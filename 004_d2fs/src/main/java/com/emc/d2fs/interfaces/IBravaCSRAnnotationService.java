package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.bravacsr_note.BravacsrNote;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.rasters.Rasters;

import java.util.List;

public interface IBravaCSRAnnotationService extends ID2fsService {

    /**
     * @param context session context
     * @param objectId familyId or document id
     * @param annotationType private, published etc..
     * @param content annotation json content
     * @return BravacsrNote object
     * @throws Exception application exceptions
     */
    BravacsrNote createAnnotation(final Context context, final String objectId, final String userName,
                                  final String annotationType, final String content) throws Exception;

    /**
     * @param context session context
     * @param currentBravacsrNote the annotation to update
     * @param content annotation json content
     * @return BravacsrNote object
     * @throws Exception application exceptions
     */
    BravacsrNote updateAnnotation(final Context context, final BravacsrNote currentBravacsrNote,
                                  final String content) throws Exception;

    /**
     * @param context session context
     * @param familyId familyId or document id
     * @param userName userName
     * @return BravacsrNote object
     * @throws Exception application exceptions
     */
    BravacsrNote fetchAnnotation(final Context context, final String familyId, final String userName) throws Exception;

    /**
     * @param context session context
     * @param annotationId annotation id
     * @return BravacsrNote object
     * @throws Exception application exceptions
     */
    BravacsrNote fetchAnnotationById(final Context context, final String annotationId) throws Exception;

    /**
     * @param context session context
     * @param familyId annotation id
     * @return List of annotation ids associated with given annotation id
     * @throws Exception application exceptions
     */
    List<String> fetchAllAnnotationIds(final Context context, final String familyId) throws Exception;


    /**
     * @param context session context
     * @param familyId annotation id
     * @return List of userNames associated with given annotation id
     * @throws Exception application exceptions
     */
    List<String> fetchAllAnnotationUsers(final Context context, final String familyId) throws Exception;


    /**
     * @param context session context
     * @return Annotation config uri as String
     * @throws Exception application exceptions
     */
    String fetchChangemarkConfigURI(final Context context) throws Exception;

    /**
     *
     * @param context context session context
     * @param objectId specific objectId for which changemarks need to be fetched
     * @return Rasters object containing all rasters
     * @throws Exception application exceptions
     */
    Rasters fetchImages(Context context, String objectId) throws Exception;
}
