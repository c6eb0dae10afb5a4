/*
 * Declares an empty package-private abstract class with no members.
 */
package deviceid;

abstract class UniqueIdMarker {
}
