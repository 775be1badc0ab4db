package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.comment.Comment;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.getcomments_result.GetCommentsResult;

/**
 * Comments of documents kept in the collaboration space.
 */
public interface ICenterstageService extends ID2fsService {

    /**
     * Gets the comments of the document as a tree.
     */
    GetCommentsResult getComments(Context context, String id) throws Exception;

    /**
     * Adds a comment to the document and returns what the comment service answers.
     */
    String addComment(Context context, String id, Comment commentData) throws Exception;

}
