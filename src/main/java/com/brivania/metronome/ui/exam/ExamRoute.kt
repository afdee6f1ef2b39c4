/*
 * Shows a title bar above a tab row and a horizontal pager, with one page per tab and each page a
 * list of exam entries taken from ExamViewModel. The tab row and the pager share one pager state,
 * so tapping a tab scrolls the pager, and the pager's current page decides which tab is
 * highlighted. Pressing an entry's button sends its name and asset file name up to ExamRoute. If
 * the asset is in the local free list, ExamRoute opens it with startExam in SheetMusicActivity.
 * Any other asset is passed to navigateToExamPlay inside the VIP check. tabList and examPageList
 * are paired by index.
 */
package com.brivania.metronome.ui.exam

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cyvotro.SheetMusicActivity
import com.brivania.metronome.theme.redPrimaryColor
import com.brivania.metronome.ui.home.state.rememberHomeVipState
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExamRoute(
    navigateUp: () -> Unit,
    navigateToExamPlay: (name: String) -> Unit,
    navigateToPay: () -> Unit,
    examViewModel: ExamViewModel = hiltViewModel(),
){
    val homeVipState = rememberHomeVipState(navigateToPay)
    // Pieces that can be played without VIP
    val useAsset = listOf("小星星-0015.mid", "茉莉花.mid", "梁祝-0303.mid")
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CenterAlignedTopAppBar(
            title = { Text("视奏") },
            navigationIcon = {
                IconButton(navigateUp) {
                    Icon(Icons.Default.ArrowBack, "back")
                }
            }
        )
        val context = LocalContext.current
        ExamPage(
            tabTitleList = examViewModel.tabList,
            examPageValueList = examViewModel.examPageList,
            { name, midi ->
                if (useAsset.contains(midi)) {
                    startExam(context, name, midi)
                } else {
                    homeVipState.withVip {
                        // 跳转到演奏界面
                        navigateToExamPlay(midi)
                    }
                }
            },
            Modifier.fillMaxWidth()
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ExamPage(
    tabTitleList: List<String>,
    examPageValueList: List<List<ExamValue>>,
    navigateToExamPlay: (name: String, midi: String) -> Unit,
    modifier: Modifier = Modifier
) {
    val coroutineScope = rememberCoroutineScope()
    // The page count comes from the tab titles. examPageValueList must therefore hold at least as
    // many lists as tabTitleList has titles, or indexing it in the pager below throws.
    val pageState = rememberPagerState { tabTitleList.size }
    TabRow(
        selectedTabIndex = pageState.currentPage,
        indicator = {
            if (pageState.currentPage < it.size) {
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(it[pageState.currentPage]),
                    color = redPrimaryColor
                )
            }
        },
    ) {
        tabTitleList.forEachIndexed { index: Int, title: String ->
            Tab(
                selected = index == pageState.currentPage,
                onClick = {
                    coroutineScope.launch {
                        pageState.animateScrollToPage(index)
                    }
                }
            ) {
                Text(
                    title,
                    modifier = Modifier.padding(vertical = 16.dp)
                )
            }
        }
    }
    HorizontalPager(
        state = pageState,
    ) {
        LazyColumn(
            Modifier.fillMaxSize(),
        ) {
            // Here `it` is the page index. Inside itemContent it is shadowed by the item index
            // within that page.
            val list = examPageValueList[it]
            items(
                count = list.size,
                key = null,
                itemContent = {
                    val examValue = list[it]
                    Divider(Modifier.fillMaxWidth(), thickness = 1.dp)
                    ExamValueItem(
                        index = it,
                        examValue = examValue,
                        onClick = remember(navigateToExamPlay, examValue) {
                            { i: Int ->
                                navigateToExamPlay(examValue.name, examValue.asset)
                            }
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            )
        }
    }
}

@Composable
fun ExamValueItem(
    index: Int,
    examValue: ExamValue,
    onClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Numbering is one-based, so the item at index 0 is shown as "1、" followed by its name.
        Text("${index + 1}、${examValue.name}")
        TextButton(
            onClick = remember(onClick, index) { { onClick(index) } },
        ) {
            Text("视奏")
        }
    }
}

/**
 * Builds an explicit VIEW intent for SheetMusicActivity and passes the display name as the
 * MidiTitleID extra.
 */
private fun startExam(context: Context, name: String, asset: String) {
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        setClass(context, SheetMusicActivity::class.java)
        data = Uri.parse("file:///android_asset/exam/${asset}")
    }.putExtra("MidiTitleID", name)

    context.startActivity(intent)
}
