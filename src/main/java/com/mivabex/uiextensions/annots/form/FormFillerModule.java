/*
 * Connects form filling to the page view control. loadModule registers the document and
 * scale-gesture listeners, creates the tool handler and the form-field annotation handler, and
 * fills in font defaults; unloadModule unregisters those listeners and releases the annotation
 * handler. initForm loads the current page's Form and shares it with both handlers; the page-event
 * listener calls it only while the form-filler tool is active. Editing calls forward to the tool
 * handler and then redraw the page, so the handlers must exist, meaning loadModule has run, before
 * any of them is used.
 */
package com.mivabex.uiextensions.annots.form;

import app.ui.view.annots.base.AnnotHandlerBase;
import app.annot.tool.util.FormFillerToolHandler;

import android.content.Context;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.sdk.PageViewUtil;
import com.mivabex.sdk.common.OFDException;
import com.mivabex.sdk.log.LogUtil;
import com.mivabex.sdk.pdf.PDFDoc;
import com.mivabex.sdk.pdf.form.Form;
import com.mivabex.sdk.pdf.form.FormField;
import com.mivabex.sdk.pdf.form.FormFillerObject;
import com.mivabex.sdk.pdf.form.FormProperty;
import com.mivabex.uiextensions.Module;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.UIExtensionsManager;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;

import java.util.ArrayList;

public class FormFillerModule implements Module, PropertyBar.PropertyChangeListener {
	/**
	 * Host-supplied click callbacks; this class only stores the implementation and returns it.
	 */
	public static interface FormFillerModuleInter {
		public void onFormFieldClick(int type, FormField formField);

		public void onFormAddSubFieldClick(int type, FormField formField, PointF point);

		public void onFormClick(int type, FormField formField, PointF point);
	}


	public FormFillerModuleInter formFillerModuleInter;
	public Context context;

	public void setFormFillerModuleInter(FormFillerModuleInter inter) {
		this.formFillerModuleInter = inter;
	}
	public ViewGroup containerView;
	public OFDViewCtrl viewCtrl;

	/**
	 * Only stores references; the handlers stay null until loadModule runs.
	 */
	public FormFillerModule(Context context, ViewGroup parent, OFDViewCtrl viewCtrl) {
		this.context = context;
		this.containerView = parent;
		this.viewCtrl = viewCtrl;
	}

	public static String logTag = "FormFillerModule";

	public FormFillerToolHandler toolHandler;
	public FormFieldAnnotHandler annotHandler;
	/**
	 * Stays null until initForm finds a form; onPageRendered loads one only while this is null.
	 */
	public Form currentForm = null;
	public String currentAuthor;

	/**
	 * Applies the object, then clears the selection before redrawing, unlike
	 * addCompositeFieldDirect, which keeps the selection.
	 */
	public void addCompositeField(FormField field, FormFillerObject formObj) {

		LogUtil.d(logTag, "addCompositeField is called!");

		toolHandler.applyFieldObject(field, formObj);
		toolHandler.clearSelection();
		toolHandler.refreshPage();
	}

	public void addCompositeFieldDirect(FormField field, FormFillerObject formObj) {

		LogUtil.d(logTag, "addCompositeField2 is called!");

		toolHandler.setFieldObject(field, formObj);
		toolHandler.refreshPage();
	}


	public void delete(FormField field) {
		toolHandler.deleteFormField(field);
	}

	public void editCancel() {
		LogUtil.d(logTag, "editCancel() is called!");
		toolHandler.clearSelection();
		toolHandler.resetEditState();
	}

	public AnnotHandlerBase getAnnotHandler() {
		return annotHandler;
	}

	public String getCurrentAuthor() {
		return currentAuthor;
	}

	/**
	 * Returns null when no form is loaded; otherwise returns every field registered under that
	 * name, fetched by index from 0 up to the count. A count of zero gives an empty list, and an
	 * OFDException from the form reaches the caller.
	 */
	public ArrayList<FormField> getFormFieldByName(String fieldName)
			throws OFDException {
		if (currentForm != null) {
			ArrayList<FormField> list = new ArrayList<FormField>();
			for (int i = 0, sz = currentForm.getFieldCount(fieldName); i < sz; i++)
				list.add(currentForm.getField(fieldName, i));
			return list;
		}
		return null;
	}

	public FormFillerModuleInter getFormFillerModuleInter() {
		return formFillerModuleInter;
	}

	/**
	 * With no form loaded this returns 0, which callers cannot tell apart from page 0.
	 */
	public int getFormPageIndex() {
		if (currentForm != null)
			return currentForm.getPageIndex();
		else
			return 0;
	}

	public ToolHandler getToolHandler() {
		return toolHandler;
	}

	/**
	 * A zero or null value counts as unset and is filled by initDefaults.
	 */
	public int fontOpacity, fontColor;
	public String fontName;
	public float fontSize;

	/**
	 * Replaces only unset values: fontSize 0 becomes 24 while 12 stays 12. An opacity explicitly
	 * set to 0 also becomes 100.
	 */
	public final void initDefaults() {
		if (fontColor == 0)
			fontColor = PropertyBar.PB_COLORS_TYPEWRITER[0];

		if (fontOpacity == 0)
			fontOpacity = 100;

		if (fontName == null)
			fontName = "Courier";

		if (fontSize == 0)
			fontSize = 24f;
	}


