package net.youmi.android;

/**
 * Builds request URLs from base strings that are decoded on first use and cached in static fields.
 */
class AdRequestUrls {

    static String cachedAdUrl;
    static String cachedDaUrl;
    static String cachedSrcUrl;
    static String cachedDeviceUrl;
    static String cachedImeiUrl;

    /**
     * Each build method reads a getter whose name differs from its own; for example, buildAdUrl
     * reads getDaParam, which fills cachedAdUrl.
     */
    static String buildAdUrl(String deviceParam) {
        String baseUrl = getDaParam();
        return appendParams(baseUrl, deviceParam);
    }

    static String buildDaUrl(String imeiParam) {
        String baseUrl = getDeviceParam();
        return appendParams(baseUrl, imeiParam);
    }

    static String buildSrcUrl(String adContent) {
        String baseUrl = getSrcParam();
        return appendParams(baseUrl, adContent);
    }

    static String buildDeviceUrl(String screenInfo) {
        String baseUrl = getImeiParam();
        return appendParams(baseUrl, screenInfo);
    }

    static String buildImeiUrl(String adUnitId) {
        String baseUrl = getAdParam();
        return appendParams(baseUrl, adUnitId);
    }

    /**
     * Produces base + "?da=" + param + "&src=3". For example, base "b" with param "x" gives
     * "b?da=x&src=3". The param is appended as given.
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
     * A non-null cached value is returned without decoding again. Otherwise the value is decoded,
     * trimmed, and retried with a second routine if empty. If the result is null, "" is returned
     * and the next call tries again. If decoding throws, the cached value is returned, which may
     * be null.
     */
    static String getAdParam() {
        if (cachedImeiUrl != null)
            return cachedImeiUrl;

        try {
            if (cachedImeiUrl == null) {
                cachedImeiUrl = InputBarView.decryptHexString(StringTable.encodedI, StringTable.encodedJ);
                cachedImeiUrl = cachedImeiUrl.trim();
                if (cachedImeiUrl.length() == 0) {
                    cachedImeiUrl = AdViewBuilder.decodeXor(StringTable.encodedI, StringTable.encodedJ);
                }
            }
            if (cachedImeiUrl == null) {
                return "";
            }
            return cachedImeiUrl;
        } catch (Exception e) {
            return cachedImeiUrl;
        }
    }

    /**
     * Fills cachedAdUrl using the same decode, trim and fallback pattern.
     */
    static String getDaParam() {
        if (cachedAdUrl != null)
            return cachedAdUrl;
        try {
            if (cachedAdUrl == null) {
                cachedAdUrl = ProgressController.xorDecode(StringTable.encodedA, StringTable.encodedQ);
                cachedAdUrl = cachedAdUrl.trim();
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
     * Fills cachedSrcUrl using the same decode, trim and fallback pattern.
     */
    static String getSrcParam() {
        if (cachedSrcUrl != null)
            return cachedSrcUrl;
        try {
            if (cachedSrcUrl == null) {
                cachedSrcUrl = AdViewBuilder.decodeXor(StringTable.encodedE, StringTable.encodedO);
                cachedSrcUrl = cachedSrcUrl.trim();
                if (cachedSrcUrl.length() == 0) {
                    cachedSrcUrl = InputBarView.decryptHexString(StringTable.encodedE, StringTable.encodedO);
                }
            }

            if (cachedSrcUrl == null) {
                return "";
            }

            return cachedSrcUrl;
        } catch (Exception e) {
            return cachedSrcUrl;
        }
    }

    /**
     * Fills cachedDaUrl using the same decode, trim and fallback pattern.
     */
    static String getDeviceParam() {
        if (cachedDaUrl != null)
            return cachedDaUrl;

        try {
            if (cachedDaUrl == null) {
                cachedDaUrl = ProgressController.xorDecode(StringTable.encodedC, ProgressController.encodedA);
                cachedDaUrl = cachedDaUrl.trim();
                if (cachedDaUrl.length() == 0) {
                    cachedDaUrl = AdConfig.xorDecode(StringTable.encodedC, ProgressController.encodedA);
                }
            }
            if(cachedDaUrl == null) {
                return "";
            }
            return cachedDaUrl;

        } catch(Exception e) {
            return cachedDaUrl;
        }
    }

    /**
     * Fills cachedDeviceUrl using the same decode, trim and fallback pattern.
     */
    static String getImeiParam() {
        if (cachedDeviceUrl != null)
            return cachedDeviceUrl;

        try {
            if (cachedDeviceUrl == null) {
                cachedDeviceUrl = AdImageLoader.xorDecodeHex(StringTable.encodedG, ProgressController.encodedB);
                cachedDeviceUrl = cachedDeviceUrl.trim();
                if (cachedDeviceUrl.length() == 0) {
                    cachedDeviceUrl = AdViewBuilder.decodeXor(StringTable.encodedG, ProgressController.encodedB);
                }
            }

            if (cachedDeviceUrl == null) {
                return "";
            }
            return cachedDeviceUrl;
        } catch (Exception e) {
            return cachedDeviceUrl;
        }


    }

}
