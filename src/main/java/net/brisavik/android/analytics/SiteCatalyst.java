/*
 * Collects analytics values in public fields, each tagged with a RequestParameter serialized name,
 * and reports them through MobileCore as a state or an action. Callers fill the fields, may build
 * the events string with setCounterEvent, and then call trackState or trackAction. Both methods
 * use pageName as the reported name and pass the map from getContextData. That map reflects over
 * the declared fields and keeps each non-null annotated one as a String under its serialized key,
 * except pageName. Nothing is sent unless a non-null AdobeAnalyticsBaseInfo was given to the
 * constructor, and getFieldMap is a separate reflection view keyed by Java field names.
 */
package net.brisavik.android.analytics;

import android.text.TextUtils;

import com.adobe.marketing.mobile.MobileCore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.search.LogUtils;

import net.brisavik.android.ws.RequestParameter;

public class SiteCatalyst {
    /**
     * Used as the log tag for reflection failures below. It is a declared, non-null static field,
     * so getFieldMap also returns it as an entry, while getContextData skips it because it has no
     * annotation.
     */
    public static final String TAG = "SiteCatalyst";
    public static class SiteCatalystException extends RuntimeException {
        public SiteCatalystException(String message) { super(message); }
    }

    /**
     * Each annotated field becomes one context-data entry keyed by its seriarizeName, which here
     * matches the field name. A field left null is left out of the map rather than sent as an
     * empty value.
     */
    @RequestParameter(seriarizeName = "account")
    public String account;
    @RequestParameter(seriarizeName = "channel")
    public String channel;
    @RequestParameter(seriarizeName = "pageName")
    public String pageName;
    @RequestParameter(seriarizeName = "prop1")
    public String prop1;
    @RequestParameter(seriarizeName = "prop4")
    public String prop4;
    @RequestParameter(seriarizeName = "prop5")
    public String prop5;
    @RequestParameter(seriarizeName = "prop6")
    public String prop6;
    @RequestParameter(seriarizeName = "prop7")
    public String prop7;
    @RequestParameter(seriarizeName = "prop8")
    public String prop8;
    @RequestParameter(seriarizeName = "prop9")
    public String prop9;
    @RequestParameter(seriarizeName = "prop10")
    public String prop10;
    @RequestParameter(seriarizeName = "prop11")
    public String prop11;
    @RequestParameter(seriarizeName = "prop12")
    public String prop12;
    @RequestParameter(seriarizeName = "prop13")
    public String prop13;
    @RequestParameter(seriarizeName = "prop14")
    public String prop14;
    @RequestParameter(seriarizeName = "prop15")
    public String prop15;
    @RequestParameter(seriarizeName = "prop16")
    public String prop16;
    @RequestParameter(seriarizeName = "prop17")
    public String prop17;
    @RequestParameter(seriarizeName = "prop18")
    public String prop18;
    @RequestParameter(seriarizeName = "prop19")
    public String prop19;
    @RequestParameter(seriarizeName = "prop21")
    public String prop21;
    @RequestParameter(seriarizeName = "prop22")
    public String prop22;
    @RequestParameter(seriarizeName = "prop24")
    public String prop24;
    @RequestParameter(seriarizeName = "prop25")
    public String prop25;
    @RequestParameter(seriarizeName = "prop26")
    public String prop26;
    @RequestParameter(seriarizeName = "prop27")
    public String prop27;
    @RequestParameter(seriarizeName = "prop32")
    public String prop32;
    @RequestParameter(seriarizeName = "prop37")
    public String prop37;
    @RequestParameter(seriarizeName = "prop38")
    public String prop38;
    @RequestParameter(seriarizeName = "prop39")
    public String prop39;
    @RequestParameter(seriarizeName = "prop40")
    public String prop40;
    @RequestParameter(seriarizeName = "prop41")
    public String prop41;
    @RequestParameter(seriarizeName = "prop42")
    public String prop42;
    @RequestParameter(seriarizeName = "prop43")
    public String prop43;
    @RequestParameter(seriarizeName = "prop44")
    public String prop44;
    @RequestParameter(seriarizeName = "prop45")
    public String prop45;
    @RequestParameter(seriarizeName = "prop46")
    public String prop46;
    @RequestParameter(seriarizeName = "prop47")
    public String prop47;
    @RequestParameter(seriarizeName = "prop48")
    public String prop48;
    @RequestParameter(seriarizeName = "prop49")
    public String prop49;
    @RequestParameter(seriarizeName = "prop50")
    public String prop50;
    @RequestParameter(seriarizeName = "prop51")
    public String prop51;
    @RequestParameter(seriarizeName = "prop52")
    public String prop52;
    @RequestParameter(seriarizeName = "prop54")
    public String prop54;
    @RequestParameter(seriarizeName = "prop57")
    public String prop57;
    @RequestParameter(seriarizeName = "prop58")
    public String prop58;
    @RequestParameter(seriarizeName = "prop60")
    public String prop60;
    @RequestParameter(seriarizeName = "prop61")
    public String prop61;
    @RequestParameter(seriarizeName = "prop62")
    public String prop62;
    @RequestParameter(seriarizeName = "prop64")
    public String prop64;
    @RequestParameter(seriarizeName = "prop65")
    public String prop65;
    @RequestParameter(seriarizeName = "prop66")
    public String prop66;
    @RequestParameter(seriarizeName = "prop67")
    public String prop67;
    @RequestParameter(seriarizeName = "prop68")
    public String prop68;
    @RequestParameter(seriarizeName = "prop69")
    public String prop69;
    @RequestParameter(seriarizeName = "prop70")
    public String prop70;
    @RequestParameter(seriarizeName = "prop71")
    public String prop71;
    @RequestParameter(seriarizeName = "prop72")
    public String prop72;
    @RequestParameter(seriarizeName = "prop73")
    public String prop73;
    @RequestParameter(seriarizeName = "prop75")
    public String prop75;
    /**
     * The eVar fields follow the same rule as the props: the key comes from the annotation, and a
     * null field is left out. The numbers have gaps, and only the numbers declared here can be
     * sent.
     */
    @RequestParameter(seriarizeName = "eVar1")
    public String eVar1;
    @RequestParameter(seriarizeName = "eVar2")
    public String eVar2;
    @RequestParameter(seriarizeName = "eVar3")
    public String eVar3;
    @RequestParameter(seriarizeName = "eVar4")
    public String eVar4;
    @RequestParameter(seriarizeName = "eVar5")
    public String eVar5;
    @RequestParameter(seriarizeName = "eVar6")
    public String eVar6;
    @RequestParameter(seriarizeName = "eVar7")
    public String eVar7;
    @RequestParameter(seriarizeName = "eVar8")
    public String eVar8;
    @RequestParameter(seriarizeName = "eVar9")
    public String eVar9;
    @RequestParameter(seriarizeName = "eVar10")
    public String eVar10;
    @RequestParameter(seriarizeName = "eVar11")
    public String eVar11;
    @RequestParameter(seriarizeName = "eVar12")
    public String eVar12;
    @RequestParameter(seriarizeName = "eVar13")
    public String eVar13;
    @RequestParameter(seriarizeName = "eVar14")
    public String eVar14;
    @RequestParameter(seriarizeName = "eVar15")
    public String eVar15;
    @RequestParameter(seriarizeName = "eVar16")
    public String eVar16;
    @RequestParameter(seriarizeName = "eVar17")
    public String eVar17;
    @RequestParameter(seriarizeName = "eVar18")
    public String eVar18;
    @RequestParameter(seriarizeName = "eVar19")
    public String eVar19;
    @RequestParameter(seriarizeName = "eVar20")
    public String eVar20;
    @RequestParameter(seriarizeName = "eVar21")
    public String eVar21;
    @RequestParameter(seriarizeName = "eVar22")
    public String eVar22;
    @RequestParameter(seriarizeName = "eVar23")
    public String eVar23;
    @RequestParameter(seriarizeName = "eVar24")
    public String eVar24;
    @RequestParameter(seriarizeName = "eVar25")
    public String eVar25;
    @RequestParameter(seriarizeName = "eVar26")
    public String eVar26;
    @RequestParameter(seriarizeName = "eVar27")
    public String eVar27;
    @RequestParameter(seriarizeName = "eVar28")
    public String eVar28;
    @RequestParameter(seriarizeName = "eVar29")
    public String eVar29;
    @RequestParameter(seriarizeName = "eVar30")
    public String eVar30;
    @RequestParameter(seriarizeName = "eVar37")
    public String eVar37;
    @RequestParameter(seriarizeName = "eVar39")
    public String eVar39;
    @RequestParameter(seriarizeName = "eVar40")
    public String eVar40;
    @RequestParameter(seriarizeName = "eVar41")
    public String eVar41;
    @RequestParameter(seriarizeName = "eVar42")
    public String eVar42;
    @RequestParameter(seriarizeName = "eVar43")
    public String eVar43;
    @RequestParameter(seriarizeName = "eVar44")
    public String eVar44;
    @RequestParameter(seriarizeName = "eVar45")
    public String eVar45;
    @RequestParameter(seriarizeName = "eVar46")
    public String eVar46;
    @RequestParameter(seriarizeName = "eVar47")
    public String eVar47;
    @RequestParameter(seriarizeName = "eVar48")
    public String eVar48;
    @RequestParameter(seriarizeName = "eVar49")
    public String eVar49;
    @RequestParameter(seriarizeName = "eVar50")
    public String eVar50;
    @RequestParameter(seriarizeName = "eVar51")
    public String eVar51;
    @RequestParameter(seriarizeName = "eVar52")
    public String eVar52;
    @RequestParameter(seriarizeName = "eVar53")
    public String eVar53;
    @RequestParameter(seriarizeName = "eVar58")
    public String eVar58;
    @RequestParameter(seriarizeName = "eVar60")
    public String eVar60;
    @RequestParameter(seriarizeName = "eVar61")
    public String eVar61;
    @RequestParameter(seriarizeName = "eVar62")
    public String eVar62;
    @RequestParameter(seriarizeName = "eVar64")
    public String eVar64;
    @RequestParameter(seriarizeName = "eVar65")
    public String eVar65;
    @RequestParameter(seriarizeName = "eVar66")
    public String eVar66;
    @RequestParameter(seriarizeName = "eVar67")
    public String eVar67;
    @RequestParameter(seriarizeName = "eVar68")
    public String eVar68;
    @RequestParameter(seriarizeName = "eVar69")
    public String eVar69;
    @RequestParameter(seriarizeName = "eVar70")
    public String eVar70;
    @RequestParameter(seriarizeName = "eVar71")
    public String eVar71;
    @RequestParameter(seriarizeName = "eVar72")
    public String eVar72;
    @RequestParameter(seriarizeName = "eVar73")
    public String eVar73;
    @RequestParameter(seriarizeName = "eVar74")
    public String eVar74;
    @RequestParameter(seriarizeName = "eVar75")
    public String eVar75;
    @RequestParameter(seriarizeName = "eVar76")
    public String eVar76;
    @RequestParameter(seriarizeName = "eVar88")
    public String eVar88;
    @RequestParameter(seriarizeName = "eVar93")
    public String eVar93;
    @RequestParameter(seriarizeName = "eVar97")
    public String eVar97;
    @RequestParameter(seriarizeName = "eVar98")
    public String eVar98;
    @RequestParameter(seriarizeName = "eVar99")
    public String eVar99;
    @RequestParameter(seriarizeName = "eVar100")
    public String eVar100;
    @RequestParameter(seriarizeName = "eVar107")
    public String eVar107;
    @RequestParameter(seriarizeName = "eVar108")
    public String eVar108;
    @RequestParameter(seriarizeName = "eVar109")
    public String eVar109;
    @RequestParameter(seriarizeName = "eVar110")
    public String eVar110;
    @RequestParameter(seriarizeName = "eVar111")
    public String eVar111;
    @RequestParameter(seriarizeName = "eVar112")
    public String eVar112;
    @RequestParameter(seriarizeName = "eVar113")
    public String eVar113;
    @RequestParameter(seriarizeName = "eVar129")
    public String eVar129;
    @RequestParameter(seriarizeName = "eVar151")
    public String eVar151;
    @RequestParameter(seriarizeName = "eVar190")
    public String eVar190;
    /**
     * The serialized key carries the && prefix while the field is named events. setCounterEvent
     * appends to this comma-separated list, so assigning the field directly replaces every counter
     * added before it.
     */
    @RequestParameter(seriarizeName = "&&events")
    public String events;
    /**
     * Also sent under an && key; nothing in this class builds the value, so the caller supplies
     * the whole string.
     */
    @RequestParameter(seriarizeName = "&&products")
    public String products;
    @RequestParameter(seriarizeName = "purchaseID")
    public String purchaseID;

