/*
 * Fetches the profile of a Facebook-authenticated user from the userapp API and turns the reply
 * into a UserData. get stores the Facebook token in a static field that customJSONParser later
 * copies into the result. So the parser must run after the matching get, and a second get before
 * parsing replaces the token.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.model.UserData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FbUserDataCommand {
    private static String fbAuth;

    public static void get(Context context, String lang, String fbAuth, AsyncHttpResponseHandler handler) {
        RequestParams mRequest = new RequestParams();
        // Kept for customJSONParser, which stores it as the access token
        FbUserDataCommand.fbAuth = fbAuth;
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName());
        mRequest.put("lang", lang);
        mRequest.put("fbauth", fbAuth);

        AsyncHttpClientWithAuth.newInstance(context).get("https://api.eventguide.example/api/userapp/facebook/userdata", mRequest, handler);
    }


    /**
     * Expects a top-level "success" boolean and a "data" object with firstname, lastname, email,
     * birthday and an integer gender. Any missing key or a non-integer gender throws
     * JSONException, so no result is returned.
     */
    public static UserData customJSONParser(String response) throws JSONException {
        UserData result = new UserData();
        JSONObject jsonResponse = new JSONObject(response);
        JSONObject jsonObject = jsonResponse.getJSONObject("data");

        result.setSuccess(jsonResponse.getBoolean("success"));
        result.data = new UserData.Data();
        result.data.mydata = new UserData.MyData();
        result.data.mydata.firstname = jsonObject.getString("firstname");
        result.data.mydata.lastname = jsonObject.getString("lastname");
        result.data.mydata.email = jsonObject.getString("email");
        result.data.mydata.birthday = jsonObject.getString("birthday");
        result.data.mydata.gender = jsonObject.getInt("gender");
        // The access token is the Facebook token from the last get, not a value from the response.
        result.data.accesstoken = fbAuth;
        return result;
    }

}
