/*
 * Gives out two fixed string keys through static getters.
 */
package app.signature.inkpopup;

public class SignKeys {

	public final static String getModifiedKey() {
		return "_sg_mod";
	}
	
	public final static String getRecordKey() {
		return "_sg_rec";
	}
}
