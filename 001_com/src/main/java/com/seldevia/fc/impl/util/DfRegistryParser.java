package com.seldevia.fc.impl.util;

import com.seldevia.fc.common.DfException;
import com.seldevia.registry.IDfRegistryHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Provide a generalized facility for strings reading from abstract source and
 * parse them looking for sections, keys and entries within sections. This class
 * does not do raw input data reading, it only parse the content of lines read
 * from source.
 */
public class DfRegistryParser {
    /**
     * Separates the keys within a section line.
     */
    public static final char KEY_DELIMITER = '\\';

    /**
     * An entry is split at the first '=' only; any later '=' stays in the value.
     */
    public static final char ENTRY_DELIMITER = '=';

    /**
     * If key section processing, then keys should be placed between this
     * markers.
     */
    public static final char SECTION_START = '[';

    public static final char SECTION_END = ']';

    /**
     * Initializes the instance of parser with the handler
     * 
     * @param handler
     *            Handler instance
     * @see com.seldevia.registry.IDfRegistryHandler
     */
    public DfRegistryParser(IDfRegistryHandler handler) {
        m_handler = handler;
    }

    /**
     * Processes lines read from reader.
     */
    public void process(BufferedReader reader) throws IOException, DfException {
        // Each line is trimmed and blank lines are skipped. A line starting with '[' is a section;
        // any other line must contain '=' or a DfException is thrown.
        String processingLine = reader.readLine();
        while (processingLine != null) {
            processingLine = processingLine.trim();
            if (processingLine.length() != 0) {
                // empty string - ignoring it and processing next line
                // if non-empty string, then examine the first symbol - if it's
                // section start - then we have to read keys
                if (processingLine.charAt(0) == SECTION_START) {
                    // The leading '[' is stripped, and processKeysLine then looks for ']' in the
                    // rest.
                    processKeysLine(processingLine.substring(1));
                } else {
                    processEntryLine(processingLine);
                }
            }
            processingLine = reader.readLine();
        }
    }

    private void processEntryLine(String line) throws DfException {
        int indOfDelim = line.indexOf(ENTRY_DELIMITER);
        if (indOfDelim == -1)
            throw new DfException(
                    0,
                    "Invalid entry format in registry file. Symbol '=' is absent. String is "
                            + line);

        // Name and value are both trimmed; for example, "a = b=c" gives name "a" and value "b=c".
        String name = line.substring(0, indOfDelim);
        String value = line.substring(indOfDelim + 1);

        m_handler.processEntry(name.trim(), value.trim());
    }

    private void processKeysLine(String line) throws DfException {
        int endOfContent = line.indexOf(SECTION_END);
        if (endOfContent == -1)
            throw new DfException(
                    0,
                    "Invalid section format in registry file. Symbol ']' is absent. String is "
                            + line);
        // Anything after the first ']' on the line is ignored.
        line = line.substring(0, endOfContent);

        ArrayList sections = new ArrayList();

        int delimPosition = 0;
        int initPosition = 0;
        // Splits on backslashes and keeps empty segments. "[Software\App]" gives {"Software",
        // "App"}, "[a\\b]" gives {"a", "", "b"}, and "[]" gives {""}.
        do {
            delimPosition = line.indexOf(KEY_DELIMITER, initPosition);
            if (delimPosition == -1)
                sections.add(line.substring(initPosition));
            else {
                sections.add(line.substring(initPosition, delimPosition));
                initPosition = delimPosition + 1;
            }
        } while (delimPosition != -1);
        m_handler.processKeys((String[]) sections.toArray(new String[0]));
    }

    IDfRegistryHandler m_handler;
}
