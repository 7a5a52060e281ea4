/*
 * Loads account data for the given access token with an asynchronous GET. The token is passed as a
 * query parameter alongside fixed version and device values, the density class and the language
 * code.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class UserDataCommand {


	public static void get(Context cntx,String accessToken, String language_code,AsyncHttpResponseHandler handler) {


		// Plain RequestParams is used here rather than RequestParamsWithLang, so the language is
		// supplied explicitly by the caller.
		RequestParams mRequest = new RequestParams();
        mRequest.put("version", String.valueOf(2));
        mRequest.put("device", "2");
        mRequest.put("res", ClueListApplication.getInstance().getDensityClassByName() );
		mRequest.put("accesstoken", accessToken);
		mRequest.put("lang", language_code);

        AsyncHttpClientWithAuth.newInstance(cntx).get("https://api.eventguide.example/api/userapp/mycluelist/data", mRequest, handler);
	}

}
