/*
 * Answers whether the signed-in user holds a named permission code. It reads a JSON permission
 * response cached in the session preferences of MainActivity's app, parses it with Gson and scans
 * its list of codes. A missing piece at any step gives false.
 */
package com.milevel.camuapp.util;

import android.content.Context;

import com.google.gson.Gson;
import com.milevel.camuapp.core.models.permission.PermissionCode;
import com.milevel.camuapp.core.models.permission.PermissionResponseWrapper;
import com.milevel.camuapp.ui.MainActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Class is designed to deal with any permission related stuffs where needed.
 *
 */
public class PermissionUtil {

    public static final String MSGTAG = "PermissionUtil";

    /**
     * A convenience method for determining holding some important API permission or not.
     *
     * @param ctx - Context of the caller component
     * @param permName - Permission to check
     * @return <code>true</code> or <code>false</code>
     */
    public static boolean isGotPermission(Context ctx,String permName) {

        // The context is only checked for null. The lookup itself goes through MainActivity.app,
        // not ctx.
        if (ctx != null) {

            String userPermission = MainActivity.app.getSessionSharedPreferences().getString(MainActivity.permission, null);

            PermissionResponseWrapper permissionResponseWrapper = null;

            // Malformed JSON or any other parse failure is treated the same as having no stored
            // response.
            try {
                if (userPermission != null) {
                    permissionResponseWrapper = new Gson().fromJson(userPermission,
                            PermissionResponseWrapper.class);
                }
            } catch (Exception e) {
                permissionResponseWrapper = null;
            }

            if (permissionResponseWrapper != null) {
                // Output, data and resperm may each be null. Any null here, like an empty list,
                // ends in false.
                if (permissionResponseWrapper.getOutput() != null
                        && permissionResponseWrapper.getOutput().getData() != null
                        && permissionResponseWrapper.getOutput().getData().getResperm() != null) {

                    List<PermissionCode> permcodes
                            = permissionResponseWrapper.getOutput().getData().getResperm();

                    Iterator iterator = permcodes.iterator();

                    while (iterator.hasNext()) {
                        PermissionCode code
                                = (PermissionCode) iterator.next();
                        // The match is exact and case-sensitive, and the first equal code returns
                        // true at once.
                        if (code.getCode().equals(permName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
