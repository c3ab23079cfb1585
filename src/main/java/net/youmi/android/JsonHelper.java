/*
 * Reads JSON fields without throwing. A null object, a missing key or a JSON null gives the
 * fallback, and any other failure is logged with its own code and also gives the fallback.
 */
package net.youmi.android;

import org.json.JSONObject;

class JsonHelper
{
    /**
     * Here the fallback is an empty string; optNullableString below returns null for the same
     * cases.
     */
    static String optString(JSONObject jsonobject, String s)
    {
        try {
            if(jsonobject == null)
                return "";
            if(jsonobject.isNull(s))
                return "";
            return jsonobject.getString(s);
        } catch(Exception e) {
            AdLog.logErrorCode(e.getMessage(), 236);
        }
        return "";
    }

    static String optNullableString(JSONObject jsonobject, String s)
    {
        try {
            if(jsonobject == null)
                return null;
            if(jsonobject.isNull(s))
                return null;
            return jsonobject.getString(s);
        } catch(Exception exception) {
            AdLog.logErrorCode(exception.getMessage(), 237);
        }
        return null;
    }

    /**
     * A value that getInt cannot convert, such as "abc", is logged under code 238 and the given
     * default is returned.
     */
    static int optInt(JSONObject jsonobject, String s, int i)
    {
        try {
            if(jsonobject != null && !jsonobject.isNull(s))
                i = jsonobject.getInt(s);
        } catch(Exception exception) {
            AdLog.logErrorCode(exception.getMessage(), 238);
        }
        return i;
    }
}
