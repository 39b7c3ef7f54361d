package app.stamp;

import reader.ui.core.annots.stamp.StampIconProvider;
import reader.ui.core.annots.event.AnnotEventTask;
import reader.ui.core.annots.AnnotActionHandler;
import reader.ui.core.annots.undo.UndoModule;
import reader.ui.core.annots.undo.AnnotUndoItem;
import reader.ui.core.annots.stamp.StampContent;
import reader.ui.core.common.TaskExecutor;
import reader.ui.core.common.StampBitmapUtil;
import reader.ui.core.common.DisplayUtil;
import reader.ui.core.common.AnnotHolder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivabex.sdk.AppDmUtil;
import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.common.Library;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFPage;
import com.mivabex.sdk.pdf.annots.Stamp;
import com.mivabex.sdk.utils.AppStorageManager;
import com.mivabex.sdk.utils.BitmapUtils;
import com.mivabex.uiextensions.DocumentManager;
import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.annots.AbstractToolHandler;
import com.mivabex.uiextensions.annots.stamp.StampModule;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.utils.AppUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tool handler that places Stamp annotations: the user picks one of 22 built-in styles from a
 * three-tab property bar, or a custom image path is set, and a touch on a page creates the stamp
 * there. On ACTION_DOWN it works out stampBounds in PDF space around the touch point. On ACTION_UP
 * it passes the padded bounds to addStampAnnot, which builds the annotation, writes or decodes its
 * image and queues a refresh. addAnnot is a second entry that creates a stamp from a StampContent
 * without a touch. The fields stampType, customStampPath and pageIndex carry the current choice
 * between these paths.
 */
public class StampToolHandler extends AbstractToolHandler {
    public static String LOG_TAG = "StampToolHandler";
    /**
     * Keys for the three custom items that populatePropertyBar adds to the bar, one per tab; they
     * are the distinct values 2^32, 2^33 and 2^34.
     */
    public long standardItemKey = 4294967296L;
    public long signItemKey = 8589934592L;
    public long dynamicItemKey = 17179869184L;

    /**
     * Containers inflated by buildStampPanel, each holding one grid; they become the custom items
     * of tabs 0, 1 and 2.
     */
    public View standardView;
    public View signView;
    public View dynamicView;
    public GridView standardGrid;
    public GridView signGrid;

    /**
     * When false, ACTION_UP clears the current tool handler, so one activation places a single
     * stamp.
     */
    public boolean continuousCreate;
    public PropertyBar propertyBar;
    public OFDViewCtrl viewCtrl;
    public Context context;

    /**
     * Used only on touch when customStampPath is set, where each is multiplied by 0.352 to give a
     * half-extent. Both zero means the custom image's own aspect ratio is used instead.
     */
    public int stampWidth;
    public int stampHeight;

    public StampModule stampModule;
    /**
     * When non-null, new stamps use this image file and the subject and icon name "default"
     * instead of a built-in style.
     */
    public String customStampPath;
    public ViewGroup containerView;
    public GridView dynamicGrid;
    /**
     * Global stamp index: 0–11 standard, 12–16 sign-here, 17–21 dynamic. It indexes both
     * PropertyBar.STAMP_SUBJECTS and the "_feature_annot_stamp_style" drawables. addAnnot sets it
     * to -1 when the subject is not found.
     */
    public int stampType = 0;

    public AnnotActionHandler actionHandler;
    public StampIconProvider annotIconProvider;

