/*
 * Opens a signing session in a full-screen popup anchored to the right edge of the view control.
 * Each entry point builds an InkPopupSession and shows its render view inside an InkPopupWindow.
 * It then links the two objects so that closing either one cleans up the other. When the session
 * ends, the popup closes. When the popup closes by any route, including outside touches, the
 * session is released.
 */
package app.signature.inkpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.signature.SignHandFragment;

public class InkPopupLauncher {

	public static void showInkPopup(Context context, OFDViewCtrl pdfViewCtrl,
			ViewGroup parent, SignHandFragment.SignInkCallback callback, boolean isDefaultSign) {
		// The session is created first because the popup needs the session's view as its content.
		final InkPopupSession session = new InkPopupSession(context,
				pdfViewCtrl, parent, callback, isDefaultSign);
		final InkPopupWindow popupWindow = new InkPopupWindow(
				session.getRenderItem());

		session.setDismissListener(new InkPopupSession.SessionDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}

		});

		// With Gravity.RIGHT and zero offsets, the popup sits flush against the right edge, which
		// suits the right-to-left slide animation.
		popupWindow.showAtLocation(pdfViewCtrl, Gravity.RIGHT, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// This runs on every dismissal, whether the session triggered it or the user did,
				// so the session is always released.
				session.release();
			}

		});
	}
	
	

	public static void showInkPopupAtRect(Context context,
			OFDViewCtrl pdfViewCtrl, ViewGroup parent, SignHandFragment.SignInkCallback callback, RectF rf, boolean isDefaultSign) {
		final InkPopupSession session = new InkPopupSession(context,
				pdfViewCtrl, parent, callback, isDefaultSign);
		final InkPopupWindow popupWindow = new InkPopupWindow(
				session.getRenderItem());

		session.setDismissListener(new InkPopupSession.SessionDismissListener() {

			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}

		});

		popupWindow.showAtLocation(pdfViewCtrl, Gravity.RIGHT, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				session.release();
			}

		});
	}
	
	/**
	 * A focusable, full-size popup that dismisses on outside touches.
	 */
	public static class InkPopupWindow extends PopupWindow {

		public InkPopupWindow(View cv) {
			super(cv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					true);
			// Forces the window height to match its parent.
			setWindowLayoutMode(0, LayoutParams.MATCH_PARENT);

			setWidth(LayoutParams.MATCH_PARENT);

			// PopupWindow needs a background drawable before outside touches and the back key can
			// dismiss it on older platforms.
			setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			setAnimationStyle(R.style.View_Animation_RtoL);
			setContentView(cv);
			setFocusable(true);
			setOutsideTouchable(true);
		}

	}

}
