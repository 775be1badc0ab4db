package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * Sends objects by mail.
 */
public interface ISendmailService extends ID2fsService {

    /**
     * Mails the objects to the recipients, attached in the preferred format or as links.
     */
    void sendMail(Context context, List<String> objIds, List<String> recipients, String subject, String message, boolean attachFile, String preferredFormat, Object altFileAttachment) throws Exception;

}
