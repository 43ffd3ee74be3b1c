package net.brisavik.android.model;

/**
 * This is an immutable pair of a display name and a sort tag number, both held as strings.
 */
public class FooterSortItem {
    private String itemName;
    private String itemSortTagNum;

    public FooterSortItem(String itemName, String itemSortTagNum) {
        this.itemName = itemName;
        this.itemSortTagNum = itemSortTagNum;
    }
    /**
     * get footer item name.
     * @return String
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * get footer sort item number.
     * @return String
     */
    public String getItemSortTagNum() {
        return itemSortTagNum;
    }
}
