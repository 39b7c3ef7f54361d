/*
 * Static helpers for form-related checks on annotations. getFieldType finds the form control under
 * the middle of an annotation's rectangle on that annotation's page and returns the control's
 * field type, or 0. isEmoji tests one code point against a fixed set of values and inclusive
 * ranges.
 */
package app.annot.tool.util;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.pdf.annots.Annot;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormControl;
import com.mivabex.uiextensions.utils.AppAnnotUtil;

public class FormAnnotHelper {

    public static int getFieldType(Form form, Annot annot) {
        try {
            RectF annotRectF = annot.getRect();
            // With the abs calls this is the centre of a rect whose top is numerically above its
            // bottom, as in page space: left 100, right 200, top 300, bottom 100 gives width 100
            // and height -200, so the point is (150, 200).
            PointF point = new PointF(annotRectF.left + Math.abs(annotRectF.width() / 2), annotRectF.bottom + Math.abs(annotRectF.height() / 2));
            // A tolerance of 0 means the point must fall inside a control.
            FormControl formControl = AppAnnotUtil.getFormControlAtPos(annot.getPage(), point, 0f);
            if (formControl != null) {
                return formControl.getField().getType();
            }
        } catch (OFDException e) {
            e.printStackTrace();
        }
        // Reached both when no control lies at the point and when the SDK throws, so callers
        // cannot tell these cases apart.
        return 0;
    }

    /**
     * True if any single value or range matches; for example 0x1F60A passes because it lies inside
     * 0x1F0CF..0x1F6B8.
     */
    public static boolean isEmoji(int codePoint) {
        // 处理被拆分的emoji
        return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA9 ||
                codePoint == 0xAE || codePoint == 0x303D || codePoint == 0x3030 || codePoint == 0x2B55 ||
                codePoint == 0x2B1C || codePoint == 0x2B1B || codePoint == 0x2B50 || (codePoint >= 0x1F0CF && codePoint <= 0x1F6B8) ||
                codePoint == 0xD ||
                codePoint == 0xDE0D ||
                (codePoint >= 0x2100 && codePoint <= 0x27FF) ||
                (codePoint >= 0x2B05 && codePoint <= 0x2B07) ||
                (codePoint >= 0x2934 && codePoint <= 0x2935) ||
                (codePoint >= 0x203C && codePoint <= 0x2049) ||
                ((codePoint >= 0x3297 && codePoint <= 0x3299) || (codePoint >= 0x1F600 && codePoint <= 0x1F64F)) ||
                (codePoint >= 0xDC00 && codePoint <= 0xE678);// emoji对应的unicode码有2套，当unicode码 > 0x10000时会被拆分成高位、低位，因此取拆后的codePoint来进行比较
    }
}
