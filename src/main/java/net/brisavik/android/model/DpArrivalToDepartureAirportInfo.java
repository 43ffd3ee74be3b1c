/*
 * Stores a pair of arrival and departure airport codes per carrier; no field has a JSON key, so
 * code fills every column, and no serialVersionUID is declared, so Java computes the default one.
 */
package net.brisavik.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tojc.ormlite.android.annotation.AdditionalAnnotation;

import java.io.Serializable;

@DatabaseTable(tableName = "dp_arrival_to_departure_airport")
@AdditionalAnnotation.DefaultContentUri(authority = "net.brisavik.android.dp", path = "DpArrivalToDepartureAirportInfo")
public class DpArrivalToDepartureAirportInfo implements Serializable {
    @DatabaseField(columnName = "_id", generatedId = true)
    public Integer _id;

    @DatabaseField(columnName = "carrier_id", canBeNull = false, index = true)
    public Integer carrierId;

    @DatabaseField(columnName = "arr_airport_code", canBeNull = false)
    public String arrAirportCode;

    @DatabaseField(columnName = "dept_airport_code", canBeNull = false)
    public String deptAirportCode;
}
