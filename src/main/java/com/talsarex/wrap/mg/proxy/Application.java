/*
 * Acts as the app's Application class: on attaching to its base context it registers itself with
 * MGAuthorizer and, only when isSetJavaHookFlag is true, sets up Java hooks, with the native
 * library loaded in the static initializer. The hook path reads the invokestack.json asset, groups
 * its methodName entries by className into InvokeStack.invokeStackMap, then calls PluginHelper's
 * applicationOnCreate with the base context. hasSetJavaHook limits that path to one run per
 * instance.
 */
package com.talsarex.wrap.mg.proxy;

import android.content.Context;

import com.lornevan.InvokeStack;
import com.lornevan.PluginHelper;
import com.talsarex.wrap.mg.MGAuthorizer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Application extends android.app.Application {

    // Empty placeholders for the wrapped lifecycle methods. Keep these empty.

    public void wrappedPreviousOnCreate(){}

    public void wrappedPreviousAttachBaseContext(){}

    /**
     * Read by both the static initializer and attachBaseContext; while it stays false neither the
     * native library load nor the hook setup runs.
     */
    private static boolean isSetJavaHookFlag = false;
    private boolean hasSetJavaHook = false;

    static {
        // Runs once when the class is initialized, before any instance exists; load failures are
        // only logged, so the class still initializes without the library.
        if (isSetJavaHookFlag) {
            try {
                System.loadLibrary("javaHookNativelib");
            } catch (UnsatisfiedLinkError ule) {
                android.util.Log.e("javaHookNativelib:", "Nativie library not found! Please copy javaHookNativelib.so into your project");
            } catch (java.lang.Throwable temp) {
                android.util.Log.d("javaHookNativelib:", "Failed to load library javaHookNativelib: " + temp.getMessage());
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Must come first: getAssets and getBaseContext below go through the base context, which
        // only this super call sets.
        super.attachBaseContext(context);
        MGAuthorizer.getInstance().setApplication(this);
        if (isSetJavaHookFlag) {
            android.util.Log.d("javaHook:", "appliaction onCreate");
            com.talsarex.wrap.mg.Log.d("appliaction onCreate start");
            if (false == hasSetJavaHook) {
                android.util.Log.d("javaHook:", "get invokestack start");
                InputStream is = null;
                try {
                    is = this.getAssets().open("invokestack.json");
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                // Read the "invokestack.json" asset
                BufferedReader br = null;
                String line = null;
                StringBuffer stringBuffer = new StringBuffer();
                JSONArray jsonArray = null;

                try {
                    // readLine strips line breaks, so the asset's lines are joined with nothing
                    // between them before parsing.
                    br = new BufferedReader(new InputStreamReader(is));
                    while ((line = br.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                }
                catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }
                catch (IOException e1) {
                    e1.printStackTrace();
                }

                // Parse the class and method entries
                try {
                    // Expects a top-level array of objects with string fields className and
                    // methodName, for example
                    // [{"className":"A","methodName":"x"},{"className":"A","methodName":"y"}].
                    jsonArray = new JSONArray(stringBuffer.toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONObject jsonObject = null;

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        String className = jsonObject.getString("className");
                        String methodName = jsonObject.getString("methodName");

                        // The first entry for a class creates its set and later ones add to it, so
                        // the example above yields A mapped to {x, y}; a repeated pair is absorbed
                        // by the HashSet.
                        if (null == InvokeStack.invokeStackMap.get(className)) {
                            InvokeStack.invokeStackMap.put(className, new HashSet<String>() {{add(methodName);}});
                        } else {
                            InvokeStack.invokeStackMap.get(className).add(methodName);
                        }
                        android.util.Log.d("Test","className is:" + className + " methodName is:"+ methodName);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();

                    }
                }

                android.util.Log.d("javaHook:", "start to installhook");
                PluginHelper.getInstance().applicationOnCreate(this.getBaseContext());
                // Set after the hook install so a later call on this instance skips the whole
                // block.
                hasSetJavaHook = true;
            }
        }
    }
}
