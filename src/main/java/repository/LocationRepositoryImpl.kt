/*
 * Keeps a local database of rental-car pickup locations (areas, express lines with their stations,
 * and airports) filled from three master documents and serves it back as LiveData.
 * refreshLocations loads the three masters in parallel, from bundled JSON assets or the web API.
 * It flattens each tree into parent rows for the location table and child rows for the airport,
 * area or express-station table, then replaces all four tables in one transaction. The read
 * methods observe DAO LiveData and use switchMap or map to rebuild Location objects. Each child's
 * parent is found by groupCode in a code-keyed map, so a child whose parent row is absent makes
 * the !! lookups throw.
 */
package repository

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import app.rentacar.api.RentacarApi
import app.db.dao.AirportDao
import app.db.dao.AreaDao
import app.db.dao.ExpressStationDao
import app.db.dao.LocationDao
import app.repository.LocationRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import app.util.AppLogger
import rentacar.model.LocationMaster
import rentacar.model.WebApiError
import rentacar.model.WebApiResult
import net.brisavik.android.rentacar.domain.entity.Location
import net.brisavik.android.rentacar.domain.vo.LocationId
import net.brisavik.android.rentacar.infrastructure.db.RentacarDatabase
import net.brisavik.android.rentacar.infrastructure.db.entity.AirportEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.AreaEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.ExpressStationEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.LocationEntity
import net.brisavik.android.rentacar.infrastructure.db.entity.helper.LocationCommonEntity
import net.brisavik.android.rentacar.infrastructure.web.response.AirportMasterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.AreaMasterResponse
import net.brisavik.android.rentacar.infrastructure.web.response.ExpressMasterResponse
import app.net.NetworkUtils
import app.call.await
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Implements LocationRepository over Room DAOs and the rental-car web API; the Context is used for
 * the network check and for asset access, and the database only for the shared transaction in
 * refreshLocations.
 */
