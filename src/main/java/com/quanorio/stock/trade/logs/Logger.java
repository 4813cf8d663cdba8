/*
 * Gates every Android log call behind one debug flag read from the application's function bridge.
 * Each level method checks the flag and, only when it is set, forwards the tag, message and
 * optional throwable to the matching android.util.Log level, so clearing the flag silences all
 * output from this class.
 */
package com.quanorio.stock.trade.logs;

import android.util.Log;

import com.quanorio.trade.base.JRJAppApplication;

public class Logger {
    /**
     * Read once when the class is initialised, so a later change to the bridge setting is not
     * seen, and the first use of Logger needs JRJAppApplication.getInstance() to be ready.
     */
    private static final boolean logOpen = JRJAppApplication.getInstance().getTGFunctionBridge().isLogDebug();


    public static boolean isLogOpen(){
        return logOpen;
    }

    public static void verbose(String tag, String msg) {
        if(logOpen){
            Log.v(tag, msg);
        }
    }

    public static void verbose(String tag, String msg, Throwable t) {
        if(logOpen) {
            Log.v(tag, msg, t);
        }
    }

    public static void debug(String tag, String msg) {
        if(logOpen){
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if(logOpen){
            Log.d(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if(logOpen){
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg, Throwable t) {
        if(logOpen){
            Log.i(tag, msg, t);
        }
    }

    public static void warn(String tag, String msg) {
        if(logOpen){
            Log.w(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t) {
        if(logOpen){
            Log.w(tag, msg, t);
        }
    }

    public static void error(String tag, String msg) {
        if(logOpen){
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if(logOpen){
            Log.e(tag, msg, t);
        }
    }

}
