/*
 * A generic vertical picker wheel: a snapping LazyColumn shows rowCount rows, and its top and
 * bottom padding let the first and last items reach the middle row, which is outlined by a
 * bordered box behind the list. Each row fades and tilts by how far it sits from the middle row,
 * using the same list state. When scrolling stops, the item resting in the middle row is passed to
 * onItemPick unless it already equals currentItem.
 */
package com.brivania.metronome.ui.home.widget

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger
import kotlin.math.abs

private val logger: Logger = ClayLogger.logger {}

@Composable
fun <T> NumberWheel(
    modifier: Modifier = Modifier,
    items: List<T>,
    currentItem: T,
    rowCount: Int = 3, // 必须是奇数哦
    onItemPick: (T) -> Unit,
    size: DpSize = DpSize(128.dp, 128.dp),
    content: @Composable LazyItemScope.(item: T) -> Unit,
) {
    // Starts with currentItem as the first visible item, which the top padding places in the
    // middle row. This index is used only when the state is first created.
    val lazyListState = rememberLazyListState(
        items.indexOf(currentItem),
        0
    )
    val flingBehavior = rememberSnapFlingBehavior(lazyListState)
    val singleItemHeight by remember {
        derivedStateOf {
            // Row height in pixels, using integer division: a 384 px viewport with 3 rows gives
            // 128.
            lazyListState.layoutInfo.viewportSize.height / rowCount
        }
    }

    // Once scrolling stops, report the item that snapped into the middle row
    LaunchedEffect(lazyListState.isScrollInProgress) {
        if (!lazyListState.isScrollInProgress) {
            // Because of the top padding, the first visible item is the one in the middle row. A
            // positive scroll offset means it has partly left, so the next item is taken; at the
            // end of the list the last item stays.
            val position =
                (if (lazyListState.firstVisibleItemScrollOffset > 0) lazyListState.firstVisibleItemIndex + 1 else lazyListState.firstVisibleItemIndex)
                    .coerceAtMost(items.lastIndex)
            // On first composition scrolling is not in progress, so the effect runs at once; this
            // check keeps it from reporting the starting item again.
            if (items[position] != currentItem)
                onItemPick.invoke(items[position])
        }
    }
    Box(
        modifier = Modifier
            .height(size.height),
        contentAlignment = Alignment.Center
    ) {
        // Drawn before the list, so it sits behind it; the centered parent places it on the middle
        // row.
        Box(
            modifier = Modifier
                .height(size.height / rowCount)
                .width(size.width)
                .border(0.4.dp, Color.Red, RoundedCornerShape(8.dp))
        )
        LazyColumn(
            modifier = Modifier.size(size),
            state = lazyListState,
            contentPadding = PaddingValues(
                horizontal = 0.dp,
                vertical = (size.height / rowCount * ((rowCount - 1) / 2))
            ),
            flingBehavior = flingBehavior
        ) {
            itemsIndexed(items) { index, item ->
                val progress by remember {
                    derivedStateOf {
                        // Offset is measured from where the padded content starts, so 0 means the
                        // item fills the middle row. With a 128 px row, an offset of 64 gives
                        // progress 0.5, alpha 0.6 and a tilt of -10 degrees. An item that is not
                        // visible gets 0.
                        lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }
                            ?.let {
                                abs(it.offset).let { offset ->
                                    (singleItemHeight - offset).toFloat() / singleItemHeight
                                }
                            } ?: 0f
                    }
                }
                Box(
                    modifier = Modifier
                        .height(size.height / rowCount)
                        .width(size.width)
                        .alpha(0.2f + progress * 0.8f)
                        .graphicsLayer {
                            // Full progress gives -20 degrees.
                            rotationX = progress * -20f
                        },
                    contentAlignment = Alignment.Center
                ) { content.invoke(this@itemsIndexed, item) }
            }

        }
    }
}
