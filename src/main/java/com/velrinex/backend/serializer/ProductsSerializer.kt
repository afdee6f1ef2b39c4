package com.velrinex.backend.serializer

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.velrinex.backend.entity.response.MobileProductsResponseData
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.SerializationException
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * Stores the product list of the pay screen as ProtoBuf (products.pb), wrapped in
 * [MobileProductsResponseData].
 */
object ProductsSerializer : Serializer<List<MobileProductsResponseData.Product>> {

    /**
     * A missing file reads as this empty list.
     */
    override val defaultValue: List<MobileProductsResponseData.Product> = emptyList()

    override suspend fun readFrom(input: InputStream): List<MobileProductsResponseData.Product> =
        try {
            // Reads the whole stream at once; the file holds a single message.
            ProtoBuf.decodeFromByteArray(MobileProductsResponseData.serializer(), input.readBytes()).products
        } catch (e: SerializationException) {
            // CorruptionException lets a configured corruption handler replace the data; without a
            // handler, reads fail.
            throw CorruptionException("Cannot read products.", e)
        }

    override suspend fun writeTo(t: List<MobileProductsResponseData.Product>, output: OutputStream) {
        // Wraps the list so that reads and writes share one message layout.
        output.write(ProtoBuf.encodeToByteArray(MobileProductsResponseData.serializer(), MobileProductsResponseData(t)))
    }
}
