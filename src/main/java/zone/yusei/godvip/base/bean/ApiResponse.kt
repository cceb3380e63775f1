/*
 * status, msg and data stay 0, null and null when their fields are absent.
 */
package zone.yusei.godvip.base.bean

// The back end's answer to a bind; fastjson fills it through its properties.
class ApiResponse<T> {
    var status: Int = 0
    var msg: String? = null
    var data: T? = null
}
