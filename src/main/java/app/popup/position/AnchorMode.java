/*
 * Declares three anchor constants, outside, anywhere and targetView, which carry no fields or
 * logic of their own.
 */
package app.popup.position;

public enum AnchorMode {
    outside,
    anywhere,
    targetView

}
