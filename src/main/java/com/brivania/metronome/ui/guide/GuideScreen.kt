package com.brivania.metronome.ui.guide

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.brivania.metronome.R
import com.brivania.metronome.ui.guide.navigation.GuideNavigation

/**
 * Shown once, on the first launch. Leaving it opens home and removes the guide from the back stack.
 */
@Composable
fun GuideRoute(navigateToHome: (String) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.app_name),
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = "转动旋钮调节速度，点击中间按钮开始或停止",
            modifier = Modifier.padding(top = 32.dp)
        )
        Text(
            text = "设置拍号、音符与细分，挑选喜欢的音色",
            modifier = Modifier.padding(top = 16.dp)
        )
        Text(
            text = "视奏考级与节奏训练，边练边提高",
            modifier = Modifier.padding(top = 16.dp)
        )
        Button(
            onClick = { navigateToHome(GuideNavigation.route) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 48.dp),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text(text = "开始使用")
        }
    }
}
