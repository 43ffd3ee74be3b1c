/*
 * Holds one hotel search condition: a lodging-type code, twenty-four facility fields and an area
 * filter, all nullable Strings, where "1" marks a selected facility in the name-based paths.
 * Values come in from Intent extras, a name-keyed Map, SharedPreferences or a Parcel. They go out
 * as query parameters, a facility-name list, a display string built from database label rows,
 * preferences or a Parcel. Each path uses its own key set: fiveMinutesFromStation is "5_station"
 * in extras and query parameters, "five_station" in preferences and "fiveMinutesFromStation" in
 * the Map form. putQueryParams and copyPartial drop the same field groups under the kwdSearch and
 * standby flags, so those two methods must keep matching groups.
 */
package net.brisavik.android.condition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database.ColumnQueryStore;
import app.database2.DatabaseContract.Columns;
import app.history.ConditionHelper;

public final class HotelCondition implements Parcelable, Cloneable {
    /**
     * Projection for both getDisplayText queries. Only FORM_ID, VALUE and LABEL are read from the
     * rows; the other columns are requested but not used by this class.
     */
    public static final String[] columnNames = {
            Columns.ID,
            Columns.CATEGORY,
            Columns.LABEL,
            Columns.SEQUENCE,
            Columns.FORM_ID,
            Columns.VALUE,
    };

    /**
     * Lodging-type code. setHotelType stores "1" to "5", and getHotelType maps "0" or any unknown
     * code to null. fromIntent, loadFrom, mergeFrom and the Parcel constructor can store whatever
     * string they are given.
     */
    public String hotelType;
    /**
     * Each facility field is null when unset. applyFacilities writes "1", and getFacilities
     * reports a facility only when its value is exactly "1". Other sources such as extras or
     * preferences copy raw strings.
     */
    public String fiveMinutesFromStation;
    public String fiveMinutesToBeach;
    public String fiveMinutesToConvenienceStore;
    public String freeParking;
    public String hotSpring;
    public String flowingHotSpring;
    public String cloudyHotWater;
    public String openAirBath;
    public String publicBath;
    public String privateBath;
    public String fineViewBath;
    public String sauna;
    public String jacuzzi;
    public String massage;
    public String estheticSalon;
    public String tableTennis;
    public String pickUpService;
    public String outdoorPool;
    public String fitnessGym;
    public String bbq;
    public String rentalSki;
    public String rentalBoard;
    public String creditCard;
    public String highClass;
    /** The map search's area filter; NavigationHandler clears it before a map search. */
    public String areaFilter;

