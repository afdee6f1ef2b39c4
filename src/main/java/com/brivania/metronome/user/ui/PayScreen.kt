/*
 * Builds a membership purchase screen: products and bindState come from the view model's flows,
 * and the only mutable local state is the selected product index and whether the bind dialog is
 * open. A buy click sends a logged-out user to login; otherwise it stores a payment-finished
 * callback on WechatActivity and starts wechatPay with the selected product. That callback opens
 * the bind dialog, whose confirm button uses BindVipAction with the model, context and dialog
 * state. bindState drives a blocking loading dialog while Binding and a toast on Success or Fail.
 * Each lifecycle event of the owner is logged while the screen is composed.
 */
package com.brivania.metronome.user.ui

import android.widget.Toast

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.brivania.metronome.R
import com.brivania.metronome.ui.mine.TYPE_NOTICE
import com.brivania.metronome.user.BackendViewModel
import com.brivania.metronome.user.WechatActivity
import com.calvolin.logger.ClayLogger

/**
 * 会员购买页: products from the backend, buy through WeChat pay (login first), the VIP agreement
 * behind the top-bar image, and the bind dialog once WeChat reports the payment finished.
 */
@Composable
fun PayScreen(
    model: BackendViewModel,
    navigateUp: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
    userLoggedIn: Boolean,
    navigateToLogin: () -> Unit,
) {
    // Remembered, so the logger is created once for this composition, not on every recomposition.
    val logger = remember { ClayLogger.logger(PayScreenLogTag) }
    val context = LocalContext.current
    // Empty until the flow emits. While empty, the loading indicator stays visible and the buy
    // button stays disabled.
    val products by model.products.collectAsState(initial = emptyList())
    // collectAsState without an initial value reads the flow's current value, so bindState has a
    // value from the first frame.
    val bindState by model.bindState.collectAsState()
    // Index into products, 0 by default, so the first product is selected until the user taps
    // another card.
    var selected by remember { mutableIntStateOf(0) }
    // Set to true by the payment-finished callback stored in the buy button's click handler.
    // HideBindDialogAction and BindVipAction receive it so the dialog buttons can change it.
    val bindDialogState = remember { mutableStateOf(false) }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on lifecycle, so the observer is registered again if the owner's lifecycle changes.
    // The returned LifecycleObserverDisposable is the effect's disposal result. It runs when that
    // key changes or the screen leaves composition.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            logger.info(LifecycleEventProvider(event))
        }
        lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycle, observer)
    }

    // The blocking progress dialog stays up for as long as bindState is Binding.
    if (bindState == BindState.Binding) {
        Dialog(onDismissRequest = PayScreenEmptyAction) { Loading() }
    }
    // Keyed on bindState, so each change to Success or Fail shows its toast once. Recomposing with
    // the same state does not repeat it, and the other states show nothing.
    LaunchedEffect(bindState) {
        when (bindState) {
            BindState.Success -> Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show()
            BindState.Fail -> Toast.makeText(context, "绑定失败", Toast.LENGTH_SHORT).show()
            else -> {}
        }
    }

    if (bindDialogState.value) {
        // Shown only while bindDialogState is true; the click handlers of the confirm and cancel
        // buttons come from BindVipAction and HideBindDialogAction.
        AlertDialog(
            onDismissRequest = BindingDialogEmptyAction,
            title = { Text("绑定会员") },
            text = { Text("支付已完成，是否将会员绑定到本设备？") },
            confirmButton = {
                TextButton(onClick = BindVipAction(model, context, bindDialogState)) { Text("绑定") }
            },
            dismissButton = {
                TextButton(onClick = HideBindDialogAction(bindDialogState)) { Text("取消") }
            }
        )
    }

    Column(modifier = Modifier.fillMaxSize()) {
        // The action icon opens the privacy screen with TYPE_NOTICE, which is how the VIP
        // agreement is reached from here.
        CenterAlignedTopAppBar(
            title = { Text("开通会员") },
            navigationIcon = { IconButton(onClick = navigateUp, content = backIcon) },
            actions = { IconButton(onClick = { navigateToPrivacy(TYPE_NOTICE) }, content = vipAgreementIcon) }
        )
        // weight(1f) gives this box all the height left after the top bar and the buy button, so
        // the button stays at the bottom however many products there are.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // An empty list shows a centred loading indicator in place of the product list.
            if (products.isEmpty()) {
                Box(modifier = Modifier.align(Alignment.Center)) { Loading() }
            } else {
                LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Tapping a card makes its index the selection. Only the selected card gets
                    // the 2dp border in the primary colour.
                    itemsIndexed(products) { index, product ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selected = index },
                            shape = RoundedCornerShape(16.dp),
                            border = if (index == selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
                        ) {
                            Row(
                                modifier = Modifier.fillMaxWidth().padding(16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(modifier = Modifier.weight(1f)) {
                                    // name and desc are nullable and are shown as empty text when
                                    // null.
                                    Text(text = product.name ?: "", fontSize = 18.sp)
                                    Text(text = product.desc ?: "", color = Color.Gray, fontSize = 12.sp)
                                }
                                Column(horizontalAlignment = Alignment.End) {
                                    // The current price is shown in the primary colour, with the
                                    // original price struck through beneath it; both are printed
                                    // as they are after a ¥ sign.
                                    Text(text = "¥${product.currentPrice}", color = MaterialTheme.colorScheme.primary, fontSize = 20.sp)
                                    Text(
                                        text = "¥${product.originPrice}",
                                        color = Color.Gray,
                                        fontSize = 12.sp,
                                        textDecoration = TextDecoration.LineThrough
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Disabled while products is empty, so a click always has at least one product to pick
        // from.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 24.dp),
            enabled = products.isNotEmpty(),
            shape = RoundedCornerShape(16.dp),
            contentPadding = PaddingValues(vertical = 16.dp),
            onClick = {
                if (!userLoggedIn) {
                    // A logged-out user is only sent to login. No payment is started, and the
                    // callback is not stored.
                    navigateToLogin()
                } else {
                    // Stored before wechatPay is called, so it is already in place when the
                    // payment flow starts. It is the only code in this screen that sets
                    // bindDialogState to true.
                    WechatActivity.payFinishedCallback = { bindDialogState.value = true }
                    // Clamps the index to the last product in case the list shrank after a
                    // selection; for example, selected 4 with 3 products uses index 2.
                    model.wechatPay(context, products[selected.coerceAtMost(products.size - 1)])
                }
            }
        ) {
            Text(text = "立即开通", fontSize = 16.sp)
        }
    }
}

/**
 * Back icon for the top bar, tinted white.
 */
private val backIcon: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "back", tint = Color.White) }
/**
 * Action icon drawn from the vip_privacy drawable with 3dp padding inside its IconButton.
 */
private val vipAgreementIcon: @Composable () -> Unit = {
    Image(
        modifier = Modifier.padding(3.dp),
        painter = painterResource(id = R.drawable.vip_privacy),
        contentDescription = ""
    )
}
