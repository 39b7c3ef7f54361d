/*
 * Stores a current index and a previous index, which starts at -1.
 */
package app.signature.inkpopup;

public class RenderState {
	public int index;
	
	public int lastIndex = -1;

}
