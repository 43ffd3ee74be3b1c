package rentacar.model

/**
 * Ordinals match the numbers in the comments, so keep this order.
 */
enum class ExtraOptionType {
    NONE, // なし(0)
    KOMI, // 込(1)
    BETSU, // 別(2)
    SELECTABLE; // 選べる条件(3)
}
