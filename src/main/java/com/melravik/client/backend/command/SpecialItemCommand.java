/*
 * Fetches the item list for the area code stored in preferences through an asynchronous GET with
 * fixed version and device values. Any NullPointerException thrown inside get ends the call
 * silently. In that case the handler may never be called.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.melravik.client.data.PrefManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class SpecialItemCommand {

    /**
     * Created lazily on the first call and kept for the life of the class. The request itself goes
     * through AsyncHttpClientWithAuth.
     */
    private static AsyncHttpClient client;

    public static void get(Context cntx, AsyncHttpResponseHandler handler) {
        try{
        String area = PrefManager.getInstance(cntx).getString("area_code");

        if(client == null)
            client = new AsyncHttpClient();

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);
        params.put("version", "2");
        params.put("device", "2");
        params.put("area", area);

        AsyncHttpClientWithAuth.newInstance(cntx).get(cntx, "https://api.eventguide.example/api/userapp/appstruct/items", params, handler);
        }catch (NullPointerException fe){
            //ignore
        }
    }

}
