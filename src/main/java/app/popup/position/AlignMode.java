/*
 * Declares two alignment constants, auto and center, which carry no fields or logic of their own.
 */
package app.popup.position;

public enum AlignMode {
    auto,
    center

}
