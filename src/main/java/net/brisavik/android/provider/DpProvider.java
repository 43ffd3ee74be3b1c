/*
 * Registers every Dp model class with the ORMLite content provider's URI matcher, so the provider
 * can answer requests for whole tables and for single rows. Database access goes through
 * DpDatabase, which getHelperClass hands to the base class. The matcher is built and installed in
 * onCreate, before the provider serves any request.
 */
package net.brisavik.android.provider;

import static com.tojc.ormlite.android.framework.MimeTypeVnd.SubType.DIRECTORY;
import static com.tojc.ormlite.android.framework.MimeTypeVnd.SubType.ITEM;

import android.util.Log;

import com.tojc.ormlite.android.OrmLiteSimpleContentProvider;
import com.tojc.ormlite.android.framework.MatcherController;

import net.brisavik.android.model.DpAirport;
import net.brisavik.android.model.DpAirportDistrict;
import net.brisavik.android.model.DpArrivalToDepartureAirportInfo;
import net.brisavik.android.model.DpHotel;
import net.brisavik.android.model.DpHotelPlan;
import net.brisavik.android.model.DpItinerary;
import net.brisavik.android.model.DpItineraryAirInfo;
import net.brisavik.android.model.DpItineraryHotelInfo;
import net.brisavik.android.model.DpJrDeparture;
import net.brisavik.android.model.DpJrDestination;
import net.brisavik.android.model.DpJrDistrictToDepartureInfo;
import net.brisavik.android.model.DpJrHotelArea;
import net.brisavik.android.model.DpJrPrefecture;
import net.brisavik.android.model.DpJrPrefectureToDistrictInfo;
import net.brisavik.android.model.DpKeywordHotel;
import net.brisavik.android.model.DpLargeAreaToArrivalAirportInfo;
import net.brisavik.android.model.DpPlanGlimpseCondition;
import net.brisavik.android.model.DpSmallAreaToArrivalAirportInfo;
import net.brisavik.android.model.DpVacantSeat;

public class DpProvider extends OrmLiteSimpleContentProvider<DpDatabase> {
    /**
     * Evaluated once when the class loads, so changing the "DpProvider" log level later has no
     * effect until the process restarts.
     */
    public static final boolean DEBUG = Log.isLoggable("DpProvider", Log.VERBOSE);

    @Override
    public Class<DpDatabase> getHelperClass() {
        // The base provider uses this class to create its database helper, so it must match the
        // type argument DpDatabase.
        return DpDatabase.class;
    }

    @Override
    public boolean onCreate() {
        // Each model gets a table pattern with an empty path ("") and a row pattern "#", which
        // matches a numeric id segment. Every table pattern uses an odd code and its row pattern
        // the next even code, for example DpAirport 13/14. No code is used twice, so a new model
        // needs an unused pair.
        MatcherController controller = new MatcherController();
        setMatcherController(controller
                .add(DpAirport.class, DIRECTORY, "", 13).add(DpAirport.class, ITEM, "#", 14)
                .add(DpAirportDistrict.class, DIRECTORY, "", 25).add(DpAirportDistrict.class, ITEM, "#", 26)
                .add(DpHotel.class, DIRECTORY, "", 15).add(DpHotel.class, ITEM, "#", 16)
                .add(DpHotelPlan.class, DIRECTORY, "", 11).add(DpHotelPlan.class, ITEM, "#", 12)
                .add(DpVacantSeat.class, DIRECTORY, "", 37).add(DpVacantSeat.class, ITEM, "#", 38)
                .add(DpItinerary.class, DIRECTORY, "", 21).add(DpItinerary.class, ITEM, "#", 22)
                .add(DpItineraryAirInfo.class, DIRECTORY, "", 7).add(DpItineraryAirInfo.class, ITEM, "#", 8)
                .add(DpItineraryHotelInfo.class, DIRECTORY, "", 39).add(DpItineraryHotelInfo.class, ITEM, "#", 40)
                .add(DpJrDeparture.class, DIRECTORY, "", 5).add(DpJrDeparture.class, ITEM, "#", 6)
                .add(DpJrDestination.class, DIRECTORY, "", 35).add(DpJrDestination.class, ITEM, "#", 36)
                .add(DpJrPrefecture.class, DIRECTORY, "", 19).add(DpJrPrefecture.class, ITEM, "#", 20)
                .add(DpJrHotelArea.class, DIRECTORY, "", 29).add(DpJrHotelArea.class, ITEM, "#", 30)
                .add(DpPlanGlimpseCondition.class, DIRECTORY, "", 31).add(DpPlanGlimpseCondition.class, ITEM, "#", 32)
                .add(DpLargeAreaToArrivalAirportInfo.class, DIRECTORY, "", 23).add(DpLargeAreaToArrivalAirportInfo.class, ITEM, "#", 24)
                .add(DpSmallAreaToArrivalAirportInfo.class, DIRECTORY, "", 33).add(DpSmallAreaToArrivalAirportInfo.class, ITEM, "#", 34)
                .add(DpArrivalToDepartureAirportInfo.class, DIRECTORY, "", 27).add(DpArrivalToDepartureAirportInfo.class, ITEM, "#", 28)
                .add(DpJrPrefectureToDistrictInfo.class, DIRECTORY, "", 3).add(DpJrPrefectureToDistrictInfo.class, ITEM, "#", 4)
                .add(DpJrDistrictToDepartureInfo.class, DIRECTORY, "", 17).add(DpJrDistrictToDepartureInfo.class, ITEM, "#", 18)
                .add(DpKeywordHotel.class, DIRECTORY, "", 1).add(DpKeywordHotel.class, ITEM, "#", 2)
        );

        // Returning true tells Android the provider started; the matcher is already in place by
        // then.
        return true;
    }
}
