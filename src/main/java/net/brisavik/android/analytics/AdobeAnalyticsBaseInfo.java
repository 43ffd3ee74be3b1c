/*
 * Declares the getters that supply Adobe Analytics values, plus one shared constant.
 */
package net.brisavik.android.analytics;

/**
 * Adobe Analytics送信用の項目一覧
 */
public interface AdobeAnalyticsBaseInfo {
  String KOKUNAI = "kokunai";

  String getName();

  String getProp51();

  String getEvents();

  String getAction();
}
