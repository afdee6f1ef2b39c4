package com.velrinex.backend.constants

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * These names are what is stored on disk; renaming one loses values already saved under the old
 * name.
 */
object PreferencesKeys {
    val PAY_SWITCH = booleanPreferencesKey("pay_switch")
    val AD_SWITCH = booleanPreferencesKey("ad_switch")
    val SCORE_SWITCH = booleanPreferencesKey("score_switch")
    val IS_VIP = booleanPreferencesKey("is_vip")
    val IS_LOGIN = booleanPreferencesKey("is_login")
    val POLICY_FLAG = booleanPreferencesKey("policy_flag")
    val FIRST_LAUNCH = booleanPreferencesKey("first_launch")
    val TRIAL_TIMES = intPreferencesKey("trial_times")
    val USAGE_TIMES = intPreferencesKey("usage_times")
    val TOKEN = stringPreferencesKey("token")
    val WECHAT_APP_ID = stringPreferencesKey("wechat_app_id")
    /**
     * Each name has one type; reading a name with a different type than was written fails.
     */
    val UNIQUELY_ID = stringPreferencesKey("uniquely_id")
}
