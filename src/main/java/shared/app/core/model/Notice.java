package shared.app.core.model;

/** A message for the top screen; shown when displayFlag is "1". */
public final class Notice {

    public String displayFlag;
    public String message;
}
