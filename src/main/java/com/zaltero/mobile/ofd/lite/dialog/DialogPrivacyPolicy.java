/*
 * Shows a centered, non-cancellable privacy-policy dialog whose body is HTML built from a string
 * resource with ApiConfig.privacyUrl filled in, and whose links are clickable but drawn without
 * underlines. The constructor sizes the window and wires the views. setupViews swaps every URLSpan
 * for URLSpanNoUnderline through stripLinkUnderlines. Each button dismisses the dialog and then
 * reports the choice to the listener given through setListener.
 */
package com.zaltero.mobile.ofd.lite.dialog;

import app.common.ScreenUtils;
import app.docfile.localstore.ApiConfig;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltero.mobile.ofd.lite.R;

public class DialogPrivacyPolicy extends Dialog {
    public PrivacyPolicyListener listener;

    /**
     * Keeps the URL and click handling of URLSpan and changes only how the link text is painted.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super, so the link colour set by URLSpan stays and only the underline is
            // turned off.
            ds.setUnderlineText(false);
        }
    }


    public interface PrivacyPolicyListener {
        void onAgree();

        void onRefuse();
    }

    public DialogPrivacyPolicy(Context context) {
        super(context, R.style.dialog_common_style);
        setContentView(R.layout.dialog_privacy_policy);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        int widthPixel = ScreenUtils.getScreenWidth(context);
        // The width is 80% of the screen width, cut to an int, so a 1080 px wide screen gives an
        // 864 px dialog; the height follows the content.
        window.setLayout((int) (widthPixel * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setupViews();
        // With this and setCanceledOnTouchOutside(false), neither the back key nor an outside
        // touch closes the dialog, so it closes only through the two buttons.
        setCancelable(false);
    }

    private void setupViews() {
        TextView refuseText = findViewById(R.id.tv_no);
        TextView agreeText = findViewById(R.id.tv_yes);
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        String text = String.format(getContext().getResources().getString(R.string.privacy_policy_text),ApiConfig.privacyUrl);
        tvContent.setText(Html.fromHtml(text));
        stripLinkUnderlines(tvContent);
        agreeText.setOnClickListener(v->{
            // Dismisses before the callback; with no listener set, a tap just closes the dialog.
            dismiss();
            if(listener!=null)
                listener.onAgree();
        });
        refuseText.setOnClickListener(v->{
            dismiss();
            if(listener!=null)
                listener.onRefuse();
        });
    }

    private void stripLinkUnderlines(TextView textView) {
        if(textView != null){
            // Does nothing unless the TextView holds its text as a Spannable, in which case links
            // keep their underlines.
            if(textView.getText() instanceof Spannable){
                Spannable s = (Spannable)textView.getText();
                URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
                for (URLSpan span: spans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    s.removeSpan(span);
                    // The new span keeps the old URL and is set over the same start and end range.
                    span = new URLSpanNoUnderline(span.getURL());
                    s.setSpan(span, start, end, 0);
                }
                textView.setText(s);
            }
        }
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * DialogPrivacyPolicy(ctx).setListener(l).show().
     */
    public DialogPrivacyPolicy setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
        return this;
    }
}
