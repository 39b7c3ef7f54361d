/*
 * Callback through which ReviewCommendPopup reports the word a user tapped.
 */
package app.review.moretools;

public interface WordSelectListener {
    void onWordSelected(String word);
}
