/*
 * Turns a signature picture and/or a time string into a PNG file by filling an Android view,
 * snapshotting it with BitmapUtils.getViewBmp and writing it with BitmapUtils.saveBitmap. The two
 * image overloads inflate sign_pic_creator_layout, show the bitmap read from imagePath in
 * signPicIV and the time in signTimeTV. The first picks its own path in the app temp folder and
 * returns it, while the second writes to a caller-given path with text styling. The third draws
 * only the styled text into a bare TextView, creating the output folder first.
 */
package com.mivabex.uiextensions.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.R;

import java.io.File;

public class SignPicCreator {
    public static String TAG = "SignPicCreator";
    public SignPicCreator() {

    }
    public static String create(Context context, String imagePath, String signTime){
        String newSignPicPath = "";
        View view = LayoutInflater.from(context).inflate(R.layout.sign_pic_creator_layout, null);
        Bitmap bitmap=BitmapUtils.readBitmapFromSDcard(imagePath);
        ImageView mImageView = (ImageView) view.findViewById(R.id.signPicIV);
        mImageView.setImageBitmap(bitmap);
        TextView tv = (TextView)view.findViewById(R.id.signTimeTV);
        tv.setText(signTime);
        Bitmap viewBmp = BitmapUtils.getViewBmp(view);
        LogUtil.d(TAG,"viewBmp="+viewBmp);
        // The millisecond timestamp keeps paths from different calls apart, giving names such as
        // sign_pic_<millis>.png under the temp folder.
        newSignPicPath = AppStorageManager.getTmpFileStr(context)+"/sign_pic_"+System.currentTimeMillis()+".png";
        LogUtil.d(TAG,"newSignPicPath="+newSignPicPath);
        BitmapUtils.saveBitmap(viewBmp,newSignPicPath);
        //释放掉
        viewBmp.recycle();
        // Both bitmaps are recycled only after saveBitmap has used the snapshot, so neither may be
        // touched by callers afterwards.
        bitmap.recycle();
        return newSignPicPath;
    }
    public static void create(Context context, String imagePath, String signTime,
                              int color,int alpha,String fontfamily,float fontsize,String newSignPicPath){
        View view = LayoutInflater.from(context).inflate(R.layout.sign_pic_creator_layout, null);
        Bitmap bitmap=BitmapUtils.readBitmapFromSDcard(imagePath);
        ImageView mImageView = (ImageView) view.findViewById(R.id.signPicIV);
        mImageView.setImageBitmap(bitmap);
        TextView tv = (TextView)view.findViewById(R.id.signTimeTV);
        tv.setTextColor(color);
        // Alpha is taken on a 0 to 255 scale and mapped to the view's 0 to 1 range, so 128 becomes
        // about 0.502.
        tv.setAlpha(alpha/255f);
        // The float overload of setTextSize reads the size in scaled pixels (sp).
        tv.setTextSize(fontsize);
        // Only the exact names Courier, Helvetica and Times change the typeface; any other name
        // keeps the layout default, and a null name throws NullPointerException.
        if(fontfamily.equals("Courier")) {
            tv.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.NORMAL));
        }else if(fontfamily.equals("Helvetica")){
            tv.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
        }else if(fontfamily.equals("Times")){
            tv.setTypeface(Typeface.create(Typeface.SERIF,Typeface.NORMAL));
        }
        tv.setText(signTime);
        Bitmap viewBmp = BitmapUtils.getViewBmp(view);
        LogUtil.d(TAG,"viewBmp="+viewBmp);
        LogUtil.d(TAG,"outPath="+newSignPicPath);
        BitmapUtils.saveBitmap(viewBmp,newSignPicPath);
        //释放掉
        viewBmp.recycle();
        bitmap.recycle();
    }
    public static void create(Context context, String outPath, String signTime,
                              int color,int alpha,String fontfamily,float fontsize) {
        File file = new File(outPath);
        // outPath needs a folder part, since getParentFile() is dereferenced here.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        TextView tv = new TextView(context);
        tv.setTextColor(color);
        tv.setAlpha(alpha/255f);
        tv.setText(signTime);
        tv.setTextSize(fontsize);
        if (fontfamily.equals("Courier")) {
            tv.setTypeface(Typeface.create(Typeface.MONOSPACE,Typeface.NORMAL));
        } else if (fontfamily.equals("Helvetica")) {
            tv.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.NORMAL));
        } else if (fontfamily.equals("Times")) {
            tv.setTypeface(Typeface.create(Typeface.SERIF,Typeface.NORMAL));
        }
        final Bitmap tvBitmap = BitmapUtils.getViewBmp(tv);
        BitmapUtils.saveBitmap(tvBitmap,outPath);
        // Recycled right after saving, because the bitmap is not returned.
        tvBitmap.recycle();
    }
}
