/*
 * Posts a password change to the userapp API. It sends the token, the old password, the new
 * password twice, the language, the version, the device and the screen density class as plain
 * parameters, without using RequestParamsWithLang.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ChangePasswordCommand {

    public static void post(Context context, String accessToken, String password, String passwordNew, String passwordAgain, String language, AsyncHttpResponseHandler handler) {
        RequestParams mRequest = new RequestParams();
        // The token goes in the body here, next to any token header the shared client already
        // adds.
        mRequest.put("accesstoken", accessToken);
        mRequest.put("password", password);
        mRequest.put("passwordnew", passwordNew);
        mRequest.put("passwordnewsecond", passwordAgain);
        mRequest.put("lang", language);
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName());
        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/api/userapp/mycluelist/changepassword", mRequest, handler);

    }

}
