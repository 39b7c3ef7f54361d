/*
 * Connects AppFragment's five tool tiles to its Onclick method. The constructor finds each tile by
 * id in the given root view, installs a DebouncingOnClickListener that forwards the clicked view,
 * and keeps that view in a field. unbind later uses those fields to detach every listener and drop
 * every reference, and may run only once.
 */
package com.zaltero.mobile.ofd.lite.module.app;

import android.view.View;

import butterknife.Unbinder;

import com.zaltero.mobile.ofd.lite.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

public class AppFragment_ViewBinding implements Unbinder {
  public AppFragment target;

  public View wifiView;

  public View image2OfdView;

  public View image2PdfView;

  public View pdf2OfdView;

  public View ofd2PdfView;

  @UiThread
  public AppFragment_ViewBinding(final AppFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description string names the bound
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ll_wifi, "method 'Onclick'");
    wifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so Onclick can switch on its id.
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_image2ofd, "method 'Onclick'");
    image2OfdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_image2pdf, "method 'Onclick'");
    image2PdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pdf2ofd, "method 'Onclick'");
    pdf2OfdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ofd2pdf, "method 'Onclick'");
    ofd2PdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener stops a late click from reaching a fragment whose binding is gone.
    wifiView.setOnClickListener(null);
    wifiView = null;
    image2OfdView.setOnClickListener(null);
    image2OfdView = null;
    image2PdfView.setOnClickListener(null);
    image2PdfView = null;
    pdf2OfdView.setOnClickListener(null);
    pdf2OfdView = null;
    ofd2PdfView.setOnClickListener(null);
    ofd2PdfView = null;
  }
}
