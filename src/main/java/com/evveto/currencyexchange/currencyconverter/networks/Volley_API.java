/*
 * Builds and queues Volley StringRequests and routes each reply to a listener supplied by the
 * caller. The caller first fills this instance's params and header maps through put_Param and
 * addHeader. It then calls one send method with a Volley method code, a URL and a listener, and
 * each request's getParams and getHeaders return those same maps. The request type and URL come
 * back in every callback, so one listener can serve several calls.
 * postDataVolley_Currency_Convertor and postDataVolley parse the body into a JSONObject, and the
 * second also filters on the status field, while getVideo_URLVolley passes the raw text through
 * Get_Video_API_IResult.
 */
package com.evveto.currencyexchange.currencyconverter.networks;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evveto.currencyexchange.currencyconverter.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public
class Volley_API {

    private Context mContext;
    private AppCompatActivity mactivity;


    /**
     * Every send method on this instance shares this map and nothing clears it, so a key put once
     * goes out with each later request, and putting the same key again replaces its value.
     */
    private Map<String, String> header = new HashMap<>();
    /**
     * Volley reads these only to build a form-encoded body, which it sends for POST, PUT and
     * PATCH; for GET they are not added to the URL, so query values must already be part of url.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * Both constructors start with empty maps, so a new instance carries no params or headers over
     * from another one.
     */
    public Volley_API(Context context) {
        this.mContext = context;
        header = new HashMap<>();
        params = new HashMap<>();
    }

    public Volley_API(Context context, AppCompatActivity activity) {
        this.mactivity = activity;
        this.mContext = context;
        header = new HashMap<>();
        params = new HashMap<>();
    }

    // Put Data in Param
    public void put_Param(String key, String value) {
        params.put(key, value);
    }

    // Add Header
    public void addHeader(String key, String value) {
        header.put(key, value);
    }

    /**
     * Sends the request and hands back the raw JSON on any non-empty body, with no check of a
     * status field. A body that is not a JSON object reaches notifyError; an empty body calls
     * neither callback method, so the caller never hears back.
     */
    public void postDataVolley_Currency_Convertor(final int requestType, final String url, final API_IResult mResultCallback) {
        // Any exception while building or queuing the request is caught at the end and only
        // logged, so in that case neither callback runs.
        try {
            Log.e("postDataVolley_Loan_Baba url", "" + url);
            // requestType must be a Volley Request.Method int; it is used as the HTTP method and
            // is also handed back to the callback unchanged.
            StringRequest stringRequest = new StringRequest(requestType, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (!TextUtils.isEmpty(response)) {
                                    Log.e("postDataVolley_Loan_Baba response", "" + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (mResultCallback != null)
                                        mResultCallback.notifySuccess(requestType, url, jsonObject);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("postDataVolley_Loan_Baba Exception", "" + e.toString());
                                // notifySuccess runs inside this try, so an exception thrown by
                                // the listener itself also lands here and is reported to it as a
                                // ParseError that wraps the cause.
                                if (mResultCallback != null)
                                    mResultCallback.notifyError(requestType, url, new ParseError(e));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("postDataVolley_Loan_Baba onErrorResponse", "" + error.toString());
                            if (mResultCallback != null)
                                mResultCallback.notifyError(requestType, url, error);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    Log.e("postDataVolley_Loan_Baba params", "" + params.toString());
                    return params;
                }

                // Both overrides return the live map, not a copy, so Volley sends whatever the map
                // holds when it dispatches the request, not what it held when the request was
                // built.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Log.e("postDataVolley_Loan_Baba header", "" + header.toString());
                    return header;
                }
            };

            // Caching is off, so every call reaches the server and Volley never answers from a
            // stored reply.
            stringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            Log.e("postDataVolley_Loan_Baba addToRequestQueue", "" + e.toString());
        }
    }

    /**
     * Only forwards replies whose "status" field is exactly 0 or 1. Unparsable JSON or a
     * non-numeric status reaches notifyError; a missing status, any other value or an empty body
     * ends silently, with no success or error callback.
     */
    public void postDataVolley(final int requestType, final String url, final API_IResult mResultCallback) {
        try {
            Log.e("postDataVolley url", "" + url);
            StringRequest stringRequest = new StringRequest(requestType, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (!TextUtils.isEmpty(response)) {
                                    Log.e("postDataVolley response", "" + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getInt will also accept a numeric string such as "1". A
                                    // non-numeric value throws, which is logged below and
                                    // reaches notifyError.
                                    if (jsonObject.has(WebServiceConstants.RESPONSESTATUS_STATUS_TITLE)) {
                                        int success = jsonObject.getInt(WebServiceConstants.RESPONSESTATUS_STATUS_TITLE);
                                        // 0 - failed response, 1 - success response; both are passed on.
                                        if (success == WebServiceConstants.RESPONSE_STATUS_SUCCESS_CODE
                                                || success == WebServiceConstants.RESPONSE_STATUS_FAILED_CODE) {
                                            if (mResultCallback != null)
                                                mResultCallback.notifySuccess(requestType, url, jsonObject);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("postDataVolley Exception", "" + e.toString());
                                if (mResultCallback != null)
                                    mResultCallback.notifyError(requestType, url, new ParseError(e));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("postDataVolley onErrorResponse", "" + error.toString());
                            if (mResultCallback != null)
                                mResultCallback.notifyError(requestType, url, error);

                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }
            };
            stringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            Log.e("postDataVolley addToRequestQueue", "" + e.toString());
        }
    }


    /**
     * Sends the request and hands the body to the callback as a plain String without parsing it.
     * An empty body calls neither callback, and an exception thrown from notifySuccess is caught
     * and only logged, so no notifyError follows it as it does in the JSON methods.
     */
    public void getVideo_URLVolley(final int requestType, final String url, final Get_Video_API_IResult mResultCallback) {
        try {
            Log.e("getVideo_URLVolley url", "" + url);
            StringRequest stringRequest = new StringRequest(requestType, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                if (!TextUtils.isEmpty(response)) {
                                    Log.e("getVideo_URLVolley response", "" + response);
                                    if (mResultCallback != null)
                                        mResultCallback.notifySuccess(requestType, url, response);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("getVideo_URLVolley Exception", "" + e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("getVideo_URLVolley onErrorResponse", "" + error.toString());
                            if (mResultCallback != null)
                                mResultCallback.notifyError(requestType, url, error);
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return header;
                }
            };

            stringRequest.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            Log.e("getVideo_URLVolley addToRequestQueue", "" + e.toString());
        }
    }

    /**
     * Callback for JSON replies. notifyError fires for Volley-level failures such as network
     * errors, timeouts or HTTP errors, and as a ParseError for a body that is not JSON.
     */
    public interface API_IResult {
        public void notifySuccess(int requestType, String url, JSONObject response);

        public void notifyError(int requestType, String url, VolleyError error);
    }


    /**
     * Callback for getVideo_URLVolley, shaped like API_IResult except that the success reply is
     * the raw response text.
     */
    public interface Get_Video_API_IResult {
        public void notifySuccess(int requestType, String url, String response);

        public void notifyError(int requestType, String url, VolleyError error);
    }
}
