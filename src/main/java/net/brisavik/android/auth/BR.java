package net.brisavik.android.auth;

/**
 * Consecutive ints from 0, assigned in name order. Inserting a name shifts every later value.
 * Names differing only in case, such as subTitle and subtitle, get separate ids.
 */
public class BR
{
  /**
   * _all is fixed at 0 and sorts before every other name.
   */
  public static final int _all = 0;
  public static final int action = 1;
  public static final int actionCompensation = 2;
  public static final int bottomBarButtonName = 3;
  public static final int buttonGetText = 4;
  public static final int buttonTitle = 5;
  public static final int carImageUrl = 6;
  public static final int category = 7;
  public static final int checked = 8;
  public static final int clearTitle = 9;
  public static final int count = 10;
  public static final int couponName = 11;
  public static final int couponUrl = 12;
  public static final int enterpriseImageUrl = 13;
  public static final int expanded = 14;
  public static final int favoriteTitle = 15;
  public static final int favoriteUrl = 16;
  public static final int gttModel = 17;
  public static final int hasMemberPoint = 18;
  public static final int hasWatchPlan = 19;
  public static final int hotelName = 20;
  public static final int icon = 21;
  public static final int imageId = 22;
  public static final int imageUrl = 23;
  public static final int isDayUse = 24;
  public static final int isFromDp = 25;
  public static final int isShowCouponLabel = 26;
  public static final int isShowGttLabel = 27;
  public static final int item = 28;
  public static final int maxLines = 29;
  public static final int minor = 30;
  public static final int model = 31;
  public static final int officeName = 32;
  public static final int planName = 33;
  public static final int pointUrl = 34;
  public static final int price = 35;
  public static final int radioGroupId = 36;
  public static final int required = 37;
  public static final int result = 38;
  public static final int resultData = 39;
  public static final int scoreInfo = 40;
  public static final int searchConditionViewModel = 41;
  public static final int subInfo = 42;
  public static final int subTitle = 43;
  public static final int subValue = 44;
  public static final int subValueSmall = 45;
  public static final int subtitle = 46;
  public static final int text = 47;
  public static final int textIsSelectable = 48;
  public static final int title = 49;
  public static final int topicType = 50;
  public static final int value = 51;
  public static final int viewModel = 52;
}