    /**
     * getContextData turns non-String fields such as this Integer, the Long and the Booleans below
     * into text with String.valueOf, so offlineLimit = 5 is sent as "5" and ssl = TRUE as "true";
     * null still means the entry is left out.
     */
    @RequestParameter(seriarizeName = "offlineLimit")
    public Integer offlineLimit;
    @RequestParameter(seriarizeName = "offlineThrottleDelay")
    public Long offlineThrottleDelay;
    @RequestParameter(seriarizeName = "debugTracking")
    public Boolean debugTracking;
    @RequestParameter(seriarizeName = "trackOffline")
    public Boolean trackOffline;
    @RequestParameter(seriarizeName = "ssl")
    public Boolean ssl;
    @RequestParameter(seriarizeName = "campaign")
    public String campaign;
    @RequestParameter(seriarizeName = "list1")
    public String list1;
    @RequestParameter(seriarizeName = "list2")
    public String list2;
    @RequestParameter(seriarizeName = "server")
    public String server;
    @RequestParameter(seriarizeName = "trackingServer")
    public String trackingServer;
    @RequestParameter(seriarizeName = "currencyCode")
    public String currencyCode;
    @RequestParameter(seriarizeName = "charSet")
    public String charSet;
    /**
     * The serialized key differs from the field name here: getContextData sends entry_cd, while
     * getFieldMap lists the same value under entryCd. vosFull below differs in the same way.
     */
    @RequestParameter(seriarizeName = "entry_cd")
    public String entryCd;
    @RequestParameter(seriarizeName = "vos_full")
    public String vosFull;
    @RequestParameter(seriarizeName = "visitorID")
    public String visitorID;

