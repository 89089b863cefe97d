/*
 * Loads the native library megjb when the application starts; if loading fails, a message is
 * printed and startup goes on.
 */
package com.ixvolia.toyfish_zh;

import android.app.Application;

public class CmgameApplication extends Application {
    @Override
    public void onCreate() {
        try {
            System.loadLibrary("megjb");
        } catch (UnsatisfiedLinkError e) {
        	System.out.print("loadLibrary (megjb) error!");
        }
    } 
}
