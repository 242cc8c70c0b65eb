/*
 * Callback contract that supplies request parameters and receives either a parsed JSON result or
 * error text.
 */
package com.learning.quiz.volleySetup;

import java.util.Map;

import org.json.JSONObject;

public interface VolleyResponseListener
{

    Map<String, String> OnPreExecute();
    void OnSuccessListener(JSONObject result);
    void OnErrorListener(String result);

}
