/*
 * A HurlStack with no changes; the constructor only calls the default one.
 */
package com.vallavan.openaccount.sdk.base.http;

import com.android.volley.toolbox.HurlStack;

/**
 * SDK 请求队列使用的 HttpStack
 */
public class MultiPartStack extends HurlStack {

    public MultiPartStack() {
        super();
    }
}