    /**
     * Builds a condition from Intent string extras, one extra per field except areaFilter. Returns
     * null when no extra is non-empty, so callers must handle null. For example, an intent
     * carrying only "sauna" = "1" yields an instance with sauna "1" and every other field null.
     */
    public static HotelCondition fromIntent(Intent intent) {
        HotelCondition hotelCondition = new HotelCondition();

        // Cleared by any extra that TextUtils.isEmpty rejects as neither null nor "". An extra set
        // to "" therefore neither fills its field nor makes the result non-null.
        boolean isEmpty = true;

        // Extra keys here match the parameter keys written by putQueryParams, so a condition read
        // from an intent can be written back under the same names.
        final String hotel_h_type = intent.getStringExtra("h_type");
        if (!TextUtils.isEmpty(hotel_h_type)) {
            hotelCondition.hotelType = hotel_h_type;
            isEmpty = false;
        }
        final String hotel_5_station = intent.getStringExtra("5_station");
        if (!TextUtils.isEmpty(hotel_5_station)) {
            hotelCondition.fiveMinutesFromStation = hotel_5_station;
            isEmpty = false;
        }
        final String hotel_5_beach = intent.getStringExtra("5_beach");
        if (!TextUtils.isEmpty(hotel_5_beach)) {
            hotelCondition.fiveMinutesToBeach = hotel_5_beach;
            isEmpty = false;
        }
        final String hotel_cvs = intent.getStringExtra("cvs");
        if (!TextUtils.isEmpty(hotel_cvs)) {
            hotelCondition.fiveMinutesToConvenienceStore = hotel_cvs;
            isEmpty = false;
        }
        final String hotel_parking = intent.getStringExtra("parking");
        if (!TextUtils.isEmpty(hotel_parking)) {
            hotelCondition.freeParking = hotel_parking;
            isEmpty = false;
        }
        final String hotel_onsen = intent.getStringExtra("onsen");
        if (!TextUtils.isEmpty(hotel_onsen)) {
            hotelCondition.hotSpring = hotel_onsen;
            isEmpty = false;
        }
        final String hotel_pour = intent.getStringExtra("pour");
        if (!TextUtils.isEmpty(hotel_pour)) {
            hotelCondition.flowingHotSpring = hotel_pour;
            isEmpty = false;
        }
        final String hotel_cloudy = intent.getStringExtra("cloudy");
        if (!TextUtils.isEmpty(hotel_cloudy)) {
            hotelCondition.cloudyHotWater = hotel_cloudy;
            isEmpty = false;
        }
        final String hotel_o_bath = intent.getStringExtra("o_bath");
        if (!TextUtils.isEmpty(hotel_o_bath)) {
            hotelCondition.openAirBath = hotel_o_bath;
            isEmpty = false;
        }
        final String hotel_pub_bath = intent.getStringExtra("pub_bath");
        if (!TextUtils.isEmpty(hotel_pub_bath)) {
            hotelCondition.publicBath = hotel_pub_bath;
            isEmpty = false;
        }
        final String hotel_prv_bath = intent.getStringExtra("prv_bath");
        if (!TextUtils.isEmpty(hotel_prv_bath)) {
            hotelCondition.privateBath = hotel_prv_bath;
            isEmpty = false;
        }
        final String hotel_v_bath = intent.getStringExtra("v_bath");
        if (!TextUtils.isEmpty(hotel_v_bath)) {
            hotelCondition.fineViewBath = hotel_v_bath;
            isEmpty = false;
        }
        final String hotel_sauna = intent.getStringExtra("sauna");
        if (!TextUtils.isEmpty(hotel_sauna)) {
            hotelCondition.sauna = hotel_sauna;
            isEmpty = false;
        }
        final String hotel_jacz = intent.getStringExtra("jacz");
        if (!TextUtils.isEmpty(hotel_jacz)) {
            hotelCondition.jacuzzi = hotel_jacz;
            isEmpty = false;
        }
        final String hotel_mssg = intent.getStringExtra("mssg");
        if (!TextUtils.isEmpty(hotel_mssg)) {
            hotelCondition.massage = hotel_mssg;
            isEmpty = false;
        }
        final String hotel_esthe = intent.getStringExtra("esthe");
        if (!TextUtils.isEmpty(hotel_esthe)) {
            hotelCondition.estheticSalon = hotel_esthe;
            isEmpty = false;
        }
        final String hotel_p_pong = intent.getStringExtra("p_pong");
        if (!TextUtils.isEmpty(hotel_p_pong)) {
            hotelCondition.tableTennis = hotel_p_pong;
            isEmpty = false;
        }
        final String hotel_limo = intent.getStringExtra("limo");
        if (!TextUtils.isEmpty(hotel_limo)) {
            hotelCondition.pickUpService = hotel_limo;
            isEmpty = false;
        }
        final String hotel_o_pool = intent.getStringExtra("o_pool");
        if (!TextUtils.isEmpty(hotel_o_pool)) {
            hotelCondition.outdoorPool = hotel_o_pool;
            isEmpty = false;
        }
        final String hotel_fitness = intent.getStringExtra("fitness");
        if (!TextUtils.isEmpty(hotel_fitness)) {
            hotelCondition.fitnessGym = hotel_fitness;
            isEmpty = false;
        }
        final String hotel_bbq = intent.getStringExtra("bbq");
        if (!TextUtils.isEmpty(hotel_bbq)) {
            hotelCondition.bbq = hotel_bbq;
            isEmpty = false;
        }
        final String hotel_r_ski = intent.getStringExtra("r_ski");
        if (!TextUtils.isEmpty(hotel_r_ski)) {
            hotelCondition.rentalSki = hotel_r_ski;
            isEmpty = false;
        }
        final String hotel_r_brd = intent.getStringExtra("r_brd");
        if (!TextUtils.isEmpty(hotel_r_brd)) {
            hotelCondition.rentalBoard = hotel_r_brd;
            isEmpty = false;
        }
        final String hotel_c_card = intent.getStringExtra("c_card");
        if (!TextUtils.isEmpty(hotel_c_card)) {
            hotelCondition.creditCard = hotel_c_card;
            isEmpty = false;
        }
        final String hotel_high = intent.getStringExtra("high");
        if (!TextUtils.isEmpty(hotel_high)) {
            hotelCondition.highClass = hotel_high;
            isEmpty = false;
        }
        // An intent with none of the twenty-five keys, or with all of them empty, gives null
        // rather than an all-null instance.
        if (!isEmpty) {
            return hotelCondition;
        } else {
            return null;
        }
    }

    /**
     * Writes every field into params, because it passes kwdSearch false and standby false down
     * through putParamsWithFlag.
     */
    public void putParams(LinkedHashMap<String, String> params) {
        putParamsWithFlag(params, false);
    }

    /**
     * loadAll is passed on as the standby argument, so loadAll true writes only "h_type" and
     * loadAll false writes all twenty-five keys.
     */
    public void putParamsWithFlag(LinkedHashMap<String, String> params, boolean loadAll) {
        putQueryParams(params, false, loadAll);
    }

