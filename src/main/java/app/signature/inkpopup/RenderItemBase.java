/*
 * Adds an empty SelectionListener interface on top of RenderState.
 */
package app.signature.inkpopup;

public class RenderItemBase extends RenderState {

	public interface SelectionListener {

	}

}
