/*
 * Request parameters that always start with "lang", taken from the language string resource of the
 * given context.
 */
package com.melravik.client.backend;

import android.content.Context;

import com.melravik.client.R;
import com.loopj.android.http.RequestParams;

public class RequestParamsWithLang extends RequestParams {

    public RequestParamsWithLang(Context cntx) {
        put("lang", cntx.getString(R.string.language));
    }

}