    /**
     * Writes fields into params in three nested groups. The result depends on both flags: standby
     * true writes only "h_type"; kwdSearch true with standby false writes "h_type" plus seventeen
     * keys; both false writes all twenty-five keys. Each key is handed to
     * ConditionHelper.putStringOrRemove with the current field value, null included. Because
     * params is a LinkedHashMap, keys first added here keep this insertion order.
     */
    public void putQueryParams(LinkedHashMap<String, String> params, boolean kwdSearch, boolean standby) {
        // The lodging type is written whatever the flags are, so it is the only condition that
        // survives a standby call.
        ConditionHelper.putStringOrRemove(params, "h_type", hotelType);

        // Everything inside this block is skipped in standby mode. copyPartial uses the same
        // split, so a field moved between groups here must be moved there too.
        if(!standby) {
            ConditionHelper.putStringOrRemove(params, "5_station", fiveMinutesFromStation);
            ConditionHelper.putStringOrRemove(params, "5_beach", fiveMinutesToBeach);
            ConditionHelper.putStringOrRemove(params, "parking", freeParking);
            ConditionHelper.putStringOrRemove(params, "onsen", hotSpring);
            ConditionHelper.putStringOrRemove(params, "pub_bath", publicBath);
            ConditionHelper.putStringOrRemove(params, "prv_bath", privateBath);
            ConditionHelper.putStringOrRemove(params, "v_bath", fineViewBath);
            ConditionHelper.putStringOrRemove(params, "sauna", sauna);
            ConditionHelper.putStringOrRemove(params, "jacz", jacuzzi);
            ConditionHelper.putStringOrRemove(params, "mssg", massage);
            ConditionHelper.putStringOrRemove(params, "esthe", estheticSalon);
            ConditionHelper.putStringOrRemove(params, "p_pong", tableTennis);
            ConditionHelper.putStringOrRemove(params, "limo", pickUpService);
            ConditionHelper.putStringOrRemove(params, "o_pool", outdoorPool);
            ConditionHelper.putStringOrRemove(params, "r_ski", rentalSki);
            ConditionHelper.putStringOrRemove(params, "r_brd", rentalBoard);
            ConditionHelper.putStringOrRemove(params, "high", highClass);

            // These seven keys are written only when kwdSearch is false. Keyword searches
            // therefore never send cvs, pour, cloudy, o_bath, fitness, bbq or c_card from here.
            if (!kwdSearch) {
                ConditionHelper.putStringOrRemove(params, "cvs", fiveMinutesToConvenienceStore);
                ConditionHelper.putStringOrRemove(params, "pour", flowingHotSpring);
                ConditionHelper.putStringOrRemove(params, "cloudy", cloudyHotWater);
                ConditionHelper.putStringOrRemove(params, "o_bath", openAirBath);
                ConditionHelper.putStringOrRemove(params, "fitness", fitnessGym);
                ConditionHelper.putStringOrRemove(params, "bbq", bbq);
                ConditionHelper.putStringOrRemove(params, "c_card", creditCard);
            }
        }
    }

    /**
     * Returns a shallow copy. String fields are immutable, so sharing their references between
     * copies is harmless.
     */
    @NonNull
    @Override
    public HotelCondition clone() {
        try {
            // Object.clone already copies every field, areaFilter included. The assignments that
            // follow set the same references again.
            HotelCondition hotelCondition = (HotelCondition) super.clone();
            hotelCondition.hotelType = hotelType;
            hotelCondition.fiveMinutesFromStation = fiveMinutesFromStation;
            hotelCondition.fiveMinutesToBeach = fiveMinutesToBeach;
            hotelCondition.fiveMinutesToConvenienceStore = fiveMinutesToConvenienceStore;
            hotelCondition.freeParking = freeParking;
            hotelCondition.hotSpring = hotSpring;
            hotelCondition.flowingHotSpring = flowingHotSpring;
            hotelCondition.cloudyHotWater = cloudyHotWater;
            hotelCondition.openAirBath = openAirBath;
            hotelCondition.publicBath = publicBath;
            hotelCondition.privateBath = privateBath;
            hotelCondition.fineViewBath = fineViewBath;
            hotelCondition.sauna = sauna;
            hotelCondition.jacuzzi = jacuzzi;
            hotelCondition.massage = massage;
            hotelCondition.estheticSalon = estheticSalon;
            hotelCondition.tableTennis = tableTennis;
            hotelCondition.pickUpService = pickUpService;
            hotelCondition.outdoorPool = outdoorPool;
            hotelCondition.fitnessGym = fitnessGym;
            hotelCondition.bbq = bbq;
            hotelCondition.rentalSki = rentalSki;
            hotelCondition.rentalBoard = rentalBoard;
            hotelCondition.creditCard = creditCard;
            hotelCondition.highClass = highClass;

            return hotelCondition;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw this in practice. The
            // checked exception is wrapped only to satisfy the compiler.
            throw new RuntimeException(e);
        }
    }

