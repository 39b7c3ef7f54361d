/*
 * Stand-in for Umeng share's ShareAction: share() sends the file, text and subject with
 * ACTION_SEND to the chosen platform's app, reports onStart and then onResult, or onError when no
 * app takes the intent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.net.URLConnection;

public class ShareAction {
    private final Activity activity;
    private File file;
    private String text;
    private String subject;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getAppPackage());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.setType("text/plain");
        if (file != null) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            intent.setType(type == null ? "application/octet-stream" : type);
            intent.putExtra(Intent.EXTRA_STREAM, uriOf(file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (listener != null) listener.onStart(platform);
        try {
            activity.startActivity(intent);
            // Here onResult fires as soon as the target app's activity starts, before the user has
            // sent or cancelled anything, and onCancel is never called; Umeng's SDK instead
            // reports the outcome that the platform sends back.
            if (listener != null) listener.onResult(platform);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(platform, e);
        }
    }

    private Uri uriOf(File file) {
        String authority = PlatformConfig.FILE_PROVIDERS.get(platform);
        if (authority != null) {
            try {
                return FileProvider.getUriForFile(activity, authority, file);
            } catch (IllegalArgumentException e) {
                // no provider for this authority or path: fall back to the file's own URI
            }
        }
        return Uri.fromFile(file);
    }
}
