/*
 * Shows a consent dialog whose body text has two red, tappable phrases: one for the user agreement
 * and one for the privacy policy. The body is built as an annotated string, where each phrase is
 * found in the full policy text, coloured, and tagged with a string annotation. A tap on the body
 * is matched against those tags and calls navigateToPrivacy with TYPE_USER or TYPE_PRIVACY. The
 * agree and refuse buttons call the caller's callbacks directly.
 */
package com.brivania.metronome.ui.dialog

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brivania.metronome.R
import com.brivania.metronome.ui.mine.TYPE_PRIVACY
import com.brivania.metronome.ui.mine.TYPE_USER

/**
 * Annotation tags shared by the builder and the click handler; both sides must use the same value
 * for a tap to be recognised.
 */
const val agreement = "agreement"
const val privacy = "privacy"


@Composable
fun PolicyDialog(
    navigateToPrivacy: (type: Int) -> Unit,
    onAgree: () -> Unit,
    onRefuse: () -> Unit,
) {
    val annotatedString = buildAnnotatedString {
        val originText = stringResource(id = R.string.policy_text)
        append(originText)

        val userAgreementText = stringResource(id = R.string.user_agreement)
        // indexOf takes the first occurrence. For example, a 6-character phrase found at index 10
        // gets the span 10 until 16, since the end is exclusive.
        var startIndex = originText.indexOf(stringResource(id = R.string.user_agreement))
        addStyle(
            style = SpanStyle(
                color = Color.Red,
            ),
            start = startIndex,
            end = startIndex + userAgreementText.length
        )
        // The annotation's value is never read on click; only its tag and range matter.
        addStringAnnotation(
            tag = agreement,
            annotation = stringResource(id = R.string.user_agreement),
            start = startIndex,
            end = startIndex + userAgreementText.length,
        )

        val privacyPolicyText = stringResource(id = R.string.privacy_policy)
        startIndex = originText.indexOf(privacyPolicyText)
        addStyle(
            style = SpanStyle(
                color = Color.Red,
            ),
            start = startIndex,
            end = startIndex + privacyPolicyText.length
        )
        addStringAnnotation(
            tag = privacy,
            annotation = privacyPolicyText,
            start = startIndex,
            end = startIndex + privacyPolicyText.length
        )

    }

    val dialogShape = RoundedCornerShape(12.dp)
    // Dismiss requests are ignored, so back presses and outside taps leave the dialog open and
    // only the buttons respond.
    AlertDialog(
        onDismissRequest = {
        },
        confirmButton = {
            TextButton(onClick = onAgree) {
                Text(
                    text = stringResource(R.string.policy_confirm),
                )
            }

        },
        dismissButton = {
            TextButton(onClick = onRefuse) {
                Text(
                    text = stringResource(R.string.policy_cancel),
                )
            }

        },
        title = {
            Text(
                text = stringResource(R.string.policy),
                fontWeight = FontWeight.Bold
            )

        },
        text = {
            ClickableText(
                text = annotatedString,
                style = TextStyle(
                    color = Color.White
                ),
                onClick = { offset ->
                    annotatedString.getStringAnnotations(
                        tag = agreement,
                        offset,
                        offset,
                    ).firstOrNull()?.let {
                        // Each tag is looked up with the offset as both ends of the range, so a
                        // tap outside both phrases triggers no navigation.
                        navigateToPrivacy(TYPE_USER)
                    }
                    annotatedString.getStringAnnotations(
                        tag = privacy,
                        offset,
                        offset,
                    ).firstOrNull()?.let {
                        navigateToPrivacy(TYPE_PRIVACY)
                    }
                }
            )

        },
        shape = dialogShape
    )
}
