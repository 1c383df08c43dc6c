/*
 * Declares an empty public class that holds no fields or methods.
 */
package app.base;

public class EmptyBase {
}