    /**
     * An empty instance: all fields null, which fromIntent and copyPartial rely on as their
     * starting point.
     */
    public HotelCondition() { }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() { return 0; }
    /**
     * Writes the twenty-five condition fields in a fixed order that the Parcel constructor reads
     * back in the same order. Adding, removing or reordering a field in one place without the
     * other shifts every later value. areaFilter is not written, so it is null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hotelType);
        dest.writeString(fiveMinutesFromStation);
        dest.writeString(fiveMinutesToBeach);
        dest.writeString(fiveMinutesToConvenienceStore);
        dest.writeString(freeParking);
        dest.writeString(hotSpring);
        dest.writeString(flowingHotSpring);
        dest.writeString(cloudyHotWater);
        dest.writeString(openAirBath);
        dest.writeString(publicBath);
        dest.writeString(privateBath);
        dest.writeString(fineViewBath);
        dest.writeString(sauna);
        dest.writeString(jacuzzi);
        dest.writeString(massage);
        dest.writeString(estheticSalon);
        dest.writeString(tableTennis);
        dest.writeString(pickUpService);
        dest.writeString(outdoorPool);
        dest.writeString(fitnessGym);
        dest.writeString(bbq);
        dest.writeString(rentalSki);
        dest.writeString(rentalBoard);
        dest.writeString(creditCard);
        dest.writeString(highClass);
    }

    /**
     * Required by Parcelable for unparcelling; both methods delegate to the Parcel constructor or
     * a plain array allocation.
     */
    public static final Creator<HotelCondition> CREATOR = new Creator<HotelCondition>() {
        @Override
        public HotelCondition createFromParcel(Parcel source) {
            return new HotelCondition(source);
        }

        @Override
        public HotelCondition[] newArray(int size) {
            return new HotelCondition[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; readString returns null where a
     * null was written.
     */
    public HotelCondition(Parcel in) {
        hotelType = in.readString();
        fiveMinutesFromStation = in.readString();
        fiveMinutesToBeach = in.readString();
        fiveMinutesToConvenienceStore = in.readString();
        freeParking = in.readString();
        hotSpring = in.readString();
        flowingHotSpring = in.readString();
        cloudyHotWater = in.readString();
        openAirBath = in.readString();
        publicBath = in.readString();
        privateBath = in.readString();
        fineViewBath = in.readString();
        sauna = in.readString();
        jacuzzi = in.readString();
        massage = in.readString();
        estheticSalon = in.readString();
        tableTennis = in.readString();
        pickUpService = in.readString();
        outdoorPool = in.readString();
        fitnessGym = in.readString();
        bbq = in.readString();
        rentalSki = in.readString();
        rentalBoard = in.readString();
        creditCard = in.readString();
        highClass = in.readString();
    }

    /**
     * Builds a condition from a name-keyed Map: "hotelType" holds a type name such as "hotel", and
     * "facilities" holds facility names. If "hotelType" is not a String, the cast throws
     * ClassCastException before anything is set, and the catch leaves an all-null instance.
     */
    public HotelCondition(@NonNull Map<String, Object> conditions) {
        try {
            String hotelType = (String) conditions.get("hotelType");
            // The cast to List<String> is unchecked, so a List holding non-String elements passes
            // here. It fails only when applyFacilities iterates, which is still inside this try.
            // Any facilities set before the bad element remain set.
            List<String> facilities = (List<String>) conditions.get("facilities");
            // The type is applied first. A failing facilities list then still leaves hotelType
            // set, and an unknown type name leaves it null.
            if (hotelType != null) {
                setHotelType(hotelType);
            }
            if (facilities != null) {
                applyFacilities(facilities);
            }
        } catch (ClassCastException ignored) {
            // ignored
        }
    }

    /**
     * Sets the field named by each entry to "1". Names without a case, including any name for
     * creditCard, are skipped, and fields are never cleared. Duplicate names just set the same
     * field again. A null element makes the String switch throw NullPointerException, which is not
     * caught here.
     */
    public final void applyFacilities(@NonNull List<String> facilities) {
        for (String facility : facilities) {
            switch (facility) {
                case "fiveMinutesFromStation":
                    fiveMinutesFromStation = "1";
                    break;
                case "fiveMinutesToBeach":
                    fiveMinutesToBeach = "1";
                    break;
                case "fiveMinutesToConvenienceStore":
                    fiveMinutesToConvenienceStore = "1";
                    break;
                case "freeParking":
                    freeParking = "1";
                    break;
                case "hotSpring":
                    hotSpring = "1";
                    break;
                case "flowingHotSpring":
                    flowingHotSpring = "1";
                    break;
                case "cloudyHotWater":
                    cloudyHotWater = "1";
                    break;
                case "openAirBath":
                    openAirBath = "1";
                    break;
                case "publicBath":
                    publicBath = "1";
                    break;
                case "privateBath":
                    privateBath = "1";
                    break;
                case "fineViewBath":
                    fineViewBath = "1";
                    break;
                case "sauna":
                    sauna = "1";
                    break;
                case "tableTennis":
                    tableTennis = "1";
                    break;
                case "massage":
                    massage = "1";
                    break;
                case "estheticSalon":
                    estheticSalon = "1";
                    break;
                case "jacuzzi":
                    jacuzzi = "1";
                    break;
                case "pickUpService":
                    pickUpService = "1";
                    break;
                case "outdoorPool":
                    outdoorPool = "1";
                    break;
                case "fitnessGym":
                    fitnessGym = "1";
                    break;
                case "bbq":
                    bbq = "1";
                    break;
                case "rentalSki":
                    rentalSki = "1";
                    break;
                // The rentalBoard case matches "rentalBord", the same string getFacilities emits,
                // so the name-based round trip works for this field.
                case "rentalBord":
                    rentalBoard = "1";
                    break;
                case "highClass":
                    highClass = "1";
                    break;
            }
        }
    }

    /**
     * Compares the twenty-five condition fields. areaFilter takes no part, so two conditions
     * differing only in areaFilter are equal. hashCode uses the same field set, keeping the
     * equals/hashCode contract.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof HotelCondition) {
            HotelCondition that = (HotelCondition) obj;
            // TextUtils.equals treats two nulls as equal and null versus "" as different. An unset
            // field and an empty-string field therefore do not match.
            return TextUtils.equals(this.hotelType, that.hotelType)
                    && TextUtils.equals(this.fiveMinutesFromStation, that.fiveMinutesFromStation)
                    && TextUtils.equals(this.fiveMinutesToBeach, that.fiveMinutesToBeach)
                    && TextUtils.equals(this.fiveMinutesToConvenienceStore, that.fiveMinutesToConvenienceStore)
                    && TextUtils.equals(this.freeParking, that.freeParking)
                    && TextUtils.equals(this.hotSpring, that.hotSpring)
                    && TextUtils.equals(this.flowingHotSpring, that.flowingHotSpring)
                    && TextUtils.equals(this.cloudyHotWater, that.cloudyHotWater)
                    && TextUtils.equals(this.openAirBath, that.openAirBath)
                    && TextUtils.equals(this.publicBath, that.publicBath)
                    && TextUtils.equals(this.privateBath, that.privateBath)
                    && TextUtils.equals(this.fineViewBath, that.fineViewBath)
                    && TextUtils.equals(this.sauna, that.sauna)
                    && TextUtils.equals(this.jacuzzi, that.jacuzzi)
                    && TextUtils.equals(this.massage, that.massage)
                    && TextUtils.equals(this.estheticSalon, that.estheticSalon)
                    && TextUtils.equals(this.tableTennis, that.tableTennis)
                    && TextUtils.equals(this.pickUpService, that.pickUpService)
                    && TextUtils.equals(this.outdoorPool, that.outdoorPool)
                    && TextUtils.equals(this.fitnessGym, that.fitnessGym)
                    && TextUtils.equals(this.bbq, that.bbq)
                    && TextUtils.equals(this.rentalSki, that.rentalSki)
                    && TextUtils.equals(this.rentalBoard, that.rentalBoard)
                    && TextUtils.equals(this.creditCard, that.creditCard)
                    && TextUtils.equals(this.highClass, that.highClass);
        } else {
            return false;
        }
    }

    /**
     * Standard 31-multiplier hash over the same twenty-five fields as equals, in declaration
     * order, with null contributing 0. Overflow simply wraps in int arithmetic.
     */
    @Override
    public int hashCode() {
        int result = hotelType != null ? hotelType.hashCode() : 0;
        result = 31 * result + (fiveMinutesFromStation != null ? fiveMinutesFromStation.hashCode() : 0);
        result = 31 * result + (fiveMinutesToBeach != null ? fiveMinutesToBeach.hashCode() : 0);
        result = 31 * result + (fiveMinutesToConvenienceStore != null ? fiveMinutesToConvenienceStore.hashCode() : 0);
        result = 31 * result + (freeParking != null ? freeParking.hashCode() : 0);
        result = 31 * result + (hotSpring != null ? hotSpring.hashCode() : 0);
        result = 31 * result + (flowingHotSpring != null ? flowingHotSpring.hashCode() : 0);
        result = 31 * result + (cloudyHotWater != null ? cloudyHotWater.hashCode() : 0);
        result = 31 * result + (openAirBath != null ? openAirBath.hashCode() : 0);
        result = 31 * result + (publicBath != null ? publicBath.hashCode() : 0);
        result = 31 * result + (privateBath != null ? privateBath.hashCode() : 0);
        result = 31 * result + (fineViewBath != null ? fineViewBath.hashCode() : 0);
        result = 31 * result + (sauna != null ? sauna.hashCode() : 0);
        result = 31 * result + (jacuzzi != null ? jacuzzi.hashCode() : 0);
        result = 31 * result + (massage != null ? massage.hashCode() : 0);
        result = 31 * result + (estheticSalon != null ? estheticSalon.hashCode() : 0);
        result = 31 * result + (tableTennis != null ? tableTennis.hashCode() : 0);
        result = 31 * result + (pickUpService != null ? pickUpService.hashCode() : 0);
        result = 31 * result + (outdoorPool != null ? outdoorPool.hashCode() : 0);
        result = 31 * result + (fitnessGym != null ? fitnessGym.hashCode() : 0);
        result = 31 * result + (bbq != null ? bbq.hashCode() : 0);
        result = 31 * result + (rentalSki != null ? rentalSki.hashCode() : 0);
        result = 31 * result + (rentalBoard != null ? rentalBoard.hashCode() : 0);
        result = 31 * result + (creditCard != null ? creditCard.hashCode() : 0);
        result = 31 * result + (highClass != null ? highClass.hashCode() : 0);
        return result;
    }

    /**
     * Returns the names of facilities whose value is exactly "1", in alphabetical order of name. A
     * field set to any other string, such as "0" or "2", is left out. creditCard and hotelType
     * never appear. Feeding the result to applyFacilities restores every listed field.
     */
    public List<String> getFacilities() {
        // Double-brace initialisation creates an anonymous ArrayList subclass whose initialiser
        // reads this instance's fields once, at creation. The returned list keeps a reference to
        // this instance.
        return new ArrayList<String>() {{
            if (TextUtils.equals("1", bbq)) {
                add("bbq");
            }
            if (TextUtils.equals("1", cloudyHotWater)) {
                add("cloudyHotWater");
            }
            if (TextUtils.equals("1", estheticSalon)) {
                add("estheticSalon");
            }
            if (TextUtils.equals("1", fineViewBath)) {
                add("fineViewBath");
            }
            if (TextUtils.equals("1", fitnessGym)) {
                add("fitnessGym");
            }
            if (TextUtils.equals("1", fiveMinutesFromStation)) {
                add("fiveMinutesFromStation");
            }
            if (TextUtils.equals("1", fiveMinutesToBeach)) {
                add("fiveMinutesToBeach");
            }
            if (TextUtils.equals("1", fiveMinutesToConvenienceStore)) {
                add("fiveMinutesToConvenienceStore");
            }
            if (TextUtils.equals("1", flowingHotSpring)) {
                add("flowingHotSpring");
            }
            if (TextUtils.equals("1", freeParking)) {
                add("freeParking");
            }
            if (TextUtils.equals("1", highClass)) {
                add("highClass");
            }
            if (TextUtils.equals("1", hotSpring)) {
                add("hotSpring");
            }
            if (TextUtils.equals("1", jacuzzi)) {
                add("jacuzzi");
            }
            if (TextUtils.equals("1", massage)) {
                add("massage");
            }
            if (TextUtils.equals("1", openAirBath)) {
                add("openAirBath");
            }
            if (TextUtils.equals("1", outdoorPool)) {
                add("outdoorPool");
            }
            if (TextUtils.equals("1", pickUpService)) {
                add("pickUpService");
            }
            if (TextUtils.equals("1", privateBath)) {
                add("privateBath");
            }
            if (TextUtils.equals("1", publicBath)) {
                add("publicBath");
            }
            // The name emitted for rentalBoard is "rentalBord", matching the case label in
            // applyFacilities.
            if (TextUtils.equals("1", rentalBoard)) {
                add("rentalBord");
            }
            if (TextUtils.equals("1", rentalSki)) {
                add("rentalSki");
            }
            if (TextUtils.equals("1", sauna)) {
                add("sauna");
            }
            if (TextUtils.equals("1", tableTennis)) {
                add("tableTennis");
            }
        }};
    }

    /**
     * Maps a type name to its stored code: ryokan is "1", pension "2", rentalVilla "3", hotel "4",
     * publicInn "5". An unknown name leaves hotelType unchanged rather than clearing it.
     */
    public final void setHotelType(@NonNull String hotelType) {
        switch (hotelType) {
            case "ryokan":
                this.hotelType = "1";
                break;
            case "pension":
                this.hotelType = "2";
                break;
            case "rentalVilla":
                this.hotelType = "3";
                break;
            case "hotel":
                this.hotelType = "4";
                break;
            case "publicInn":
                this.hotelType = "5";
                break;
        }
    }

    /**
     * Inverse of setHotelType: setHotelType("pension") stores "2", and this then returns
     * "pension". Null, "0" and any unrecognised code return null.
     */
    public String getHotelType() {
        if (this.hotelType == null) {
            return null;
        }
        switch (this.hotelType) {
            case "1":
                return "ryokan";
            case "2":
                return "pension";
            case "3":
                return "rentalVilla";
            case "4":
                return "hotel";
            case "5":
                return "publicInn";
            // "0" is listed on its own but shares the default branch, so a "0" code reads as no
            // type selected.
            case "0":
            default:
                return null;
        }
    }

    /**
     * Builds a human-readable summary from label rows in the database. It appends the label of the
     * selected lodging type, then a label for each facility row through
     * ConditionHelper.appendIfNotEmpty. Labels follow the cursor's row order, not field order.
     */
    public String getDisplayText(Context context) {
        final StringBuilder sb = new StringBuilder();
        final ColumnQueryStore store = new ColumnQueryStore(context.getApplicationContext());

        // The first query fetches lodging-type rows. try-with-resources closes the cursor even if
        // a column lookup throws.
        try (Cursor cursor = store.queryByColumn(columnNames, "宿タイプ")) {
            while (cursor.moveToNext()) {
                final String formId = cursor.getString(cursor.getColumnIndexOrThrow(Columns.FORM_ID));
                if ("h_type".equalsIgnoreCase(formId)) {
                    final String value = cursor.getString(cursor.getColumnIndexOrThrow(Columns.VALUE));
                    // A row's label is appended only when its VALUE equals the stored code and is
                    // not "0". With hotelType "4", only the row whose VALUE is "4" contributes.
                    // The label is appended directly, with no separator.
                    if (!value.equals("0") && value.equals(hotelType)) {
                        final String text = cursor.getString(cursor.getColumnIndexOrThrow(Columns.LABEL));
                        sb.append(text);
                    }
                }
            }
        }

        // The second query fetches facility rows. Each FORM_ID is matched case-insensitively
        // against the same keys used for extras and query parameters, and the matching field is
        // passed with the row's label.
        try (Cursor cursor = store.queryByColumn(columnNames, "施設条件")) {
            while (cursor.moveToNext()) {
                final String formId = cursor.getString(cursor.getColumnIndexOrThrow(Columns.FORM_ID));
                // The label is read for every row before branching. Rows whose FORM_ID matches no
                // key are skipped without touching the builder.
                final String text = cursor.getString(cursor.getColumnIndexOrThrow(Columns.LABEL));
                if ("5_station".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, fiveMinutesFromStation, text);
                } else if ("5_beach".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, fiveMinutesToBeach, text);
                } else if ("cvs".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, fiveMinutesToConvenienceStore, text);
                } else if ("parking".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, freeParking, text);
                } else if ("onsen".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, hotSpring, text);
                } else if ("pour".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, flowingHotSpring, text);
                } else if ("cloudy".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, cloudyHotWater, text);
                } else if ("o_bath".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, openAirBath,  text);
                } else if ("pub_bath".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, publicBath, text);
                } else if ("prv_bath".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, privateBath, text);
                } else if ("v_bath".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, fineViewBath, text);
                } else if ("sauna".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, sauna, text);
                } else if ("jacz".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, jacuzzi, text);
                } else if ("mssg".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, massage, text);
                } else if ("esthe".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, estheticSalon, text);
                } else if ("p_pong".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, tableTennis, text);
                } else if ("limo".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, pickUpService, text);
                } else if ("o_pool".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, outdoorPool, text);
                } else if ("fitness".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, fitnessGym, text);
                } else if ("bbq".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, bbq, text);
                } else if ("r_ski".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, rentalSki, text);
                } else if ("r_brd".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, rentalBoard, text);
                } else if ("c_card".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, creditCard, text);
                } else if ("high".equalsIgnoreCase(formId)) {
                    ConditionHelper.appendIfNotEmpty(sb, highClass, text);
                }
            }
        }

        // Returns an empty string when no labels were appended, for example for an all-null
        // condition.
        return sb.toString();
    }

    /**
     * 複数の条件をマージする．
     * @param other マージする条件
     */
    public void mergeFrom(HotelCondition other) {
        // A null argument leaves this condition unchanged.
        if(other == null) {
            return;
        }
        // Each non-null field of other overwrites the same field here, and a null leaves it alone.
        // An empty string "" counts as non-null and does overwrite. Merging a condition with only
        // sauna "1" changes sauna alone. areaFilter is never merged.
        if(other.hotelType != null) {
            hotelType = other.hotelType;
        }
        if(other.fiveMinutesFromStation != null) {
            fiveMinutesFromStation = other.fiveMinutesFromStation;
        }
        if(other.fiveMinutesToBeach != null) {
            fiveMinutesToBeach = other.fiveMinutesToBeach;
        }
        if(other.fiveMinutesToConvenienceStore != null) {
            fiveMinutesToConvenienceStore = other.fiveMinutesToConvenienceStore;
        }
        if(other.freeParking != null) {
            freeParking = other.freeParking;
        }
        if(other.hotSpring != null) {
            hotSpring = other.hotSpring;
        }
        if(other.flowingHotSpring != null) {
            flowingHotSpring = other.flowingHotSpring;
        }
        if(other.cloudyHotWater != null) {
            cloudyHotWater = other.cloudyHotWater;
        }
        if(other.openAirBath != null) {
            openAirBath = other.openAirBath;
        }
        if(other.publicBath != null) {
            publicBath = other.publicBath;
        }
        if(other.privateBath != null) {
            privateBath = other.privateBath;
        }
        if(other.fineViewBath != null) {
            fineViewBath = other.fineViewBath;
        }
        if(other.sauna != null) {
            sauna = other.sauna;
        }
        if(other.jacuzzi != null) {
            jacuzzi = other.jacuzzi;
        }
        if(other.massage != null) {
            massage = other.massage;
        }
        if(other.estheticSalon != null) {
            estheticSalon = other.estheticSalon;
        }
        if(other.tableTennis != null) {
            tableTennis = other.tableTennis;
        }
        if(other.pickUpService != null) {
            pickUpService = other.pickUpService;
        }
        if(other.outdoorPool != null) {
            outdoorPool = other.outdoorPool;
        }
        if(other.fitnessGym != null) {
            fitnessGym = other.fitnessGym;
        }
        if(other.bbq != null) {
            bbq = other.bbq;
        }
        if(other.rentalSki != null) {
            rentalSki = other.rentalSki;
        }
        if(other.rentalBoard != null) {
            rentalBoard = other.rentalBoard;
        }
        if(other.creditCard != null) {
            creditCard = other.creditCard;
        }
        if(other.highClass != null) {
            highClass = other.highClass;
        }
    }

    /**
     * Returns a new condition holding the same field groups that putQueryParams writes for the
     * same flags. Dropped fields stay null. With kwdSearch true and standby false, the copy holds
     * hotelType plus seventeen fields.
     */
    public HotelCondition copyPartial(final boolean kwdSearch, final boolean standby) {
        HotelCondition that = new HotelCondition();

        that.hotelType = hotelType;
        // Standby copies only hotelType; this split must match the one in putQueryParams.
        if(!standby) {
            that.fiveMinutesFromStation = fiveMinutesFromStation;
            that.fiveMinutesToBeach = fiveMinutesToBeach;
            that.freeParking = freeParking;
            that.hotSpring = hotSpring;
            that.publicBath = publicBath;
            that.privateBath = privateBath;
            that.fineViewBath = fineViewBath;
            that.sauna = sauna;
            that.jacuzzi = jacuzzi;
            that.massage = massage;
            that.estheticSalon = estheticSalon;
            that.tableTennis = tableTennis;
            that.pickUpService = pickUpService;
            that.outdoorPool = outdoorPool;
            that.rentalSki = rentalSki;
            that.rentalBoard = rentalBoard;
            that.highClass = highClass;
            if (!kwdSearch) {
                that.fiveMinutesToConvenienceStore = fiveMinutesToConvenienceStore;
                that.flowingHotSpring = flowingHotSpring;
                that.cloudyHotWater = cloudyHotWater;
                that.openAirBath = openAirBath;
                that.fitnessGym = fitnessGym;
                that.bbq = bbq;
                that.creditCard = creditCard;
            }
        }

        // Fields outside the copied groups, and areaFilter, are null in the result.
        return that;
    }

    /**
     * Reads each field from preferences, using the current value as the default, so a missing key
     * keeps what is already set. Keys match saveTo, but the two "five_" keys differ from the "5_"
     * keys used for extras and query parameters. SharedPreferences.getString throws
     * ClassCastException if a key holds a non-String value.
     */
    public void loadFrom(SharedPreferences sp) {
        hotelType = sp.getString("h_type", hotelType);
        // "five_station" and "five_beach" are the preference names for the fields that extras and
        // parameters call "5_station" and "5_beach".
        fiveMinutesFromStation = sp.getString("five_station", fiveMinutesFromStation);
        fiveMinutesToBeach = sp.getString("five_beach", fiveMinutesToBeach);
        fiveMinutesToConvenienceStore = sp.getString("cvs", fiveMinutesToConvenienceStore);
        freeParking = sp.getString("parking", freeParking);
        hotSpring = sp.getString("onsen", hotSpring);
        flowingHotSpring = sp.getString("pour", flowingHotSpring);
        cloudyHotWater = sp.getString("cloudy", cloudyHotWater);
        openAirBath = sp.getString("o_bath", openAirBath);
        publicBath = sp.getString("pub_bath", publicBath);
        privateBath = sp.getString("prv_bath", privateBath);
        fineViewBath = sp.getString("v_bath", fineViewBath);
        sauna = sp.getString("sauna", sauna);
        jacuzzi = sp.getString("jacz", jacuzzi);
        massage = sp.getString("mssg", massage);
        estheticSalon = sp.getString("esthe", estheticSalon);
        tableTennis = sp.getString("p_pong", tableTennis);
        pickUpService = sp.getString("limo", pickUpService);
        outdoorPool = sp.getString("o_pool", outdoorPool);
        fitnessGym = sp.getString("fitness", fitnessGym);
        bbq = sp.getString("bbq", bbq);
        rentalSki = sp.getString("r_ski", rentalSki);
        rentalBoard = sp.getString("r_brd", rentalBoard);
        creditCard = sp.getString("c_card", creditCard);
        highClass = sp.getString("high", highClass);
    }

    /**
     * Stages all twenty-five fields into the editor under the same keys loadFrom reads. Nothing is
     * stored until the caller commits or applies the editor.
     */
    public void saveTo(SharedPreferences.Editor ed) {
        // Editor.putString with null removes the key, so unset fields erase any stored value
        // rather than keeping it.
        ed.putString("h_type", hotelType);
        ed.putString("five_station", fiveMinutesFromStation);
        ed.putString("five_beach", fiveMinutesToBeach);
        ed.putString("cvs", fiveMinutesToConvenienceStore);
        ed.putString("parking", freeParking);
        ed.putString("onsen", hotSpring);
        ed.putString("pour", flowingHotSpring);
        ed.putString("cloudy", cloudyHotWater);
        ed.putString("o_bath", openAirBath);
        ed.putString("pub_bath", publicBath);
        ed.putString("prv_bath", privateBath);
        ed.putString("v_bath", fineViewBath);
        ed.putString("sauna", sauna);
        ed.putString("jacz", jacuzzi);
        ed.putString("mssg", massage);
        ed.putString("esthe", estheticSalon);
        ed.putString("p_pong", tableTennis);
        ed.putString("limo", pickUpService);
        ed.putString("o_pool", outdoorPool);
        ed.putString("fitness", fitnessGym);
        ed.putString("bbq", bbq);
        ed.putString("r_ski", rentalSki);
        ed.putString("r_brd", rentalBoard);
        ed.putString("c_card", creditCard);
        ed.putString("high", highClass);
    }
    /**
     * Saves all fields as saveTo does, but keeps the "high" value already stored in preferences
     * instead of this condition's highClass.
     */
    public void saveKeepingHighClass(SharedPreferences.Editor ed, SharedPreferences sp) {
        // The stored value is read before anything is staged. If no "high" is stored, this is
        // null, and the later put removes the key.
        final String high = sp.getString("high", null);
        saveTo(ed);
        // This put must come after saveTo: the last write to a key in one editor wins, so it
        // replaces the highClass value saveTo staged.
        ed.putString("high", high);
    }
}
