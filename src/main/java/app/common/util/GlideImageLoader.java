package app.common.util;

import IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.I1Ill11L.iilLiILi_2;
import IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.II1LlIll1lL.i1iL1ILlll1lL_2;
import IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.iLiII1il.iLlll1lIIL_2;
import IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.I1iIIilLII1ii.iLIIL1IiL1i.II1IlLi1iL_2;
import IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.I1iIIilLII1ii.iLIIL1IiL1i.IIILLlIi1IilI_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import i1lLLiILI.IIiLLLI1IIi11.iilLiILi.ILIi1L11I1l.IlLL11iiiIlLL_2;

/**
 * 图片加载器
 */
public class GlideImageLoader implements i1iL1ILlll1lL_2 {

    public static GlideImageLoader instance;

    /**
     * Created lazily once; all callers share this instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void II1IlLi1iL(@i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll Context context, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll String path, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll ImageView imageView) {
        IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.iILLIILii.I1ilLlllLLLL(context).Il1LL1lLLIl(path)
                .iiIliILiIL(200, 200)
                .iLlll1lIIL()
                .IIL11iiiI1(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .IlILI1li(imageView);
    }

    @Override
    public void IIILLlIi1IilI(@i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll Context context, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll String path, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll ImageView imageView) {
        IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.iILLIILii.I1ilLlllLLLL(context).Il1LL1lLLIl(path).IlILI1li(imageView);
    }

    @Override
    public void i1lLLiILI(@i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll Context context, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll String path, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll ImageView imageView) {
        IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.iILLIILii.I1ilLlllLLLL(context).Il1LL1lLLIl(path)
                .i1llil111().IlILI1li(imageView);
    }

    @Override
    public void iilLiILi(@i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll Context context, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll String loadPath, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll final ImageView imageView, final SubsamplingScaleImageView longImageView) {
        // Both views are expected in the same layout; once the bitmap arrives exactly one of them
        // is made visible.
        IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.iILLIILii.I1ilLlllLLLL(context)
                .Il1LL1lLLIl(loadPath)
                .iIlLIlII()
                .iL1IlIiI(new II1IlLi1iL_2<Bitmap>(imageView) {
                    @Override
                    public void IlLL1ILilL(@i1lLLiILI.i1iL1ILlll1lL.I1ilLlllLLLL Bitmap resource) {
                        // A null bitmap leaves both views unchanged.
                        if (resource != null) {
                            // iLlll1lIIL_2.IliiL1LliI1i decides from width and height; true routes
                            // the bitmap to longImageView and hides imageView, false does the
                            // reverse.
                            boolean is_long_image = iLlll1lIIL_2.IliiL1LliI1i(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(is_long_image ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(is_long_image ? View.GONE : View.VISIBLE);
                            if (is_long_image) {
                                longImageView.setQuickScaleEnabled(true);//允许快速缩放
                                longImageView.setZoomEnabled(true);//允许放大
                                // Double-tap zoom animation lasts 100 ms.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.i1llil111(IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.il1LI1iI.ILill1111LIIi.iilLiILi_2.i1iL1ILlll1lL(resource),
                                        new IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.il1LI1iI.ILill1111LIIi.II1IlLi1iL_2(0.0F, new PointF(0.0F, 0.0F), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void IlLL11iiiIlLL(@i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll Context context, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll String loadPath, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll final ImageView imageView, final SubsamplingScaleImageView longImageView, iilLiILi_2 callback) {
        // Same display logic as the overload without a callback; the callback adds success and
        // failure notifications.
        IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.iILLIILii.I1ilLlllLLLL(context)
                .Il1LL1lLLIl(loadPath)
                .iIlLIlII()
                .iL1IlIiI(new II1IlLi1iL_2<Bitmap>(imageView) {
                    @Override
                    public void IlLL1ILilL(@i1lLLiILI.i1iL1ILlll1lL.I1ilLlllLLLL Bitmap resource) {
                        // The success notification fires before the bitmap is checked, so it is
                        // sent even when resource is null.
                        if (callback != null) {
                            callback.i1iL1ILlll1lL();
                        }
                        if (resource != null) {
                            boolean is_long_image = iLlll1lIIL_2.IliiL1LliI1i(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(is_long_image ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(is_long_image ? View.GONE : View.VISIBLE);
                            if (is_long_image) {
                                longImageView.setQuickScaleEnabled(true);//允许快速缩放
                                longImageView.setZoomEnabled(true);//允许放大
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.i1llil111(IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.il1LI1iI.ILill1111LIIi.iilLiILi_2.i1iL1ILlll1lL(resource),
                                        new IIILLlIi1IilI.ILill1111LIIi.i1lLLiILI.i1lLLiILI.il1LI1iI.ILill1111LIIi.II1IlLi1iL_2(0.0F, new PointF(0.0F, 0.0F), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }

                    @Override
                    public void iLlll1lIIL(@i1lLLiILI.i1iL1ILlll1lL.I1ilLlllLLLL Drawable errorDrawable) {
                        // The superclass handler runs first, then the failure notification; with a
                        // null callback only the superclass handling happens.
                        super.iLlll1lIIL(errorDrawable);
                        if (callback != null) {
                            callback.i1lLLiILI();
                        }
                    }
                });
    }

    /**
     * 加载圆角图片
     *
     * @param context
     * @param loadPath
     * @param imageView
     */
    @Override
    public void i1iL1ILlll1lL(@i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll final Context context, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll String loadPath, @i1lLLiILI.i1iL1ILlll1lL.ILILilI1l1ll final ImageView imageView) {
        // The result goes to a custom target, so imageView receives a drawable built from the
        // loaded bitmap in the callback below, not the bitmap itself.
        IIILLlIi1IilI.i1lLLiILI.i1lLLiILI.iILLIILii.I1ilLlllLLLL(context)
                .Il1LL1lLLIl(loadPath)
                .iIlLIlII()
                .iiIliILiIL(180, 180)
                .iLlll1lIIL()
                .iIiLlilIi(0.5f)
                .IIL11iiiI1(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .iL1IlIiI(new IIILLlIi1IilI_2(imageView) {
                    @Override
                    public void IlLL1ILilL(Bitmap bitmap) {
                        i1lLLiILI.IIiLLLI1IIi11.iilLiILi.ILIi1L11I1l.IIILLlIi1IilI_2 roundedDrawable = IlLL11iiiIlLL_2.i1lLLiILI(context.getResources(), bitmap);
                        // The value 8.0F is applied before the drawable is attached to imageView.
                        roundedDrawable.Ill1L1lILi1(8.0F);
                        imageView.setImageDrawable(roundedDrawable);
                    }
                });
    }
}
