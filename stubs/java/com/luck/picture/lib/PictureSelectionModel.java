/*
 * Stand-in for PictureSelector 2.x's selection builder. There is no gallery screen: forResult
 * hands over the newest pictures in the device's shared Pictures folder (at most maxSelectNum,
 * one in single mode), or calls onCancel when there are none. Crop and compression options are
 * kept but not applied, so LocalMedia has no cut or compressed path.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PictureSelectionModel {
    public static final int SINGLE = 1;

    private final Activity activity;
    private final int chooseMode;
    private int selectionMode = 2;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    /**
     * Here isCamera, imageEngine, isSingleDirectReturn and the crop and compression setters return
     * without keeping their values, so no camera entry or image engine is ever used.
     */
    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean direct) {
        return this;
    }

    public PictureSelectionModel isEnableCrop(boolean crop) {
        return this;
    }

    public PictureSelectionModel isCompress(boolean compress) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circle) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean show) {
        return this;
    }

    /**
     * Instead of letting the user choose, takes the most recently modified files whose names end
     * in an image extension, and always reports through the main looper, even when nothing was
     * found.
     */
    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        final List<LocalMedia> result = new ArrayList<>();
        int max = selectionMode == SINGLE ? 1 : maxSelectNum;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            List<File> images = new ArrayList<>(Arrays.asList(files));
            Collections.sort(images, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : images) {
                if (result.size() >= max) break;
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (file.isFile() && name.matches(".*\\.(jpe?g|png|webp|bmp|gif)")) {
                    result.add(new LocalMedia(file.getAbsolutePath()));
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isEmpty()) {
                    listener.onCancel();
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
