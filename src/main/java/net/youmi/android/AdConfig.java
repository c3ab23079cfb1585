/*
 * Holds the SDK's global settings in static fields and decodes hex strings with an MD5-derived
 * key. The version, publisher id and user id setters turn null into a default, then trim. The
 * request and retry interval setters clamp seconds to 30..200, and the getters return
 * milliseconds. getNextDelayMillis combines the two intervals. All state is static and shared by
 * every caller, and nothing synchronizes it.
 */
package net.youmi.android;

class AdConfig {
    private static String version = "1.0";
    private static String publisherId = "";
    private static String userId = "";
    private static int requestIntervalSeconds = 30;

    static String getVersion() {
        return version;
    }

    static void setVersion(final String version) {
        // A null version falls back to "1.0" before trimming, so " 2.0 " is stored as "2.0" and
        // null as "1.0".
        String v = "1.0";
        if (null != version) {
            v = version;
        }
        AdConfig.version = v.trim();
    }

    /**
     * 設置Ad URL請求的時間間隔
     *
     * @param val
     */
    static void setRequestInterval(int val) {
        // Clamps to 30..200 seconds: 10 becomes 30, 500 becomes 200, and 90 is kept.
        int interval = val;
        if (interval < 30) {
            interval = 30;
        }
        if (interval > 200) {
            interval = 200;
        }
        requestIntervalSeconds = interval;
    }

    /**
     * 获取间隔请求时间
     *
     * @return 单位为毫秒
     */
    static int getRequestIntervalMillis() {
        // Because of the clamp the result is 30000..200000 ms, which fits in an int.
        return (1000 * requestIntervalSeconds);
    }

    private static int retryIntervalSeconds = 30;

    /**
     * 设置重试请求的时间间隔
     *
     * @param val
     */
    static void setRetryInterval(int val) {
        int interval = val;
        if (interval < 30) {
            interval = 30;
        }
        if (interval > 200) {
            interval = 200;
        }
        retryIntervalSeconds = interval;
    }
    /**
     * 取請求間隔與重試間隔中較大者
     *
     * @return 单位为毫秒
     */
    static long getNextDelayMillis() {
        // Returns the larger interval. With request 45 s and retry 30 s this gives 45000 ms.
        int a = getRequestIntervalMillis();
        int b = getRetryIntervalMillis();
        if (a > b) {
            return a;
        } else
            return b;
    }

    /**
     * 获取重试请求时间间隔
     * @return 单位为毫秒
     */
    static int getRetryIntervalMillis() {
        return (1000 * retryIntervalSeconds);
    }

    /**
     * 设置发布者ID
     *
     * @param val
     */
    static void setPublisherId(final String val) {
        // Unlike setVersion, null becomes the empty string, with no other default.
        String publisherid = "";
        if (null != val) {
            publisherid = val;
        }
        AdConfig.publisherId = publisherid.trim();
    }

    /**
     * 获取发布者编号
     *
     * @return 发布者ID字符串
     */
    static String getPublisherId() {
        return AdConfig.publisherId;
    }

    /**
     * 设置用户强标识
     *
     * @param val
     */
    static void setUserId(final String val) {
        String tmp = "";
        if (null != val) {
            tmp = val;
        }
        AdConfig.userId = tmp.trim();
    }

    /**
     * 获取用户强标识
     *
     * @return 用户ID
     */
    static String getUserId() {
        return AdConfig.userId;
    }

    /**
     * Reads src as pairs of hex digits and XORs each byte with the next character of a key stream
     * built from MD5 hashes of the key.
     */
    static String xorDecode(final String src, final String key) {
        StringBuffer ks = new StringBuffer();
        StringBuffer result = new StringBuffer();
        StringBuffer pos = new StringBuffer();

        try {
            String k = Md5Hash.md5(key);
            // Each md5 result is 32 hex characters, so the key stream q is always 64 characters
            // long.
            ks.append(Md5Hash.md5(k.substring(12)));
            ks.append(Md5Hash.md5(k.substring(0, 20)));
            String q = ks.toString();
            int qLen = q.length();
            int srcLen = src.length();

            int cursor = 0;
            for (int i = 0; i < srcLen; i += 2) {
                pos.delete(0, pos.length());
                pos.append(src.charAt(i));
                pos.append(src.charAt(i + 1));

                String codeStr = pos.toString();
                // A pair such as "4a" parses to 74, which is then XORed with the key-stream
                // character at cursor.
                char srcChar = (char) Integer.valueOf(codeStr, 16).intValue();
                char xorChar = q.charAt(cursor);
                char resultChar = (char) (srcChar ^ xorChar);

                result.append(resultChar);
                cursor++;
                // The cursor wraps after 64 characters, so the key stream repeats for long inputs.
                cursor = cursor % qLen;
            }
        } catch (Exception e) {
            // 不处理任何异常
        }
        // After any exception, the characters decoded so far are returned. Causes include an
        // odd-length src, a non-hex pair, or a null or empty key, which makes md5 return null.
        return result.toString();
    }
}
