/*
 * Lets the user pick a stamp from three picker tabs and then drops that stamp onto a page with a
 * touch. showStampPicker inflates the three grids and then calls setupPropertyBar, which places
 * them in the property bar, so the grids must exist before the bar is set up. A tap on a grid sets
 * mStampType, or setCustomImagePath supplies an image file instead. On touch-down onTouchEvent
 * works out a PDF-space rectangle; on touch-up addStampToPage creates the Stamp, gives it its
 * image, notifies the document manager and then refreshes the view and reports success on a queued
 * callback. Touch-placed stamps are also pushed onto the undo stack.
 */
package app.annot.stamp;

import app.ofd.reader.annot.base.AnnotDataSource;
import app.annot.tool.FormActionHandler;
import annot.undoredo.AnnotInfo;
import annot.undoredo.AnnotUndoRedoManager;
import annot.stamp.appearance.AnnotRectInfo;
import app.annot.frame.handle.MainThreadCallback;
import app.common.AnnotHolder;
import app.common.ThreadPools;
import app.common.ImageUtils;
import app.common.ScreenUtils;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.mivabex.sdk.common.DateTime;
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
import java.util.ArrayList;
import java.util.Date;

/**
 * Tool handler for stamp annotations, shared by the picker UI, touch placement and programmatic
 * adds through addStampAnnot.
 */
public class StampToolHandler extends AbstractToolHandler {

    private static String LOG_TAG = "StampToolHandler";

    /**
     * Index into PropertyBar.STAMP_SUBJECTS and into the style drawables: 0–11 are standard
     * stamps, 12–16 sign-here stamps and 17–21 dynamic stamps; -1 is set when addStampAnnot gets
     * an unknown subject.
     */
    private int mStampType = 0;
    /**
     * When non-null this image file is used in place of the built-in stamp; picking a grid item or
     * a known subject clears it.
     */
    private String customImagePath;

    /**
     * When false, finishing a placement clears the current tool handler so only one stamp is
     * placed.
     */
    private boolean isContinuousCreate;


    private Context mContext;

    private GridView mStandardsStampGridView;
    private View mStandardsStampView;
    private GridView mSignHereStampGridView;
    private View mSignHereStampView;
    private View mDynamicStampView;
    private GridView mDynamicStampGridView;
    /**
     * Item ids for the three custom items added to the property bar, one per tab; they only need
     * to differ from one another.
     */
    private long mStandardsId = 0x100000000L;
    private long mSignHereId = 0x200000000L;
    private long mDynamicId = 0x400000000L;
    private PropertyBar mPropertyBar;

