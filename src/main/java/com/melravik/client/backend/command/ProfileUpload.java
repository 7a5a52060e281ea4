/*
 * Uploads a picture for the user as a POST with the access token, fixed version and device values,
 * and the app's density class as "res". The text parameters are assembled first, and the optional
 * file part is attached after them. Only then is the request dispatched, and the handler receives
 * the result asynchronously.
 */
package com.melravik.client.backend.command;

import android.content.Context;

import com.melravik.client.ClueListApplication;
import com.melravik.client.backend.AsyncHttpClientWithAuth;
import com.melravik.client.backend.RequestParamsWithLang;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

public class ProfileUpload {

    private File file;



    /**
     * With a null file the request still goes out, carrying only the text parameters.
     */
    public static void post(Context cntx,String authKey, File file, AsyncHttpResponseHandler handler) {

        RequestParamsWithLang params = new RequestParamsWithLang(cntx);
        params.put("accesstoken", authKey);
        params.put("version", String.valueOf(2));
        params.put("device", "2");
        params.put("res", ClueListApplication.getInstance().getDensityClassByName());

        try {
            // The file part is added only when non-null; a missing file is reported to the
            // handler and the request is not sent.
            if (file != null)
                params.put("file", file);
        } catch (FileNotFoundException e) {
            // Status 0 with no headers or body marks a failure raised before any HTTP exchange.
            // The return keeps the request from being posted after the handler has already been
            // told of the failure.
            handler.onFailure(0, null, null, e);
            return;
        } catch (NullPointerException fe) {
            // ignore
        } catch (Exception e) {
            // ignore
        }


        AsyncHttpClientWithAuth.newInstance(cntx).post(cntx, "https://api.eventguide.example/api/userapp/mycluelist/uploadpicture", params, handler);
    }

}
