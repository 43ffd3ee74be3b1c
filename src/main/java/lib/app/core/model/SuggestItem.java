package lib.app.core.model;

import net.brisavik.android.rest.SuggestApi;

/**
 * One row of the keyword suggest list: a suggest API entry with the query the server answered.
 * The screen routes it by its type (yad, yad_lrg, yad_sml, yad_stn, kanko, onsen, kodawari) and
 * reads the codes and names of its detail. Selected marks the item the keyboard's search picked.
 */
public class SuggestItem {

    private final String type;
    private final SuggestApi.Response.Suggest.Detail detail;
    private final String inputWord;
    private final boolean matchSynonyms;
    private int position;
    private boolean selected;

    public SuggestItem(SuggestApi.Response.Suggest suggest, String query, boolean matchSynonyms) {
        this.type = suggest.getType();
        this.detail = suggest.getDetail() != null ? suggest.getDetail() : new SuggestApi.Response.Suggest.Detail();
        this.inputWord = query;
        this.matchSynonyms = matchSynonyms;
    }

    public String getType() {
        return type;
    }

    public String getInputWord() {
        return inputWord;
    }

    /** The word the list shows and the opened screen takes as its title. */
    public String getTitle() {
        return detail.getSearchWord();
    }

    /** The free word a hotel keyword search takes. */
    public String getKeyword() {
        return detail.getFreeWord();
    }

    /** The condition (kodawari) tag, searched as a free word. */
    public String getConditionWord() {
        return detail.getTagName();
    }

    /** t1 when the server matched the query through a synonym, else t0. */
    public String getTrackingCode() {
        return matchSynonyms ? "t1" : "t0";
    }

    public String getHotelCode() {
        return detail.getYadNo();
    }

    public String getHotelName() {
        return detail.getYadName();
    }

    public String getPrefectureCode() {
        return detail.getKenCd();
    }

    public String getPrefectureName() {
        return detail.getKenName();
    }

    public String getLargeAreaCode() {
        return detail.getLrgCd();
    }

    public String getSmallAreaCode() {
        return detail.getSmlCd();
    }

    /** The small area's name, or the large area's where the item names no small area. */
    public String getAreaName() {
        return detail.getSmlName() != null ? detail.getSmlName() : detail.getLrgName();
    }

    public String getOnsenAreaId() {
        return detail.getLrgOsnCd();
    }

    public String getOnsenAreaName() {
        return detail.getLrgOsnName();
    }

    public String getStationCode() {
        return detail.getStnCd2();
    }

    public String getStationName() {
        return detail.getStnName();
    }

    /** WGS84 latitude in microdegrees. */
    public int getLatitude() {
        return (int) Math.round(detail.getWgsY() * 1E6);
    }

    /** WGS84 longitude in microdegrees. */
    public int getLongitude() {
        return (int) Math.round(detail.getWgsX() * 1E6);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isKeyboardSearch() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
