/*
 * Reports the app's distribution channel, which is always the fixed value official.
 */
package zone.yusei.godvip.base

object AppInfo {
    fun getChannel(): String = "official"
}
