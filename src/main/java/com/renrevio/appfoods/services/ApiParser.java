/*
 * Wraps the app's server calls: each public method builds a POST to a path under a base URL, sends
 * it asynchronously through one shared OkHttp client, and hands the raw Response or IOException to
 * the caller's HttpCallback. Most calls send email and token as form fields; SaveSelection and
 * SaveProfile instead send a JSON body that also carries the email and token. Callbacks run on
 * OkHttp's background threads, so callers must switch to the UI thread before touching views. No
 * method here reads the response body or checks the status code; that is left to the callback.
 */
package com.renrevio.appfoods.services;

import android.util.Log;

import com.renrevio.appfoods.data_objects.PrikazObjekt;
import com.renrevio.appfoods.data_objects.UserItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiParser
{
    private static final String TAG = "ApiParserLog";
    /**
     * The base URL comes from the system property appfoods.api when it is set, otherwise from the
     * built-in default; each method appends its own path to it, for example base plus
     * "/LoginUser".
     */
    private String baseUri = System.getProperty("appfoods.api", "https://api.example/API");
    private final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One pool shared by every call keeps up to 10 idle connections alive for up to 30 seconds
     * each, so repeated requests can reuse sockets.
     */
    private final ConnectionPool pool = new ConnectionPool(10,30, TimeUnit.SECONDS);
    /**
     * Timeouts are short: 1 second to connect and 3 seconds per read, so a slower server makes the
     * call end in onFailure with an IOException instead of a response.
     */
    private final OkHttpClient ok_client = new OkHttpClient.Builder()
            .connectionPool(pool)
            .connectTimeout(1, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();

    public void LoginUser(String email, String pass, String token, final HttpCallback cb)
    {
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("pass",pass)
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(baseUri + "/LoginUser")
                .post(body)
                .build();

        // enqueue returns at once and the result arrives later on a background thread; onSuccess
        // fires for any HTTP response, error statuses included, while only network or timeout
        // problems reach onFailure. The Response is passed on unclosed, so the callback owns it
        // and must close it or consume its body.
        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });
    }

    public void UpdateUserToken(String email, String token, final HttpCallback cb)
    {
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(baseUri + "/UpdateUserToken")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });
    }

    public void TodayData(String email, String token, final HttpCallback cb)
    {
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("token",token)
                .build();
        // The paths of TodayData, SelectionData, GetOrders, GetServing, SaveSelection and
        // SaveProfile end with a slash, unlike LoginUser and UpdateUserToken, and the server
        // receives exactly these strings.
        Request request = new Request.Builder()
                .url(baseUri + "/TodayData/")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });

    }

    public void SelectionData(String email, String token, final HttpCallback cb)
    {
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(baseUri + "/SelectionData/")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });

    }

    public void GetOrders(String email, String token, final HttpCallback cb)
    {
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(baseUri + "/GetOrders/")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });

    }

    public void GetServing(String email, String token, final HttpCallback cb)
    {
        RequestBody body = new FormBody.Builder()
                .add("email", email)
                .add("token",token)
                .build();
        Request request = new Request.Builder()
                .url(baseUri + "/GetServing/")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });

    }

    /**
     * Each PrikazObjekt becomes its own JSON object, collected in a "data" array beside email and
     * token; an empty list still sends an empty array.
     */
    public void SaveSelection(String email, String token, ArrayList<PrikazObjekt> selectedData, final HttpCallback cb)
    {
        JSONObject jObjekt = new JSONObject();
        JSONArray jArray = new JSONArray();
        for (PrikazObjekt po : selectedData)
        {
            jArray.put(po.getJSONObject());
        }
        try
        {
            jObjekt.put("email", email);
            jObjekt.put("token",token);
            jObjekt.put("data",jArray);
        }
        catch (JSONException jE)
        {
            // A JSON error is only logged; the request still goes out with whatever fields were
            // put before the failure.
            Log.d(TAG,"SaveSelection JSON error: " + jE.getMessage());
        }

        // The JSON media type field makes the server receive application/json in UTF-8 instead of
        // form data.
        RequestBody body = RequestBody.create(jObjekt.toString(), JSON);
        Request request = new Request.Builder()
                .url(baseUri + "/SaveSelection/")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });

    }

    /**
     * Only shift and na_odmor are taken from the UserItem; its id, name and can_print are not
     * sent, and the user is identified by email and token.
     */
    public void SaveProfile(String email, String token, UserItem ui, final HttpCallback cb)
    {
        JSONObject jObjekt = new JSONObject();
        try
        {
            jObjekt.put("email", email);
            jObjekt.put("token",token);
            jObjekt.put("shift",ui.getShift());
            jObjekt.put("na_odmor",ui.getNaOdmor());

        }
        catch (JSONException jE)
        {
            Log.d(TAG,"SaveSelection JSON error: " + jE.getMessage());
        }

        RequestBody body = RequestBody.create(jObjekt.toString(), JSON);
        Request request = new Request.Builder()
                .url(baseUri + "/SaveProfile/")
                .post(body)
                .build();

        ok_client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response)
            {
                cb.onSuccess(response);
            }
            @Override
            public void onFailure(Call call, IOException e)
            {
                cb.onFailure(e);
            }
        });

    }


    /**
     * Receives the outcome of a request: exactly one of the two methods is called per request,
     * with either a response or an exception, off the main thread.
     */
    public interface HttpCallback
    {
        void onSuccess(Response response);

        void onFailure(IOException e);

    }
}
