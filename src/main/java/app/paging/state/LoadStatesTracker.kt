package app.paging.state

/**
 * Tracks LoadState for [LoadType] and recomputes the merged states after each update.
 *
 * Offers an API to merge states between sources, taking the priority into account.
 */
internal class LoadStatesTracker {
    /**
     * Null means no remote states were given; resolveState then reports local states only.
     */
    var remoteLoadStates: ButtonBindingBase2? = null
        private set

    /**
     * The merged states hold NotLoading.Incomplete until the first update or applied states.
     */
    var refreshState: LoadState = LoadState.NotLoading.Incomplete
        private set
    var prependState: LoadState = LoadState.NotLoading.Incomplete
        private set
    var appendState: LoadState = LoadState.NotLoading.Incomplete
        private set

    // Individual load state tracking, from local and remote.
    var sourceLoadStates: ButtonBindingBase2 = ButtonBindingBase2.empty()
        private set

    fun resolveState(
        previousState: LoadState,
        sourceRefreshState: LoadState,
        sourceState: LoadState,
        remoteState: LoadState?
    ): LoadState {
        return if (remoteState == null) {
            // No remote state, use local state.
            sourceState
        } else {
            // Remote counts as done only once both local refresh and the remote state are
            // NotLoading.
            val isDoneFetchingRemote = sourceRefreshState is LoadState.NotLoading &&
                    remoteState is LoadState.NotLoading
            val hasError = remoteState is LoadState.Error

            // A previous Loading is kept while remote is neither done nor Error; otherwise the
            // remote state wins, whatever the local one is.
            if (!isDoneFetchingRemote && !hasError && previousState is LoadState.Loading) {
                // Remote loading has not completed or errored yet, continue reporting the previous
                // loading state.
                previousState
            } else {
                // Always prefer reporting remote data.
                remoteState
            }
        }
    }

    fun getState(type: LoadType, remote: Boolean) =
        if (remote) {
            remoteLoadStates?.getState(type)
        } else {
            sourceLoadStates.getState(type)
        }

    fun applyCombinedLoadStates(combinedLoadStates: ViewDataBindingBase3) {
        // Merged states are taken as given here; no recompute runs.
        refreshState = combinedLoadStates.refresh
        prependState = combinedLoadStates.prepend
        appendState = combinedLoadStates.append
        sourceLoadStates = combinedLoadStates.source
        remoteLoadStates = combinedLoadStates.remote
    }

    /**
     * Recompute merged state using local and remote load states taking priority of remote into account.
     */
    fun recomputeStates() {
        val source = sourceLoadStates
        val remote = remoteLoadStates

        // Every type passes source.refresh as sourceRefreshState, so prepend and append keep
        // reporting Loading until local refresh is NotLoading too.
        refreshState = resolveState(
            previousState = refreshState,
            sourceRefreshState = source.refresh,
            sourceState = source.refresh,
            remoteState = remote?.refresh
        )

        prependState = resolveState(
            previousState = prependState,
            sourceRefreshState = source.refresh,
            sourceState = source.prepend,
            remoteState = remote?.prepend
        )

        appendState = resolveState(
            previousState = appendState,
            sourceRefreshState = source.refresh,
            sourceState = source.append,
            remoteState = remote?.append
        )
    }

    fun setLoadStates(sourceLoadStates: ButtonBindingBase2, remoteLoadStates: ButtonBindingBase2?) {
        this.sourceLoadStates = sourceLoadStates
        this.remoteLoadStates = remoteLoadStates

        recomputeStates()
    }

    /**
     * Update the [LoadState] for a given [LoadType].
     *
     * @return true LoadState was changed, false otherwise.
     */
    fun updateState(
        type: LoadType,
        remote: Boolean,
        state: LoadState
    ): Boolean {
        val changed = if (remote) {
            val previous = remoteLoadStates
            // The first remote update starts from empty(), so remoteLoadStates is non-null
            // afterwards.
            remoteLoadStates = (previous ?: ButtonBindingBase2.empty()).withState(type, state)
            // Change is decided with !=, that is equals, against the previous value.
            remoteLoadStates != previous
        } else {
            val previous = sourceLoadStates
            sourceLoadStates = previous.withState(type, state)
            sourceLoadStates != previous
        }
        // Merged states are recomputed even when nothing changed.
        recomputeStates()
        return changed
    }

    fun toCombinedLoadStates() = ViewDataBindingBase3(
        refresh = refreshState,
        prepend = prependState,
        append = appendState,
        remote = remoteLoadStates,
        source = sourceLoadStates
    )

}
