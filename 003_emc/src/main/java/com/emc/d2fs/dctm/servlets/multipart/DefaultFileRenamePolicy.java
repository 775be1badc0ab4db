package com.emc.d2fs.dctm.servlets.multipart;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default rename policy: creates a temporary file with the original extension, in the given
 * directory when a content staging location is configured.
 */
public final class DefaultFileRenamePolicy implements FileRenamePolicy
{

    private static final Logger LOG = LoggerFactory
        .getLogger(DefaultFileRenamePolicy.class);

    /**
     * Ignores the original name apart from its extension, so every upload gets a fresh temporary
     * file, e.g. "a.docx" becomes a new temp file ending in docx.
     */
    @Override
    public File rename(File f, File dir)
    {
        try
        {
            String result = D2fsOptions.getInstance().getContentStagingLocation();
            // Without a staging location the target directory is not used, and the system default
            // temp location applies.
            if (StringUtil.isNullOrEmpty(result)) {
                return FileUtil.createTempFile(
                    FilenameUtils.getExtension(f.toString()));
            }
            return FileUtil.createTempFile(
                FilenameUtils.getExtension(f.toString()),
                dir);
        }
        catch (IOException e)
        {
            LOG.error("{}", e);
        }
        // Returns null on an IOException, so callers must handle a missing file.
        return null;
    }
}
