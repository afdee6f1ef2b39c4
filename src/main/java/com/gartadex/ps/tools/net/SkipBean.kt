/*
 * Holds a nullable package name and a skip flag that defaults to false.
 */
package com.gartadex.ps.tools.net

class SkipBean {
    var package_name: String? = null
    var is_skip = false
}
