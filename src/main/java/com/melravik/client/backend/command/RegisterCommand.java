/*
 * Creates a new account with email and password through one asynchronous POST, and the handler
 * receives the server's answer. Every call sends version, device, density class, language,
 * password and personal data. The invite key and area key are added only when they are supplied.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RegisterCommand {

    public static void post(Context context, String language_code, String firstname, String lastname, String password, int gender, String birthday, String email,boolean newsletter,String invite_key,String area_code, AsyncHttpResponseHandler handler) {


        RequestParams mRequest = new RequestParams();
        mRequest.put("version", String.valueOf(2) );
        mRequest.put("device", "2" );
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName() );
        mRequest.put("lang", language_code );
        mRequest.put("password", password );
        mRequest.put("gender", String.valueOf(gender) );
        mRequest.put("firstname", firstname);
        mRequest.put("lastname", lastname );
        mRequest.put("birthday", birthday);
        mRequest.put("email", email);
        // The boolean is sent as "1" or "0". Originapp goes through the integer overload of put,
        // which sends its text form.
        mRequest.put("newsletter", (newsletter?"1":"0"));
        mRequest.put("originapp", 1);


        // A null invite key leaves "eventkey" out of the request entirely rather than sending an
        // empty value. The area key below is handled the same way.
        if(invite_key != null) {
            mRequest.put("eventkey", invite_key );
        }

        if(area_code != null) {
            mRequest.put("areakey", area_code );
        }


        AsyncHttpClientWithAuth.newInstance(context).post("https://api.eventguide.example/api/userapp/register", mRequest, handler);

    }
}