class LocationRepositoryImpl(
    private val context: Context,
    private val db: RentacarDatabase,
    private val airportDao: AirportDao,
    private val areaDao: AreaDao,
    private val expressStationDao: ExpressStationDao,
    private val locationDao: LocationDao,
    private val webService: RentacarApi,
) : LocationRepository, AppLogger {

    /**
     * Decoder used only for the bundled asset files; it skips unknown keys, accepts lenient
     * syntax, and replaces a null or unknown enum value with the property's default when that
     * property is non-null or enum-typed.
     */
    private val masterJson: Json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            encodeDefaults = true
            coerceInputValues = true
            explicitNulls = true
        }
    }

    /**
     * Rebuilds every location table from one source; when fromAssets is true the rows get
     * timestamp 0, otherwise `time` is read as UTC and turned into epoch seconds, so a time one
     * minute past the epoch gives 60.
     */
    override suspend fun refreshLocations(fromAssets: Boolean, time: LocalDateTime) {
        // The async blocks below are children of this withContext scope, so an exception in any of
        // them cancels the others and is rethrown from here, and no table is written.
        withContext(Dispatchers.IO) {
            val timestamp = if (fromAssets) 0L else time.toEpochSecond(ZoneOffset.UTC)

            val areaLocations = ArrayList<LocationEntity>()
            val areaList = ArrayList<AreaEntity>()

            val expressLocations = ArrayList<LocationEntity>()
            val expressList = ArrayList<ExpressStationEntity>()

            val airportLocations = ArrayList<LocationEntity>()
            val airportList = ArrayList<AirportEntity>()

            // These are nullable vars declared before the blocks start because async begins
            // running at once on the IO pool, so the area block's failure branch may run before
            // these are assigned; hence the safe calls there.
            var expressDeferred: Deferred<Unit>? = null
            var airportDeferred: Deferred<Unit>? = null

            val areaDeferred = async {
                val areaMaster = if (fromAssets) {
                    // アセットからデータを読み込む
                    readAreaMasterAsset()
                } else {
                    // サーバーからデータを取得する
                    val result = fetchAreaMaster()
                    // A non-success result (offline, timeout or server error) is logged, the
                    // sibling downloads are cancelled and the block throws, which aborts the whole
                    // refresh; data is only dereferenced on SUCCESS.
                    if (result.status == WebApiResult.ResultStatus.SUCCESS) {
                        result.data!!
                    } else {
                        logWarn(this@LocationRepositoryImpl, "refresh", "getAreaMaster", "result=$result")
                        airportDeferred?.cancel()
                        expressDeferred?.cancel()
                        throw Exception()
                    }
                }

                // Ids are numbered per master in depth-first order, each large area before its
                // small areas: one large area with two small areas gives ids 1, 2 and 3.
                var seq = 1
                // WIDE_AREA and PREFECTURE rows go to the location table, while LARGE_AREA and
                // SMALL_AREA rows go to the area table; groupCode always holds the direct parent's
                // code, and wide areas are built without one.
                areaMaster.area_list.forEach { area ->
                    areaLocations.add(
                        LocationEntity(
                            code = area.code,
                            type = "WIDE_AREA",
                            name = area.name,
                            timestamp = timestamp
                        )
                    )
                    // Prefecture rows point to their wide area, which lets buildCommonLocationMap
                    // attach a prefecture to its parent later.
                    area.prefecture_list.forEach { pref ->
                        areaLocations.add(
                            LocationEntity(
                                code = pref.code,
                                type = "PREFECTURE",
                                name = pref.name,
                                groupCode = area.code,
                                timestamp = timestamp
                            )
                        )
                        // Large areas hang under the prefecture code and small areas under the
                        // large-area code, so a small area's chain goes small, large, prefecture,
                        // wide area.
                        pref.large_area_list.forEach { lrg ->
                            areaList.add(
                                AreaEntity(
                                    id = seq++,
                                    code = lrg.code,
                                    type = "LARGE_AREA",
                                    name = lrg.name,
                                    groupCode = pref.code,
                                    timestamp = timestamp
                                )
                            )
                            lrg.small_area_list.forEach { sml ->
                                areaList.add(
                                    AreaEntity(
                                        id = seq++,
                                        code = sml.code,
                                        type = "SMALL_AREA",
                                        name = sml.name,
                                        groupCode = lrg.code,
                                        timestamp = timestamp
                                    )
                                )
                            }
                        }
                    }
                }
            }

            // Express lines become EXPRESS rows in the location table and their stations become
            // EXPRESS_STATION rows grouped by the line's code; ids again start at 1 for this
            // master.
            expressDeferred = async {
                val expressMaster = if (fromAssets) {
                    // アセットからデータを読み込む
                    readExpressMasterAsset()
                } else {
                    // サーバーからデータを取得する
                    val result = fetchExpressMaster()
                    // Same failure handling as the area block: log, cancel the two sibling jobs
                    // and throw.
                    if (result.status == WebApiResult.ResultStatus.SUCCESS) {
                        result.data!!
                    } else {
                        logWarn(this@LocationRepositoryImpl, "refresh", "getExpressMaster", "result=$result")
                        airportDeferred?.cancel()
                        areaDeferred.cancel()
                        throw Exception()
                    }
                }

                var seq = 1
                expressMaster.express_list.forEach { express ->
                    expressLocations.add(
                        LocationEntity(
                            code = express.code,
                            type = "EXPRESS",
                            name = express.name,
                            timestamp = timestamp
                        )
                    )
                    express.station_list.forEach { station ->
                        expressList.add(
                            ExpressStationEntity(
                                id = seq++,
                                code = station.code,
                                type = "EXPRESS_STATION",
                                name = station.name,
                                groupCode = express.code,
                                timestamp = timestamp
                            )
                        )
                    }
                }
            }

            // The airport master's groups are stored with type WIDE_AREA, the same type as the
            // area master's wide areas, so findByTypes(WIDE_AREA) returns both kinds of parent
            // together.
            airportDeferred = async {
                val airportMaster = if (fromAssets) {
                    // アセットからデータを読み込む
                    readAirportMasterAsset()
                } else {
                    // サーバーからデータを取得する
                    val result = fetchAirportMaster()
                    // Same failure handling as the other two downloads; expressDeferred has been
                    // assigned by the time this block exists.
                    if (result.status == WebApiResult.ResultStatus.SUCCESS) {
                        result.data!!
                    } else {
                        logWarn(this@LocationRepositoryImpl, "refresh", "getAirportMaster", "result=$result")
                        areaDeferred.cancel()
                        expressDeferred!!.cancel()
                        throw Exception()
                    }
                }

                var seq = 1
                airportMaster.air_port_list.forEach { area ->
                    airportLocations.add(
                        LocationEntity(
                            code = area.code,
                            type = "WIDE_AREA",
                            name = area.name,
                            timestamp = timestamp
                        )
                    )
                    area.air_port_list.forEach { airport ->
                        airportList.add(
                            AirportEntity(
                                id = seq++,
                                code = airport.code,
                                type = "AIRPORT",
                                name = airport.name,
                                groupCode = area.code,
                                timestamp = timestamp
                            )
                        )
                    }
                }
            }

            // All three jobs must finish before any write; a failed job rethrows here, and a job
            // cancelled by a sibling's failure also surfaces as an exception at its await.
            airportDeferred!!.await()
            areaDeferred.await()
            // ↑の方で例外が発生すればキャンセルされるので、このawaitで例外が発生する
            expressDeferred!!.await()

            // The merged location rows come in the order airport groups, express lines, area rows;
            // all of them are written to the one location table.
            val locationList = ArrayList<LocationEntity>()
            locationList.addAll(airportLocations)
            locationList.addAll(expressLocations)
            locationList.addAll(areaLocations)

            // Logs the row counts at warn level before the write; the last figure in parentheses
            // is the area master's share of the location rows.
            logWarn(this@LocationRepositoryImpl, "refresh", "deleteAndInsert", "fromAssets=$fromAssets", "timestamp=$timestamp",
                "airport.size=${airportList.size}", "area.size=${areaList.size}", "express.size=${expressList.size}",
                "locations=${locationList.size}(${areaLocations.size})")

            // Running the four replaceAll calls in one transaction means readers never see, for
            // example, new airports with old parent rows: all four tables change together or, on
            // failure, none do.
            db.runInTransaction {
                // トランザクションのブロック内からsuspendメソッドを呼ぶために「runBlocking」を使う
                runBlocking {
                    airportDao.replaceAll(airportList)
                    areaDao.replaceAll(areaList)
                    expressStationDao.replaceAll(expressList)
                    locationDao.replaceAll(locationList)
                }
            }
        }
    }

    /**
     * Returns OFFLINE without any request when there is no connection; otherwise the awaited
     * response is converted by toAirportEntityList into the result used above.
     */
    private suspend fun fetchAirportMaster(): WebApiResult<AirportMasterResponse> {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return WebApiResult.error(WebApiError.OFFLINE)
        }

        // Every exception becomes an error result rather than being thrown: ConnectException and
        // SocketTimeoutException map to TIMEOUT and anything else to SYSTEM_UNAVAILABLE, and the
        // exception is kept as the throwable.
        return try {
            webService.getAirportMaster().await().toAirportEntityList()
        } catch (ex: Exception) {
            logError(this, "getAirportMaster", ex)
            val errorType = when (ex) {
                is ConnectException,
                is SocketTimeoutException -> WebApiError.TIMEOUT
                else -> WebApiError.SYSTEM_UNAVAILABLE
            }
            return WebApiResult.error(errorType, throwable = ex)
        }
    }

    /**
     * Reads the whole bundled airport master as text and decodes it with masterJson; `use` closes
     * the reader, a missing asset throws IOException, and malformed JSON throws from
     * decodeFromString, which fails the refresh.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    fun readAirportMasterAsset(): AirportMasterResponse {
        val assetFile = "jalan/rentacar/master/air_port_master.json"
        val jsonString = context.assets.open(assetFile).bufferedReader().use { it.readText() }
        return masterJson.decodeFromString(AirportMasterResponse.serializer(), jsonString)
    }


    /**
     * Same offline check and exception-to-error mapping as fetchAirportMaster, applied to the area
     * master.
     */
    private suspend fun fetchAreaMaster(): WebApiResult<AreaMasterResponse> {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return WebApiResult.error(WebApiError.OFFLINE)
        }

        return try {
            webService.getAreaMaster().await().toAreaEntityList()
        } catch (ex: Exception) {
            logError(this, "getAreaMaster", ex)
            val errorType = when (ex) {
                is ConnectException,
                is SocketTimeoutException -> WebApiError.TIMEOUT
                else -> WebApiError.SYSTEM_UNAVAILABLE
            }
            return WebApiResult.error(errorType, throwable = ex)
        }
    }

    /**
     * Same read-and-decode steps as readAirportMasterAsset, for the area master asset.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    fun readAreaMasterAsset(): AreaMasterResponse {
        val assetFile = "jalan/rentacar/master/area_master.json"
        val jsonString = context.assets.open(assetFile).bufferedReader().use { it.readText() }
        return masterJson.decodeFromString(AreaMasterResponse.serializer(), jsonString)
    }

    /**
     * Same offline check and exception-to-error mapping as fetchAirportMaster, applied to the
     * express master.
     */
    private suspend fun fetchExpressMaster(): WebApiResult<ExpressMasterResponse> {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return WebApiResult.error(WebApiError.OFFLINE)
        }

        return try {
            webService.getExpressMaster().await().toExpressEntityList()
        } catch (ex: Exception) {
            logError(this, "getExpressMaster", ex)
            val errorType = when (ex) {
                is ConnectException,
                is SocketTimeoutException -> WebApiError.TIMEOUT
                else -> WebApiError.SYSTEM_UNAVAILABLE
            }
            return WebApiResult.error(errorType, throwable = ex)
        }
    }

    /**
     * Same read-and-decode steps as readAirportMasterAsset, for the express master asset.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    fun readExpressMasterAsset(): ExpressMasterResponse {
        val assetFile = "jalan/rentacar/master/express_master.json"
        val jsonString = context.assets.open(assetFile).bufferedReader().use { it.readText() }
        return masterJson.decodeFromString(ExpressMasterResponse.serializer(), jsonString)
    }

    /**
     * 最終更新のタイムスタンプを取得する。
     */
    override fun getLastUpdated(): Long? = runBlocking {
        // Blocks the calling thread until the DAO returns; the timestamps it reads are 0 after an
        // asset refresh and epoch seconds after a server refresh.
        locationDao.findLatestTimestamp()
    }

    /**
     * 場所を検索する。
     *
     * @param query 検索文字列
     * @return 検索結果
     */
    override fun searchLocations(query: String): LiveData<List<Location>> {
        // The mediator emits only after both the grouping rows and the search rows have delivered
        // a value, and any later change in either source rebuilds the whole result list.
        val allLocations = MediatorLiveData<List<Location>>()
        val locations = locationDao.loadLocationGroups()
        val searchResults = locationDao.searchByName(query)

        // The lambda argument is not used; mergeSearch reads the current value of both sources, so
        // an update from one source is combined with the latest value of the other.
        allLocations.addSource(locations) { locationList ->
            LocationMapper.mergeSearch(locations, searchResults)?.also { results ->
                allLocations.value = results
            }
        }
        allLocations.addSource(searchResults) { resultList ->
            LocationMapper.mergeSearch(locations, searchResults)?.also { results ->
                allLocations.value = results
            }
        }
        return allLocations
    }

    /**
     * 特急と駅の場所マスタを取得する。
     */
    override fun getRecentLocations(): LiveData<LocationMaster?> {
        // Each change in the EXPRESS parent rows builds a fresh observation of the express-station
        // table, and switchMap drops the previous one.
        val locations = locationDao.findByTypes(listOf("EXPRESS"))
        return locations.switchMap { locationList ->
            expressLocationsLiveData(locationList)
        }
    }

    /**
     * 広域エリアと空港の場所マスタを取得する。
     */
    override fun getLocationSuggestions(): LiveData<LocationMaster?> {
        // The WIDE_AREA rows cover both the airport master's groups and the area master's wide
        // areas, and airportLocationsLiveData maps them by code for the airport table.
        val locations = locationDao.findByTypes(listOf("WIDE_AREA"))
        return locations.switchMap { locationList ->
            airportLocationsLiveData(locationList)
        }
    }

    /**
     * 場所のコード・種別・親のコードから場所を取得し直す。
     *
     * @param location 元の場所。
     * @return 取得した場所
     */
    override fun resolveLocation(location: Location): LiveData<Location?> {
        // Rebuilds the lookup key from the existing Location: the type enum's name must match one
        // of the type strings in getLocationByCode, and groupCode is null for a location with no
        // group.
        val code = location.locationId.code.value
        val type = location.locationId.type.name
        val groupCode = location.group?.locationId?.code?.value
        return getLocationByCode(code, type, groupCode)
    }

    /**
     * 場所コードと場所種別から場所を取得する。
     *
     * @param code 場所コード。
     * @param type 場所種別。
     * @param groupCode 所属するグループコード。
     * @return 取得した場所
     */
    override fun getLocationByCode(code: String, type: String, groupCode: String?): LiveData<Location?> {
        // Picks the child table by type: AIRPORT and EXPRESS_STATION resolve parents from their
        // parent-type rows, the two area types use the grouping rows, and HERE and MY_LOCATION
        // return fixed values without touching the database; any other type throws immediately
        // instead of through the LiveData.
        return when (type) {
            "AIRPORT" -> {
                val allLocations = locationDao.findByTypes(listOf("WIDE_AREA"))
                allLocations.switchMap { locationList ->
                    airportLocationLiveData(groupCode, code, type, locationList)
                }
            }
            "EXPRESS_STATION" -> {
                val allLocations = locationDao.findByTypes(listOf("EXPRESS"))
                allLocations.switchMap { locationList ->
                    expressStationLocationLiveData(groupCode, code, type, locationList)
                }
            }
            "LARGE_AREA",
            "SMALL_AREA" -> {
                val allLocations = locationDao.loadLocationGroups()
                allLocations.switchMap { locationList ->
                    areaLocationLiveData(groupCode, code, type, locationList)
                }
            }
            "HERE" -> {
                MutableLiveData<Location?>(Location.createDesignatedLocation())
            }
            "MY_LOCATION" -> {
                MutableLiveData<Location?>(Location.createCurrentLocation())
            }
            else -> {
                throw IllegalArgumentException("type=$type invalid. code=$code, groupCode=$groupCode")
            }
        }
    }

    /**
     * エリアの場所マスタを取得する。
     */
    override fun getPopularLocations(): LiveData<LocationMaster?> {
        // Recomputed whenever the grouping rows change; the area table is observed afresh for each
        // new list.
        val locations = locationDao.loadLocationGroups()
        return locations.switchMap { locationList ->
            areaLocationsLiveData(locationList)
        }
    }

    /**
     * Maps every passed row by code without filtering on groupCode; when two rows share a code,
     * the later one wins.
     */
    private fun airportLocationsLiveData(
        locationList: List<LocationEntity>
    ): LiveData<LocationMaster?> {
        val allLocations = locationList.associateTo(LinkedHashMap()) {
            it.code to Location(LocationId.create(it.code, it.type), it.name)
        }

        val airportList = airportDao.getAll()
        return airportList.map { airports ->
            mapAirportEntities(allLocations, airports)
        }
    }

    private fun mapAirportEntities(
        allLocations: Map<String, Location?>,
        locationList: List<AirportEntity>
    ): LocationMaster {
        // Children are grouped under their parent's LocationId in first-seen order, and each
        // child's type is fixed to AIRPORT; airports A1(K), A2(H), A3(K) give children {K: [A1,
        // A3], H: [A2]}.
        val children = locationList.groupByTo(
            LinkedHashMap<LocationId, MutableList<Location>>(),
            { allLocations[it.groupCode]!!.locationId }
        ) { element ->
            Location(LocationId.create(element.code, "AIRPORT"), element.name, allLocations[element.groupCode]!!)
        }
        // Parents are listed once per distinct groupCode in first-appearance order, which is [K,
        // H] in the example above; a groupCode with no location row throws.
        val parents = locationList.distinctBy(AirportEntity::groupCode)
            .map { airport -> allLocations[airport.groupCode]!! }
        return LocationMaster(parents, children)
    }

    private fun airportLocationLiveData(groupCode: String?, code: String, type: String, locationList: List<LocationEntity>): LiveData<Location?> {
        // Only rows with a blank groupCode are in this map, so an airport's parent must be a
        // top-level row.
        val allLocations = LocationMapper.buildLocationMap(locationList)

        // Queries with the group when groupCode is given, and otherwise with code and type only.
        val location = groupCode?.let { airportDao.findByTypeCodeAndGroup(code, type, it) }
            ?: airportDao.findByTypeAndCode(code, type)

        // Each emission of the airport row produces a new mediator, and switchMap stops observing
        // the previous one.
        return location.switchMap { entity ->
            buildAirportLocation(groupCode, code, type, allLocations, entity)
        }
    }

    private fun buildAirportLocation(groupCode: String?, code: String, type: String,
                                     allLocations: Map<String, Location?>,
                                     entity: AirportEntity?): LiveData<Location?> {
        // When the grouped lookup finds nothing, the lookup is retried by code and type alone, so
        // a location saved under an old group can still resolve; otherwise the value is set at
        // once, or null when there is no row and no group.
        val setLocation = MediatorLiveData<Location?>()
        when {
            entity == null && groupCode != null -> {
                logWarn(this, "loadLocation", "not found airport", "code=$code", "type=$type", "groupCode=$groupCode")
                val location = airportDao.findByTypeAndCode(code, type)
                setLocation.addSource(location) {
                    logWarn(this, "loadLocation", "retry to load airport without groupCode", "entity=$it")
                    setLocation.value = if (it != null) {
                        // The parent must exist in the top-level map, or this throws.
                        val parent = allLocations[it.groupCode]!!
                        Location(LocationId.create(it.code, it.type), it.name, parent)
                    } else {
                        null
                    }
                }
            }
            else -> {
                setLocation.value = if (entity != null) {
                    val parent = allLocations[entity.groupCode]!!
                    Location(LocationId.create(entity.code, entity.type), entity.name, parent)
                } else {
                    null
                }
            }
        }
        return setLocation
    }

    /**
     * Same mapping as airportLocationsLiveData, over the EXPRESS rows and the express-station
     * table.
     */
    private fun expressLocationsLiveData(
        locationList: List<LocationEntity>
    ): LiveData<LocationMaster?> {
        val allLocations = locationList.associateTo(LinkedHashMap()) {
            it.code to Location(LocationId.create(it.code, it.type), it.name)
        }

        val expressList = expressStationDao.getAll()
        return expressList.map { expresses ->
            mapExpressEntities(allLocations, expresses)
        }
    }

    private fun mapExpressEntities(
        allLocations: Map<String, Location?>,
        locationList: List<ExpressStationEntity>
    ): LocationMaster {
        // Unlike the airport case, each child keeps the type stored on its row; grouping and
        // parent order follow the same first-seen rules.
        val children = locationList.groupByTo(
            LinkedHashMap<LocationId, MutableList<Location>>(),
            { allLocations[it.groupCode]!!.locationId }
        ) { element ->
            Location(LocationId.create(element.code, element.type), element.name, allLocations[element.groupCode]!!)
        }
        val parents = locationList.distinctBy(ExpressStationEntity::groupCode)
            .map { station -> allLocations[station.groupCode]!! }
        return LocationMaster(parents, children)
    }

    /**
     * Same flow as airportLocationLiveData, using the express-station DAO; parents must be
     * top-level rows.
     */
    private fun expressStationLocationLiveData(groupCode: String?, code: String, type: String, locationList: List<LocationEntity>): LiveData<Location?> {
        val allLocations = LocationMapper.buildLocationMap(locationList)

        val location = groupCode?.let { expressStationDao.findByTypeCodeAndGroup(code, type, it) }
            ?: expressStationDao.findByTypeAndCode(code, type)

        return location.switchMap { entity ->
            buildExpressStationLocation(groupCode, code, type, allLocations, entity)
        }
    }

    private fun buildExpressStationLocation(groupCode: String?, code: String, type: String,
                                            allLocations: Map<String, Location?>,
                                            entity: ExpressStationEntity?): LiveData<Location?> {
        // Same retry-without-group behaviour as buildAirportLocation, for stations.
        val setLocation = MediatorLiveData<Location?>()
        when {
            entity == null && groupCode != null -> {
                logWarn(this, "loadLocation", "not found station", "code=$code", "type=$type", "groupCode=$groupCode")
                val location = expressStationDao.findByTypeAndCode(code, type)
                setLocation.addSource(location) {
                    logWarn(this, "loadLocation", "retry to load station without groupCode", "entity=$it")
                    setLocation.value = if (it != null) {
                        val parent = allLocations[it.groupCode]!!
                        Location(LocationId.create(it.code, it.type), it.name, parent)
                    } else {
                        null
                    }
                }
            }
            else -> {
                setLocation.value = if (entity != null) {
                    val parent = allLocations[entity.groupCode]!!
                    Location(LocationId.create(entity.code, entity.type), entity.name, parent)
                } else {
                    null
                }
            }
        }
        return setLocation
    }

    /**
     * Unlike the airport and express variants, parents come from buildCommonLocationMap, so
     * prefectures and large areas can act as parents.
     */
    private fun areaLocationsLiveData(
        locationList: List<LocationCommonEntity>
    ): LiveData<LocationMaster?> {
        val allLocations = LocationMapper.buildCommonLocationMap(locationList)
        val areaList = areaDao.getAll()
        return areaList.map { areas ->
            mapAreaEntities(allLocations, areas)
        }
    }

    private fun mapAreaEntities(
        allLocations: Map<String, Location?>,
        locationList: List<AreaEntity>
    ): LocationMaster {
        // Large areas are grouped under their prefecture and small areas under their large area,
        // since both types are in the area table.
        val children = locationList.groupByTo(
            LinkedHashMap<LocationId, MutableList<Location>>(),
            { allLocations[it.groupCode]!!.locationId }
        ) { element ->
            Location(LocationId.create(element.code, element.type), element.name, allLocations[element.groupCode]!!)
        }
        // Parents form a flat list in which each wide area is followed by its prefectures: with
        // large areas under P1(W1), P2(W1) and P3(W2) the list is [W1, P1, P2, W2, P3]; only the
        // previous wide area is compared, so a wide area that reappears later is added again.
        val parents = arrayListOf<Location>()
        var previous: String? = null
        locationList.filter { location ->
            location.type == "LARGE_AREA"
        }.distinctBy(AreaEntity::groupCode)
            .map { large -> allLocations[large.groupCode] }
            .forEach { location ->
                location?.apply {
                    // A prefecture found in the map must have a group, or this throws; a groupCode
                    // missing from the map is skipped by the safe call above.
                    if (previous != group!!.locationId.code.value) {
                        previous = group!!.locationId.code.value
                        parents.add(group!!)
                    }
                    parents.add(this)
                }
            }
        return LocationMaster(parents, children)
    }

    private fun areaLocationLiveData(
        groupCode: String?,
        code: String,
        type: String,
        locationList: List<LocationCommonEntity>
    ): LiveData<Location?> {
        // Parents of SMALL_AREA rows are large areas and parents of LARGE_AREA rows are
        // prefectures; both are in this map.
        val allLocations = LocationMapper.buildCommonLocationMap(locationList)

        val location = groupCode?.let { areaDao.findByTypeCodeAndGroup(code, type, it) }
            ?: areaDao.findByTypeAndCode(code, type)

        return location.switchMap { entity ->
            buildAreaLocation(groupCode, code, type, allLocations, entity)
        }
    }

    private fun buildAreaLocation(groupCode: String?, code: String, type: String,
                                  allLocations: Map<String, Location?>,
                                  entity: AreaEntity?): LiveData<Location?> {
        // Same retry-without-group behaviour as buildAirportLocation, for area rows.
        val setLocation = MediatorLiveData<Location?>()
        when {
            entity == null && groupCode != null -> {
                logWarn(this, "loadLocation", "not found area", "code=$code", "type=$type", "groupCode=$groupCode")
                val location = areaDao.findByTypeAndCode(code, type)
                setLocation.addSource(location) {
                    logWarn(this, "loadLocation", "retry to load area without groupCode", "entity=$it")
                    setLocation.value = if (it != null) {
                        val parent = allLocations[it.groupCode]!!
                        Location(LocationId.create(it.code, it.type), it.name, parent)
                    } else {
                        null
                    }
                }
            }
            else -> {
                setLocation.value = if (entity != null) {
                    val parent = allLocations[entity.groupCode]!!
                    Location(LocationId.create(entity.code, entity.type), entity.name, parent)
                } else {
                    null
                }
            }
        }
        return setLocation
    }

    companion object LocationMapper {

        // 親を持たない場所だけをコードで引けるようにする
        private fun buildLocationMap(locationList: List<LocationEntity>): Map<String, Location> {
            // Keeps only rows whose groupCode is blank, keyed by code.
            return locationList.filter { it.groupCode.isBlank() }
                .associateTo(LinkedHashMap()) {
                    it.code to Location(LocationId.create(it.code, it.type), it.name)
                }
        }

        // 最上位の場所、都道府県、大エリアの順に親をたどれる場所を作る
        private fun buildCommonLocationMap(locationList: List<LocationCommonEntity>): Map<String, Location> {
            // The build order matters: wide areas first, then prefectures looked up against them,
            // then large areas looked up against the prefectures. For W1, P1(W1) and L1(P1), L1's
            // parent is P1 and P1's parent is W1.
            val allLocations = locationList.filter { it.groupCode.isBlank() }
                .associateTo(LinkedHashMap()) {
                    it.code to Location(LocationId.create(it.code, it.type), it.name)
                }.toMutableMap()

            allLocations.putAll(locationList.filter { it.type == "PREFECTURE" }
                .associateTo(LinkedHashMap()) {
                    // Throws if a prefecture's wide area is not among the top-level rows.
                    it.code to Location(LocationId.create(it.code, it.type), it.name, allLocations[it.groupCode]!!)
                })

            allLocations.putAll(locationList.filter { it.type == "LARGE_AREA" }
                .associateTo(LinkedHashMap()) {
                    // Throws if a large area's prefecture row is missing from the list.
                    it.code to Location(LocationId.create(it.code, it.type), it.name, allLocations[it.groupCode]!!)
                })

            return allLocations
        }

        private fun mergeSearch(
            locations: LiveData<List<LocationCommonEntity>>,
            searchResults: LiveData<List<LocationCommonEntity>>,
        ): List<Location>? {
            // Returning null until both sources hold data keeps the mediator from emitting a
            // result built from only one of them.
            if (searchResults.value == null) {
                return null
            }
            if (locations.value == null) {
                return null
            }
            // The map is rebuilt on every call, so parents always reflect the newest grouping
            // rows.
            val allLocations = buildCommonLocationMap(locations.value!!)

            val results = searchResults.value!!
            // Results keep the search order, and each result's groupCode must resolve in the map
            // or the `!!` throws.
            return ArrayList<Location>(results.size).apply {
                results.forEach { location ->
                    add(Location(LocationId.create(location.code, location.type), location.name, allLocations[location.groupCode]!!))
                }
            }
        }
    }
}
