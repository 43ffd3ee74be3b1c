package rentacar.model

/**
 * Ordinals match the numbers in the comments, so keep this order.
 */
enum class TransmissionType {
    UNDECIDED, // 指定しない(0)
    AT, // AT(1)
    MT; // MT(2)
}
