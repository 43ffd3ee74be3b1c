package listitem

/**
 * An adapter that can drop its reference to the view model.
 */
interface Clearable {
    fun clearViewModel()
}
