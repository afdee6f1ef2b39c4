package com.velrinex.backend.constants

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.velrinex.backend.entity.response.MobileProductsResponseData
import com.velrinex.backend.tools.productsDataStore
import com.velrinex.backend.tools.dataStore as backendDataStore

// All of these lead to the one "backend" DataStore declared in tools/DataStore.kt (a second
// delegate on the same file would throw at run time); the JvmNames keep the three JVM signatures
// apart.

@get:JvmName("dataStoreOf")
val Context.dataStore: DataStore<Preferences>
    get() = backendDataStore

/**
 * Without this name, the function and the property getter would both compile to
 * getDataStore(Context).
 */
@JvmName("obtainDataStore")
fun Context.getDataStore(): DataStore<Preferences> = backendDataStore

/**
 * Plain function for Java callers; it returns the same instance as the extensions above.
 */
fun getDataStore(context: Context): DataStore<Preferences> = context.backendDataStore

/**
 * A typed store for the pay screen's product list, separate from the preferences store.
 */
fun getProductsDataStore(context: Context): DataStore<List<MobileProductsResponseData.Product>> =
    context.productsDataStore
