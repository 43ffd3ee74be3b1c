package net.brisavik.android.ws.json.model.areavacantroom;

/**
 * A vacancy-calendar file (/ikisaki/calendar_sp/{prefecture}_CAL{page}.json): its creation date
 * (fmt_day_api) and the prefecture with its large areas' days.
 */
public class AreaVacantRoom {
    public String createDate;
    public Prefecture prefecture;
}
