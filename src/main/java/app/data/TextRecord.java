/*
 * Plain holder for six public strings, all null until assigned.
 */
package app.data;

public final class TextRecord {
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
}
