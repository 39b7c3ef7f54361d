/*
 * Turns a numeric error code into a localized message by looking up one of eighteen string
 * resources, errorMessage_0 through errorMessage_17, through the given Context. Codes outside 0 to
 * 17 give an empty string rather than an error.
 */
package com.mivabex.sdk.common;

import android.content.Context;

import com.mivabex.sdk.R;

public class OFDErrorMessage extends Exception{
    /**
     * Each code from 0 to 17 selects the resource with the same number, for example 5 reads
     * R.string.errorMessage_5; the context is used only for those codes, so it must be non-null
     * whenever the code is in range.
     */
    public static String getErrorMessage(Context context, int error) {
        // Stays empty when no branch matches, such as for -1 or 18, so callers get an empty string
        // instead of null.
        String err_str = "";
        if (error == 0) {
            err_str = context.getString(R.string.errorMessage_0);
        } else if (error == 1) {
            err_str = context.getString(R.string.errorMessage_1);
        } else if (error == 2) {
            err_str = context.getString(R.string.errorMessage_2);
        } else if (error == 3) {
            err_str = context.getString(R.string.errorMessage_3);
        } else if (error == 4) {
            err_str = context.getString(R.string.errorMessage_4);
        }else if(error==5){
            err_str = context.getString(R.string.errorMessage_5);
        }else if(error==6){
            err_str = context.getString(R.string.errorMessage_6);
        }else if(error==7){
            err_str = context.getString(R.string.errorMessage_7);
        }else if(error == 8){
            err_str = context.getString(R.string.errorMessage_8);
        }else if(error == 9){
            err_str = context.getString(R.string.errorMessage_9);
        }else if(error == 10){
            err_str = context.getString(R.string.errorMessage_10);
        }else if(error == 11){
            err_str = context.getString(R.string.errorMessage_11);
        }else if(error == 12){
            err_str = context.getString(R.string.errorMessage_12);
        }else if(error == 13){
            err_str = context.getString(R.string.errorMessage_13);
        }else if(error == 14){
            err_str = context.getString(R.string.errorMessage_14);
        }else if(error == 15){
            err_str = context.getString(R.string.errorMessage_15);
        }else if(error == 16){
            err_str = context.getString(R.string.errorMessage_16);
        }
        else if(error == 17){
            err_str = context.getString(R.string.errorMessage_17);
        }
        return err_str;
    }


}
