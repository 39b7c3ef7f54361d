/*
 * Positions the ink-screen layout and the page view over the current page and returns the margins
 * used. Both views get the page-view width and a horizontal offset that centres the page on the
 * real screen. Their vertical position and height follow the top edge of the page rectangle. The
 * returned array holds the left margin, then the top margin.
 */
package com.mivabex.uiextensions.annots.inkscreen;

import app.common.ScreenUtils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;

public class InkScreenUtil {

    public static int[] getInkScreenMargin(Context context,OFDViewCtrl ofdViewCtrl,View mInkScreenLayout,View pdfView){
        int PAGE_VIEW_WIDTH = ofdViewCtrl.getPageViewWidth(ofdViewCtrl.getCurrentPage());
        int PAGE_VIEW_HEIGHT = ofdViewCtrl.getPageViewHeight(ofdViewCtrl.getCurrentPage());
        // A 1080-pixel screen with a 900-pixel page gives a left margin of 90; a page wider than
        // the screen gives a negative margin.
        int leftMargin = (ScreenUtils.getRealScreenWidth(context) - PAGE_VIEW_WIDTH) / 2;
        int topMargin = (ScreenUtils.getRealScreenHeight(context) - PAGE_VIEW_HEIGHT) / 2;
        mInkScreenLayout.setX(leftMargin);
        pdfView.setX(leftMargin);
        ViewGroup.LayoutParams inkScreenLayoutParams = mInkScreenLayout.getLayoutParams();
        ViewGroup.LayoutParams pdfLayoutParams = pdfView.getLayoutParams();
        Rect displayRect = ofdViewCtrl.getPageRect(ofdViewCtrl.getCurrentPage());
        pdfLayoutParams.width=PAGE_VIEW_WIDTH;
        inkScreenLayoutParams.width=PAGE_VIEW_WIDTH;
        // A positive top means the page starts below the view's top edge, so both views sit at
        // that offset with the full page height.
        if(displayRect.top > 0){
            mInkScreenLayout.setY(displayRect.top);
            pdfView.setY(displayRect.top);
            pdfLayoutParams.height=PAGE_VIEW_HEIGHT;
            inkScreenLayoutParams.height=PAGE_VIEW_HEIGHT;
        }else{
            mInkScreenLayout.setY(0);
            pdfView.setY(0);
            // With the page scrolled past the top, the hidden part is cut off: a top of -200 on a
            // 1500-high page leaves a height of 1300.
            pdfLayoutParams.height=inkScreenLayoutParams.height=PAGE_VIEW_HEIGHT-Math.abs(displayRect.top);
        }
        // When the page is taller than the display view, the screen-centred top margin is replaced
        // by the page top, clamped at 0.
        if(ofdViewCtrl.getDisplayViewHeight()<PAGE_VIEW_HEIGHT)
            topMargin = displayRect.top>0?displayRect.top:0;
        // The edited params are set again so the width and height changes take effect.
        mInkScreenLayout.setLayoutParams(inkScreenLayoutParams);
        pdfView.setLayoutParams(pdfLayoutParams);
        return new int[]{leftMargin,topMargin};
    }
}
