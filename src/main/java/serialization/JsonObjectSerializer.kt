/*
 * Serializes JsonObjectValue as a map from string keys to elements handled by
 * JsonElementSerializer, calling verify on the encoder or decoder before any data moves. Its
 * descriptor mirrors the map serializer's descriptor in every property except serialName. As a
 * result, formats treat the value as a map while it reports the JSON object name.
 */
package serialization

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Default [KSerializer] implementation for [JsonObjectValue].
 */
@PublishedApi
@Serializer(forClass = JsonObjectValue::class)
internal object JsonObjectSerializer : KSerializer<JsonObjectValue> {
    override fun deserialize(decoder: Decoder): JsonObjectValue {
        verify(decoder)
        // Decodes the whole map with a newly built map serializer and wraps it, so the wrapper is
        // created only after the map decodes.
        return JsonObjectValue(MapSerializer(
            String.serializer(),
            JsonElementSerializer
        ).deserialize(decoder))
    }

    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor = JsonObjectDescriptor

    object JsonObjectDescriptor : SerialDescriptor {
        /**
         * Built once with the object and consulted by every forwarded member.
         */
        private val delegate = MapSerializer(
            String.serializer(),
            JsonElementSerializer
        ).descriptor

        /**
         * Fixed here rather than read from delegate, unlike every other member below.
         */
        override val serialName: String = "kotlinx.serialization.json.JsonObject"
        override val isNullable: Boolean
            get() = delegate.isNullable
        override val kind: SerialKind
            get() = delegate.kind
        override val elementsCount: Int
            get() = delegate.elementsCount

        @ExperimentalSerializationApi
        override fun getElementName(index: Int): String = delegate.getElementName(index)

        @ExperimentalSerializationApi
        override fun getElementIndex(name: String): Int = delegate.getElementIndex(name)

        override val annotations: List<Annotation>
            get() = delegate.annotations

        @ExperimentalSerializationApi
        override fun getElementAnnotations(index: Int): List<Annotation> =
            delegate.getElementAnnotations(index)

        @ExperimentalSerializationApi
        override fun getElementDescriptor(index: Int): SerialDescriptor =
            delegate.getElementDescriptor(index)

        @ExperimentalSerializationApi
        override fun isElementOptional(index: Int): Boolean = delegate.isElementOptional(index)

        override val isInline: Boolean
            get() = delegate.isInline
    }

    override fun serialize(encoder: Encoder, value: JsonObjectValue) {
        verify(encoder)
        // The value is handed over as the map itself, so the encoded form matches what deserialize
        // reads back.
        MapSerializer(String.serializer(), JsonElementSerializer).serialize(
            encoder,
            value
        )
    }
}
