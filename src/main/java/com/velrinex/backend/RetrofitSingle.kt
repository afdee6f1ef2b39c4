/*
 * Builds one Retrofit instance when the object is first used, with the base URL from
 * retrofitHost() and a kotlinx ProtoBuf converter, and exposes it through client.
 */
package com.velrinex.backend

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import retrofit2.Retrofit

@OptIn(ExperimentalSerializationApi::class)
object RetrofitSingle {

    private const val testing = false

    private val host by lazy { retrofitHost() }

    val client: Retrofit
        get() = retrofit

    /**
     * Building this reads host, so retrofitHost() runs during object setup; requireNotNull throws
     * if the media type cannot be parsed.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(host)
        .addConverterFactory(
            ProtoBuf.asConverterFactory(
                requireNotNull("application/protobuf".toMediaTypeOrNull())
            )
        )
        .build()
}
