/*
 * Stand-in for the DSBridge library (wendu.dsbridge), which no registry here serves. It is a small
 * working JS bridge on the real X5 WebView, with only the members this project calls. It registers
 * one @JavascriptInterface object, "_dsbridge", on the web view:
 *
 * page -> native: _dsbridge.call(method, JSON.stringify(arg), callbackName). method is "name" for an
 *   object added without a namespace, else "namespace.name"; the object's @JavascriptInterface
 *   method(Object arg, CompletionHandler handler) runs on the main thread. A string or an object
 *   arrives as a String (the object as its JSON text), true/false as Boolean, a number as Number.
 *   handler.complete(value) calls the page's global function callbackName(value) and deletes it;
 *   setProgressData(value) calls it and keeps it.
 * native -> page: callHandler(name, args[, onReturnValue]) calls the page's global function name
 *   with the args; with onReturnValue, its result comes back by _dsbridge.returnValue(id, json).
 * _dsbridge.closePage() asks the JavascriptCloseWindowListener and closes the activity if it agrees.
 */
package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    public interface JavascriptCloseWindowListener {
        /** @return true to let the page close the window */
        boolean onClose();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Integer, OnReturnValue> pending = new HashMap<>();
    private int nextId;
    private JavascriptCloseWindowListener closeWindowListener;

    public DWebView(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    public <T> void callHandler(String method, OnReturnValue<T> handler) {
        callHandler(method, null, handler);
    }

    /**
     * The method is evaluated as a page global and run at once. DSBridge calls only the handlers
     * the page registered through dsBridge.register, and it holds calls made before the page's
     * bridge is ready, so a page written for it may not be reached here.
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        String json = JSON.toJSONString(args == null ? new Object[0] : args);
        evaluateForValue(method + ".apply(null," + json + ")", handler);
    }

    /**
     * This tests for a global function of that name, while DSBridge checks the handlers registered
     * with dsBridge.register.
     */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        evaluateForValue("(function(){try{return typeof " + handlerName
                + "=='function'}catch(e){return false}})()", existCallback);
    }

    public void setJavascriptCloseWindowListener(JavascriptCloseWindowListener listener) {
        closeWindowListener = listener;
    }

    private void evaluateForValue(final String expression, final OnReturnValue handler) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    evaluateJavascript(expression, null);
                    return;
                }
                int id = ++nextId;
                pending.put(id, handler);
                evaluateJavascript("_dsbridge.returnValue(" + id + ",JSON.stringify(" + expression + "))", null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static Object parse(String json) {
        return json == null || "undefined".equals(json) ? null : JSON.parse(json);
    }

    /** The object the page sees as window._dsbridge. */
    public class Bridge {

        @JavascriptInterface
        public void call(String method, final String argJson, final String callback) {
            int dot = method.lastIndexOf('.');
            final Object object = objects.get(dot < 0 ? "" : method.substring(0, dot));
            final String name = method.substring(dot + 1);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Object arg = parse(argJson);
                    if (arg instanceof JSON) {
                        arg = argJson;
                    }
                    invoke(object, name, arg, new PageCallback(callback));
                }
            });
        }

        @JavascriptInterface
        public void returnValue(final int id, final String json) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    OnReturnValue handler = pending.remove(id);
                    if (handler != null) {
                        handler.onValue(parse(json));
                    }
                }
            });
        }

        @JavascriptInterface
        public void closePage() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if ((closeWindowListener == null || closeWindowListener.onClose())
                            && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
    }

    private static void invoke(Object object, String name, Object arg, CompletionHandler handler) {
        Method method;
        try {
            // Only the asynchronous form (Object, CompletionHandler) is looked up. DSBridge also
            // calls synchronous methods that take just the Object and returns their result to the
            // page; this stub logs those as missing.
            method = object == null ? null : object.getClass().getMethod(name, Object.class, CompletionHandler.class);
        } catch (NoSuchMethodException e) {
            method = null;
        }
        if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
            Log.e("DWebView", "no @JavascriptInterface method " + name + "(Object, CompletionHandler)");
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(object, arg, handler);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    /** Answers one page call through the page's callback function. */
    private class PageCallback implements CompletionHandler<Object> {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            answer(JSON.toJSONString(retValue), true);
        }

        @Override
        public void complete() {
            answer("", true);
        }

        @Override
        public void setProgressData(Object value) {
            answer(JSON.toJSONString(value), false);
        }

        private void answer(final String json, final boolean last) {
            if (callback == null || callback.isEmpty()) {
                return;
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(callback + "(" + json + ")" + (last ? ";delete window." + callback : ""), null);
                }
            });
        }
    }
}
