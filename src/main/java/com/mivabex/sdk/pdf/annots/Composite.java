/*
 * Wraps a native annotation handle as a FreeText that also carries an image. setImagePath sends a
 * path and the page size to the native layer, and getImage asks the native layer for the image,
 * passing this object, then decodes imageBytes into bitmap and copies width and height into
 * showWidth and showHeight. Both calls require a non-zero swigCPtr.
 */
package com.mivabex.sdk.pdf.annots;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;

/**
 *组合实体
 *
 */
public class Composite extends FreeText {
    public float width;
    public float height;
    public Bitmap bitmap = null;
    public byte[] imageBytes=null;
    public int showWidth;
    public int showHeight;

    public  Composite(long annotHandle, boolean autoClose) {
        super(annotHandle, autoClose);
        this.swigCPtr=annotHandle;
    }

    /**
     * Gives 0 for null, the same value getImage treats as having no handle.
     */
    public static long getCPtr(Composite obj) {
       return obj == null?0:obj.swigCPtr;
    }

    @Override
    public synchronized void resetHandle() {
        super.resetHandle();
    }

    /**
     * The handle is checked before the path, so a zero handle raises code 4 even when the path is
     * also null or empty.
     */
    public void setImagePath(String imgPath,float pageWidth, float pageHeight) throws OFDException{
        if(swigCPtr == 0) {
            throw new OFDException(4);
        }
        if(imgPath == null || imgPath.equals("")) {
            throw new OFDException(8);
        }
        AnnotationsJNI.Composite_setImgPath(swigCPtr,Composite.this,imgPath,pageWidth, pageHeight);
    }

    public void setWidth(float pageWidth){
        this.width=pageWidth;
    }

    public void setHeight(float pageHeight){
        this.height=pageHeight;
    }

    public float getWidth(){
        return width;
    }

    public float getHeight(){
        return height;
    }

    public  void setbytes(byte[] imageBytes){
        this.imageBytes=imageBytes;
    }

    public void setBitmap(Bitmap imgBitmap){
        this.bitmap=imgBitmap;
    }

    public void getImage() throws OFDException {
        if(getCPtr(this) == 0L) {
            throw new OFDException(4);
        } else {
            // When the native call returns false, bitmap and the show sizes keep whatever values
            // they held before.
            boolean getImg=AnnotationsJNI.Composite_getImg(getCPtr(this),this);
            if (!getImg){
                return;
            }
            // If imageBytes is still null after the native call, nothing below runs and the
            // earlier bitmap and sizes remain.
            if (imageBytes!=null){
                // decodeByteArray yields null for bytes it cannot decode, so bitmap may end up
                // null while showWidth and showHeight are still updated.
                bitmap=BitmapFactory.decodeByteArray(imageBytes,0,imageBytes.length);
                // The cast truncates, so a width of 120.7 gives a showWidth of 120.
                showWidth=(int)width;
                showHeight=(int)height;
                if (bitmap != null) LogUtil.d("devuser", "bitmap.getWidth()=="+bitmap.getWidth()+",bitmap.getHeight()="+bitmap.getHeight());
                LogUtil.d("devuser", "showWidth=="+width+",showHeight="+height);
            }
        }
    }

    public Bitmap getBitmap(){
        return bitmap;
    }

    public void setShowWidth(int showWidth){
        this.showWidth=showWidth;
    }

    public int getShowWidth(){
        return showWidth;
    }

    public void setShowHeight(int showHeight){
        this.showHeight=showHeight;
    }

    public int getShowHeight(){
        return showHeight;
    }

}
