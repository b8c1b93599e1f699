/*
 * Reads a stream to its end in 4 KB chunks and decodes all bytes at once as UTF-8, so a character
 * split across chunks is not broken. The stream is not closed here.
 */
package com.lb.duoduo.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

    /** 读完流，按 UTF-8 成文字 */
    public static String InputStreamTOString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
