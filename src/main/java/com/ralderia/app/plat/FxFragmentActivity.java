/*
 * Routes each MAM lifecycle callback (create, resume, pause, destroy, new intent, activity result)
 * through a protected do-method, which by default runs the superclass's MAM handling. Subclasses
 * override the do-methods instead of the onMAM callbacks. An override that does not call super.doX
 * skips the superclass handling for that event.
 */
package com.ralderia.app.plat;

import android.content.Intent;
import android.os.Bundle;

import com.microsoft.intune.mam.client.support.v4.app.MAMFragmentActivity;

public class FxFragmentActivity extends MAMFragmentActivity{
    /**
     * This calls the superclass directly because calling onMAMDestroy on this object would enter
     * doDestroy again and never return.
     */
    protected void doDestroy() {
        super.onMAMDestroy();
    }


    protected void doActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
    }

    protected void doNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
    }


    protected void doCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
    }


    protected void doPause() {
      super.onMAMPause();
    }


    protected void doResume() {
        super.onMAMResume();
     }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
            doActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
            doCreate(savedInstanceState);
    }

    @Override
    public void onMAMDestroy() {
            doDestroy();
    }

    @Override
    public void onMAMNewIntent(Intent intent) {
            doNewIntent(intent);
    }

    @Override
    public void onMAMPause() {
            doPause();
    }

    @Override
    public void onMAMResume() {
            doResume();
    }
}
