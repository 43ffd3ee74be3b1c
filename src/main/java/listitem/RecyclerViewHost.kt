package listitem

/**
 * An adapter that knows the view it is attached to and can let go of it.
 */
interface RecyclerViewHost {
    fun clearRecyclerView()
}
