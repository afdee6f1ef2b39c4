/*
 * Data class wrapping one non-null img string, compared by value.
 */
package com.gartadex.ps.tools.net

data class ResurceBean(var img: String)
