package com.obralix.translate.utils;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Turns what the user typed in the address field into the address to load.
 */
public class UrlUtils {

    /** An address with a scheme the web view opens as it is. */
    private static final Pattern ACCEPTED_SCHEME = Pattern.compile("(?i)^(https?|file)://.*|^(about|data|javascript):.*");

    /**
     * An address-like text becomes an http(s) URL (http:// added when no scheme is given); anything
     * else becomes the search URL with the query URL-encoded in place of %s, or "" when it may not
     * be a search.
     */
    public static String toUrl(String query, boolean canBeSearch, String searchUrlFormat) {
        String text = query.trim();
        if (ACCEPTED_SCHEME.matcher(text).matches()) {
            // Only the scheme is lower-cased; the rest of the address may be case sensitive.
            int end = text.indexOf(':');
            return text.substring(0, end).toLowerCase(Locale.ROOT) + text.substring(end);
        }

        if (!text.contains(" ") && Patterns.WEB_URL.matcher(text).matches()) {
            return URLUtil.guessUrl(text);
        }

        if (!canBeSearch) {
            return "";
        }
        try {
            return String.format(searchUrlFormat, URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * The app's own or non-web pages (about:, data:, javascript:, file:), whose address is not shown
     * in the address field.
     */
    public static boolean isSpecialUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("about:") || lower.startsWith("data:") || lower.startsWith("javascript:") || lower.startsWith("file:");
    }
}
