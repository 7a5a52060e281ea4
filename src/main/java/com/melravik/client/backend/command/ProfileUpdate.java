/*
 * Sends the user's edited profile to the server as one asynchronous POST and returns at once, so
 * the outcome arrives only through the supplied handler. The access token and every profile field
 * go out as plain form parameters, along with fixed version and device values.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ProfileUpdate {





    public static void post(Context cntx,String authKey,int gender, String firstname, String lastName, String dateOfBirth, String email, String emailRepeat, String lang, AsyncHttpResponseHandler handler) {

        RequestParams mRequest = new RequestParams();
        mRequest.put("accesstoken", authKey );
        // Gender is sent as its decimal text, so 1 becomes "1". Both email values are forwarded as
        // given, and no comparison between them is made here.
        mRequest.put("gender", String.valueOf(gender) );
        mRequest.put("version", "2");
        mRequest.put("device", "2");
        mRequest.put("firstname", firstname);
        mRequest.put("lastname", lastName);
        mRequest.put("birthday", dateOfBirth);
        mRequest.put("email", email);
        mRequest.put("emailrepeat", emailRepeat);
        mRequest.put("lang", lang);

        AsyncHttpClientWithAuth.newInstance(cntx).post("https://api.eventguide.example/api/userapp/mycluelist/changedata", mRequest, handler);

    }

}
