/*
 * Bundles a DiffUtil diff result with a boolean overlap flag.
 */
package app.paging.state

import androidx.recyclerview.widget.DiffUtil

internal class DiffResultHolder(
        val diff: DiffUtil.DiffResult,
        val hasOverlap: Boolean
)
