/*
 * Extends an Android Path so a drawn stroke carries its own style and page: width, colour, alpha,
 * dash phase, page index and opacity. Each is a plain field with a getter and setter and no
 * validation.
 */
package app.annot.geometry;

import android.graphics.Path;

public class StyledPath extends Path {
  public float strokeWidth;
  public int lineColor;
  public int lineAlpha;
  public int dashPhase;
  public int getDashPhase() {
    return dashPhase;
  }
  public int getLineAlpha() {
    return lineAlpha;
  }
  public void setStrokeWidth(float width) {
    strokeWidth = width;
  }
  public float getStrokeWidth() {
    return strokeWidth;
  }
  public void setLineAlpha(int alpha) {
    lineAlpha = alpha;
  }
  public int getLineColor() {
    return lineColor;
  }
  public void setDashPhase(int dashPhase) {
    this.dashPhase = dashPhase;
  }
  public void setLineColor(int color) {
    lineColor = color;
  }

  /** The page the stroke was drawn on. */
  public int page;
  /** Opacity in percent (0-100). */
  public int opacity = 100;
  public int getPage() {
    return page;
  }
  public void setPage(int page) {
    this.page = page;
  }
  /**
   * getColor and setColor are aliases that read and write the same lineColor field as getLineColor
   * and setLineColor.
   */
  public int getColor() {
    return lineColor;
  }
  public void setColor(int color) {
    lineColor = color;
  }
  public int getOpacity() {
    return opacity;
  }
  public void setOpacity(int opacity) {
    this.opacity = opacity;
  }
}
