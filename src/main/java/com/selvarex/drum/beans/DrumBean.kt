package com.selvarex.drum.beans

/*
*
* 架子鼓图片及对应音频
* */
data class DrumBean (
    var drawId : Int,
    var audioId : Int)
