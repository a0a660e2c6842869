/*
 * Application subclass whose attachBaseContext only passes the base context to Application.
 */
package com.obbemex.expenseiq;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application  {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
