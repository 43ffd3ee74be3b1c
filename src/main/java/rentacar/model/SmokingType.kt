package rentacar.model

/**
 * Ordinals match the numbers in the comments, so keep this order.
 */
enum class SmokingType {
    UNDECIDED, // 指定しない(0)
    NON_SMOKING, // 禁煙(1)
    SMOKING; // 喫煙(2)
}
