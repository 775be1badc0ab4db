package com.emc.common.java.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.input.BOMInputStream;

/**
 * File helpers: temporary files, CSV files, sizes.
 */
public final class FileUtil {

    private static final String TEMP_PREFIX = "d2fs";

    private FileUtil() {
    }

    /** Deletes a file or a folder, never throwing. */
    public static boolean deleteQuietly(File file) {
        // Folders are removed with their content. Null or failure gives false.
        return FileUtils.deleteQuietly(file);
    }

    /** Creates a new empty temporary file with that extension in the default temporary folder. */
    public static File createTempFile(String extension) throws IOException {
        return createTempFile(extension, null);
    }

    /** Creates a new empty temporary file with that extension in a folder (the default one when null). */
    public static File createTempFile(String extension, File dir) throws IOException {
        // "csv" gives ".csv"; a null or empty extension gives ".tmp".
        String suffix = StringUtil.isNullOrEmpty(extension) ? ".tmp" : "." + extension;
        // The file is created empty and kept; the caller deletes it.
        return File.createTempFile(TEMP_PREFIX, suffix, dir);
    }

    /** @return a size for a reader ("12 KB", "3 MB", ...). */
    public static String byteCountToDisplaySize(long size) {
        // Sizes round down: 1536 bytes gives "1 KB".
        return FileUtils.byteCountToDisplaySize(size);
    }

    /** Writes a CSV content into a new temporary file (UTF-8, with a byte order mark for spreadsheets). */
    public static File createCSVFile(StringBuffer content) throws IOException {
        File result = createTempFile("csv");
        try (Writer writer = new OutputStreamWriter(Files.newOutputStream(result.toPath()), StandardCharsets.UTF_8)) {
            // The mark is one char, written as EF BB BF in UTF-8.
            writer.write('\uFEFF');
            writer.write(content.toString());
        }
        return result;
    }

    /** Opens a reader on a CSV file: UTF-8, a leading byte order mark skipped. */
    public static Reader getReaderForCSV(File file) throws IOException {
        // Closing the returned reader closes the file. Only a UTF-8 mark is recognized.
        InputStream in = new BOMInputStream(new FileInputStream(file));
        return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /** @return the host name of an UNC path ("\\host\share\folder" gives "host"), else null. */
    public static String getHostNamefromUNCPath(String path) {
        if (path == null) {
            return null;
        }
        // Forward slashes are accepted: "//host/share" gives "host".
        String value = path.replace('/', '\\');
        if (!value.startsWith("\\\\")) {
            return null;
        }
        value = value.substring(2);
        int end = value.indexOf('\\');
        // "\\host" with nothing after it gives "host".
        return end == -1 ? value : value.substring(0, end);
    }
}
