/*
 * Models the states of a long-running task as fixed values, each carrying a display message and a
 * completion percentage.
 */
package com.brivania.metronome.widget

sealed class PrecessStatus(val message: String,
                           val percent: Int) {
    object Normal : PrecessStatus("", 0)
    object Cancel : PrecessStatus("任务取消...", 0)
    object Fail : PrecessStatus("处理失败...", 0)
    /**
     * Only this state takes its percent from the caller, while the other states fix it at 0, or at
     * 100 for Success.
     */
    class Processing(percent: Int) : PrecessStatus("处理中...", percent)
    object Success : PrecessStatus("处理成功...", 100)
}
