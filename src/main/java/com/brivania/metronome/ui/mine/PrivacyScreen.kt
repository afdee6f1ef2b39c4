/*
 * Shows one of several agreement texts as a scrollable full-screen page under an app bar whose
 * back action calls navigateUp. The type argument picks both the string resource and the title.
 * Placeholder words in the text are filled in before display, and only the privacy text gets two
 * highlighted passages.
 */
package com.brivania.metronome.ui.mine

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivania.metronome.R
import com.brivania.metronome.widget.NormalAppBar

@Composable
fun PrivacyRoute(type: Int = TYPE_PRIVACY, navigateUp: () -> Unit) {

    // Any type other than the three constants falls through to the last resource. Every occurrence
    // of the "app_name" and "company_name" placeholders in the chosen text is then replaced, not
    // just the first.
    val source = when (type) {
        TYPE_PRIVACY -> stringResource(id = R.string.privacy_text)
        TYPE_USER -> stringResource(id = R.string.user_agreement_text)
        TYPE_NOTICE -> stringResource(id = R.string.notice)
        else -> stringResource(id = R.string.hit_privacy)
    }.replace("app_name", stringResource(id = R.string.app_name))
        .replace("company_name", stringResource(id = R.string.company_name))

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The title follows the same type mapping as the text, so an unknown type gets the
        // fallback title with the fallback text.
        NormalAppBar(title = when (type) {
            TYPE_PRIVACY -> "节拍器专业工坊隐私政策"
            TYPE_USER -> "用户协议"
            TYPE_NOTICE -> "会员协议"
            else -> "隐私政策"
        }, navigateUp = navigateUp)

        // Every type except the privacy type is shown as plain white text with no highlighting.
        if (type != TYPE_PRIVACY) {
            Text(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 8.dp)
                    .navigationBarsPadding(),
                text = source,
                color = Color.White
            )
        } else {
            // Each highlighted range starts where its first marker begins and ends where its
            // second marker begins, so the end marker itself stays unstyled. For example, markers
            // found at offsets 120 and 480 style characters 120 through 479.
            val indexPermissionFirst = source.indexOf("我们如何收集和使用您的个人信息")
            val indexPermissionLast = source.indexOf("我们使用这类信息发送验证码信息以供您提交验证身份是否有效")

            val indexFirst = source.indexOf("com.bytedance.sdk")
            val indexLast = source.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home")
            Text(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 8.dp)
                    .navigationBarsPadding(),
                text = buildAnnotatedString {
                    // The whole source is appended first and unchanged, so offsets found with
                    // indexOf on source point to the same characters in the annotated string.
                    append(source)
                    addStyle(
                        SpanStyle(
                            color = Color.Green,
                            fontWeight = FontWeight.Bold
                        ),
                        indexPermissionFirst,
                        indexPermissionLast
                    )

                    addStyle(
                        SpanStyle(
                            color = Color.Green,
                            fontWeight = FontWeight.Bold
                        ),
                        indexFirst,
                        indexLast
                    )
                },
                color = Color.White
            )
        }

    }

}

/**
 * PrivacyRoute's type parameter takes these values and defaults to TYPE_PRIVACY.
 */
const val TYPE_PRIVACY = 0
const val TYPE_USER = 1
const val TYPE_NOTICE = 2
