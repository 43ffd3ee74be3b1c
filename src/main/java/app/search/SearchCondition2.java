/*
 * Holds search conditions: result count, name, limit, paging offset, and plan and area code
 * arrays. The code arrays are copied on every set and get, so no caller shares an array with this
 * object.
 */
package app.search;

/**
 * 検索条件
 */
public class SearchCondition2 {

    public int count;
    public String name;
    public int limit;
    public int offset;
    public String[] planCodes;
    public String[] areaCodes;

    /**
     * offset starts at 0, and both code arrays stay null until their setters are called.
     */
    public SearchCondition2(int count, String name, int limit) {
        this.count = count;
        // Only null is replaced by "ホテル"; an empty name is kept as given.
        this.name = name != null ? name : "ホテル";
        this.limit = limit;
    }

    /**
     * 配列のコピーを返す
     *
     * @param src コピー元配列
     * @return コピーされた配列
     */
    public static String[] copyArray(String[] src) {
        // null stays null. The copy is shallow, so the new array holds the same String objects.
        if (src == null) {
            return null;
        }

        int length = src.length;
        String[] receiver = new String[length];
        System.arraycopy(src, 0, receiver, 0, length);
        return receiver;
    }

    public String[] getPlanCodes() {
        return copyArray(planCodes);
    }

    public int getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the same value as getName.
     */
    public String getDisplayName() {
        return name;
    }

    /**
     * エリアコードの配列のコピーを返す
     *
     * @return コピーされた配列
     */
    public String[] getAreaCodes() {
        return copyArray(areaCodes);
    }

    public void setPlanCodes(String[] planCodes) {
        this.planCodes = copyArray(planCodes);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * 引数に指定されたものを内部に配列としてコピーして保持する。
     * あとから引数配列の値を変更されても、このオブジェクトの
     * 状態は変化しない。
     *
     * @param codes エリアコードの配列
     */
    public void setAreaCodes(String[] codes) {
        areaCodes = copyArray(codes);
    }

}
