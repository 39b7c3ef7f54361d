/*
 * Connects a property bar and a SignInkToolHandler to a view control and its container, and acts
 * as the bar's change listener. The constructor only stores its arguments. The bar and the handler
 * exist only after loadModule runs.
 */
package app.signature.inkpopup;

import android.content.Context;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivabex.sdk.OFDViewCtrl;
import com.mivabex.uiextensions.ToolHandler;
import com.mivabex.uiextensions.controls.propertybar.PropertyBar;
import com.mivabex.uiextensions.controls.propertybar.imp.PropertyBarImpl;

import annot.undoredo.AnnotUndoRedoManager;

public class SignatureModule extends AnnotUndoRedoManager implements PropertyBar.PropertyChangeListener
{
	public Context context;
	public OFDViewCtrl viewCtrl;
	public ViewGroup container;
	public PropertyBar propertyBar;
	@Override
	public void onValueChanged(long property, int value) {
	}
	@Override
	public void onValueChanged(long property, float value) {
	}
	@Override
	public void onValueChanged(long property, String value) {
	}
	/**
	 * This stays null until loadModule runs, so getToolHandler returns null before that.
	 */
	public SignInkToolHandler controller;
	public ImageView imageView;
	
	public void setImageView(ImageView imageView){
		this.imageView = imageView;
	}
	
	public SignatureCallback callback;
	
	public void setCallback(SignatureCallback callback){
		this.callback = callback;
	}
	
	public ToolHandler getToolHandler(){
		return controller;
	}
	/**
	 * Hands the chosen area to the handler. Calling this before loadModule throws a
	 * NullPointerException.
	 */
	public void showSignInk(Context context,RectF signArea){
		controller.onSignAreaSelected(context,signArea);
	}
	public SignatureCallback getCallback() {
		return callback;
	}

	public SignatureModule(Context context,
										  OFDViewCtrl pdfViewCtrl,ViewGroup container)
	{
		this.context = context;
		this.viewCtrl = pdfViewCtrl;;
		this.container = container;
	}

	public interface SignatureCallback{
		void onSignatureUpdated();
	}
	/**
	 * Turns ink smoothing on or off in the handler, so it also needs loadModule to have run first.
	 */
	public void setSignatureEnabled(boolean signatureEnabled){
		this.controller.setInkSmoothing(signatureEnabled);
	}
	@Override
	public boolean loadModule()
	{
		// The bar is created and its listener registered before the handler exists, so the handler
		// receives a bar that is already wired up.
		propertyBar = new PropertyBarImpl(context, viewCtrl,container);
		propertyBar.setPropertyChangeListener(this);
		controller = new SignInkToolHandler(this,context, viewCtrl,container);
		controller.setPropertyBar(propertyBar);
		return true;
	}

	@Override
	public boolean unloadModule() {
		return false;
	}


	@Override
	public String getName() {
		return "Signature Module";
	}
	
}
