package com.zenvinor.net;

public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
