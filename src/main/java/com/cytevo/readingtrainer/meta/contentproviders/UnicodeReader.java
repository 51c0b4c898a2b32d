/*
 * Reader that, on the first read, peeks at up to three bytes of the stream. It pushes them back
 * unless they form the UTF-8 byte-order mark, then decodes everything after as UTF-8. close closes
 * the underlying stream.
 */
package com.cytevo.readingtrainer.meta.contentproviders;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * Reads a UTF-8 text asset and skips a leading byte-order mark.
 */
public class UnicodeReader extends Reader {

    private static final int BOM_SIZE = 3;

    private final PushbackInputStream input;
    private InputStreamReader reader;

    public UnicodeReader(InputStream in) {
        // The pushback buffer holds BOM_SIZE bytes, enough to return everything that getReader
        // peeks at.
        input = new PushbackInputStream(in, BOM_SIZE);
    }

    private InputStreamReader getReader() throws IOException {
        if (reader == null) {
            byte[] bom = new byte[BOM_SIZE];
            int n = 0;
            // Loops because read may return fewer bytes than asked. A stream shorter than three
            // bytes stops early, with n below BOM_SIZE.
            for (int r; n < BOM_SIZE && (r = input.read(bom, n, BOM_SIZE - n)) > 0; )
                n += r;
            boolean hasBom = n == BOM_SIZE && (bom[0] & 0xFF) == 0xEF && (bom[1] & 0xFF) == 0xBB && (bom[2] & 0xFF) == 0xBF;
            // A short prefix, or one that is not the mark, is unread in full, so no text byte is
            // lost.
            if (!hasBom && n > 0)
                input.unread(bom, 0, n);
            reader = new InputStreamReader(input, "UTF-8");
        }
        return reader;
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException {
        return getReader().read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
