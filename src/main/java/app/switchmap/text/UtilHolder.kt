/*
 * Declares an empty class, UtilHolder, with no members.
 */
package app.switchmap.text

class UtilHolder {


}
