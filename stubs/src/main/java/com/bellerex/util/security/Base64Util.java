/*
 * Stand-in for the maker's security helper library (com.bellerex.util), which no registry serves.
 * Only the member that the Security core calls.
 */
package com.bellerex.util.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

    /**
     * The UTF-8 text of a Base64 string.
     */
    public static String decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