    private StampModule mModule;
    /**
     * Stamp rectangle computed on touch-down, left in PDF coordinates, and read again on touch-up.
     */
    private RectF mRectF = new RectF(0, 0, 0, 0);
    /**
     * Page the next stamp is added to; -1 until a touch-down or addStampAnnot sets it.
     */
    private int mPageIndex = -1;
    private Bitmap cacheStampBitmap = null;
    private Bitmap bitmap;
    /**
     * Scratch rectangles reused by getInflatedRect and toPageLength so those calls do not allocate
     * one each time.
     */
    private RectF mScaleRect = new RectF(0, 0, 0, 0);
    private RectF mRectW = new RectF(0, 0, 0, 0);
    private float mZoom;
    /**
     * Stamp half-size inputs in view units; when both are zero, touch-down falls back to the
     * bitmap's aspect ratio.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    private FormActionHandler mActionHandler;
    private StampIconProvider mIconProvider;

    private OFDViewCtrl mViewCtrl;
    ViewGroup mParent;

    /**
     * Constructor of the class {@link StampToolHandler}.
     *
     * @param context    The {@link Context} reference.
     * @param stampModule   The {@link StampModule} reference.
     * @param pdfViewCtrl   The {@link OFDViewCtrl} reference.
     * @param parent The parent {@link ViewGroup} value for current view.
     */
    public StampToolHandler(Context context, StampModule stampModule, OFDViewCtrl pdfViewCtrl, ViewGroup parent) {
        // Registers the handler under the module name "Stamp Module", which the undo listener in
        // onTouchEvent later uses to look the module up.
        super(context, parent, pdfViewCtrl, "Stamp Module", "STAMP");
        this.mViewCtrl = pdfViewCtrl;
        this.mContext = context;
        this.mModule = stampModule;

        mParent = parent;

        // The icon provider is installed library-wide, so every stamp the library draws asks this
        // provider for its icon; a failure is only printed, and construction goes on.
        try {
            mIconProvider = new StampIconProvider();
            Library.setAnnotIconProvider(mIconProvider);
        } catch (OFDException e1) {
            e1.printStackTrace();
        }

        // The action handler is shared through DocumentManager: an existing one is reused, which
        // requires it to be a FormActionHandler or the cast throws. Otherwise a new one is created
        // and registered both with DocumentManager and with the library, so later handlers find
        // it.
        mActionHandler = (FormActionHandler) DocumentManager.getInstance().getActionHandler();

        if (mActionHandler == null) {
            mActionHandler = new FormActionHandler();
            DocumentManager.getInstance().setActionHandler(mActionHandler);
            try {
                Library.setActionHandler(mActionHandler);
            } catch (OFDException e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Adds the three tabs with the grids built by showStampPicker and opens the tab that holds the
     * current stamp type. It must run after showStampPicker has inflated the views, since it
     * passes them to addCustomItem.
     */
    public void setupPropertyBar(final PropertyBar propertyBar) {

        if (propertyBar == null) return;
        this.mPropertyBar = propertyBar;
        propertyBar.setArrowVisible(true);
        propertyBar.setPhoneFullScreen(true);
        // Clears earlier tabs and items so repeated calls do not stack duplicate tabs.
        propertyBar.reset(0L);
        propertyBar.setTopTitleVisible(true);

        propertyBar.addTab(mContext.getResources().getString(R.string.fun_stamp), R.drawable._feature_annot_stamp_standardstamps_selector, "标准图章", 0);
        propertyBar.addCustomItem(mStandardsId, mStandardsStampView, 0, 0);

        propertyBar.addTab(mContext.getResources().getString(R.string.fun_stamp), R.drawable._feature_annot_stamp_signherestamps_selector, "在此签名", 1);
        propertyBar.addCustomItem(mSignHereId, mSignHereStampView, 1, 0);

        propertyBar.addTab(mContext.getResources().getString(R.string.fun_stamp), R.drawable._feature_annot_stamp_dynamicstamps_selector, "动态图章", 2);
        propertyBar.addCustomItem(mDynamicId, mDynamicStampView, 2, 0);

        // Maps the type range to its tab: for example type 14 opens tab 1 (sign here), and type 19
        // opens tab 2 (dynamic). A type outside 0–21, such as -1, leaves the bar's current tab as
        // it was.
        if (mStampType >= 0
                && mStampType <= 11) {
            propertyBar.setCurrentTab(0);
        } else if (mStampType >= 12
                && mStampType <= 16) {
            propertyBar.setCurrentTab(1);
        } else if (mStampType >= 17
                && mStampType <= 21) {
            propertyBar.setCurrentTab(2);
        }

    }

    public void setOffsetX(int x) {
        offsetX = x;
    }

    /**
     * Renders a built-in stamp to a new PNG and returns its path. Dynamic types (above 16) get the
     * current time and date drawn onto them, the result is turned by 90 degrees per rotate step
     * (rotate 3 gives 270), and the file is named after the current time in milliseconds under the
     * stamp picture folder.
     */
    private String createStampFile(int stamptype, int resId, int rotate) {

        String filepath;
        BitmapDrawable icon = (BitmapDrawable) mContext.getResources().getDrawable(resId);
        Bitmap dateBitmap = icon.getBitmap();
        if (stamptype > 16) {
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss,dd/MM/yyyy");
            String timeStr = df.format(date);
            dateBitmap = ImageUtils.drawBoldTextRight(mContext, icon.getBitmap(),
                    timeStr, 7, Color.WHITE, 10, 10);
        }

        LogUtil.d(LOG_TAG, "getImagepath---------rotate=====" + rotate);
        Bitmap rotateBitmap = BitmapUtils.rotateImageView(90 * rotate, dateBitmap, false);
        filepath = AppStorageManager.getStampPicPath(mContext) + "/" + System.currentTimeMillis() + ".png";
        BitmapUtils.saveBitmap(rotateBitmap, filepath);

        return filepath;
    }

    /**
     * Picker cell that strokes a 5-pixel rounded rectangle over its background; the picker sets
     * the stamp drawable as that background.
     */
    private class StampBorderView extends View {
        private Paint mBlockPaint;
        private int mBoarderColor;
        private RectF mBlockRectF;

        public StampBorderView(Context context) {
            super(context);

            mBlockPaint = new Paint();
            mBlockPaint.setColor(mBoarderColor);
            mBlockPaint.setStyle(Paint.Style.STROKE);
            mBlockPaint.setStrokeWidth(5f);
            mBoarderColor = Color.parseColor("#00000000");
            mBlockRectF = new RectF(0, 0, 0, 0);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.drawRoundRect(mBlockRectF, 6.0f, 6.0f, mBlockPaint);
            canvas.restore();
        }
    }

    /**
     * Programmatic add: the subject chooses the built-in stamp, and a subject that is not in
     * STAMP_SUBJECTS switches to the content's image path. The passed module must be a StampModule
     * or the cast throws.
     */
    public void addStampAnnot(AnnotUndoRedoManager module, int pageIndex, final AnnotDataSource content, final AnnotHolder.SelectionListener listener) {
        LogUtil.d(LOG_TAG, "addAnnot is called!");
        mPageIndex = pageIndex;
        mModule = (StampModule) module;
        LogUtil.d(LOG_TAG, "content.getSubject()=" + content.getSubject());
        mStampType = findStampSubjectIndex(content.getSubject());
        if (mStampType < 0) {
            customImagePath = content.getImagePath();
        } else {
            customImagePath = null;
        }
        addStampToPage(content, listener);
    }

    public void setOffsetY(int y) {
        offsetY = y;
    }

    /**
     * Creates the Stamp on mPageIndex with the data source's box, but only if that page is
     * visible; otherwise nothing happens and no callback fires. mStampType, customImagePath and
     * mModule must already be set. Any library error reports onFail on the module callback.
     */
    private void addStampToPage(AnnotDataSource annotInfo, final AnnotHolder.SelectionListener listener) {
        if (mViewCtrl.isPageVisible(mPageIndex)) {

            // Captured now because the queued refresh runs later, when mPageIndex may already
            // point at another page.
            final StampModule.Callback callback = mModule.getCallback();
            final int pageIndex = mPageIndex;
            try {
                PDFPage pdfPage = mViewCtrl.getDoc().getPage(mPageIndex);
                final Stamp stamp = (Stamp) pdfPage.addAnnot(13, annotInfo.getBBox());
                // Keeps the caller's id when it has one, so an added stamp can be matched to its
                // source, and generates a fresh id otherwise.
                if (annotInfo == null || TextUtils.isEmpty(annotInfo.getUniqueID())) {
                    stamp.setUniqueID(AppDmUtil.randomUUID(null));
                } else {
                    stamp.setUniqueID(annotInfo.getUniqueID());
                }
                stamp.setTitle(mViewCtrl.getAnnotAuthor());
                if (!TextUtils.isEmpty(mViewCtrl.getNodeName())) {
                    stamp.setUserNameNodeName(mViewCtrl.getAnnotAuthor(), mViewCtrl.getNodeName());
                }
                stamp.setFlags(4L);

                String subject = getStampSubject(mStampType);
                LogUtil.d(LOG_TAG, "subject=" + subject);
                LogUtil.d(LOG_TAG, "mStampType=" + mStampType);
                // Built-in stamps are named by their subject so the icon provider can find them;
                // any image-backed stamp is given the subject and icon name "default".
                if (customImagePath == null && TextUtils.isEmpty(annotInfo.getImagePath())) {
                    stamp.setSubject(subject);
                    stamp.setIconName(subject);
                } else {
                    stamp.setSubject("default");
                    stamp.setIconName("default");
                }

                stamp.setCreationDateTime(AppDmUtil.currentDateToDocumentDate());
                stamp.setModifiedDateTime(AppDmUtil.currentDateToDocumentDate());

                // Dynamic stamps carry the date and the author's name
                if (mStampType >= 17
                        && mStampType <= 21) {
                    cacheStampBitmap = BitmapFactory.decodeResource(mContext.getResources(), findStampDrawableRes(mStampType));
                    if (mViewCtrl.getDoc().isOFD()) {
                        stamp.setImagePath(saveCustomImage(getStampImagePath(mStampType, annotInfo.getRotation())));
                    } else {
                        stamp.setBitmap(loadBitmap(saveCustomImage(getStampImagePath(mStampType, annotInfo.getRotation()))));
                    }
                } else {
                    // Static stamps: OFD documents take a file path, either the custom file or a
                    // new rotated PNG of the built-in style; other documents take a bitmap,
                    // decoded from the custom file or from the style drawable and rotated by 90
                    // degrees per rotation step.
                    if (mViewCtrl.getDoc().isOFD()) {
                        if (customImagePath != null) {
                            stamp.setImagePath(customImagePath);
                        } else {
                            stamp.setImagePath(getStampImagePath(mStampType, annotInfo.getRotation()));
                        }
                    } else {
                        if (customImagePath != null) {
                            stamp.setBitmap(BitmapFactory.decodeFile(customImagePath));
                        } else {
                            cacheStampBitmap = BitmapFactory.decodeResource(mContext.getResources(), findStampDrawableRes(mStampType));
                            LogUtil.d(LOG_TAG, "rotate====" + annotInfo.getRotation());
                            stamp.setBitmap(BitmapUtils.rotateImageView(annotInfo.getRotation() * 90, cacheStampBitmap, true));
                        }
                    }
                }

                // Rebuilds the appearance after every property is set, so the page draws the
                // chosen image rather than a default look.
                stamp.resetAppearanceStream();

                // Notifies the document manager before the refresh is queued, so listeners see the
                // new annotation first.
                DocumentManager.getInstance().onAnnotAdded(pdfPage, stamp);

                // The selection callback is used only as a trigger here, and its arguments are
                // ignored. It refreshes the stamp's area, reports onSucc and then hands the new
                // annotation to the caller's listener as selected.
                MainThreadCallback callab = new MainThreadCallback(new AnnotHolder.SelectionListener() {
                    @Override
                    public void onSelectionChanged(AnnotHolder annotHolder, boolean bSelected) {
                        if (mViewCtrl.isPageVisible(pageIndex)) {
                            try {


                                RectF rectF = stamp.getRect();
                                mViewCtrl.convertPdfRectToPageViewRect(rectF, rectF, pageIndex);
                                Rect rect = new Rect();
                                rectF.roundOut(rect);
                                // A negative inset grows the refreshed area by 10 pixels on each
                                // side, so edge pixels of the stamp are repainted too.
                                rect.inset(-10, -10);
                                mViewCtrl.refresh(pageIndex, rect);
                                if (callback != null) {
                                    callback.onSucc();
                                }

                                if (listener != null) {
                                    AnnotHolder annotHolder1 = new AnnotHolder();
                                    annotHolder1.annot = stamp;
                                    listener.onSelectionChanged(annotHolder1, true);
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
                // Runs on the worker pool through the MainThreadCallback wrapper; if the page has
                // scrolled out of view by then, nothing is refreshed and no success or failure is
                // reported.
                ThreadPools.getWorkerPool().execute(callab);


            } catch (OFDException e) {
                if (callback != null) {
                    callback.onFail();
                }
                LogUtil.exception(LOG_TAG, e);
            }
        }
    }

    /**
     * Finds the style drawable for an index by the name of its generated resource field, for
     * example 14 looks up "_feature_annot_stamp_style14". Any failed lookup, including a negative
     * index such as -1, which makes a name that no field has, falls back to style0.
     */
    private int findStampDrawableRes(final int selected) {
        int result = R.drawable._feature_annot_stamp_style0;
        try {
            Field field = R.drawable.class.getDeclaredField("_feature_annot_stamp_style" + selected);
            if (field != null) {
                result = field.getInt(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns a copy of mRectF grown on every side by half of toPageLength(mZoom); the copy keeps
     * the caller from holding the shared scratch rect.
     */
    private RectF getInflatedRect(int pageIndex) {
        RectF rect = new RectF();
        mScaleRect.set(mRectF);
        mScaleRect.inset(-toPageLength(pageIndex, mZoom) / 2f, -toPageLength(pageIndex, mZoom) / 2f);
        rect.left = mScaleRect.left;
        rect.right = mScaleRect.right;
        rect.top = mScaleRect.top;
        rect.bottom = mScaleRect.bottom;
        return rect;
    }

    /**
     * Always writes a new file, so each call gives a distinct path even for the same type and
     * rotation.
     */
    private String getStampImagePath(final int selected, int rotate) {
        LogUtil.d(LOG_TAG, "getmStampPath---------rotate=====" + rotate);
        return createStampFile(selected, findStampDrawableRes(selected), rotate);
    }

    /**
     * Builds the three grids (12 standard, 5 sign-here, 5 dynamic) from one layout, wires their
     * taps to mStampType, installs them in the property bar, and shows the bar next to the anchor
     * when one is given.
     */
    public void showStampPicker(final PropertyBar propertyBar, final View anchor) {
        mStandardsStampView = View.inflate(mContext, R.layout.future_rd_annot_stamp_gridview, null);
        mSignHereStampView = View.inflate(mContext, R.layout.future_rd_annot_stamp_gridview, null);
        mDynamicStampView = View.inflate(mContext, R.layout.future_rd_annot_stamp_gridview, null);

        int paddintTop = ScreenUtils.dpToPx(mContext, 16);
        mStandardsStampView.setPadding(0, paddintTop, 0, 0);
        mSignHereStampView.setPadding(0, paddintTop, 0, 0);
        mDynamicStampView.setPadding(0, paddintTop, 0, 0);

        // Phones let the grid fill the bar; tablets fix it at 300dp, three rows of the 100dp unit.
        int gridviewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        if (ScreenUtils.isTablet(mContext)) {
            gridviewHeight = ScreenUtils.dpToPx(mContext, 100 * 3);
        }
        // One LayoutParams object is shared by all three grids, so changing it changes all of
        // them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, gridviewHeight
        );
        mStandardsStampGridView = (GridView) mStandardsStampView.findViewById(R.id.rd_annot_item_stamp_gridview);
        mStandardsStampGridView.setLayoutParams(params);
        mSignHereStampGridView = (GridView) mSignHereStampView.findViewById(R.id.rd_annot_item_stamp_gridview);
        mSignHereStampGridView.setLayoutParams(params);
        mDynamicStampGridView = (GridView) mDynamicStampView.findViewById(R.id.rd_annot_item_stamp_gridview);
        mDynamicStampGridView.setLayoutParams(params);

        // Positions 0–11 map directly to stamp types; each call builds a new cell without reusing
        // convertView, and the cell whose type equals mStampType gets the selection frame.
        final BaseAdapter standardsStampAdapter = new BaseAdapter() {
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

            @SuppressWarnings("deprecation")
            @SuppressLint("ViewHolder")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout layout = new RelativeLayout(mContext);
                int layoutWidth = ScreenUtils.dpToPx(mContext, 150);
                int layoutHeight = ScreenUtils.dpToPx(mContext, 50);
                layout.setLayoutParams(new AbsListView.LayoutParams(layoutWidth, layoutHeight));
                layout.setGravity(Gravity.CENTER);

                StampBorderView view = new StampBorderView(mContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );
                layoutParams.setMargins(
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7)
                );
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(findStampDrawableRes(position));
                if (position == mStampType) {
                    layout.setBackgroundResource(R.drawable._feature_annot_stamp_selectrect);
                } else {
                    layout.setBackgroundResource(0);
                }

                layout.addView(view);
                return layout;
            }
        };

        // Positions 0–4 map to types 12–16 by adding 12; position 2, for example, shows style14
        // and is framed when mStampType is 14.
        final BaseAdapter signHereStampAdapter = new BaseAdapter() {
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

            @SuppressWarnings("deprecation")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout layout = new RelativeLayout(mContext);
                int layoutWidth = ScreenUtils.dpToPx(mContext, 150);
                int layoutHeight = ScreenUtils.dpToPx(mContext, 50);
                layout.setLayoutParams(new AbsListView.LayoutParams(layoutWidth, layoutHeight));
                layout.setGravity(Gravity.CENTER);

                StampBorderView view = new StampBorderView(mContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );
                layoutParams.setMargins(
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7)
                );
                view.setLayoutParams(layoutParams);
                int resId = position + 12;
                view.setBackgroundResource(findStampDrawableRes(resId));
                if (resId == mStampType) {
                    layout.setBackgroundResource(R.drawable._feature_annot_stamp_selectrect);
                } else {
                    layout.setBackgroundResource(0);
                }

                layout.addView(view);
                return layout;
            }
        };

        // Positions 0–4 map to types 17–21 by adding 17.
        final BaseAdapter dynamicStampAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return 5;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @SuppressWarnings("deprecation")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RelativeLayout layout = new RelativeLayout(mContext);
                int layoutWidth = ScreenUtils.dpToPx(mContext, 150);
                int layoutHeight = ScreenUtils.dpToPx(mContext, 50);
                layout.setLayoutParams(new AbsListView.LayoutParams(layoutWidth, layoutHeight));
                layout.setGravity(Gravity.CENTER);

                StampBorderView view = new StampBorderView(mContext);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
                );
                layoutParams.setMargins(
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7),
                        ScreenUtils.dpToPx(mContext, 7)
                );
                view.setLayoutParams(layoutParams);
                int resId = position + 17;
                view.setBackgroundResource(findStampDrawableRes(resId));

                if (resId == mStampType) {
                    layout.setBackgroundResource(R.drawable._feature_annot_stamp_selectrect);
                } else {
                    layout.setBackgroundResource(0);
                }

                layout.addView(view);
                return layout;
            }
        };
        mStandardsStampGridView.setAdapter(standardsStampAdapter);
        mStandardsStampGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selected, long arg3) {

                // All three adapters are refreshed after each tap, because the old selection frame
                // may sit in another tab.
                mStampType = selected;
                customImagePath = null;
                standardsStampAdapter.notifyDataSetChanged();
                signHereStampAdapter.notifyDataSetChanged();
                dynamicStampAdapter.notifyDataSetChanged();

                if (propertyBar != null)
                    propertyBar.dismiss();
            }
        });

        mSignHereStampGridView.setAdapter(signHereStampAdapter);
        mSignHereStampGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int selected, long arg3) {
                // Stores the tapped sign-here cell's stamp type, the grid position plus 12.
                mStampType = selected + 12;
                customImagePath = null;
                standardsStampAdapter.notifyDataSetChanged();
                signHereStampAdapter.notifyDataSetChanged();
                dynamicStampAdapter.notifyDataSetChanged();

                if (propertyBar != null)
                    propertyBar.dismiss();
            }
        });

        mDynamicStampGridView.setAdapter(dynamicStampAdapter);
        mDynamicStampGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int selected, long arg3) {
                // Stores the tapped dynamic cell's stamp type, the grid position plus 17.
                mStampType = selected + 17;
                customImagePath = null;
                standardsStampAdapter.notifyDataSetChanged();
                signHereStampAdapter.notifyDataSetChanged();
                dynamicStampAdapter.notifyDataSetChanged();

                if (propertyBar != null)
                    propertyBar.dismiss();
            }

        });

        // Must follow the inflation above, because it adds the freshly inflated views as the bar's
        // custom items.
        setupPropertyBar(propertyBar);

        // Anchors the bar at the anchor's on-screen rectangle; with no anchor the bar is set up
        // but not shown here.
        if (anchor != null) {
            Rect bbox = new Rect();
            anchor.getGlobalVisibleRect(bbox);
            RectF rectF = new RectF(bbox);
            mPropertyBar.show(rectF, true);
        }


        // On tablets the bar is placed again whenever the standard grid is laid out, so it follows
        // the anchor when sizes change.
        if (ScreenUtils.isTablet(mContext)) {
            mStandardsStampGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (mPropertyBar != null && anchor != null) {

                        Rect bbox = new Rect();
                        anchor.getGlobalVisibleRect(bbox);
                        RectF rectF = new RectF(bbox);

                        mPropertyBar.update(rectF);
                    }

                }
            });


        }

    }

    @Override
    public void onActivate() {
        mModule.onActive();
    }

    @Override
    public void onDeactivate() {
        mModule.onDeactivate();
    }

    /**
     * Touch-down computes the stamp rectangle and touch-up adds the stamp; moves are ignored, and
     * every event is consumed, even one on an invalid page.
     */
    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        if (!checkPageIndex(pageIndex)) {
            return true;
        }

        // The touch point is first converted from display to page-view coordinates, and then (as
        // upPoint) to PDF coordinates, where the default sizes below apply.
        PointF pointF = new PointF(motionEvent.getX(), motionEvent.getY());
        mViewCtrl.convertDisplayViewPtToPageViewPt(pointF, pointF, pageIndex);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mPageIndex = pageIndex;
                PointF upPoint = new PointF(pointF.x, pointF.y);
                mViewCtrl.convertPageViewPtToPdfPt(upPoint, upPoint, pageIndex);
                PointF sizePt = new PointF(mViewCtrl.getPageViewWidth(pageIndex), 0);
                mViewCtrl.convertPageViewPtToPdfPt(sizePt, sizePt, pageIndex);

                boolean isHorizontal = false;
                try {
                    PDFPage page = mViewCtrl.getDoc().getPage(pageIndex);
                    // A page rotation of 1 or 3 quarter turns means the page is shown turned on
                    // its side.
                    if (page.getRotation() == 1 || page.getRotation() == 3) {
                        isHorizontal = true;
                    }
                } catch (OFDException e1) {
                    e1.printStackTrace();
                }

                // On a page rotated by 90 or 270 degrees the stamp's width and height swap
                if (isHorizontal) {
                    if (customImagePath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(customImagePath);
                        if (offsetX != 0 || offsetY != 0) {
                            // Top is above bottom because PDF y grows upward; the conversion to
                            // page view below puts them in screen order.
                            float left = (float) (upPoint.x - 0.352 * offsetX);
                            float right = (float) (upPoint.x + 0.352 * offsetX);
                            float top = (float) (upPoint.y + 0.352 * offsetY);
                            float bottom = (float) (upPoint.y - 0.352 * offsetY);

                            mRectF = new RectF(left, top, right, bottom);
                        } else {
                            float height = (float) bitmap.getHeight() / bitmap.getWidth();
                            float left = (float) (upPoint.x - 49.5 * height);
                            float right = (float) (upPoint.x + 49.5 * height);
                            float top = (float) (upPoint.y + 49.5);
                            float bottom = (float) (upPoint.y - 49.5);

                            mRectF = new RectF(left, top, right, bottom);
                        }

                    } else {
                        float left = (float) (upPoint.x - 15.5);
                        float right = (float) (upPoint.x + 15.5);
                        float top = (float) (upPoint.y + 49.5);
                        float bottom = (float) (upPoint.y - 49.5);

                        mRectF = new RectF(left, top, right, bottom);
                    }

                } else {
                    if (customImagePath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(customImagePath);
                        if (offsetX != 0 || offsetY != 0) {
                            // On unrotated pages offsetY sets the horizontal half-size and offsetX
                            // the vertical one, the reverse of the rotated branch.
                            float left = (float) (upPoint.x - 0.352 * offsetY);
                            float right = (float) (upPoint.x + 0.352 * offsetY);
                            float top = (float) (upPoint.y + 0.352 * offsetX);
                            float bottom = (float) (upPoint.y - 0.352 * offsetX);

                            mRectF = new RectF(left, top, right, bottom);
                        } else {
                            float height = (float) bitmap.getHeight() / bitmap.getWidth();
                            float left = (float) (upPoint.x - 49.5);
                            float right = (float) (upPoint.x + 49.5);
                            float top = (float) (upPoint.y + 49.5 * height);
                            float bottom = (float) (upPoint.y - 49.5 * height);

                            mRectF = new RectF(left, top, right, bottom);
                        }
                    } else {
                        float left = (float) (upPoint.x - 49.5);
                        float right = (float) (upPoint.x + 49.5);
                        float top = (float) (upPoint.y + 15.5);
                        float bottom = (float) (upPoint.y - 15.5);

                        mRectF = new RectF(left, top, right, bottom);
                    }
                }

                // Clamped in page-view coordinates, where 0 is the page's top-left: a rect with
                // left at -20 is shifted right by 20. When the rect is larger than the page, the
                // later right or bottom shift wins. The result is stored back in PDF coordinates.
                mViewCtrl.convertPdfRectToPageViewRect(mRectF, mRectF, pageIndex);
                if (mRectF.left < 0f) {
                    mRectF.offset(-mRectF.left, 0f);
                }
                if (mRectF.right > (mViewCtrl.getPageViewWidth(pageIndex))) {
                    mRectF.offset((mViewCtrl.getPageViewWidth(pageIndex)) - mRectF.right, 0f);
                }
                if (mRectF.top < 0f) {
                    mRectF.offset(0f, -mRectF.top);
                }
                if (mRectF.bottom > mViewCtrl.getPageViewHeight(pageIndex)) {
                    mRectF.offset(0, (mViewCtrl.getPageViewHeight(pageIndex)) - mRectF.bottom);
                }
                mViewCtrl.convertPageViewRectToPdfRect(mRectF, mRectF, pageIndex);

            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // The tool is released before the stamp is added, so a single-use tool is gone
                // even when the page is not visible and nothing is added.
                if (!isContinuousCreate) {
                    ((UIExtensionsManager) mViewCtrl.getUIExtensionsManager()).setCurrentToolHandler(null);
                }
                // Uses the type and custom path current at touch-up, and wraps the new annotation
                // in an ADD undo item that is pushed to the stamp module and registered with the
                // manager.
                addStampToPage(createAnnotInfo(getInflatedRect(mPageIndex)), new AnnotHolder.SelectionListener() {
                    @Override
                    public void onSelectionChanged(AnnotHolder annotHolder, boolean b) {
                        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) mViewCtrl.getUIExtensionsManager();
                        AnnotUndoRedoManager module = (StampModule) uiExtensionsManager.getModuleByName("Stamp Module");
                        AnnotInfo annotInfo = new AnnotInfo(mViewCtrl, annotHolder.annot, AnnotInfo.ChangeType.ADD);

                        annotInfo.loadAnnot();
                        module.addUndoAnnotate(annotInfo);
                        uiExtensionsManager.addUndoModule(module, true);
                    }
                });
            }
            break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return true;
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    @Override
    public void clearDate() {

    }

    @Override
    public void setPaintProperty(OFDViewCtrl pdfViewCtrl, int pageIndex, Paint paint) {
        paint.setColor(mColor);
        paint.setAlpha(AppDmUtil.opacity100To255(mOpacity));
    }

    /**
     * Turns a PDF-space length into page-view pixels by converting a square of that side; abs
     * keeps the width positive in any orientation of the converted rect.
     */
    private float toPageLength(int pageIndex, float length) {
        mRectW.set(0, 0, length, length);
        mViewCtrl.convertPdfRectToPageViewRect(mRectW, mRectW, pageIndex);
        return Math.abs(mRectW.width());
    }

    @Override
    public int doSign() {
        return -1;
    }

    @Override
    public String getType() {
        return "Stamp Tool";
    }

    @Override
    public long getSupportedProperties() {
        return 67L;
    }

    @Override
    public boolean getIsContinuousCreate() {
        return isContinuousCreate;
    }

    @Override
    public void setIsContinuousCreate(boolean continuousCreate) {
        this.isContinuousCreate = continuousCreate;
    }

    /**
     * Returns null when the file is missing or cannot be read, and also when BitmapFactory cannot
     * decode it.
     */
    private static Bitmap loadBitmap(String path) {
        Bitmap bmp = null;
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
            bmp = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return bmp;
    }

    /**
     * Copies the image at path into a new PNG and returns the new path. For dynamic types the
     * author's name is also drawn at the left in white 7dp text, cut to fit about 120 pixels. The
     * result is kept in the bitmap field.
     */
    private String saveCustomImage(String path) {
        bitmap = loadBitmap(path);
        if (mStampType > 16) {
            Bitmap overlayBitmap = ImageUtils.overlayBitmapDp(mContext, bitmap, bitmap, 0, 0);
            String author = AppUtil.parseAuthorName(mViewCtrl.getAnnotAuthor());
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(ImageUtils.dpToPx(mContext, 7));
            // Names of 5 characters or fewer are drawn as they are; longer ones are cut by
            // fitTextLength, starting its search from 5 characters.
            if (!TextUtils.isEmpty(author) && author.length() > 5) {
                int len = fitTextLength(5, paint, author);
                author = author.substring(0, len);
            }
            bitmap = ImageUtils.drawTextLeft(mContext, overlayBitmap, author, 7, Color.WHITE, 10, 10);
        }

        String filePath = AppStorageManager.getStampPicPath(mContext) + "/" + System.currentTimeMillis() + ".png";
        BitmapUtils.saveBitmap(bitmap, filePath);
        return filePath;
    }

    /**
     * Returns "" for -1 (custom image); an index at or past the subjects array length throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getStampSubject(final int selected) {
        if (selected < 0)
            return "";
        return PropertyBar.STAMP_SUBJECTS[selected];
    }

    /**
     * Grows len one character at a time while the prefix measures under 120 pixels. It stops at
     * the full length, or steps back one when a prefix reaches 120. For example, if the first 7
     * characters measure 125, it returns 6; if all 9 of a 9-character name fit, it returns 9. If
     * even the first len characters are too wide, it returns len - 1.
     */
    private int fitTextLength(int len, Paint paint, String logName) {
        len = paint.measureText(logName.substring(0, len)) < 120 ? (logName.length() > len ? fitTextLength(++len, paint, logName) : len) : --len;
        return len;
    }

    /**
     * Returns the first exact match, or -1 for an unknown or null subject.
     */
    private int findStampSubjectIndex(String subject) {
        for (int i = 0; i < PropertyBar.STAMP_SUBJECTS.length; i++) {
            if (PropertyBar.STAMP_SUBJECTS[i].equals(subject)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only sets the path and leaves mStampType unchanged. Touch placement then sizes the stamp
     * from the image, and the stamp is added with the subject "default".
     */
    public void setCustomImagePath(String filePath) {
        customImagePath = filePath;
    }

    /**
     * Chooses the stamp of this subject (one of STAMP_SUBJECTS) for the next stamp.
     */
    public void setIconType(String subject) {
        // An unknown subject leaves both the type and any custom image unchanged.
        int type = findStampSubjectIndex(subject);
        if (type >= 0) {
            mStampType = type;
            customImagePath = null;
        }
    }

    /**
     * Minimal data source for touch-placed stamps: only the box matters. Rotation 0 means the
     * image is not turned, and getUniqueID returns a new random id on each call.
     */
    private AnnotDataSource createAnnotInfo(final RectF rectF){
        return new AnnotDataSource() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getSubject() {
                return null;
            }

            @Override
            public String getImagePath() {
                return null;
            }

            @Override
            public String getUniqueID() {
                return AppDmUtil.randomUUID(null);
            }

            @Override
            public RectF getBBox() {
                return rectF;
            }

            @Override
            public String getIntent() {
                return null;
            }

            @Override
            public DateTime getModifiedDate() {
                return null;
            }

            @Override
            public float getLineWidth() {
                return 0;
            }

            @Override
            public ArrayList<AnnotRectInfo> getRectInfos() {
                return null;
            }

            @Override
            public int getPageIndex() {
                return 0;
            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public int getColor() {
                return 0;
            }

            @Override
            public String getContents() {
                return null;
            }

            @Override
            public int getRotation() {
                return 0;
            }
        };
    }

}
