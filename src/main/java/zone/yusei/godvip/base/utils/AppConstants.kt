/*
 * The tests recompute each request's sign with this key.
 */
package zone.yusei.godvip.base.utils

object AppConstants {
    // the key that requests to the back end are signed with
    const val signKey = "obvadex-user-sign"
}