	/**
	 * Stamps the page index on the form, so getFormPageIndex reports it, and hands the form to
	 * both handlers. If the page has no form, currentForm becomes null while the handlers keep the
	 * form they had before. On an exception the error is only logged.
	 */
	public void initForm(int pageIndex) {

		try {
			currentForm = PageViewUtil.getPage(viewCtrl.getDoc(), pageIndex).getForm();
			LogUtil.d(logTag, "mForm=" + currentForm);
			if (currentForm != null) {
				currentForm.setPageIndex(pageIndex);
				annotHandler.setForm(currentForm);
				toolHandler.setForm(currentForm);
			}
		} catch (OFDException e) {
			LogUtil.exception(logTag, e);
		}

	}

	@Override
	public String getName() {
		return "FormFiller Module";
	}

	/**
	 * Property-bar changes are ignored by this module.
	 */
	@Override
	public void onValueChanged(long property, float value) {
	}

	@Override
	public void onValueChanged(long property, int value) {
	}

	@Override
	public void onValueChanged(long property, String value) {
	}

	public OFDViewCtrl.IPageEventListener2 pageEventListener = new OFDViewCtrl.IPageEventListener2() {

		@Override
		public void onPageJumped() {
			LogUtil.d(getTag(), "onPageJumped()  is called!");
		}

		@Override
		public synchronized void onPageRendered(int pageIndex) {

			// Returns unless the active tool's type equals this module's tool type; this needs
			// toolHandler to be non-null, so loadModule must have run.
			ToolHandler toolHandler = ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getCurrentToolHandler();
			if (toolHandler == null || !toolHandler.getType().equals(FormFillerModule.this.toolHandler.getType())) {
				return;
			}

			LogUtil.d(getTag(), "onPageRendered is called! index=" + pageIndex + ",mForm=" + currentForm);

			// Loads the form only the first time the current page renders, leaving any form
			// already loaded in place.
			if (currentForm == null && pageIndex == viewCtrl.getCurrentPage()) {
				initForm(pageIndex);
			}
		}

		@Override
		public synchronized void onPageVisible(int pageIndex) {

			ToolHandler toolHandler = ((UIExtensionsManager) viewCtrl.getUIExtensionsManager()).getCurrentToolHandler();
			if (toolHandler == null || !toolHandler.getType().equals(FormFillerModule.this.toolHandler.getType())) {
				return;
			}

			LogUtil.d(getTag(), "onPageVisible is called! index=" + pageIndex);

			int currentPageIndex = viewCtrl.getCurrentPage();
			// Unlike onPageRendered, this reloads the form whenever the current page becomes
			// visible, even if a form is already loaded.
			if (currentPageIndex == pageIndex) {
				initForm(pageIndex);
			}
		}

		@Override
		public void onPageChanged(int oldPageIndex, int curPageIndex) {

		}

		@Override
		public void onPageInvisible(int index) {

		}
	};

	public OFDViewCtrl.IDocEventListener docEventListener = new OFDViewCtrl.IDocEventListener() {
		@Override
		public void onDocWillOpen() {

		}

		@Override
		public void onDocOpened(PDFDoc document, int errCode) {

		}

		@Override
		public void onDocWillClose(PDFDoc document) {
			annotHandler.onDocWillClose();
		}

		@Override
		public void onDocClosed(PDFDoc document, int errCode) {

		}

		@Override
		public void onDocWillSave(PDFDoc document) {

		}

		@Override
		public void onDocSaved(PDFDoc document, int errCode) {

		}
	};

	/**
	 * During a pinch, selection on the annotation holder is enabled, then disabled again at the
	 * end; returning false leaves the gesture to the view.
	 */
	public OFDViewCtrl.IScaleGestureEventListener scaleGestureListener = new OFDViewCtrl.IScaleGestureEventListener() {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (annotHandler.getAnnotHolder() != null) {
				annotHandler.getAnnotHolder().setSelectionEnabled(true);
			}
			return false;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return false;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (annotHandler.getAnnotHolder() != null) {
				annotHandler.getAnnotHolder().setSelectionEnabled(false);
			}
		}
	};

	@Override
	public boolean loadModule() {
		// Listeners are registered before the handlers exist, so an early callback would meet null
		// handlers.
		viewCtrl.registerDocEventListener(docEventListener);
		viewCtrl.registerScaleGestureEventListener(scaleGestureListener);

		toolHandler = new FormFillerToolHandler(context, viewCtrl, containerView, this);

		annotHandler = new FormFieldAnnotHandler(context, containerView, viewCtrl);
		// init runs before initDefaults; the method always reports success.
		annotHandler.init();
		initDefaults();
		return true;
	}


	public boolean onKeyBack() {
		return annotHandler.handleBack();
	}

	public void setCurrentAuthor(String currentAuthor) {
		this.currentAuthor = currentAuthor;
	}

	/**
	 * Unregisters the same listener objects loadModule added, then releases the annotation
	 * handler.
	 */
	@Override
	public boolean unloadModule() {
		viewCtrl.unregisterDocEventListener(docEventListener);
		viewCtrl.unregisterScaleGestureEventListener(scaleGestureListener);
		annotHandler.release();
		return true;
	}

	/**
	 * Replaces the form object and redraws without clearing the current selection.
	 */
	public void updateFieldContent(FormFillerObject obj) {
		LogUtil.d(logTag, "updateFieldContent is called!");
		toolHandler.setFormObject(obj);
		toolHandler.refreshPage();
	}

	/**
	 * Applies the property to the field, clears the selection and then redraws, in that order.
	 */
	public void updateFormFieldContent(FormProperty property, FormField field) {

		LogUtil.d(logTag, "updateFormFieldContent is called!");

		toolHandler.applyFormProperty(property, field);
		toolHandler.clearSelection();
		toolHandler.refreshPage();
	}

	public static String getTag() {
		return logTag;
	}

}