    /**
     * Registers a new StampIconProvider with the library and shares one AnnotActionHandler through
     * DocumentManager. An existing handler is reused; otherwise a new one is stored in
     * DocumentManager and registered with the library. Registration failures are only printed.
     */
    public StampToolHandler(Context context, StampModule stampModule, OFDViewCtrl viewCtrl, ViewGroup parent) {
        super(context, parent, viewCtrl, "Stamp Module",
                "STAMP");

        this.viewCtrl = viewCtrl;
        this.context = context;
        this.stampModule = stampModule;
        this.containerView = parent;

        try {
            annotIconProvider = new StampIconProvider();
            Library.setAnnotIconProvider(annotIconProvider);
        } catch (OFDException e) {
            e.printStackTrace();
        }

        actionHandler = (AnnotActionHandler) DocumentManager.getInstance().getActionHandler();
        if (actionHandler == null) {
            actionHandler = new AnnotActionHandler();
            DocumentManager.getInstance().setActionHandler(actionHandler);
            try {
                Library.setActionHandler(actionHandler);
            } catch (OFDException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the three stamp grids, then calls populatePropertyBar so the bar gets these views.
     * When anchorView is given, the bar is shown over anchorView's visible screen rectangle.
     */
    public void buildStampPanel(final PropertyBar propertyBar, View anchorView) {
        standardView = View.inflate(context, R.layout.future_rd_annot_stamp_gridview, null);
        signView = View.inflate(context, R.layout.future_rd_annot_stamp_gridview, null);
        dynamicView = View.inflate(context, R.layout.future_rd_annot_stamp_gridview, null);

        // The 16 dp top padding is applied to all three containers alike.
        int maxIconWidth = DisplayUtil.dp2px(context, 16f);
        standardView.setPadding(0, maxIconWidth, 0, 0);
        signView.setPadding(0, maxIconWidth, 0, 0);
        dynamicView.setPadding(0, maxIconWidth, 0, 0);

        // On pads the grids get a fixed 300 dp height; on phones they fill their parent. One
        // LayoutParams instance is shared by all three grids.
        int standardGridHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        if (DisplayUtil.isPad(context)) {
            standardGridHeight = DisplayUtil.dp2px(context, 300f);
        }
        LinearLayout.LayoutParams standardGridParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, standardGridHeight);
        standardGrid = (GridView) standardView.findViewById(R.id.rd_annot_item_stamp_gridview);//GridView
        standardGrid.setLayoutParams(standardGridParams);
        signGrid = (GridView) signView.findViewById(R.id.rd_annot_item_stamp_gridview);//GridView
        signGrid.setLayoutParams(standardGridParams);
        dynamicGrid = (GridView) dynamicView.findViewById(R.id.rd_annot_item_stamp_gridview);//GridView
        dynamicGrid.setLayoutParams(standardGridParams);
        // Tab 0: twelve cells whose position equals the global index, so cell 3 shows style 3 and
        // is highlighted when stampType is 3.
        final BaseAdapter standardAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 12;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is built on every call and convertView is never reused. Each cell is
                // 150 by 50 dp, with the preview inset 7 dp on every side.
                RelativeLayout relativeLayout = new RelativeLayout(context);

                AbsListView.LayoutParams rLP = new AbsListView.LayoutParams(
                        DisplayUtil.dp2px(context, 150f),
                        DisplayUtil.dp2px(context, 50f));

                relativeLayout.setLayoutParams(rLP);
                relativeLayout.setGravity(Gravity.CENTER);

                StampFrameView standardPSV = new StampFrameView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f));
                standardPSV.setLayoutParams(params);
                // The stamp image comes from this background drawable; StampFrameView only strokes
                // a frame over it.
                standardPSV.setBackgroundResource(getStyleResId(position));

                // Only the cell whose global index equals stampType gets the selection rectangle.
                // Resetting the others to 0 removes the highlight when the selection moves.
                if (position == stampType) {
                    relativeLayout.setBackgroundResource(R.drawable._feature_annot_stamp_selectrect);
                } else {
                    relativeLayout.setBackgroundResource(0);
                }
                relativeLayout.addView(standardPSV);
                return relativeLayout;
            }
        };
        // Tab 2: positions are offset by 12 + 5, so 0–4 map to 17–21. For example, position 2
        // shows style 19 and is highlighted when stampType is 19.
        final BaseAdapter dynamicAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout relativeLayout = new RelativeLayout(context);

                AbsListView.LayoutParams rLP = new AbsListView.LayoutParams(
                        DisplayUtil.dp2px(context, 150f),
                        DisplayUtil.dp2px(context, 50f));

                relativeLayout.setLayoutParams(rLP);
                relativeLayout.setGravity(Gravity.CENTER);

                StampFrameView standardPSV = new StampFrameView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f));
                standardPSV.setLayoutParams(params);
                standardPSV.setBackgroundResource(getStyleResId(position + 12 + 5));
                if ((position + 12 + 5) == stampType) {
                    relativeLayout.setBackgroundResource(R.drawable._feature_annot_stamp_selectrect);
                } else {
                    relativeLayout.setBackgroundResource(0);
                }
                relativeLayout.addView(standardPSV);
                return relativeLayout;
            }
        };
        // Tab 1: positions are offset by 12, so 0–4 map to 12–16.
        final BaseAdapter signAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout relativeLayout = new RelativeLayout(context);

                AbsListView.LayoutParams rLP = new AbsListView.LayoutParams(
                        DisplayUtil.dp2px(context, 150f),
                        DisplayUtil.dp2px(context, 50f));

                relativeLayout.setLayoutParams(rLP);
                relativeLayout.setGravity(Gravity.CENTER);

                StampFrameView standardPSV = new StampFrameView(context);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f), DisplayUtil.dp2px(context, 7f));
                standardPSV.setLayoutParams(params);
                standardPSV.setBackgroundResource(getStyleResId(position + 12));
                if ((position + 12) == stampType) {
                    relativeLayout.setBackgroundResource(R.drawable._feature_annot_stamp_selectrect);
                } else {
                    relativeLayout.setBackgroundResource(0);
                }
                relativeLayout.addView(standardPSV);
                return relativeLayout;
            }
        };

        standardGrid.setAdapter(standardAdapter);
        // A click in any grid writes the global stampType and refreshes all three adapters, so a
        // highlight left in another tab is cleared. It then closes the bar. The next touch on a
        // page uses the chosen type.
        standardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stampType = position;
                dynamicAdapter.notifyDataSetChanged();
                signAdapter.notifyDataSetChanged();
                standardAdapter.notifyDataSetChanged();
                if (propertyBar != null) {
                    propertyBar.dismiss();
                }
            }
        });

        signGrid.setAdapter(signAdapter);
        signGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stampType = position + 12;
                dynamicAdapter.notifyDataSetChanged();
                signAdapter.notifyDataSetChanged();
                standardAdapter.notifyDataSetChanged();
                if (propertyBar != null) {
                    propertyBar.dismiss();
                }
            }
        });

        dynamicGrid.setAdapter(dynamicAdapter);
        dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                stampType = position + 12 + 5;
                dynamicAdapter.notifyDataSetChanged();
                signAdapter.notifyDataSetChanged();
                standardAdapter.notifyDataSetChanged();
                if (propertyBar != null) {
                    propertyBar.dismiss();
                }
            }
        });

        // show below goes through the field, which populatePropertyBar sets from the argument when
        // that is non-null.
        populatePropertyBar(propertyBar);
        if (anchorView != null) {
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            RectF rectF = new RectF(rect);
            this.propertyBar.show(rectF, true);
        }
        // keep the bar anchored when the layout changes
        if (DisplayUtil.isPad(context)) {
            // On pads, every relayout of the standard grid reads anchorView's current screen
            // rectangle again and moves the bar to it.
            standardGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (StampToolHandler.this.propertyBar != null && anchorView != null) {
                        Rect rect = new Rect();
                        anchorView.getGlobalVisibleRect(rect);
                        RectF rectF = new RectF(rect);
                        StampToolHandler.this.propertyBar.update(rectF);
                    }
                }

            });
        }
    }

    public void setStampWidth(int stampWidth) {
        this.stampWidth = stampWidth;
    }

    public void setStampHeight(int stampHeight) {
        this.stampHeight = stampHeight;
    }


    /**
     * Refills the bar: reset(0L) clears earlier content, then each of three tabs gets its grid
     * container under its key at item position 0. These views come from buildStampPanel and must
     * exist first. The tab opened follows stampType's range; for -1, or any value above 21, no tab
     * is selected.
     */
    public void populatePropertyBar(PropertyBar propertyBar) {
        if (propertyBar == null) {
            return;
        }
        this.propertyBar = propertyBar;
        this.propertyBar.setArrowVisible(true);
        this.propertyBar.setPhoneFullScreen(true);
        this.propertyBar.reset(0L);
        this.propertyBar.setTopTitleVisible(true);
        // All three tabs use the same title string. The last argument is the tab index, and the
        // matching addCustomItem call receives that same index.
        this.propertyBar.addTab(context.getResources().getString(R.string.fun_stamp), R.drawable._feature_annot_stamp_standardstamps_selector, "标准图章", 0);
        this.propertyBar.addCustomItem(standardItemKey, standardView, 0, 0);
        this.propertyBar.addTab(context.getResources().getString(R.string.fun_stamp), R.drawable._feature_annot_stamp_signherestamps_selector, "在此签名", 1);
        this.propertyBar.addCustomItem(signItemKey, signView, 1, 0);
        this.propertyBar.addTab(context.getResources().getString(R.string.fun_stamp), R.drawable._feature_annot_stamp_dynamicstamps_selector, "动态图章", 2);
        this.propertyBar.addCustomItem(dynamicItemKey, dynamicView, 2, 0);
        if (stampType >= 0 && stampType <= 11) {
            this.propertyBar.setCurrentTab(0);
        } else if (stampType >= 12 && stampType <= 16) {
            this.propertyBar.setCurrentTab(1);
        } else if (stampType >= 17 && stampType <= 21) {
            this.propertyBar.setCurrentTab(2);
        }
    }

    /**
     * Looks up a drawable id by reflection from the name "_feature_annot_stamp_style" plus the
     * index, so 17 reads the field _feature_annot_stamp_style17. If no such field exists,
     * getDeclaredField throws, the exception is printed, and the style0 id is returned. So -1 or
     * an unknown index still yields a usable id.
     */
    public final int getStyleResId(int stampType) {
        Field field = null;
        try {
            field = R.drawable.class.getDeclaredField("_feature_annot_stamp_style" + stampType);
            return field != null ? field.getInt(null) : R.drawable._feature_annot_stamp_style0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable._feature_annot_stamp_style0;
    }



    /**
     * PDF-space rectangle for the stamp, set on ACTION_DOWN after it has been shifted to lie
     * inside the page view.
     */
    public RectF stampBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * Extra size in PDF units. getPaddedRect converts it to page view units and grows the bounds
     * by half of that on each side. The default 0 leaves the bounds unchanged.
     */
    public float stampSize;
    /**
     * Page of the stamp being created, -1 until a touch or addAnnot sets it. addStampAnnot reads
     * this field, not a parameter.
     */
    public int pageIndex = -1;
    /**
     * Last decoded built-in style bitmap, overwritten by addStampAnnot for dynamic stamps and for
     * built-in stamps in non-OFD documents.
     */
    public Bitmap stampBitmap = null;

    // shared to reduce heap churn in toPageViewSize and getPaddedRect
    public RectF scratchRect = new RectF(0, 0, 0, 0);
    public RectF measureRect = new RectF(0, 0, 0, 0);

    /**
     * Returns a new RectF because scratchRect is reused on every call. For example, bounds
     * 100,100,200,150 with a padding that converts to 8 give inset(-4, -4), so the result is
     * 96,96,204,154.
     */
    public final RectF getPaddedRect(int pageIndex) {
        RectF paddedRect = new RectF();
        scratchRect.set(stampBounds);
        scratchRect.inset(
                -toPageViewSize(pageIndex, stampSize) / 2f,
                -toPageViewSize(pageIndex, stampSize) / 2f);
        paddedRect.left = scratchRect.left;
        paddedRect.right = scratchRect.right;
        paddedRect.top = scratchRect.top;
        paddedRect.bottom = scratchRect.bottom;

        return paddedRect;
    }

    /**
     * Converts a length to page view units by mapping a size-by-size square at the origin and
     * taking its width. The absolute value keeps the result positive whatever orientation the
     * conversion yields. If the view shows the page at twice its PDF scale, size 10 gives 20.
     * measureRect is overwritten by the next call.
     */
    public final float toPageViewSize(int pageIndex, float size) {
        measureRect.set(0, 0, size, size);
        viewCtrl.convertPdfRectToPageViewRect(measureRect, measureRect,
                pageIndex);
        return Math.abs(measureRect.width());
    }

    /**
     * Creates a stamp on this.pageIndex in rect, given in PDF space, using the image chosen by
     * stampType and customStampPath and turned by rotate quarter turns. Nothing happens if that
     * page is not visible. The document is changed before returning, while the view refresh and
     * the callbacks run only when the queued AnnotEventTask reports. An OFDException during
     * creation calls the module callback's onFail.
     */
    public final void addStampAnnot(RectF rect,
                               final AnnotHolder.Callback listener,
                               final int rotate) {

        if (!viewCtrl.isPageVisible(pageIndex)) {
            return;
        }
        final StampModule.Callback callback = stampModule.getCallback();
        try {
            PDFPage pdfPage = viewCtrl.getDoc().getPage(pageIndex);
            // The annotation is created with the library's type code 13, and a random unique id is
            // set before any other property.
            final Stamp stamp = (Stamp) pdfPage.addAnnot(13, rect);//获取新的Stamp类型
            stamp.setUniqueID(AppDmUtil.randomUUID(null));
            //设置Annot标题
            stamp.setTitle(viewCtrl.getAnnotAuthor());
            if (!TextUtils.isEmpty(viewCtrl.getNodeName())) {
                stamp.setUserNameNodeName(viewCtrl.getAnnotAuthor(), viewCtrl.getNodeName());
            }

            stamp.setFlags(4L);
            //设置缩略图的name
            String subject = getStampSubject(stampType);
            LogUtil.d(LOG_TAG, "subject=" + subject);
            LogUtil.d(LOG_TAG, "mStampType=" + stampType);
            // A custom image uses "default" as subject and icon name. Otherwise the STAMP_SUBJECTS
            // entry serves as both.
            if (customStampPath != null) {
                stamp.setSubject("default");
                stamp.setIconName("default");
            } else {
                stamp.setSubject(subject);
                stamp.setIconName(subject);
            }
            //添加创建时间和修改时间
            stamp.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
            stamp.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());
            // A dynamic stamp always writes two files. getStampImagePath draws the current time
            // onto the style and rotates it; saveStampBitmap reloads that file, adds the author
            // name and writes a second file. OFD documents reference the second file by path, and
            // other documents receive it decoded as a bitmap.
            if (stampType >= 17 && stampType <= 21) {
                Resources r = context.getResources();
                stampBitmap = BitmapFactory.decodeResource(r, getStyleResId(stampType));
                if (viewCtrl.getDoc().isOFD()) {
                    stamp.setImagePath(saveStampBitmap(getStampImagePath(stampType, rotate)));
                } else {
                    stamp.setBitmap(loadBitmap(saveStampBitmap(getStampImagePath(stampType, rotate))));
                }
            } else {
                // For the other stamps, OFD documents get a path: either the custom file as given,
                // unrotated, or a rotated copy of the style from getStampImagePath. Other
                // documents get a bitmap: the custom file decoded as is, or the style resource
                // rotated by rotate * 90 degrees.
                if (viewCtrl.getDoc().isOFD()) {
                    if (customStampPath != null) {
                        stamp.setImagePath(customStampPath);
                    } else {
                        stamp.setImagePath(getStampImagePath(stampType, rotate));
                    }
                } else {
                    Resources r = context.getResources();
                    if (customStampPath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(customStampPath);
                        stamp.setBitmap(bitmap);
                    } else {
                        stampBitmap = BitmapFactory.decodeResource(r, getStyleResId(stampType));
                        LogUtil.d(LOG_TAG, "rotate====" + rotate);
                        stamp.setBitmap(BitmapUtils.rotateImageView(rotate * 90, stampBitmap, true));
                    }
                }

            }
            // The appearance is rebuilt from the properties set above before DocumentManager is
            // told the annotation was added.
            stamp.resetAppearanceStream();
            DocumentManager.getInstance().onAnnotAdded(pdfPage, stamp);
            // refresh the stamp area and report the result once the add is processed
            AnnotEventTask event = new AnnotEventTask(
                    new AnnotHolder.Callback() {
                        @Override
                        public void onResult(AnnotHolder annotation, boolean success) {
                            // If the page has left view by the time the task reports, nothing is
                            // refreshed and neither the module callback nor the listener is
                            // called.
                            if (viewCtrl.isPageVisible(pageIndex)) {
                                try {
                                    // The repainted area is the stamp's rectangle in page view
                                    // pixels, rounded outward and grown by 10 pixels on every
                                    // side.
                                    RectF viewRect = stamp.getRect();
                                    viewCtrl.convertPdfRectToPageViewRect(viewRect, viewRect, pageIndex);
                                    Rect rect = new Rect();
                                    viewRect.roundOut(rect);
                                    rect.inset(-10, -10);
                                    viewCtrl.refresh(pageIndex, rect);

                                    if (callback != null) {
                                        callback.onSucc();
                                    }

                                    // The listener receives the created Stamp wrapped in a new
                                    // AnnotHolder, with success always true on this path.
                                    if (listener != null) {
                                        AnnotHolder currentAnnot = new AnnotHolder();
                                        currentAnnot.annot = stamp;
                                        listener.onResult(currentAnnot, true);
                                    }
                                } catch (OFDException e) {
                                    if (callback != null) {
                                        callback.onFail();
                                    }
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            TaskExecutor.getInstance().execute(event);
        } catch (OFDException e) {
            if (callback != null) {
                callback.onFail();
            }
            LogUtil.exception(LOG_TAG, e);
        }
    }

    /**
     * Returns how many leading characters of text measure under 120 pixels with paint, starting
     * the search at count and growing by one per recursive call. For example, if 8 characters
     * measure under 120 and 9 do not, a start of 5 recurses through 6, 7, 8 and 9, then returns 8.
     * If the whole text fits, its length is returned. If the first count characters are already
     * too wide, count - 1 is returned.
     */
    public final int fitTextLength(int count, Paint paint, String text) {
        if (paint.measureText(text.substring(0, count)) < 120) {
            if (text.length() > count) {
                return fitTextLength(++count, paint, text);
            } else {
                return count;
            }
        } else {
            return count - 1;
        }
    }

    /**
     * Creates a stamp without a touch. It sets pageIndex, replaces stampModule with the given
     * module, which must be a StampModule, and picks the style from the content's subject. A
     * subject found at index 5 sets stampType 5 and clears customStampPath. An unknown subject
     * sets stampType -1 and uses the content's image path. The rect and rotation come from
     * content.
     */
    public void addAnnot(UndoModule module, int pageIndex, StampContent content, final AnnotHolder.Callback listener) {
        LogUtil.d(LOG_TAG, "addAnnot is called!");
        this.pageIndex = pageIndex;
        this.stampModule = (StampModule) module;
        LogUtil.d(LOG_TAG, "content.getSubject()=" + content.getSubject());
        int searchIndex = findStampSubjectIndex(content.getSubject());
        if (searchIndex < 0) {//如果这个对象的Subject在系统预设中搜索不到这个subjec
            customStampPath = content.getImagePath();
        } else {
            customStampPath = null;
        }
        this.stampType = searchIndex;
        addStampAnnot(content.getRect(), listener, content.getRotation());
    }

    /**
     * Returns the empty string for a negative index. An index at or beyond the array's length
     * throws ArrayIndexOutOfBoundsException.
     */
    public final String getStampSubject(int stampType) {
        if (stampType < 0)
            return "";
        return PropertyBar.STAMP_SUBJECTS[stampType];
    }

    /**
     * Linear search that returns the first exact match. It returns -1 when nothing matches,
     * including for a null subject, since equals(null) is false.
     */
    public final int findStampSubjectIndex(String subject) {
        int searchIndex = -1;
        for (int i = 0; i < PropertyBar.STAMP_SUBJECTS.length; i++) {
            if (PropertyBar.STAMP_SUBJECTS[i].equals(subject)) {
                searchIndex = i;
                break;
            }
        }
        return searchIndex;
    }

    @Override
    public int doSign() {
        return -1;
    }

    /**
     * Writes a new PNG of the style for stampType, turned by rotate quarter turns, and returns the
     * file path.
     */
    public final String getStampImagePath(int stampType, int rotate) {
        LogUtil.d(LOG_TAG, "getmStampPath---------rotate=====" + rotate);
        return saveStampDrawable(stampType, getStyleResId(stampType), rotate);
    }

    public final String saveStampDrawable(int stampType, int resId, int rotate) {

        // The resource must be a BitmapDrawable, or the cast throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(resId);
        Bitmap bitmap = drawable.getBitmap();
        // Dynamic types get the current time, formatted as hours:minutes:seconds then
        // day/month/year, drawn in white by addDateText with the arguments 7, 10 and 10.
        if (stampType > 16) {//标准图章类型是0~11，在此签名是12~16，动态图章是17~21，对于后者图章样式要在原图章基础上加上文字
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss,dd/MM/yyyy");
            String dateString = formatter.format(currentTime);
            bitmap = StampBitmapUtil.addDateText(context, drawable.getBitmap(), dateString, 7, Color.WHITE, 10, 10);
        }
        LogUtil.d(LOG_TAG, "getImagepath---------rotate=====" + rotate);
        bitmap = BitmapUtils.rotateImageView(rotate * 90, bitmap, false);
        // Each call writes a new file in the stamp picture directory, named by the current time in
        // milliseconds.
        String imagePath = AppStorageManager.getStampPicPath(context) + "/" + System.currentTimeMillis() + ".png";
        BitmapUtils.saveBitmap(bitmap, imagePath);
        return imagePath;
    }

    /**
     * Reloads the image at bmpPath and, for dynamic types, draws the author name on it, then saves
     * the result as a new PNG and returns its path. Non-dynamic types are written back unchanged.
     * cachedBitmap keeps the saved image after return.
     */
    public final String saveStampBitmap(String bmpPath) {
        Bitmap bmpIcon = loadBitmap(bmpPath);
        Bitmap bmpIcon1 = bmpIcon;
        this.cachedBitmap = bmpIcon;
        if (stampType > 16) {//标准图章类型是0~11，在此签名是12~16，动态图章是17~21，对于后者图章样式要在原图章基础上加上文字
            bmpIcon1 = StampBitmapUtil.mergeBitmap(context, bmpIcon, bmpIcon, 0, 0);
            String author = AppUtil.parseAuthorName(viewCtrl.getAnnotAuthor());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(StampBitmapUtil.sp2px(context, 7.0f));
            //添加作者名称
            if (!TextUtils.isEmpty(author) && author.length() > 5) {
                int length = fitTextLength(5, paint, author);
                author = author.substring(0, length);
            }
            this.cachedBitmap = StampBitmapUtil.addAuthorText(context, bmpIcon1, author, 7, Color.WHITE, 10, 10);
        }
        String imagePath = AppStorageManager.getStampPicPath(context) + "/" + System.currentTimeMillis() + ".png";
        BitmapUtils.saveBitmap(this.cachedBitmap, imagePath);
        return imagePath;
    }

    /**
     * Last image written by saveStampBitmap.
     */
    public Bitmap cachedBitmap;

    @Override
    public void setPropertyBar(PropertyBar propertyBar) {
        this.propertyBar = propertyBar;
    }

    /**
     * Returns null when the file cannot be opened or decoded; errors are only printed.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(path));
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public String getType() {
        return "Stamp Tool";
    }

    @Override
    public void onActivate() {
        // Activation and deactivation are delegated to stampModule, which addAnnot may have
        // replaced.
        stampModule.onActive();
    }

    @Override
    public void onDeactivate() {
        stampModule.onDeactivate();
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        // Touches on a page that fails the check are consumed without effect.
        if (!checkPageIndex(pageIndex)) {
            return true;
        }
        PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
        // The touch point is moved from display view to page view coordinates, and on ACTION_DOWN
        // it is also converted to PDF space.
        viewCtrl.convertDisplayViewPtToPageViewPt(point, point, pageIndex);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.pageIndex = pageIndex;
                PointF pdfPt = new PointF(point.x, point.y);
                viewCtrl.convertPageViewPtToPdfPt(pdfPt, pdfPt, pageIndex);
                PointF pdfPt1 = new PointF(viewCtrl.getPageViewWidth(pageIndex), 0);
                viewCtrl.convertPageViewPtToPdfPt(pdfPt1, pdfPt1, pageIndex);

                RectF pdfRect;
                boolean isToTransverse = false;
                try {
                    PDFPage page = viewCtrl.getDoc().getPage(pageIndex);
                    // If the page cannot be read, it is treated as not turned. Rotation values 1
                    // and 3 swap the default stamp's width and height below.
                    isToTransverse = (page.getRotation() == 1 || page.getRotation() == 3);
                } catch (OFDException e) {
                    e.printStackTrace();
                }
                if (isToTransverse) {//说明是横屏状态
                    if (customStampPath != null) {
                        Bitmap b = BitmapFactory.decodeFile(customStampPath);
                        if (stampWidth != 0 || stampHeight != 0) {//有自定义的长宽比
                            // Half-extents are the given dimension times 0.352. A stampWidth of
                            // 100 spans 70.4 in total, along the page's y here, as the turned page
                            // shows it across. Only one of width or height needs to be non-zero to
                            // take this branch. The larger y goes into top.
                            pdfRect = new RectF((float) (pdfPt.x - stampHeight * 0.352), (float) (pdfPt.y + stampWidth * 0.352), (float) (pdfPt.x + stampHeight * 0.352), (float) (pdfPt.y - stampWidth * 0.352));
                        } else {//按自定义的图片按原图大小等比例显示
                            // A custom image without a given size spans 99 units across the turned
                            // page's y axis, and 99 times height/width along x. A 200 by 100 image
                            // gives ratio 0.5, so x spans 49.5.
                            float ratio = (float) b.getHeight() / (float) b.getWidth();
                            pdfRect = new RectF((float) (pdfPt.x - ratio * 49.5), (float) (pdfPt.y + 49.5), (float) (pdfPt.x + ratio * 49.5), (float) (pdfPt.y - 49.5));
                        }

                    } else {
                        // Built-in stamp on a turned page: 31 units along x and 99 along y,
                        // centred on the touch.
                        pdfRect = new RectF((float) (pdfPt.x - 15.5), (float) (pdfPt.y + 49.5), (float) (pdfPt.x + 15.5), (float) (pdfPt.y - 49.5));
                    }
                } else {//竖屏
                    if (customStampPath == null) {//图标按系统默认显示
                        // Built-in stamp on an upright page: 99 units wide and 31 tall, centred on
                        // the touch. The larger y goes into top.
                        pdfRect = new RectF((float) (pdfPt.x - 49.5), (float) (pdfPt.y + 15.5), (float) (pdfPt.x + 49.5), (float) (pdfPt.y - 15.5));
                    } else {//有自定义的图标，按传递过来的长宽比显示
                        Bitmap b = BitmapFactory.decodeFile(customStampPath);

                        if (stampWidth == 0 && stampHeight == 0) {//按自定义的图片按原图大小等比例显示
                            // For an upright page the custom image is 99 units wide and 99 times
                            // height/width tall. A 200 by 100 image is therefore 99 by 49.5.
                            float ratio = (float) b.getHeight() / (float) b.getWidth();
                            pdfRect = new RectF((float) (pdfPt.x - 49.5), (float) (pdfPt.y + ratio * 49.5), (float) (pdfPt.x + 49.5), (float) (pdfPt.y - ratio * 49.5));
                        } else {//有自定义的长宽比
                            pdfRect = new RectF((float) (pdfPt.x - stampWidth * 0.352), (float) (pdfPt.y + stampHeight * 0.352), (float) (pdfPt.x + stampWidth * 0.352), (float) (pdfPt.y - stampHeight * 0.352));
                        }
                    }
                }

                // displayViewRect is the same object as pdfRect, so the conversion happens in
                // place, and the converted-back result lands in it as well.
                RectF displayViewRect = pdfRect;//把pdf页面空间的坐标转换成pageView空间坐标
                viewCtrl.convertPdfRectToPageViewRect(pdfRect, displayViewRect, pageIndex);

                // Each edge check shifts the rectangle without resizing it until it lies inside
                // the page view. With a width of 800, left 760 and right 860, the offset is -60,
                // giving 700..800. For a rectangle larger than the page, the right and bottom
                // shifts are applied last.
                if (displayViewRect.left < 0) {
                    displayViewRect.offset(0 - displayViewRect.left, 0);
                }
                if (displayViewRect.right > viewCtrl.getPageViewWidth(pageIndex)) {
                    displayViewRect.offset(viewCtrl.getPageViewWidth(pageIndex) - displayViewRect.right, 0);
                }
                if (displayViewRect.top < 0) {
                    displayViewRect.offset(0, 0 - displayViewRect.top);
                }
                if (displayViewRect.bottom > viewCtrl.getPageViewHeight(pageIndex)) {
                    displayViewRect.offset(0, viewCtrl.getPageViewHeight(pageIndex) - displayViewRect.bottom);
                }
                //转换回pdf页面空间的坐标
                viewCtrl.convertPageViewRectToPdfRect(displayViewRect, pdfRect, pageIndex);//重新赋值给pdfRect
                stampBounds.set(pdfRect);

                return true;
            }

            case MotionEvent.ACTION_MOVE:
                // Moving does not reposition anything; the stamp stays where ACTION_DOWN put it.
                break;
            // Both lift and cancel create the stamp, at the padded bounds from ACTION_DOWN with
            // rotation 0. When continuous creation is off, the tool is cleared before the
            // annotation is added.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!continuousCreate) {
                    ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                }
                addStampAnnot(getPaddedRect(this.pageIndex), new AnnotHolder.Callback() {
                    @Override
                    public void onResult(AnnotHolder annot, boolean success) {
                        // Once the add reports, the new annotation is recorded as an ADD undo item
                        // in the "Stamp Module". The item is prepared before it is stored, and the
                        // module is then registered with the manager.
                        UIExtensionsManager manager = (UIExtensionsManager) viewCtrl.getUIExtensionsManager();
                        final UndoModule module = (StampModule) manager.getModuleByName("Stamp Module");
                        AnnotUndoItem undoItem = new AnnotUndoItem(
                                context, viewCtrl, annot.annot, AnnotUndoItem.Operation.ADD);
                        undoItem.prepare();
                        module.addUndoAnnotate(undoItem);
                        manager.addUndoModule(module, true);
                    }
                }, 0);
                return true;
        }

        return true;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex,
                                        MotionEvent motionEvent) {
        return false;
    }


    @Override
    public long getSupportedProperties() {
        return 67L;
    }

    @Override
    public void setPaintProperty(OFDViewCtrl viewctrl, int pageIndex, Paint paint) {
        // Colour and opacity come from the inherited mColor and mOpacity; opacity is converted
        // from a 0–100 scale to 0–255.
        paint.setColor(mColor);
        paint.setAlpha(AppDmUtil.opacity100To255(mOpacity));
    }

    /**
     * Preview cell view that strokes frameRectf with a 5-pixel line and 6-pixel corner radius.
     * Both the colour given to paintStroke and colorFrame are fully transparent, so the visible
     * preview is the background set by the adapters.
     */
    public class StampFrameView extends View {
        public StampFrameView(Context context) {
            super(context);
            paintStroke = new Paint();
            paintStroke.setColor(colorFrame);
            paintStroke.setStyle(Paint.Style.STROKE);
            paintStroke.setStrokeWidth(5);
            colorFrame = Color.parseColor("#00000000");
            frameRectf = new RectF(0, 0, 0, 0);
        }

        public Paint paintStroke;
        public int colorFrame;
        public RectF frameRectf;

        @Override
        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.drawRoundRect(frameRectf, 6, 6, paintStroke);
            canvas.restore();
        }
    }

    @Override
    public void setIsContinuousCreate(boolean isContinuousCreate) {
        this.continuousCreate = isContinuousCreate;
    }

    @Override
    public boolean getIsContinuousCreate() {
        return continuousCreate;
    }

    @Override
    public void clearDate() {

    }

    @Override
    public PropertyBar getPropertyBar() {
        return propertyBar;
    }

    /**
     * A non-null path makes new stamps use that image; null returns to the built-in styles.
     * addAnnot overwrites this value.
     */
    public void setCustomStampPath(String stampPath) {
        customStampPath = stampPath;
    }

}
