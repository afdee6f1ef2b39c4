/*
 * Declares two Context-wide DataStore instances: a Preferences store named "backend" and a typed
 * store that keeps the product list in products.pb.
 */
package com.velrinex.backend.tools

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.velrinex.backend.entity.response.MobileProductsResponseData
import com.velrinex.backend.serializer.ProductsSerializer

/**
 * The delegate keeps one store per process for this name, so all readers share one instance.
 */
val Context.dataStore by preferencesDataStore("backend")

/**
 * ProductsSerializer reads and writes the whole list as one file.
 */
val Context.productsDataStore: DataStore<List<MobileProductsResponseData.Product>> by dataStore(
  fileName = "products.pb",
  serializer = ProductsSerializer
)
