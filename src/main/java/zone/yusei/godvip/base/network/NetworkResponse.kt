/*
 * An absent code stays 0, which launch treats as a failure.
 */
package zone.yusei.godvip.base.network

// The back end's answer; fastjson fills it through its properties.
class NetworkResponse<T> {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null
}
