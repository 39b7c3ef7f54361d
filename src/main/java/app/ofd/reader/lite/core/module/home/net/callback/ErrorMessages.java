/*
 * Declares an abstract class with no members.
 */
package app.ofd.reader.lite.core.module.home.net.callback;

public abstract class ErrorMessages {
}
