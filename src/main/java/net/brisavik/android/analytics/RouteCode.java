/*
 * Groups route code strings as interface constants, each value being its constant name in lower
 * case; the numbering has gaps, so some ap numbers are absent.
 */
package net.brisavik.android.analytics;

public interface RouteCode {

    String AP001 = "ap001";
    String AP002 = "ap002";
    String AP003 = "ap003";
    String AP004 = "ap004";
    String AP008 = "ap008";
    String AP009 = "ap009";
    String AP010 = "ap010";
    String AP013 = "ap013";
    String AP014 = "ap014";
    String AP015 = "ap015";
    String AP016 = "ap016";
    String AP017 = "ap017";
    String AP018 = "ap018";
    String AP019 = "ap019";
    String AP020 = "ap020";
    String AP023 = "ap023";
    String AP024 = "ap024";
    String AP026 = "ap026";
    String AP027 = "ap027";
}
