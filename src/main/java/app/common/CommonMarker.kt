/*
 * Declares an empty marker class with no members or behavior.
 */
package app.common

class CommonMarker
