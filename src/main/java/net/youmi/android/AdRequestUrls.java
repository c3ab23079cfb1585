/*
 * Builds the request URLs for ads, events, clicks, shows and start-up by appending a query to a
 * base URL. Each base URL is decoded from string tables on first use and cached in a static field.
 * Each getter tries one decoder, trims the result, and falls back to a second decoder when the
 * trimmed text is empty. All five build methods go through appendParams, so every URL carries the
 * same two query parameters.
 */
package net.youmi.android;

class AdRequestUrls {

    /**
     * A non-null cached value is returned as is on later calls, even an empty string left by the
     * fallback, so decoding repeats only while the field is still null.
     */
    static String cachedAdUrl;
    static String cachedEventUrl;
    static String cachedClickUrl;
    static String cachedShowUrl;
    static String cachedStartUpUrl;

    /**
     * Each build method is named after the request it serves, as are the getter it reads and the
     * field that caches it; for example, buildAdUrl reads getAdUrl, which fills cachedAdUrl.
     */
    static String buildAdUrl(String da) {
        String baseUrl = getAdUrl();
        return appendParams(baseUrl, da);
    }

    static String buildEventUrl(String da) {
        String baseUrl = getEventUrl();
        return appendParams(baseUrl, da);
    }

    static String buildClickUrl(String da) {
        String baseUrl = getClickUrl();
        return appendParams(baseUrl, da);
    }

    static String buildShowUrl(String da) {
        String baseUrl = getShowUrl();
        return appendParams(baseUrl, da);
    }

    static String buildStartUpUrl(String da) {
        String baseUrl = getStartUpUrl();
        return appendParams(baseUrl, da);
    }

    /**
     * The param is appended as given, followed by a fixed src of 3: for base "B" and param "x" the
     * result is "B?da=x&src=3".
     */
    private static String appendParams(String baseUrl, String param) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl)
                .append("?da=")
                .append(param)
                .append("&src=")
                .append(3);
        return urlBuilder.toString();
    }

    /**
     * Tries decryptHexString first and decodeXor as the fallback, the reverse of the order
     * getClickUrl uses. If the first decode yields null, trim throws and the catch returns the
     * still-null cache, so this path returns null rather than the empty string.
     */
    static String getStartUpUrl() {
        if (cachedStartUpUrl != null)
            return cachedStartUpUrl;

        try {
            if (cachedStartUpUrl == null) {
                cachedStartUpUrl = InputBarView.decryptHexString(StringTable.encodedI, StringTable.encodedJ);
                cachedStartUpUrl = cachedStartUpUrl.trim();
                if (cachedStartUpUrl.length() == 0) {
                    cachedStartUpUrl = AdViewBuilder.decodeXor(StringTable.encodedI, StringTable.encodedJ);
                }
            }
            if (cachedStartUpUrl == null) {
                return "";
            }
            return cachedStartUpUrl;
        } catch (Exception e) {
            return cachedStartUpUrl;
        }
    }

    static String getAdUrl() {
        if (cachedAdUrl != null)
            return cachedAdUrl;
        try {
            if (cachedAdUrl == null) {
                cachedAdUrl = ProgressController.xorDecode(StringTable.encodedA, StringTable.encodedQ);
                cachedAdUrl = cachedAdUrl.trim();
                // Only an empty trimmed result triggers the fallback, and the fallback's value is
                // stored without trimming.
                if (cachedAdUrl.length() == 0) {
                    cachedAdUrl = InputBarView.decryptHexString(StringTable.encodedA, StringTable.encodedQ);
                }
            }
            if (cachedAdUrl == null) {
                return "";
            }
            return cachedAdUrl;
        } catch (Exception e) {
            return cachedAdUrl;
        }

    }

    /**
     * Fills cachedClickUrl using the same decode, trim and fallback pattern.
     */
    static String getClickUrl() {
        if (cachedClickUrl != null)
            return cachedClickUrl;
        try {
            if (cachedClickUrl == null) {
                cachedClickUrl = AdViewBuilder.decodeXor(StringTable.encodedE, StringTable.encodedO);
                cachedClickUrl = cachedClickUrl.trim();
                if (cachedClickUrl.length() == 0) {
                    cachedClickUrl = InputBarView.decryptHexString(StringTable.encodedE, StringTable.encodedO);
                }
            }

            if (cachedClickUrl == null) {
                return "";
            }

            return cachedClickUrl;
        } catch (Exception e) {
            return cachedClickUrl;
        }
    }

    /**
     * Fills cachedEventUrl using the same decode, trim and fallback pattern.
     */
    static String getEventUrl() {
        if (cachedEventUrl != null)
            return cachedEventUrl;

        try {
            if (cachedEventUrl == null) {
                // Unlike the ad and click URLs, the second table argument here comes from
                // ProgressController rather than StringTable.
                cachedEventUrl = ProgressController.xorDecode(StringTable.encodedC, ProgressController.encodedA);
                cachedEventUrl = cachedEventUrl.trim();
                if (cachedEventUrl.length() == 0) {
                    cachedEventUrl = AdConfig.xorDecode(StringTable.encodedC, ProgressController.encodedA);
                }
            }
            if(cachedEventUrl == null) {
                return "";
            }
            return cachedEventUrl;

        } catch(Exception e) {
            return cachedEventUrl;
        }
    }

    /**
     * Fills cachedShowUrl using the same decode, trim and fallback pattern.
     */
    static String getShowUrl() {
        if (cachedShowUrl != null)
            return cachedShowUrl;

        try {
            if (cachedShowUrl == null) {
                // getShowUrl also takes its second argument from ProgressController, and it tries
                // xorDecodeHex before decodeXor.
                cachedShowUrl = AdImageLoader.xorDecodeHex(StringTable.encodedG, ProgressController.encodedB);
                cachedShowUrl = cachedShowUrl.trim();
                if (cachedShowUrl.length() == 0) {
                    cachedShowUrl = AdViewBuilder.decodeXor(StringTable.encodedG, ProgressController.encodedB);
                }
            }

            if (cachedShowUrl == null) {
                return "";
            }
            return cachedShowUrl;
        } catch (Exception e) {
            return cachedShowUrl;
        }


    }

}
