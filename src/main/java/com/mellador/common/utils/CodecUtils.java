/*
 * Turns a string into single-line Base64 of its UTF-8 bytes and back; NO_WRAP on both sides keeps
 * the text free of line breaks so it fits one preference value.
 */
package com.mellador.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8, for values kept in SpUtils.
 */
public class CodecUtils {

    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
