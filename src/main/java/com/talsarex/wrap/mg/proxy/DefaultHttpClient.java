/*
 * Presents the HttpClient interface, plus the getters and setters of a full client, while handing
 * every call to a private MGHttpClient created at construction. Each method forwards its arguments
 * unchanged and returns the wrapped client's result, so behaviour, shared state such as cookie
 * stores and interceptor lists, and any exceptions all come from MGHttpClient. Every constructor
 * ends up in the no-argument one, so target is set before any other method runs.
 */
package com.talsarex.wrap.mg.proxy;

import com.talsarex.mg.apache.http.ConnectionReuseStrategy;
import com.talsarex.mg.apache.http.HttpHost;
import com.talsarex.mg.apache.http.HttpRequest;
import com.talsarex.mg.apache.http.HttpRequestInterceptor;
import com.talsarex.mg.apache.http.HttpResponse;
import com.talsarex.mg.apache.http.HttpResponseInterceptor;
import com.talsarex.mg.apache.http.auth.AuthSchemeRegistry;
import com.talsarex.mg.apache.http.client.AuthenticationHandler;
import com.talsarex.mg.apache.http.client.ClientProtocolException;
import com.talsarex.mg.apache.http.client.CookieStore;
import com.talsarex.mg.apache.http.client.CredentialsProvider;
import com.talsarex.mg.apache.http.client.HttpClient;
import com.talsarex.mg.apache.http.client.HttpRequestRetryHandler;
import com.talsarex.mg.apache.http.client.RedirectHandler;
import com.talsarex.mg.apache.http.client.ResponseHandler;
import com.talsarex.mg.apache.http.client.UserTokenHandler;
import com.talsarex.mg.apache.http.client.methods.HttpUriRequest;
import com.talsarex.mg.apache.http.conn.ClientConnectionManager;
import com.talsarex.mg.apache.http.conn.ConnectionKeepAliveStrategy;
import com.talsarex.mg.apache.http.conn.routing.HttpRoutePlanner;
import com.talsarex.mg.apache.http.cookie.CookieSpecRegistry;
import com.talsarex.mg.apache.http.params.HttpParams;
import com.talsarex.mg.apache.http.protocol.HttpContext;
import com.talsarex.mg.apache.http.protocol.HttpRequestExecutor;
import com.talsarex.mg.net.MGHttpClient;

import java.io.IOException;

public class DefaultHttpClient implements HttpClient {

    /**
     * The connection manager argument is dropped and only params are kept, so getConnectionManager
     * later reports the wrapped client's own manager, not conman.
     */
    public DefaultHttpClient( ClientConnectionManager conman , HttpParams params ) {
        this( params );
    }

    /**
     * Assigned only in the no-argument constructor and never replaced, so one wrapper always talks
     * to the same MGHttpClient.
     */
    private MGHttpClient target;
    public DefaultHttpClient(){
        target = new MGHttpClient();
    }

    public DefaultHttpClient( HttpParams params ){
        // The chained call creates target first; without it setParams would throw a
        // NullPointerException on a null target.
        this();
        target.setParams(params);
    }

    /**
     * Interceptor calls pass the index through as given; how an out-of-range position is handled
     * is up to MGHttpClient.
     */
    public void addRequestInterceptor(HttpRequestInterceptor itcp, int index) {
        target.addRequestInterceptor(itcp, index);
    }

    public void addRequestInterceptor(HttpRequestInterceptor itcp) {
        target.addRequestInterceptor(itcp);
    }

    public void addResponseInterceptor(HttpResponseInterceptor itcp, int index) {
        target.addResponseInterceptor(itcp, index);
    }

    public void addResponseInterceptor(HttpResponseInterceptor itcp) {
        target.addResponseInterceptor(itcp);
    }

    /**
     * Clears the wrapped client's list, the same one that getRequestInterceptorCount and
     * getRequestInterceptor read.
     */
    public void clearRequestInterceptors() {
        target.clearRequestInterceptors();
    }

    public void clearResponseInterceptors() {
        target.clearResponseInterceptors();
    }

