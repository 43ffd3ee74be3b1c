/*
 * Maps names to int constants, one per name. They form a single run from 0 to 122 with no gaps or
 * repeats. The block from action to viewModel is sorted by character code, and so is the block
 * from actionData to watchPlan, so code that looks a name up by number sees each block in that
 * order. Only the constants are defined here.
 */
package net.brisavik.android.auth;

/**
 * Holds only public static final ints and has no methods, so each value is inlined where it is
 * used.
 */
public class BR
{
  /**
   * Zero is kept for _all, so the named entries start at 1.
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
  /**
   * minor (30) falls between maxLines (29) and model (31) because the sort compares character
   * codes letter by letter.
   */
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
  /**
   * Uppercase letters sort before lowercase ones, so subTitle (43) and subValue (44) come before
   * subtitle (46) even though the two titles differ only in case.
   */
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
  /**
   * The names below are the other modules' variables, merged into this BR after viewModel in
   * name order.
   */
  public static final int actionData = 53;
  /**
   * The second block counts on from 53 and never reuses a number from the first: badgeCount (54)
   * follows actionData (53).
   */
  public static final int badgeCount = 54;
  public static final int bottomText = 55;
  public static final int buttonCondition = 56;
  public static final int car = 57;
  public static final int centerText = 58;
  public static final int conditionModel = 59;
  public static final int conditionViewModel = 60;
  public static final int coupon = 61;
  public static final int discountPrice = 62;
  public static final int enabled = 63;
  public static final int endInfo = 64;
  public static final int endText = 65;
  public static final int eventHandler = 66;
  public static final int extraInfo = 67;
  public static final int fee = 68;
  public static final int firstItem = 69;
  public static final int firstPrice = 70;
  public static final int fourthPrice = 71;
  public static final int handler = 72;
  public static final int header = 73;
  public static final int headerViewModel = 74;
  public static final int imageSource = 75;
  public static final int info = 76;
  public static final int inputViewModel = 77;
  public static final int itemViewModel = 78;
  public static final int label = 79;
  public static final int note = 80;
  public static final int option = 81;
  public static final int originalPrice = 82;
  public static final int planIndex = 83;
  public static final int planInputViewModel = 84;
  public static final int planViewModel = 85;
  public static final int pointInfoViewModel = 86;
  public static final int primaryCondition = 87;
  public static final int primaryItem = 88;
  public static final int primaryText = 89;
  public static final int quaternaryItem = 90;
  public static final int quaternaryText = 91;
  public static final int rate = 92;
  public static final int resultItem = 93;
  public static final int resultModel = 94;
  /**
   * The same character-code order puts secondItem (95) and secondPrice (96) before
   * secondaryCondition (97), since 'I' and 'P' come before 'a'.
   */
  public static final int secondItem = 95;
  public static final int secondPrice = 96;
  public static final int secondaryCondition = 97;
  public static final int secondaryItem = 98;
  public static final int secondaryText = 99;
  public static final int selectableText = 100;
  public static final int selected = 101;
  public static final int selectedIndex = 102;
  public static final int sheetHeightViewModel = 103;
  public static final int source = 104;
  public static final int startInfo = 105;
  public static final int startText = 106;
  public static final int state = 107;
  /**
   * subText (108) sorts before subtitleModel (109) because 'T' has a lower code than 't'.
   */
  public static final int subText = 108;
  public static final int subtitleModel = 109;
  public static final int subtitleText = 110;
  public static final int summary = 111;
  public static final int taxPrice = 112;
  public static final int tertiaryItem = 113;
  public static final int tertiaryText = 114;
  public static final int textProvider = 115;
  public static final int thirdPrice = 116;
  public static final int titleModel = 117;
  public static final int titleText = 118;
  public static final int totalPrice = 119;
  public static final int valueText = 120;
  public static final int viewState = 121;
  /**
   * watchPlan is the highest value, so 123 constants in all run from 0 to 122, and any new name
   * has to take a number that clashes with none of them.
   */
  public static final int watchPlan = 122;
}
