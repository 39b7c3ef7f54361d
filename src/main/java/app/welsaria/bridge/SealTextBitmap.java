/*
 * Turns seal text into bitmaps, either by rendering a TextView through BitmapUtils or by drawing
 * the text with a StaticLayout and scaling it to a target width. A separate helper measures line
 * height from font metrics, and the methods share no state.
 */
package app.welsaria.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.mivabex.sdk.utils.BitmapUtils;

/** 把印章文本渲染为 Bitmap 的工具类 */
public class SealTextBitmap {

    /** 绘制要由印章展示的文本内容，并将渲染结果转换为 Bitmap 图片。 */
    public Bitmap createViewBitmap(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return BitmapUtils.getViewBmp(view);
    }



    // 根据字号和字符串生成 Bitmap，然后按目标宽度等比缩放
    public Bitmap renderText(String s, int fontSize, int width, int height) {

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(Color.BLACK);

        Rect bounds = new Rect();
        textPaint.getTextBounds(s, 0, s.length(), bounds);

        // left plus width reaches the glyphs' right edge, bottom plus height leaves room below the
        // baseline, and fontSize/4 pads both sides, so fontSize 40 adds 10 px. An empty s gives
        // zero bounds, so any fontSize under 4 yields a 0 size and createBitmap throws.
        int w = bounds.left + bounds.width();
        int h = bounds.bottom + bounds.height();
        int offset = fontSize/4;
        Bitmap originBitmap = Bitmap.createBitmap(w + offset, h + offset, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(originBitmap);
        canvas.drawBitmap(originBitmap, 0, 0, null);

        StaticLayout layout = new StaticLayout(s, textPaint, originBitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        textPaint.setStyle(Paint.Style.FILL);
        layout.draw(canvas);

        Matrix matrix = new Matrix();
        // One ratio maps the bitmap width to the target width and is applied on both axes, so a
        // 200 px wide image with width 100 also ends up half as high.
        float scale = (float) width / (float) originBitmap.getWidth();
        matrix.postScale(scale, scale);

        Bitmap resized = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        originBitmap.recycle();
        return resized;
    }

    public int getTextHeight(float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // top is negative, so descent minus top spans the full line; for example, top -37.1 and
        // descent 9.8 give ceil(46.9) + 2 = 49.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
    }
}
