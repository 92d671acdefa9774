/*
 * Application subclass that, at process start, stores itself in a static field, loads a native
 * library by name and opens the private preferences file. The static setters later write to that
 * file.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class StartApplication extends Application {
    protected static StartApplication startApplication;
    protected static final String tag = "StartApplication";
    static SharedPreferences sp;

    @Override
    public void onCreate() {
        super.onCreate();
        startApplication = this;
        //加载oaid
        System.loadLibrary("msaoaidsec");
        sp = getSharedPreferences("org.cocos.gem.legend",MODE_PRIVATE);
        sp.getBoolean("isAgree", false);
    }

    /**
     * sp is assigned only in onCreate, so these setters throw NullPointerException if called
     * before the application is created; apply() saves asynchronously.
     */
    public static void setIsAgree(boolean state) {
        Log.d(tag,state+"  setIsAgree");
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAgree",state);
        editor.apply();
    }

    public static void setSkipSplash(boolean state) {
        Log.d(tag,state+"  setSkipSplash");
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("skipSplashAd",state);
        editor.apply();
    }



    protected static void log(String logMessage){
        Log.i(tag,logMessage);
    }

}
