package com.learning.quiz;

import android.app.Application;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.loader.AsyncHttpRequestFactory;
import com.mpt.storage.SharedPreferenceUtil;

/**
 * The application: sets up the stored preferences and holds the one Volley queue that every
 * screen posts its requests to. The system property quiz.api (for example http://127.0.0.1:8080)
 * sends the web-service calls of Volley and Ion to that scheme and host instead of the ones
 * written in each URL.
 */
public class SkillShiksha extends Application {

    private static SkillShiksha mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SharedPreferenceUtil.init(this);

        String api = System.getProperty("quiz.api", "");
        if (api.isEmpty()) {
            mRequestQueue = Volley.newRequestQueue(this);
        } else {
            final Uri host = Uri.parse(api);
            final HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return Uri.parse(originalUrl).buildUpon().scheme(host.getScheme())
                            .encodedAuthority(host.getEncodedAuthority()).build().toString();
                }
            };
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(rewriter));
            Ion.getDefault(this).configure().setAsyncHttpRequestFactory(new AsyncHttpRequestFactory() {
                @Override
                public AsyncHttpRequest createAsyncHttpRequest(Uri uri, String method, Headers headers) {
                    return new AsyncHttpRequest(Uri.parse(rewriter.rewriteUrl(uri.toString())), method, headers)
                            .setHeader("Host", host.getEncodedAuthority());
                }
            });
        }
    }

    public static synchronized SkillShiksha getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }
}
