/*
 * Same as the loopj response handler, under this package's name.
 */
package com.zenvinor.net;

public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
