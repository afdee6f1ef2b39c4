/*
 * Data class wrapping one Int image, compared and copied by value.
 */
package com.gartadex.ps.tools.net

data class TemplateBean(var image: Int)
