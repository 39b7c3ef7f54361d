/*
 * Wraps a native default-appearance record held by a raw pointer and forwards each getter and
 * setter to CommonJNI. The no-argument constructor allocates a record that this wrapper owns. The
 * pointer constructor adopts an existing record with the given ownership. Once delete zeroes the
 * pointer, every accessor throws OFDException(4), so delete or release must be the last call.
 */
package com.mivabex.sdk.common;

public class DefaultAppearance {
    public transient long nativePtr;
    public transient boolean swigCMemOwn;

    public DefaultAppearance(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.nativePtr = cPtr;
    }

    /**
     * Yields 0 for null, so JNI calls can take a missing wrapper as a zero pointer.
     */
    public static long getCPtr(DefaultAppearance obj) {
        return obj == null ? 0L : obj.nativePtr;
    }

    public synchronized void delete() throws OFDException {
        if (this.nativePtr != 0L) {
            if (this.swigCMemOwn) {
                // Ownership is cleared before the native free, and the method is synchronized, so
                // a repeated delete never frees the record twice.
                this.swigCMemOwn = false;
                CommonJNI.delete_DefaultAppearance(this.nativePtr);
            }

            // The pointer is zeroed even when the record was not owned, so a borrowed wrapper also
            // becomes unusable.
            this.nativePtr = 0L;
        }

    }

    public DefaultAppearance() throws OFDException {
        this(CommonJNI.new_DefaultAppearance(), true);
    }

    /**
     * These are distinct bits that can be combined; for example, 1 | 4 = 5 sets both the font and
     * font-size flags.
     */
    public static final int e_defaultAPFont = 1;
    public static final int e_defaultAPTextColor = 2;
    public static final int e_defaultAPFontSize = 4;

    public long getFlags() throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        return CommonJNI.DefaultAppearance_flags_get(nativePtr, this);
    }

    public Font getFont() throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        long cPtr = CommonJNI.DefaultAppearance_font_get(nativePtr, this);
        // The Font is wrapped as non-owning, so deleting it never frees memory that belongs to
        // this record.
        return cPtr == 0 ? null : new Font(cPtr, false);
    }

    public float getFontSize() throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        return CommonJNI.DefaultAppearance_fontSize_get(nativePtr, this);
    }

    public long getTextColor() throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        return CommonJNI.DefaultAppearance_textColor_get(nativePtr, this);
    }

    public void release() throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        // Unlike delete, which does nothing on a zero pointer, release throws OFDException(4) when
        // it is called a second time.
        delete();
    }

    public void set(long flags, Font font, float fontSize, long textColor) throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        // Negative flags are rejected with OFDException(8) before native code is reached; setFlags
        // applies the same check.
        if (flags < 0) {
            throw new OFDException(8);
        }
        CommonJNI.DefaultAppearance_set(nativePtr, this, flags, Font.getCPtr(font), font, fontSize, textColor);
    }

    public void setFlags(long flags) throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        if (flags < 0) {
            throw new OFDException(8);
        }
        CommonJNI.DefaultAppearance_flags_set(nativePtr, this, flags);
    }

    public void setFont(Font font) throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        CommonJNI.DefaultAppearance_font_set(nativePtr, this, Font.getCPtr(font), font);
    }

    public void setFontSize(float fontSize) throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        CommonJNI.DefaultAppearance_fontSize_set(nativePtr, this, fontSize);
    }

    public void setTextColor(long textColor) throws OFDException {
        if (nativePtr == 0) {
            throw new OFDException(4);
        }
        CommonJNI.DefaultAppearance_textColor_set(nativePtr, this, textColor);
    }
}
