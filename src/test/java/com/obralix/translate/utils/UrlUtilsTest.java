package com.obralix.translate.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    private static final String SEARCH = "https://www.bing.com/search?q=%s";

    @Test
    public void addressBecomesUrlAndOtherTextASearch() {
        assertEquals("http://example.com/news", UrlUtils.toUrl(" example.com/news ", true, SEARCH));
        // Only the scheme is lowercased; the host and path keep their case.
        assertEquals("https://Example.com/A", UrlUtils.toUrl("HTTPS://Example.com/A", true, SEARCH));
        assertEquals("https://www.bing.com/search?q=translate", UrlUtils.toUrl("translate", true, SEARCH));
        // Although it ends in .com, this text becomes a search: é is encoded as its UTF-8 bytes
        // %C3%A9, & as %26, and spaces as +.
        assertEquals("https://www.bing.com/search?q=caf%C3%A9+%26+tea.com", UrlUtils.toUrl("café & tea.com", true, SEARCH));
    }

    @Test
    public void onlyNonWebPagesAreSpecial() {
        assertTrue(UrlUtils.isSpecialUrl("about:blank"));
        // Only the start of the text matters, so "about:" inside a path does not count.
        assertFalse(UrlUtils.isSpecialUrl("https://example.com/about:me"));
        // Null gives false rather than an exception.
        assertFalse(UrlUtils.isSpecialUrl(null));
    }
}
