/*
 * Holds the page type answer; userPageType stays 0 when the field is missing.
 */
package com.obvadex.user.bean

class UserPageTypeBean {
    var userPageType: Int = 0
}
