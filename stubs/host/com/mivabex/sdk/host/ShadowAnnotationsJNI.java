package com.mivabex.sdk.host;

import com.mivabex.sdk.pdf.HandleTable;
import com.mivabex.sdk.pdf.DocContent;
import com.mivabex.sdk.pdf.annots.AnnotData;
import com.mivabex.sdk.pdf.annots.AnnotationsJNI;
import com.mivabex.sdk.pdf.annots.Composite;
import com.mivabex.sdk.pdf.annots.Popup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Host stand-in for the native library "rdk" (not rebuilt) behind AnnotationsJNI: popups and
 * image text boxes (Composite) on the stand-in engine's annotation state (AnnotData).
 */
@Implements(AnnotationsJNI.class)
public class ShadowAnnotationsJNI {

    @Implementation
    protected static long Popup_SWIGUpcast(long handle) {
        return handle;
    }

    @Implementation
    protected static boolean Popup_getOpenStatus(long handle, Popup popup) {
        return HandleTable.<AnnotData>get(handle).popupOpen;
    }

    @Implementation
    protected static void Popup_setOpenStatus(long handle, Popup popup, boolean open) {
        HandleTable.<AnnotData>get(handle).popupOpen = open;
    }

    /** The image of the text box, shown at the given size. */
    @Implementation
    protected static void Composite_setImgPath(long handle, Composite composite, String path, float width, float height) {
        AnnotData data = HandleTable.get(handle);
        try (FileInputStream in = new FileInputStream(path)) {
            data.images.clear();
            data.images.add(DocContent.readAll(in));
            data.imagePath = path;
            data.innerRect = new android.graphics.RectF(0, height, width, 0);
        } catch (IOException e) {
            data.images.clear();
        }
    }

    /** Hands the image and its shown size to the wrapper; false when it has none. */
    @Implementation
    protected static boolean Composite_getImg(long handle, Composite composite) {
        AnnotData data = HandleTable.get(handle);
        if (data.images.isEmpty()) {
            return false;
        }
        composite.setbytes(data.images.get(0));
        composite.setWidth(data.innerRect != null ? data.innerRect.width() : data.rect.width());
        composite.setHeight(data.innerRect != null ? data.innerRect.top - data.innerRect.bottom : data.rect.top - data.rect.bottom);
        return true;
    }
}
