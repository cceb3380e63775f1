/*
 * Has no properties, so only whether a value is null tells anything.
 */
package zone.yusei.godvip.base.bean

class StatusBean
