/*
 * A pair of callbacks for a request's result or its error text; the constructor ignores its
 * context.
 */
package com.drabetro.ctmediacloud.base;

import android.content.Context;

public abstract class CmsSubscriber<T> {
    public CmsSubscriber(Context context) {
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(String error);
}
