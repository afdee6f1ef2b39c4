package com.brivania.metronome.ui.home

import android.content.Context
import android.widget.Toast
import com.brivania.metronome.ui.home.state.HomeVipState

/**
 * Members get a notice instead of the pay screen.
 */
private class VipPayClick(
    private val homeVipState: HomeVipState,
    private val context: Context,
    private val navigateToPay: () -> Unit
) : () -> Unit {
    override fun invoke() {
        if (homeVipState.isVip) {
            // The text tells the user they are already a member.
            Toast.makeText(context, "您已是会员", Toast.LENGTH_SHORT).show()
        } else {
            navigateToPay()
        }
    }
}

/**
 * The top bar's VIP icon: a notice for members, the pay screen for everyone else.
 */
fun HomeVipState.vipClick(context: Context, navigateToPay: () -> Unit) = VipPayClick(this, context, navigateToPay).invoke()
