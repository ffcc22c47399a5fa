package com.obralix.translate;

public final class AppConstants {

    /** The app's BillingHelper runs on the billing client; nothing turns it off in this build. */
    public static final boolean BILLING_DISABLED = false;

    /** Where the web services are reached unless the server_url setting says otherwise. */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765";

    /** The characters a user without a purchase may have translated in all. */
    public static final int FREE_TRANSLATE_CHARS = 5000;

    /** The pictures a user without a purchase may have the objects detected of, in all. */
    public static final int FREE_DETECT_OBJECTS = 10;

    private AppConstants() {
    }
}
