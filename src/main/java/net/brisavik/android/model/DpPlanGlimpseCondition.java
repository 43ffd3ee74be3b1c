/*
 * Saves one hotel's and carrier's search conditions as a row of dp_plan_glimpse_condition, each
 * condition group as a JSON string rather than separate columns. No field reads a JSON key, so the
 * caller sets all of them.
 */
package net.brisavik.android.model;

import androidx.annotation.Nullable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

/**
 * プランのぞき見条件
 */
@DatabaseTable(tableName = "dp_plan_glimpse_condition")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpPlanGlimpseCondition")
public class DpPlanGlimpseCondition implements Serializable, Cloneable {

    @DatabaseField(columnName = "_id", generatedId = true)
    @Nullable public Integer _id;

    @DatabaseField(canBeNull = false, columnName = "_version", index = true)
    @Nullable public String version; // DB version

    @DatabaseField(canBeNull = false, columnName = "hotel_code", index = true)
    @Nullable public String hotelCode;

    @DatabaseField(canBeNull = false, columnName = "carrier_id", index = true)
    @Nullable public Integer carrierId;

    /**
     * A String rather than a boolean, so callers must agree on its text values.
     */
    @DatabaseField(columnName = "is_selected")
    @Nullable public String isSelected;

    /**
     * Each condition group is stored as JSON text that this class never parses, so its shape is
     * fixed only by the code that writes and reads it.
     */
    @DatabaseField(columnName = "dp_search_condition_json")
    @Nullable public String dpSearchConditionJson;

    @DatabaseField(columnName = "dp_location_condition_json")
    @Nullable public String dpLocationConditionJson;

    @DatabaseField(columnName = "dp_hotel_condition_json")
    @Nullable public String dpHotelConditionJson;

    @DatabaseField(columnName = "dp_plan_condition_json")
    @Nullable public String dpPlanConditionJson;

    @DatabaseField(columnName = "dp_work_data_condition_json")
    @Nullable public String dpWorkDataConditionJson;

    /**
     * Builds a new object instead of calling super.clone(), so no CloneNotSupportedException can
     * arise, and copies every field except _id; the copy has a null _id and inserts as a new row
     * with its own key. Fields added to the class must be copied here too.
     */
    @Override
    public DpPlanGlimpseCondition clone() {
        DpPlanGlimpseCondition _clone = new DpPlanGlimpseCondition();

        _clone.version = this.version;
        _clone.hotelCode = this.hotelCode;
        _clone.carrierId = this.carrierId;
        _clone.isSelected = this.isSelected;
        _clone.dpSearchConditionJson = this.dpSearchConditionJson;
        _clone.dpLocationConditionJson = this.dpLocationConditionJson;
        _clone.dpHotelConditionJson = this.dpHotelConditionJson;
        _clone.dpPlanConditionJson = this.dpPlanConditionJson;
        _clone.dpWorkDataConditionJson = this.dpWorkDataConditionJson;

        return _clone;
    }
}
