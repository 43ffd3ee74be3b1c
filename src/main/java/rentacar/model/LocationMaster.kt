/*
 * Keeps root locations and child lists keyed by parent id.
 */
package rentacar.model

import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId

data class LocationMaster(
    val roots: List<Location>,
    val children: Map<LocationId, List<Location>>
) {
    /**
     * Returns the first key, in the map's iteration order, whose children contain the id, or null
     * if none do.
     */
    fun findParentId(locationId: LocationId): LocationId? =
        children.filterValues { ids -> ids.map { it.locationId }.contains(locationId) }.keys.firstOrNull()
}