    /**
     * Equality and hashing are those of the wrapped client; a wrapper also equals itself.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || target.equals(obj);
    }

    /**
     * Here the parameter named target is the HTTP host and shadows the field, so every execute
     * overload uses this.target to reach the wrapped client.
     */
    @Override
    public final HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context)
            throws IOException, ClientProtocolException {
        return this.target.execute(target, request, context);
    }

    /**
     * The response handler is passed on rather than applied here, so the returned T is whatever
     * MGHttpClient produces from it.
     */
    @Override
    public <T> T execute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return this.target.execute(target, request, responseHandler, context);
    }

    @Override
    public <T> T execute(HttpHost target, HttpRequest request,
            ResponseHandler<? extends T> responseHandler) throws IOException,
            ClientProtocolException {
        return this.target.execute(target, request, responseHandler);
    }

    /**
     * Form without a context; what context is used is left to MGHttpClient.
     */
    @Override
    public final HttpResponse execute(HttpHost target, HttpRequest request)
            throws IOException, ClientProtocolException{
            return this.target.execute(target, request);
    }

    @Override
    public final HttpResponse execute(HttpUriRequest request, HttpContext context)
            throws IOException, ClientProtocolException {
        return this.target.execute(request, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request,
            ResponseHandler<? extends T> responseHandler, HttpContext context)
            throws IOException, ClientProtocolException {
        return this.target.execute(request, responseHandler, context);
    }

    @Override
    public <T> T execute(HttpUriRequest request,
            ResponseHandler<? extends T> responseHandler) throws IOException,
            ClientProtocolException {
        return this.target.execute(request, responseHandler);
    }

    /**
     * Declared final like the other HttpResponse-returning execute overloads and most getters, so
     * subclasses cannot override it; the handler-taking overloads, interceptor methods and setters
     * stay overridable.
     */
    @Override
    public final HttpResponse execute(HttpUriRequest request)
            throws IOException, ClientProtocolException {
        return this.target.execute(request);
    }

    /**
     * Returns whatever object the wrapped client hands back; the wrapper makes no copy of its own.
     */
    public final AuthSchemeRegistry getAuthSchemes() {
        return this.target.getAuthSchemes();
    }

    public final ConnectionKeepAliveStrategy getConnectionKeepAliveStrategy() {
        return this.target.getConnectionKeepAliveStrategy();
    }

    @Override
    public final ClientConnectionManager getConnectionManager() {
        return this.target.getConnectionManager();
    }

    public final ConnectionReuseStrategy getConnectionReuseStrategy() {
        return this.target.getConnectionReuseStrategy();
    }

    public final CookieSpecRegistry getCookieSpecs() {
        return this.target.getCookieSpecs();
    }

    public final CookieStore getCookieStore() {
        return this.target.getCookieStore();
    }

    public final CredentialsProvider getCredentialsProvider() {
        return this.target.getCredentialsProvider();
    }

    public final HttpRequestRetryHandler getHttpRequestRetryHandler() {
        return this.target.getHttpRequestRetryHandler();
    }

    @Override
    public final HttpParams getParams() {
        return this.target.getParams();
    }

    public final AuthenticationHandler getProxyAuthenticationHandler() {
        return this.target.getProxyAuthenticationHandler();

    }

    public final RedirectHandler getRedirectHandler() {
        return this.target.getRedirectHandler();
    }

    public final HttpRequestExecutor getRequestExecutor() {
        return this.target.getRequestExecutor();
    }

    /**
     * Pair with getRequestInterceptorCount to walk the wrapped client's request interceptors by
     * position.
     */
    public HttpRequestInterceptor getRequestInterceptor(int index) {
        return this.target.getRequestInterceptor(index);
    }

    public int getRequestInterceptorCount() {
        return this.target.getRequestInterceptorCount();
    }

    public HttpResponseInterceptor getResponseInterceptor(int index) {
        return this.target.getResponseInterceptor(index);
    }

    public int getResponseInterceptorCount() {
        return this.target.getResponseInterceptorCount();
    }

    public final HttpRoutePlanner getRoutePlanner() {
        return this.target.getRoutePlanner();
    }

    public final AuthenticationHandler getTargetAuthenticationHandler() {
        return this.target.getTargetAuthenticationHandler();
    }

    public final UserTokenHandler getUserTokenHandler() {
        return this.target.getUserTokenHandler();
    }

    /**
     * Hashing delegates like equals, so a wrapper and its own target share a hash code.
     */
    @Override
    public int hashCode() {
        return this.target.hashCode();
    }

    /**
     * Removal by class acts on the wrapped client's lists, with class matching decided there.
     */
    public void removeRequestInterceptorByClass(
            Class<? extends HttpRequestInterceptor> clazz) {
        this.target.removeRequestInterceptorByClass(clazz);
    }

    public void removeResponseInterceptorByClass(
            Class<? extends HttpResponseInterceptor> clazz) {
        this.target.removeResponseInterceptorByClass(clazz);
    }

    /**
     * Setters only forward; the wrapper keeps no copy of the value, so later getters report what
     * MGHttpClient stored.
     */
    public void setAuthSchemes(AuthSchemeRegistry authSchemeRegistry) {
        this.target.setAuthSchemes(authSchemeRegistry);
    }

    public void setCookieSpecs(CookieSpecRegistry cookieSpecRegistry) {
        this.target.setCookieSpecs(cookieSpecRegistry);
    }

    public void setCookieStore(CookieStore cookieStore) {
        this.target.setCookieStore(cookieStore);
    }

    public void setCredentialsProvider(CredentialsProvider credsProvider) {
        this.target.setCredentialsProvider(credsProvider);
    }

    public void setHttpRequestRetryHandler(
            HttpRequestRetryHandler retryHandler) {
        this.target.setHttpRequestRetryHandler(retryHandler);

    }

    /**
     * The setter names differ from the getters (setKeepAliveStrategy and
     * getConnectionKeepAliveStrategy, setReuseStrategy and getConnectionReuseStrategy), but each
     * pair reaches the same wrapped client.
     */
    public void setKeepAliveStrategy(
            ConnectionKeepAliveStrategy keepAliveStrategy) {
        this.target.setKeepAliveStrategy(keepAliveStrategy);

    }

    /**
     * Same effect as the params constructor, applied later.
     */
    public void setParams(HttpParams params) {
        this.target.setParams(params);

    }

    public void setProxyAuthenticationHandler(
            AuthenticationHandler proxyAuthHandler) {
        this.target.setProxyAuthenticationHandler(proxyAuthHandler);
    }

    public void setRedirectHandler(RedirectHandler redirectHandler) {
        this.target.setRedirectHandler(redirectHandler);
    }

    public void setReuseStrategy(ConnectionReuseStrategy reuseStrategy) {
        this.target.setReuseStrategy(reuseStrategy);

    }

    public void setRoutePlanner(HttpRoutePlanner routePlanner) {
        this.target.setRoutePlanner(routePlanner);

    }

    public void setTargetAuthenticationHandler(
            AuthenticationHandler targetAuthHandler) {
        this.target.setTargetAuthenticationHandler(targetAuthHandler);
    }

    public void setUserTokenHandler(UserTokenHandler userTokenHandler) {
        this.target.setUserTokenHandler(userTokenHandler);

    }

    /**
     * Text comes from the wrapped client, so logs show MGHttpClient's description rather than this
     * class.
     */
    @Override
    public String toString() {
        return this.target.toString();
    }

}
