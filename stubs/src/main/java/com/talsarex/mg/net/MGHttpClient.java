package com.talsarex.mg.net;

/**
 * Stand-in for MG's HTTP client: Apache's DefaultHttpClient (relocated with it to
 * com.talsarex.mg.apache.http) with no behaviour of its own. MG's tunnel is not rebuilt.
 */
public class MGHttpClient extends org.apache.http.impl.client.DefaultHttpClient {
}
