/*
 * An ink view whose constructor, after the base setup, copies one inherited field into the other
 * depending on whether ScreenUtils reports a tablet.
 */
package app.signature.inkpopup;

import android.content.Context;

import app.common.ScreenUtils;
import app.onFailure.onFinished.InkViews.InkViewBase;

public class SignInkView extends InkViewBase {

	public SignInkView(Context context) {
		super(context);
        if (ScreenUtils.isTablet(signContext)){
            this.logTag = popupListener;
        }else {
            this.popupListener = logTag;
        }
	}

}
