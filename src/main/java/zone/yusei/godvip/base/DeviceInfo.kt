/*
 * Gives a random id that stays fixed for the process but is new on each start.
 */
package zone.yusei.godvip.base

import java.util.UUID

object DeviceInfo {
    private val deviceId = UUID.randomUUID().toString()

    fun getDeviceId(): String = deviceId
}
