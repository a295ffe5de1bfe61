/*
 * Holds the fixed names and codes the networking code shares: HTTP method names, response status
 * codes, JSON field names, header names and content types, device and login-type codes. It also
 * has serviceUrl, which can point a request URL at another base given by a system property.
 * Volley_API reads the status field name and the two status codes to choose which replies reach
 * notifySuccess.
 */
package com.evveto.currencyexchange.currencyconverter.networks;

@SuppressWarnings("ALL")
public class WebServiceConstants {
    /**
     * These are method names as text, while Volley_API takes Volley's int method codes, so they
     * cannot be passed to it as they are.
     */
    public static final String REQUEST_TYPE_GET = "GET";
    public static final String REQUEST_TYPE_POST = "POST";
    public static final String REQUEST_TYPE_PATCH = "PATCH";
    public static final String REQUEST_TYPE_DELETE = "DELETE";
    public static final String REQUEST_TYPE_PUT = "PUT";

    public final static int RESPONSE_OK = 200;
    public final static int RESPONSE_UNAUTHORIZED = 401;
    public final static int RESPONSE_ACCOUNT_DEACTIVATED = 106;
    public final static int RESPONSE_SESSION_EXPIRED = 104;
    public final static int RESPONSE_UNVERIFIED = 601;

    public static final String Session = "session";

    /**
     * Because both values reach notifySuccess, a listener must read the status field itself to
     * tell a failed reply from a successful one.
     */
    public static final int RESPONSE_STATUS_FAILED_CODE = 0, RESPONSE_STATUS_SUCCESS_CODE = 1;

    public static final String RESPONSESTATUS_STATUS_TITLE = "status";
    public static final String RESPONSESTATUS_MESSAGE_TITLE = "message";
    public static final String RESPONSESTATUS_FAILED_TITLE = "failed";

    public static final String WS_VERSION = "1.0";

    public final static String DEVICE_TYPE_ANDROID = "ANDROID";
    public final static String DEVICE_TYPE_IOS = "iOS";

    public final static String HEADER_API_TOKEN = "Api-Token";
    public final static String Authorization = "Authorization";
    public final static String Content_Type_App_Json = "application/json";
    public final static String Content_Type_App_Json_UTF_8 = "application/json; charset=utf-8";
    public final static String Content_Type_Key = "Content-Type";

    public static final String USER_LOGIN_TYPE_APP = "1";
    public static final String USER_LOGIN_TYPE_FB = "2";
    public static final String USER_LOGIN_TYPE_GOOGLE = "3";

    public static final int RESPONSE_API_STATUS_CODE_LOCAL_ERROR = 0;

    /**
     * The setting that points the rate services at another server, such as the stand-in on
     * this machine ("http://127.0.0.1:8089"); unset, the requests go where the code says.
     */
    public static final String RATE_SERVICE_URL_PROPERTY = "rates.service.url";

    /** url with its scheme and host replaced by the RATE_SERVICE_URL_PROPERTY value, if set. */
    public static String serviceUrl(String url) {
        String base = System.getProperty(RATE_SERVICE_URL_PROPERTY);
        // The property is read on every call. The search for '/' starts just past "://", so
        // everything from the first slash after the host, path and query included, is appended to
        // the base. If no slash follows the host, indexOf gives -1 and substring throws, and a
        // base ending in '/' yields a double slash.
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

}