    /**
     * Has no annotation, so it is never part of the context data; the only use in this class is
     * the null check that gates tracking.
     */
    public AdobeAnalyticsBaseInfo baseInfo;

    /**
     * Passing null is allowed and turns both tracking methods into no-ops.
     */
    public SiteCatalyst(AdobeAnalyticsBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /**
     * Marked final, so subclasses cannot change the gate that trackAction and trackState rely on.
     */
    public final boolean hasBaseInfo() {
        return baseInfo != null;
    }

    // pageName is sent separately as the action/state name, so it is left out of the context data
    public Map<String, String> getContextData() {
        Map<String, String> event = new HashMap<>();
        // Reads getDeclaredFields of the runtime class, so on a subclass instance only fields
        // declared in that subclass are scanned. Field order is unspecified, which has no effect
        // here because the result is a HashMap.
        for (Field field : getClass().getDeclaredFields()) {
            try {
                RequestParameter annotation = field.getAnnotation(RequestParameter.class);
                if (annotation != null) {
                    String key = annotation.seriarizeName();
                    if (key != null) {
                        Object value = field.get(this);
                        if (value != null) {
                            String s;
                            // Strings pass through as they are; any other type goes through
                            // String.valueOf, so a Long of 3000 becomes "3000".
                            if (value instanceof String) {
                                s = (String) value;
                            } else {
                                s = String.valueOf(value);
                            }
                            // The test uses the Java field name, not the serialized key, so
                            // renaming the pageName field would let its value appear in the
                            // context data.
                            if (!"pageName".equals(field.getName())) {
                                event.put(key, s);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one field is logged and the loop moves on, so the map can lack that
                // entry without the caller being told.
                LogUtils.logExceptionError(TAG, e.getMessage(), e);
            }
        }
        return event;
    }

    public Map<String, Object> getFieldMap() {
        Map<String, Object> event = new HashMap<>();
        for (Field field : getClass().getDeclaredFields()) {
            try {
                Object value = field.get(this);
                // Unlike getContextData, no annotation is needed here. Every declared non-null
                // field except pageName is kept under its Java name with its original object type,
                // including TAG and baseInfo. For example, offlineLimit maps to the Integer
                // itself, and the events value sits under events rather than &&events.
                if (value != null && !"pageName".equals(field.getName())) {
                    event.put(field.getName(), value);
                }
            } catch (Exception e) {
                LogUtils.logExceptionError(TAG, e.getMessage(), e);
            }
        }
        return event;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike as no events yet. Starting from null,
     * setCounterEvent("e1") and then setCounterEvent("e2") gives "e1,e2". Duplicates are not
     * checked, so adding the same name twice lists it twice.
     */
    public void setCounterEvent(String counterName) {
        if (TextUtils.isEmpty(events)) {
            events = counterName;
        } else {
            events = events + "," + counterName;
        }
    }

    /**
     * Works like the single-argument form but appends name=number: on events "e1",
     * setCounterEvent("e2", 3) yields "e1,e2=3", and a negative number keeps its minus sign.
     */
    public void setCounterEvent(String counterName, int number) {
        if (TextUtils.isEmpty(events)) {
            events = counterName + "=" + number;
        } else {
            events = events + "," + counterName + "=" + number;
        }
    }

    public void trackAction() {
        if (!hasBaseInfo()) {
            return;
        }
        // The map is rebuilt on every call, so any field changed between calls changes what is
        // sent. pageName is passed as the action name even when it is null.
        Map<String, String> data = getContextData();

        MobileCore.trackAction(pageName, data);
    }

    public void trackState() {
        if (!hasBaseInfo()) {
            return;
        }

        // Same flow as trackAction, but pageName is reported as a state through
        // MobileCore.trackState.
        Map<String, String> data = getContextData();

        MobileCore.trackState(pageName, data);
    }

}
