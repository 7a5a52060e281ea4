/*
 * Registers a new account authenticated by the fbauth value instead of a password. It uses the
 * same form layout as the password registration: fixed version and device, density class,
 * language, personal data and a 1/0 newsletter flag. The POST runs asynchronously and reports to
 * the handler, and the two optional keys are sent only when non-null.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RegisterFbCommand {
	protected static final String TAG = RegisterFbCommand.class.getSimpleName();



    public static void post(Context cntx,String language_code,String firstname,String lastname,String fbauth,int gender,String birthday,String email, boolean newsletter,String eventkey,String areakey, AsyncHttpResponseHandler handler) {

        RequestParams mRequest = new RequestParams();
        mRequest.put("version", String.valueOf(2) );
        mRequest.put("device", "2" );
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName());
        mRequest.put("lang", language_code );
        // Fbauth takes the place of the password parameter, so no password is sent on this path.
        mRequest.put("fbauth", fbauth);
        mRequest.put("gender", String.valueOf(gender) );
        mRequest.put("firstname", firstname);
        mRequest.put("lastname", lastname );
        mRequest.put("birthday", birthday);
        mRequest.put("email", email);
        mRequest.put("newsletter", (newsletter?"1":"0"));
        mRequest.put("originapp", 1);

        if(eventkey!=null) {
            mRequest.put("eventkey", eventkey); // OPTIONAL
        }

        if(areakey!=null) {
            mRequest.put("areakey", areakey); // OPTIONAL
        }

        AsyncHttpClientWithAuth.newInstance(cntx).post("https://api.eventguide.example/api/userapp/facebook/register", mRequest, handler);
    }

}
