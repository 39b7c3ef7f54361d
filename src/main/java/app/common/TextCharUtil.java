package app.common;

public class TextCharUtil {

    /**
     * Whether the text's first character separates words: anything that is neither a letter nor
     * a digit, such as a space or a punctuation mark.
     */
    public static boolean isSeparator(String ch) {
        return !Character.isLetterOrDigit(ch.charAt(0));
    }
}
