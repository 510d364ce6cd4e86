/*
 * Holds the most recent error code and localized message in one shared instance and maps string
 * error codes to string resources. setError stores both values directly, while resolveError and
 * getErrorMessage look the message up from the code. resolveError has a smaller code table and
 * mostly finds names with Resources.getIdentifier in the app package. getErrorMessage handles more
 * codes and also returns the message it stores. Every method is synchronized on the instance, so
 * updates to the two fields never interleave.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.res.Resources;

public final class ErrorManager {
    private static ErrorManager instance = null;
    private String errorCode;
    private String errorMessage;

    private ErrorManager() {
    }

    /**
     * Creates the instance on the first call; the class lock keeps concurrent first calls from
     * creating two.
     */
    public static synchronized ErrorManager getInstance() {
        ErrorManager errorManager;
        synchronized (ErrorManager.class) {
            if (instance == null) {
                instance = new ErrorManager();
            }
            errorManager = instance;
        }
        return errorManager;
    }

    /**
     * The pair is logged first and stored only when both values are non-null; a null in either
     * leaves the previous pair unchanged.
     */
    public final synchronized void setError(String errorCode, String errorMessageName) {
        Logger2.logDebug("ErrorManager", "Error code = " + errorCode + ";Error message = " + errorMessageName);
        if (!(errorCode == null || errorMessageName == null)) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessageName;
        }
    }

    /**
     * A failure reading the package name or resources returns before any field changes; otherwise
     * code must be non-null, and errorCode is replaced before the lookup starts.
     */
    public final synchronized void resolveError(String code, Context ctx) {
        int errorId;
        String pkgName;
        Resources resources;
        try {
            pkgName = ctx.getPackageName();
            resources = ctx.getResources();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.errorCode = code;
        // Codes compare case-insensitively; 100, 103 and 135 share one message, and 200 shares
        // another with every unlisted code.
        if (code.equalsIgnoreCase("-1")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error1", "string", pkgName);
        } else if (code.equalsIgnoreCase("101")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error4", "string", pkgName);
        } else if (code.equalsIgnoreCase("100") || code.equalsIgnoreCase("103")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", pkgName);
        } else if (code.equalsIgnoreCase("105")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error5", "string", pkgName);
        } else if (code.equalsIgnoreCase("111")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error6", "string", pkgName);
        } else if (code.equalsIgnoreCase("135")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error3", "string", pkgName);
        } else if (code.equalsIgnoreCase("151")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error7", "string", pkgName);
        } else if (code.equalsIgnoreCase("200")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", pkgName);
        } else if (code.equalsIgnoreCase("202")) {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error2", "string", pkgName);
        } else if (code.equalsIgnoreCase("204")) {
            // These three codes go through ResourceUtil instead of the full names looked up with
            // getIdentifier.
            errorId = ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error10");
        } else if (code.equalsIgnoreCase("999")) {
            errorId = ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_text20");
        } else if (code.equalsIgnoreCase("120")) {
            errorId = ResourceUtil.getLenovoResourceId(ctx, "string", "tgt_error");
        } else {
            errorId = resources.getIdentifier("com_lenovo_lsf_psauthen_error8", "string", pkgName);
        }
        // The fallback text is used only when the id equals -1; any other id goes straight to
        // getString.
        if (errorId != -1) {
            this.errorMessage = resources.getString(errorId);
        } else {
            this.errorMessage = "unknown error";
        }
    }

    /**
     * Unlike resolveError, this table also covers 121, 195, 903 and 1002, and every name goes
     * through ResourceUtil. Both fields are set only after the lookup, so code "103" stores the
     * psauthen_error3 text with "103", and an unlisted code such as "7" stores the psauthen_error8
     * text.
     */
    public final synchronized String getErrorMessage(Context ctx, String code) {
        String message;
        Resources resources = ctx.getResources();
        if (code.equalsIgnoreCase("-1")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error1"));
        } else if (code.equalsIgnoreCase("101")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error4"));
        } else if (code.equalsIgnoreCase("100") || code.equalsIgnoreCase("103")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error3"));
        } else if (code.equalsIgnoreCase("105")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error5"));
        } else if (code.equalsIgnoreCase("111")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error6"));
        } else if (code.equalsIgnoreCase("135")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error3"));
        } else if (code.equalsIgnoreCase("151")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error7"));
        } else if (code.equalsIgnoreCase("200")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error8"));
        } else if (code.equalsIgnoreCase("202")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error2"));
        } else if (code.equalsIgnoreCase("204")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error10"));
        } else if (code.equalsIgnoreCase("999")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_text20"));
        } else if (code.equalsIgnoreCase("120")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "tgt_error"));
        } else if (code.equalsIgnoreCase("121")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "lenovouser_login_error13"));
        } else if (code.equalsIgnoreCase("195")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error9"));
        } else if (code.equalsIgnoreCase("903")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "avatartoo_often"));
        } else if (code.equalsIgnoreCase("1002")) {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "alias_used"));
        } else {
            message = resources.getString(ResourceUtil.getLenovoResourceId(ctx, "string", "psauthen_error8"));
        }
        this.errorMessage = message;
        this.errorCode = code;
        return message;
    }
}
