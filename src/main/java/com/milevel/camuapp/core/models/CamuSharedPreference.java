/*
 * Stores and reads a privacy-policy flag, a crash flag and an exception text in SecurePreferences.
 * Each method opens a new SecurePreferences on the given Context, and each setter commits
 * synchronously and ignores the boolean that commit returns. When a key is missing, the getters
 * fall back to defaults: true for the privacy flag, false for the crash flag and empty text for
 * the exception. Each getter and its setter must use the same key literal.
 */
package com.milevel.camuapp.core.models;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

public class CamuSharedPreference extends Application {

    public Boolean IsShowPrivacyPolicy(Context mContext){
        SecurePreferences preferences = new SecurePreferences(mContext);
        return preferences.getBoolean("IS_SHOW_PRIVACY_POLICY",true);
    }

    /**
     * putBoolean unboxes IS_SHOW, so passing null throws NullPointerException, and the same holds
     * for setAppCrashed.
     */
    public void setPrivacyPolicy(Context mContext,Boolean IS_SHOW){
        SecurePreferences preferences = new SecurePreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("IS_SHOW_PRIVACY_POLICY",IS_SHOW);
        editor.commit();
    }

    public void setException(Context mContext,String exception){
        SecurePreferences preferences = new SecurePreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Exception",exception);
        editor.commit();
    }

    public void setAppCrashed(Context mContext,Boolean isAppCrashed){
        SecurePreferences preferences = new SecurePreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Crashed",isAppCrashed);
        editor.commit();
    }

    public Boolean getAppCrashed(Context mContext){
        SecurePreferences preferences = new SecurePreferences(mContext);
        return preferences.getBoolean("Crashed",false);
    }

    public String getException(Context mContext){
        SecurePreferences preferences = new SecurePreferences(mContext);
        return preferences.getString("Exception","");
    }
}
