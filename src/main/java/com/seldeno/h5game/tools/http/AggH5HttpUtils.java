/*
 * Runs one HTTP GET or POST on a background thread through AsyncTask and hands the JSON reply to a
 * callback on the main thread. connect stores the callback, prepares the params and calls execute
 * with url, params and method; doInBackground picks the request, and onPostExecute parses the
 * reply and treats code 0 as failure. GET sends the whole JSON object URL-encoded as the query,
 * while POST sends sorted, URL-encoded form pairs. As an AsyncTask, an instance can be executed
 * only once.
 */
package com.seldeno.h5game.tools.http;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AggH5HttpUtils extends AsyncTask<String, Integer, AggH5ResResult> {


    /**
     * Set by connect before execute and read on the main thread in onPostExecute.
     */
    QNHttpCallBack qnHttpCallBack;
    Activity activity;

    public void connect(final String url, String method, final JSONObject clientData, Activity activity, final
    QNHttpCallBack qnHttpCallBack) {
        // The == check compares string references, so only an interned get or post, such as a
        // literal, matches; any other value sends nothing and never calls back.
        if (method == "get") {
            this.qnHttpCallBack = qnHttpCallBack;
            this.activity = activity;
            // The whole JSON text becomes one encoded string, e.g. {"a":1} becomes
            // %7B%22a%22%3A1%7D, appended as is after ? or &.
            String param = getParams(clientData);
            // An empty URL returns quietly without calling the callback.
            if (url == null || url.length() == 0) {
                return;
            }
            if (clientData == null) {
                execute(url, null, "get");
            } else {
                execute(url, param, "get");
            }
        } else if (method == "post") {
            this.qnHttpCallBack = qnHttpCallBack;
            this.activity = activity;
            if (url == null || url.length() == 0) {
                return;
            }
            if (clientData == null) {
                execute(url, null, "post");
            } else {
                // POST sends form pairs, not the JSON text.
                execute(url, jsonToString(clientData), "post");
            }
        }
    }

    String getParams(JSONObject whole) {
        if (whole == null) {
            return null;
        }
        // Falls back to the raw JSON text if UTF-8 encoding is unavailable.
        String pluginParamString = whole.toString();
        try {
            pluginParamString = URLEncoder.encode(whole.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pluginParamString;
    }

    public static String jsonToString(JSONObject whole) {
        //json结果转化成string
        String post = "";
        Iterator<String> it = whole.keys();

        // Pairs are sorted by key in ascending String order, null values are skipped and the rest
        // are read as strings, so {"b":2,"a":"x y","c":null} gives a=x+y&b=2& with the trailing
        // ampersand kept.
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        while (it.hasNext()) {
            String key = it.next();
            if (whole.isNull(key)) {
                continue;
            }
            String value = whole.optString(key);
            map.put(key, value);
        }
        for (String key : map.keySet()) {
            if (map.isEmpty()) {
                continue;
            }
            String value = map.get(key);
            try {
                value = URLEncoder.encode(value, "UTF-8");
                post += key + "=" + value + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return post;
    }


    @Override
    protected AggH5ResResult doInBackground(String... strings) {
        // connect passes the literals get or post; any other value falls through to a POST.
        if (strings[2] == "get") {
            return beginGetRequest(strings[0], strings[1]);
        } else if (strings[2] == "post") {
            return beginPostRequest(strings[0], strings[1]);
        }

        return beginPostRequest(strings[0], strings[1]);
    }


    @Override
    protected void onPostExecute(final AggH5ResResult resResult) {
        super.onPostExecute(resResult);
        // Status 0 means the request finished and the body was read; otherwise the result holds
        // the exception message and the callback gets a generic network error.
        if (resResult.getStatus() == 0) {
            try {
                JSONObject json = new JSONObject(resResult.getResult());
                //失败 code = 0
                int code = json.getInt("code");
                if (code == 0) {
                    JSONObject failure = new JSONObject();
                    failure.put("msg", "" + json.optString("msg"));
                    qnHttpCallBack.onFailure(failure);
                    return;
                }
                if (qnHttpCallBack == null) {
                    return;
                }

                qnHttpCallBack.onSuccess(json);
            } catch (JSONException e) {
                JSONObject json = new JSONObject();
                try {
                    json.put("catchMsg", resResult.getResult());
                    qnHttpCallBack.onFailure(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            qnHttpCallBack.onFailure(json);
        }
    }


    /**
     * The params, when there are any, are appended to the URL as its query.
     */
    AggH5ResResult beginGetRequest(String url, String pluginParamString) {
        HttpURLConnection connection = null;
        // Status stays -1 unless the whole body is read; on an IOException the result holds the
        // exception message instead.
        AggH5ResResult result = new AggH5ResResult(-1);
        try {
            URL url2 = new URL(pluginParamString == null ? url : url + (url.contains("?") ? "&" : "?") + pluginParamString);
            connection = (HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("GET");
            // HttpURLConnection throws here for an error status such as 404, so those replies take
            // the IOException path.
            InputStream input = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
            String line = "";
            String stringResult = "";
            // Lines are joined with their line breaks dropped.
            while ((line = reader.readLine()) != null) {
                stringResult += line;
            }
            input.close();
            reader.close();
            String outContent = new String(stringResult.getBytes(), "utf-8");
            result.setStatus(0);
            result.setResult(outContent);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Writes the params as the request body and reads the reply as UTF-8 text, with the same
     * status and error rules as the GET request.
     */
    public AggH5ResResult beginPostRequest(String url, String pluginParamString) {
        HttpURLConnection connection = null;
        AggH5ResResult result = new AggH5ResResult(-1);
        try {
            URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The output stream carries the request body; writeBytes keeps only the
            // low byte of each char, so params must already be ASCII, which URL encoding ensures.
            // A null param sends an empty body.
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            if (pluginParamString != null) {
                wr.writeBytes(pluginParamString);
            }

            // Asking for the reply sends the written body and waits for the response.
            InputStream Input = connection.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(Input, "UTF-8"));
            String line = "";
            String outresult = "";
            while ((line = rd.readLine()) != null) {
                outresult += line;
            }

            Input.close();
            rd.close();
            String outContent = new String(outresult.getBytes(), "utf-8");
            result.setStatus(0);
            result.setResult(outContent);

        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

}
