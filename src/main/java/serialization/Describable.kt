/*
 * Base for values serialized through DescribableSerializer, whose text form is whatever describe
 * returns.
 */
package serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = DescribableSerializer::class)
/**
 * Uses [describe] as the string representation.
 */
abstract class Describable : ViewDataBindingBase3() {
    /**
     * Returns DescribableSerializer directly for code that asks the companion for the serializer.
     */
    companion object {
        fun serializer(): KSerializer<Describable> = DescribableSerializer
    }

    abstract fun describe(): String

    override fun toString() = describe()
}
