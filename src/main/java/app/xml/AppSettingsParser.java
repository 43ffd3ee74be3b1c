/*
 * Parses the app settings XML document through SAX callbacks into public fields that callers read
 * after parsing. The outer startElement raises one boolean section flag per recognized tag.
 * endElement lets the first raised flag in its if-else chain decide which field receives the
 * trimmed text of the element just closed. Three sections (questionnaire, RecruitAD, top banners)
 * go to inner DefaultHandler subclasses: while their flag is set, every event goes to them, and
 * each clears the outer flag itself when its closing tag arrives. Each start tag resets a shared
 * text buffer and each end tag consumes it.
 */
package app.xml;

import android.content.Context;
import android.text.TextUtils;

import app.listener.JwsResponseHandler;
import android.util.Base64;
import app.search.UrlResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.brisavik.android.model.PointRewardCampaign;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * app_settings_android.xml Parser.
 */
public final class AppSettingsParser extends JwsResponseHandler {
    /**
     * Delegates to UrlResolver.resolvePath with the settings document's relative path; the
     * constructor passes the result to JwsResponseHandler.
     */
    public static String getSettingsPath(final Context context) {
        return UrlResolver.resolvePath(context, "jalan/doc/app/app_settings_android.xml");
    }

    @Override
    public void startElement(final String uri, final String localName, final String name,
            final Attributes attributes) {
        // The buffer is replaced on every start tag, delegated or not. It is only filled and
        // consumed outside delegated sections, so text before a child element is always discarded.
        textBuffer = new StringBuilder();
        final String tag = (localName.length() > 0) ? localName : name;
        // The three delegation checks run before any tag match, so tags such as Title, LinkURL or
        // RefuseType inside a delegated section never raise outer flags. The section's own opening
        // tag only sets the flag and is not forwarded; the sub-parser sees only what follows it.
        if (inQuestionnaireGuidance) { // アンケート.
            questionnaireParser.startElement(uri, localName, name, attributes);
        } else if (inRecruitAd) { // RecruitAD.
            recruitAdParser.startElement(uri, localName, name, attributes);
        } else if (inTopBanners) { // トップバナー.
            topBannerParser.startElement(uri, localName, name, attributes);
        } else if ("QuestionnaireGuidance".equalsIgnoreCase(tag)) { // アンケート案内
            inQuestionnaireGuidance = true;
        } else if ("SearchAd".equalsIgnoreCase(tag)) { // 広告.
            inSearchAd = true;
        } else if ("Offer".equalsIgnoreCase(tag)) { // オファー.
            inOffer = true;
        } else if ("JalanGolf".equalsIgnoreCase(tag)) { // ゴルフ組込み案内表示.
            inJalanGolf = true;
        } else if ("JalanWeekly".equalsIgnoreCase(tag)) { // ウィークリー組込み案内表示.
            inJalanWeekly = true;
        } else if ("Line".equalsIgnoreCase(tag)) { // LINE組込み案内表示.
            inLine = true;
        } else if ("JalanPack".equalsIgnoreCase(tag)) { // パック表示.
            inJalanPack = true;
        } else if ("Kaigai".equalsIgnoreCase(tag)) { // 海外案内表示.
            inKaigai = true;
        } else if ("Rentacar".equalsIgnoreCase(tag)) { // レンタカー表示.
            inRentacar = true;
        } else if ("HighwayBus".equalsIgnoreCase(tag)) { // 高速バス案内表示.
            inHighwayBus = true;
        } else if ("ReserveNumGlimpse".equalsIgnoreCase(tag)) { // 予約数チラ見せ表示.
            inReserveNumGlimpse = true;
        } else if ("BrowseHistGlimpse".equalsIgnoreCase(tag)) { // 閲覧履歴チラ見せ表示.
            inBrowseHistGlimpse = true;
        } else if ("RecruitAD".equalsIgnoreCase(tag)) { // RecruitAD.
            inRecruitAd = true;
        } else if ("JalanLeisure".equalsIgnoreCase(tag)) { // レジャー組込み案内表示.
            inJalanLeisure = true;
        } else if ("TaxChangeAnnouncement".equalsIgnoreCase(tag)) { // 税変更案内.
            inTaxChangeAnnouncement = true;
        } else if ("AiConcierge".equalsIgnoreCase(tag)) { // AIコンシェルジュ案内.
            inAiConcierge = true;
        } else if ("Point".equalsIgnoreCase(tag)) { // ポイント案内表示
            inPoint = true;
        } else if ("DpPlanGlimpse".equalsIgnoreCase(tag)) { // DPプランチラ見せ表示
            inDpPlanGlimpse = true;
        } else if ("DpPointDisplay".equalsIgnoreCase(tag)) { // DPポイント表示
            inDpPointDisplay = true;
        } else if ("HotelDetailGeneralItem".equalsIgnoreCase(tag)) { // 宿詳細 一般情報項目
            inHotelDetailGeneralItem = true;
        } else if ("MapSelection".equalsIgnoreCase(tag)) { // 地図選択制御.
            inMapSelection = true;
        } else if ("PointRewardCampaign".equalsIgnoreCase(tag)) { // Point Reward キャンペーン
            inPointRewardCampaign = true;
            // A fresh list is made at each PointRewardCampaign start, replacing any list from an
            // earlier section. Campaign elements must follow this start, since the Campaign branch
            // adds to this list.
            pointRewardCampaigns = new ArrayList<>();
        } else if ("Campaign".equalsIgnoreCase(tag)) {
            // The Campaign is added before its children are parsed; endElement fills its fields
            // through currentCampaign, which refers to the same object held in the list.
            currentCampaign = new PointRewardCampaign.Campaign();
            pointRewardCampaigns.add(currentCampaign);
        } else if ("HotelsAnnotation".equalsIgnoreCase(tag)) { // 施設一覧注記.
            inHotelsAnnotation = true;
        } else if ("YadoListBanner".equalsIgnoreCase(tag)) { // 宿一覧バナー広告.
            inYadoListBanner = true;
        } else if ("ScoreCompensationInfo".equals(tag)) {
            inScoreCompensation = true;
        } else if ("GttSpecialBanner".equalsIgnoreCase(tag)) {
            inGttSpecialBanner = true;
        } else if ("PlanListBanner".equalsIgnoreCase(tag)) { // プラン一覧バナー広告.
            inPlanListBanner = true;
        } else if ("GTT".equalsIgnoreCase(tag)) {
            inGtt = true;
        } else if ("PreGTT".equalsIgnoreCase(tag)) {
            inPreGtt = true;
        } else if ("GTTPreGTT".equalsIgnoreCase(tag)) {
            inGttPreGtt = true;
        } else if ("SettleTypeChangeInfo".equalsIgnoreCase(tag)) { // 決済方法変更案内
            inSettleTypeChange = true;
        } else if ("FinalConfirmationAttention".equalsIgnoreCase(tag)) { // 最終確認画面注意事項
            inFinalConfirmation = true;
        } else if ("TopBanners".equalsIgnoreCase(tag)) { // トップバナー
            inTopBanners = true;
        }
    }

    /**
     * Only the first raised flag in the chain handles a closing tag, so while an earlier section's
     * flag stays raised, later sections receive nothing.
     */
    @Override
    public void endElement(final String uri, final String localName, final String name) {
        if (inQuestionnaireGuidance) { // アンケート.
            questionnaireParser.endElement(uri, localName, name);
        } else if (inRecruitAd) { // RecruitAD.
            recruitAdParser.endElement(uri, localName, name);
        } else if (inTopBanners) { // バナー広告.
            topBannerParser.endElement(uri, localName, name);
        } else {
            String tmpTextBuffer = null;
            if (textBuffer != null) {
                // <BR> markers become newlines before trimming; text "  Hello<BR>World " is stored
                // as "Hello", newline, "World". Unlike the sub-parsers, this parser leaves a
                // literal backslash-n sequence as it is.
                tmpTextBuffer = textBuffer.toString().replace("<BR>", "\n").trim();
                // Nulling the buffer makes characters ignore text after this closing tag until the
                // next start tag. For <A>x<B>y</B>z</A>, B receives "y" and A receives null.
                textBuffer = null;
            }
            final String tag = (localName.length() > 0) ? localName : name;
            // Single-field sections end on the closing RefuseType tag, not on their own closing
            // tag. Any element after RefuseType in such a section falls through to the other
            // branches or is ignored.
            if (inSearchAd && "RefuseType".equalsIgnoreCase(tag)) { // 広告.
                searchAdRefuseType = tmpTextBuffer;
                inSearchAd = false;
            } else if (inOffer && "RefuseType".equalsIgnoreCase(tag)) { // オファー.
                offerRefuseType = tmpTextBuffer;
                inOffer = false;
            } else if (inJalanGolf && "RefuseType".equalsIgnoreCase(tag)) { // ゴルフ組込み案内表示.
                jalanGolfRefuseType = tmpTextBuffer;
                inJalanGolf = false;
            } else if (inJalanWeekly && "RefuseType".equalsIgnoreCase(tag)) { // ウィークリー組込み案内表示.
                jalanWeeklyRefuseType = tmpTextBuffer;
                inJalanWeekly = false;
            } else if (inLine && "RefuseType".equalsIgnoreCase(tag)) { // LINE組込み案内表示.
                lineRefuseType = tmpTextBuffer;
                inLine = false;
            } else if (inJalanPack && "RefuseType".equalsIgnoreCase(tag)) { // パック表示.
                jalanPackRefuseType = tmpTextBuffer;
                inJalanPack = false;
            } else if (inKaigai && "RefuseType".equalsIgnoreCase(tag)) { // 海外案内表示.
                kaigaiRefuseType = tmpTextBuffer;
                inKaigai = false;
            } else if (inRentacar) { // レンタカー表示.
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    rentacarRefuseType = tmpTextBuffer;
                } else if ("MessageTop".equalsIgnoreCase(tag)) {
                    rentacarMessageTop = tmpTextBuffer;
                } else if ("WireType".equalsIgnoreCase(tag)) {
                    rentacarWireType = tmpTextBuffer;
                } else if ("Rentacar".equalsIgnoreCase(tag)) {
                    inRentacar = false;
                }
            } else if (inHighwayBus && "RefuseType".equalsIgnoreCase(tag)) { // 高速バス案内表示.
                highwayBusRefuseType = tmpTextBuffer;
                inHighwayBus = false;
            } else if (inReserveNumGlimpse && "RefuseType".equalsIgnoreCase(tag)) { // 予約数チラ見せ表示.
                reserveNumGlimpseRefuseType = tmpTextBuffer;
                inReserveNumGlimpse = false;
            } else if (inBrowseHistGlimpse && "RefuseType".equalsIgnoreCase(tag)) { // 閲覧履歴チラ見せ表示.
                browseHistGlimpseRefuseType = tmpTextBuffer;
                inBrowseHistGlimpse = false;
            } else if (inJalanLeisure) { // レジャー組込み案内表示.
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    jalanLeisureRefuseType = tmpTextBuffer;
                } else if ("URLTop".equalsIgnoreCase(tag)) {
                    urlTop = tmpTextBuffer;
                } else if ("MessageTop".equalsIgnoreCase(tag)) {
                    messageTop = tmpTextBuffer;
                } else if ("URLReservationComplete".equalsIgnoreCase(tag)) {
                    urlReservationComplete = tmpTextBuffer;
                } else if ("URLReservationList".equalsIgnoreCase(tag)) {
                    urlReservationList = tmpTextBuffer;
                } else if ("URLReservationDetail".equalsIgnoreCase(tag)) {
                    urlReservationDetail = tmpTextBuffer;
                } else if ("BannerUrlReservationComplete".equalsIgnoreCase(tag)) {
                    bannerUrlReservationComplete = tmpTextBuffer;
                } else if ("JalanLeisure".equalsIgnoreCase(tag)) {
                    inJalanLeisure = false;
                } else if ("WireType".equalsIgnoreCase(tag)) {
                    jalanLeisureWireType = tmpTextBuffer;
                }
            } else if (inTaxChangeAnnouncement) { // 税変更案内.
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    taxChangeRefuseType = tmpTextBuffer;
                } else if ("Title".equalsIgnoreCase(tag)) {
                    taxChangeTitle = tmpTextBuffer;
                } else if ("LinkURL".equalsIgnoreCase(tag)) {
                    taxChangeLinkUrl = tmpTextBuffer;
                    // This section closes on LinkURL, so RefuseType and Title are recorded only
                    // when they come before LinkURL.
                    inTaxChangeAnnouncement = false;
                }
            } else if (inAiConcierge && "RefuseType".equalsIgnoreCase(tag)) { // AIコンシェルジュ
                aiConciergeRefuseType = tmpTextBuffer;
                inAiConcierge = false;
            } else if (inPoint) { // ポイント案内表示.
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    pointRefuseType = tmpTextBuffer;
                } else if ("MaxPoint".equalsIgnoreCase(tag)) {
                    pointMaxPoint = tmpTextBuffer;
                    // Closes on MaxPoint, so a RefuseType placed after MaxPoint is not stored
                    // here.
                    inPoint = false;
                }
            } else if (inDpPlanGlimpse) { // DPプランチラ見せ表示
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    dpPlanGlimpseRefuseType = tmpTextBuffer;
                } else if ("DiscountLabelRefuseType".equalsIgnoreCase(tag)) {
                    discountLabelRefuseType = tmpTextBuffer;
                } else if ("DpPlanGlimpse".equalsIgnoreCase(tag)) {
                    inDpPlanGlimpse = false;
                }
            } else if (inDpPointDisplay) { // DPポイント表示
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    dpPointDisplayRefuseType = tmpTextBuffer;
                } else if ("MaxPoint".equalsIgnoreCase(tag)) {
                    dpPointDisplayMaxPoint = tmpTextBuffer;
                    // Same rule as the Point section: a RefuseType after MaxPoint is not stored.
                    inDpPointDisplay = false;
                }
            } else if (inHotelDetailGeneralItem) { // 宿詳細 一般情報項目
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    hotelDetailRefuseType = tmpTextBuffer;
                } else if ("HotelDetailGeneralItem".equalsIgnoreCase(tag)) {
                    inHotelDetailGeneralItem = false;
                }
            } else if (inMapSelection && "RefuseType".equalsIgnoreCase(tag)) { // 地図選択制御.
                mapSelectionRefuseType = tmpTextBuffer;
                inMapSelection = false;
            } else if (inPointRewardCampaign) { // Point Reward キャンペーン
                if ("PointRewardCampaign".equalsIgnoreCase(tag)) {
                    inPointRewardCampaign = false;
                } else if ("Campaign".equalsIgnoreCase(tag)) {
                    // With currentCampaign cleared, a field element between two Campaign elements
                    // matches no branch below and is dropped.
                    currentCampaign = null;
                } else if (currentCampaign != null) {
                    if ("ID".equalsIgnoreCase(tag)) {
                        currentCampaign.id = tmpTextBuffer;
                    } else if ("Title".equalsIgnoreCase(tag)) {
                        currentCampaign.title = tmpTextBuffer;
                    } else if ("Text".equalsIgnoreCase(tag)) {
                        currentCampaign.text = tmpTextBuffer;
                    } else if ("LinkTitle".equalsIgnoreCase(tag)) {
                        currentCampaign.linkTitle = tmpTextBuffer;
                    } else if ("LinkURL".equalsIgnoreCase(tag)) {
                        currentCampaign.linkUrl = tmpTextBuffer;
                    }
                }
            } else if (inHotelsAnnotation && "RefuseType".equalsIgnoreCase(tag)) { // 施設一覧注記.
                hotelsAnnotationRefuseType = tmpTextBuffer;
                inHotelsAnnotation = false;
            } else if (inYadoListBanner) { // 宿一覧バナー広告.
                // The banner is created on the first closing tag inside the section, so it exists
                // even if no known field follows. The section closes on LinkURL, so ImageURL and
                // RefuseType must come before it.
                if (yadoListBanner == null) {
                    yadoListBanner = new Banner();
                }
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    yadoListBanner.refuseType = tmpTextBuffer;
                } else if ("ImageURL".equalsIgnoreCase(tag)) {
                    yadoListBanner.imageUrl = tmpTextBuffer;
                } else if ("LinkURL".equalsIgnoreCase(tag)) {
                    yadoListBanner.linkUrl = tmpTextBuffer;
                    inYadoListBanner = false;
                }
            } else if (inScoreCompensation) {
                if ("RefuseType".equals(tag)) {
                    // True only when the trimmed text is exactly "0"; a missing or empty
                    // RefuseType, or any other value, gives false.
                    scoreCompensationZero = "0".equals(tmpTextBuffer);
                    inScoreCompensation = false;
                }
            } else if (inGttSpecialBanner) {
                // Created lazily like the list banner, but this section stays open until its own
                // closing tag, so field order does not matter.
                if (gttSpecialBanner == null) {
                    gttSpecialBanner = new Banner();
                }
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    gttSpecialBanner.refuseType = tmpTextBuffer;
                } else if ("ImageURL".equalsIgnoreCase(tag)) {
                    gttSpecialBanner.imageUrl = tmpTextBuffer;
                } else if ("LinkURL".equalsIgnoreCase(tag)) {
                    gttSpecialBanner.linkUrl = tmpTextBuffer;
                } else if ("GttSpecialBanner".equalsIgnoreCase(tag)) {
                    inGttSpecialBanner = false;
                }
            } else if (inPlanListBanner) { // プラン一覧バナー広告.
                // Within PlanListBanner the first raised sub-flag takes each closing tag, and each
                // sub-banner is created lazily and closes on its own tag. PlanListBanner itself
                // closes only when no sub-flag is raised.
                if (inGtt) {
                    if (gttBanner == null) {
                        gttBanner = new Banner();
                    }
                    if ("ImageURL".equalsIgnoreCase(tag)) {
                        gttBanner.imageUrl = tmpTextBuffer;
                    } else if ("LinkURL".equalsIgnoreCase(tag)) {
                        gttBanner.linkUrl = tmpTextBuffer;
                    } else if ("GTT".equalsIgnoreCase(tag)) {
                        inGtt = false;
                    }
                } else if (inPreGtt) {
                    if (preGttBanner == null) {
                        preGttBanner = new Banner();
                    }
                    if ("ImageURL".equalsIgnoreCase(tag)) {
                        preGttBanner.imageUrl = tmpTextBuffer;
                    } else if ("LinkURL".equalsIgnoreCase(tag)) {
                        preGttBanner.linkUrl = tmpTextBuffer;
                    } else if ("PreGTT".equalsIgnoreCase(tag)) {
                        inPreGtt = false;
                    }
                } else if (inGttPreGtt) {
                    if (gttPreGttBanner == null) {
                        gttPreGttBanner = new Banner();
                    }
                    if ("ImageURL".equalsIgnoreCase(tag)) {
                        gttPreGttBanner.imageUrl = tmpTextBuffer;
                    } else if ("LinkURL".equalsIgnoreCase(tag)) {
                        gttPreGttBanner.linkUrl = tmpTextBuffer;
                    } else if ("GTTPreGTT".equalsIgnoreCase(tag)) {
                        inGttPreGtt = false;
                    }
                } else if ("PlanListBanner".equalsIgnoreCase(tag)) {
                    inPlanListBanner = false;
                }
            } else if (inSettleTypeChange) { // 決済方法変更案内
                // RefuseType is not read in this section; only the campaign id and the two texts
                // are kept.
                if ("CampaignId".equalsIgnoreCase(tag)) {
                    settleTypeCampaignId = tmpTextBuffer;
                } else if ("Text1".equalsIgnoreCase(tag)) {
                    settleTypeText1 = tmpTextBuffer;
                } else if ("Text2".equalsIgnoreCase(tag)) {
                    settleTypeText2 = tmpTextBuffer;
                } else if ("SettleTypeChangeInfo".equalsIgnoreCase(tag)) {
                    inSettleTypeChange = false;
                }
            } else if (inFinalConfirmation) { // 最終確認画面注意事項
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    finalConfirmationRefuseType = tmpTextBuffer;
                } else if ("Title".equalsIgnoreCase(tag)) {
                    finalConfirmationTitle = tmpTextBuffer;
                } else if ("Text".equalsIgnoreCase(tag)) {
                    finalConfirmationText = tmpTextBuffer;
                } else if ("SubText".equalsIgnoreCase(tag)) {
                    finalConfirmationSubText = tmpTextBuffer;
                } else if ("FinalConfirmationAttention".equalsIgnoreCase(tag)) {
                    inFinalConfirmation = false;
                }
            }
        }
    }

    /**
     * SAX may split one text node over several calls, which the appends join; a null buffer drops
     * text that follows an end tag.
     */
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        if (inQuestionnaireGuidance) { // アンケート.
            questionnaireParser.characters(ch, start, length);
        } else if (inRecruitAd) { // RecruitAD.
            recruitAdParser.characters(ch, start, length);
        } else if (inTopBanners) { // バナー広告.
            topBannerParser.characters(ch, start, length);
        } else if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    /**
     * Drops any leftover buffer; parsed values and section flags keep their values, so a flag
     * whose closing tag never arrived stays raised.
     */
    @Override
    public void endDocument() {
        textBuffer = null;
    }

    /**
     * Shared by the outer startElement, characters and endElement; it holds text only between a
     * start tag and the next end tag.
     */
    public StringBuilder textBuffer;
    /** 広告. */
    public boolean inSearchAd;
    /**
     * Trimmed text of the first RefuseType closed inside SearchAd, or null if none appears.
     */
    public String searchAdRefuseType;
    /** オファー. */
    public boolean inOffer;
    public String offerRefuseType;
    /** ゴルフ組込み案内表示. */
    public boolean inJalanGolf;
    public String jalanGolfRefuseType;
    /** ウィークリー組込み案内表示. */
    public boolean inJalanWeekly;
    public String jalanWeeklyRefuseType;
    /** LINE組込み案内表示. */
    public boolean inLine;
    public String lineRefuseType;
    /** パック表示. */
    public boolean inJalanPack;
    public String jalanPackRefuseType;
    /** 海外案内表示. */
    public boolean inKaigai;
    public String kaigaiRefuseType;
    /** レンタカー案内表示. */
    public boolean inRentacar;
    public String rentacarRefuseType;
    public String rentacarMessageTop;
    public String rentacarWireType;
    /** 高速バス案内表示. */
    public boolean inHighwayBus;
    public String highwayBusRefuseType;
    /** 予約数チラ見せ表示. */
    public boolean inReserveNumGlimpse;
    public String reserveNumGlimpseRefuseType;
    /** 閲覧履歴チラ見せ表示. */
    public boolean inBrowseHistGlimpse;
    public String browseHistGlimpseRefuseType;
    /** アンケート. */
    public boolean inQuestionnaireGuidance;
    /**
     * Created with the outer parser and never replaced; callers read its questionnaire and
     * refuseType after parsing.
     */
    public QuestionnaireParser questionnaireParser = new QuestionnaireParser();

    /**
     * アンケート情報.
     */
    public final class QuestionnaireParser extends DefaultHandler {
        public String refuseType;
        public Questionnaire questionnaire;
        public Questionnaire currentQuestionnaire;
        public WriteItem currentWriteItem;
        public StringBuilder textBuffer;

        @Override
        public void startElement(final String uri, final String localName, final String name, final Attributes attributes) {
            textBuffer = new StringBuilder();
            final String tag = (localName.length() > 0) ? localName : name;
            if ("QuestionnaireSection".equalsIgnoreCase(tag)) {
                // Each section start replaces the kept questionnaire. With several sections the
                // result is the last one, or null if that one fails the check at its end.
                currentQuestionnaire = questionnaire = new Questionnaire();
            } else if (currentQuestionnaire != null) {
                if ("WriteItem".equalsIgnoreCase(tag)) {
                    // Only a WriteItem inside a section is created, and it keeps a back-reference
                    // to that section's questionnaire.
                    currentQuestionnaire.writeItem = new WriteItem(currentQuestionnaire);
                    currentWriteItem = currentQuestionnaire.writeItem;
                }
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String name) {
            String text = null;
            if (textBuffer != null) {
                // Besides <BR>, a two-character backslash-n sequence in the text also becomes a
                // newline.
                text = textBuffer.toString().replace("<BR>", "\n").replace("\\n", "\n").trim();
                textBuffer = null;
            }
            final String tag = (localName.length() > 0) ? localName : name;
            // inQuestionnaireGuidance is true whenever events reach this handler. Any RefuseType
            // in the section, even one inside QuestionnaireSection, is therefore stored here.
            if (inQuestionnaireGuidance && "RefuseType".equalsIgnoreCase(tag)) {
                refuseType = text;
            } else if (currentQuestionnaire != null) {
                if ("Title".equalsIgnoreCase(tag)) {
                    currentQuestionnaire.title = text;
                } else if ("Message".equalsIgnoreCase(tag)) {
                    currentQuestionnaire.message = text;
                } else if ("QuestionnairePageURL".equalsIgnoreCase(tag)) {
                    currentQuestionnaire.pageUrl = text;
                } else if ("QuestionnaireSection".equalsIgnoreCase(tag)) {
                    // A section is kept only when title, message, pageUrl and writeItem are all
                    // non-null; otherwise questionnaire becomes null. currentQuestionnaire is
                    // dropped either way.
                    if ((currentQuestionnaire.title != null) &&
                        (currentQuestionnaire.message != null) &&
                        (currentQuestionnaire.pageUrl != null) &&
                        (currentQuestionnaire.writeItem != null)) {
                        // ok.
                    } else {
                        questionnaire = null;
                    }
                    currentQuestionnaire = null;
                } else if (currentWriteItem != null) {
                    if ("Caption".equalsIgnoreCase(tag)) {
                        currentWriteItem.caption = text;
                    } else if ("WriteItem".equalsIgnoreCase(tag)) {
                        // A WriteItem with a null or empty Caption is removed. The section then
                        // fails its completeness check when it closes.
                        if (TextUtils.isEmpty(currentWriteItem.caption)) {
                            currentQuestionnaire.writeItem = null;
                        }
                        currentWriteItem = null;
                    }
                }
            }

            // Checked for every closing tag after the field handling; clearing the flag hands
            // later events back to the outer parser.
            if ("QuestionnaireGuidance".equalsIgnoreCase(tag)) { // アンケート
                inQuestionnaireGuidance = false;
            }
        }

        @Override
        public void characters(final char[] ch, final int start, final int length) {
            if (textBuffer != null) {
                textBuffer.append(ch, start, length);
            }
        }
    }

    /**
     * Serializable holder of a caption. Its questionnaire reference is transient, so it is not
     * written with a Questionnaire, and deserialize restores it.
     */
    public static class WriteItem implements Serializable {
        public String caption;
        public transient Questionnaire questionnaire; // シリアライズ対象外で一方参照.

        public WriteItem(Questionnaire questionnaire) {
            this.questionnaire = questionnaire;
        }
    }

    /**
     * Result of a complete QuestionnaireSection; serialize and deserialize convert it to a Base64
     * string and back.
     */
    public static class Questionnaire implements Serializable {
        public String title;
        public String message;
        public String pageUrl;
        public WriteItem writeItem;

        /**
         * Java-serializes this object and Base64-encodes it with android.util.Base64. Returns null if
         * writing fails.
         */
        public String serialize() {
            String result = null;
            final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                final ObjectOutputStream outputStreamWrap = new ObjectOutputStream(outputStream);
                outputStreamWrap.writeObject(this);
                // Closing flushes the object stream's buffered bytes into outputStream before
                // toByteArray reads them.
                outputStreamWrap.close();
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output;
                // deserialize decodes with the same flag.
                result = Base64.encodeToString(outputStream.toByteArray(), 0);
            } catch (IOException e) {
                // ignore
            }
            return result;
        }

        /**
         * Reverses serialize; returns null when reading throws IOException or
         * ClassNotFoundException.
         */
        public static Questionnaire deserialize(final String serialized) {
            Questionnaire result = null;
            final byte[] bytes = Base64.decode(serialized, 0);
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            try {
                final ObjectInputStream inputStreamWrap = new ObjectInputStream(inputStream);
                result = (Questionnaire) inputStreamWrap.readObject();
                inputStreamWrap.close();
            } catch (IOException e) {
                // ignore
            } catch (ClassNotFoundException e) {
                // ignore
            }
            if (result != null) {
                if (result.writeItem != null) {
                    // The transient back-reference comes back null after reading, so it is pointed
                    // at the restored object again.
                    result.writeItem.questionnaire = result;
                }
            }
            return result;
        }
    }

    /** 税変更案内. */
    public boolean inTaxChangeAnnouncement;
    public String taxChangeRefuseType;
    public String taxChangeTitle;
    public String taxChangeLinkUrl;
    /** AIコンシェルジュ */
    public boolean inAiConcierge;
    public String aiConciergeRefuseType;
    /** バナー広告. */
    public boolean inTopBanners;
    /** トップバナー解析. */
    public final TopBannerParser topBannerParser = new TopBannerParser();
    /** レジャー組込み案内表示. */
    public boolean inJalanLeisure;
    public String jalanLeisureRefuseType;
    public String messageTop;
    public String urlTop;
    public String urlReservationComplete;
    public String urlReservationDetail;
    public String urlReservationList;
    public String bannerUrlReservationComplete;
    public String jalanLeisureWireType;
    /** ポイント. */
    public boolean inPoint;
    public String pointRefuseType;
    public String pointMaxPoint;
    /** チラ見せバナー. */
    public boolean inDpPlanGlimpse;
    public String dpPlanGlimpseRefuseType;
    public String discountLabelRefuseType;
    /** DPポイント表示. */
    public boolean inDpPointDisplay;
    public String dpPointDisplayRefuseType;
    public String dpPointDisplayMaxPoint;
    /** 宿詳細 一般情報項目. */
    public boolean inHotelDetailGeneralItem;
    public String hotelDetailRefuseType;
    /** 地図選択制御. */
    public boolean inMapSelection;
    public String mapSelectionRefuseType;
    /** Point Reward キャンペーン */
    public boolean inPointRewardCampaign;
    /**
     * Null until a PointRewardCampaign start tag has been seen.
     */
    public ArrayList<PointRewardCampaign.Campaign> pointRewardCampaigns;
    public PointRewardCampaign.Campaign currentCampaign;
    /** 施設一覧注記. */
    public boolean inHotelsAnnotation;
    public String hotelsAnnotationRefuseType;
    /** 宿一覧バナー広告. */
    public boolean inYadoListBanner;
    /**
     * Null unless at least one closing tag occurred inside a YadoListBanner section.
     */
    public Banner yadoListBanner;
    /** スコア補正情報. */
    public boolean inScoreCompensation;
    /**
     * False by default, so it is also false when ScoreCompensationInfo is absent.
     */
    public boolean scoreCompensationZero;
    /** GTT特別バナー. */
    public boolean inGttSpecialBanner;
    public Banner gttSpecialBanner;

    /**
     * Shared record for all banner kinds. Only TopBannerParser sets the display dates, and the
     * three plan-list banners never get a refuseType.
     */
    public static class Banner implements Serializable {
        public String refuseType;
        public String imageUrl;
        public String linkUrl;
        public String displayStartDate;
        public String displayEndDate;
    }

    /** トップバナー解析中フラグを設定する. */
    public static boolean setInTopBanners(final AppSettingsParser parser, final boolean inTopBanners) {
        // Static setter the top-banner sub-parser calls through AppSettingsParser.this to hand
        // control back; returns its argument unchanged.
        parser.inTopBanners = inTopBanners;
        return inTopBanners;
    }
    /** プラン一覧バナー広告. */
    public boolean inPlanListBanner;
    /** GTTバナー. */
    public boolean inGtt;
    /** PreGTTバナー. */
    public boolean inPreGtt;
    /** GTTPreGTTバナー. */
    public boolean inGttPreGtt;
    public Banner gttBanner;
    public Banner preGttBanner;
    public Banner gttPreGttBanner;
    /** 決済方法変更案内. */
    public boolean inSettleTypeChange;
    public String settleTypeCampaignId;
    public String settleTypeText1;
    public String settleTypeText2;
    /** 最終確認画面注意事項. */
    public boolean inFinalConfirmation;
    public String finalConfirmationRefuseType;
    public String finalConfirmationTitle;
    public String finalConfirmationText;
    public String finalConfirmationSubText;
    /** RecruitAD. */
    public boolean inRecruitAd;
    /**
     * Created with the outer parser and never replaced; callers read its recruitAd after parsing.
     */
    public RecruitAdParser recruitAdParser = new RecruitAdParser();

    /** RecruitAD解析中フラグを設定する. */
    public static boolean setInRecruitAd(final AppSettingsParser parser, final boolean inRecruitAd) {
        // Used by RecruitAdParser to clear the outer flag when RecruitAD closes; returns its
        // argument unchanged.
        parser.inRecruitAd = inRecruitAd;
        return inRecruitAd;
    }

    /**
     * Records fields into one RecruitAd only while inside ReserveComplete; fields elsewhere in the
     * section are ignored.
     */
    public final class RecruitAdParser extends DefaultHandler {
        public StringBuilder textBuffer;
        public boolean inReserveComplete;
        /**
         * Created once, so values from an earlier parse remain until overwritten.
         */
        public RecruitAd recruitAd = new RecruitAd();

        public RecruitAdParser() {
            super();
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (textBuffer != null) {
                textBuffer.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) {
            String text = null;
            if (textBuffer != null) {
                // Same text conversion as the questionnaire parser: <BR> and a backslash-n
                // sequence both become newlines.
                text = textBuffer.toString().replace("<BR>", "\n").replace("\\n", "\n").trim();
                textBuffer = null;
            }

            final String tag = (localName.length() > 0) ? localName : name;

            if (inReserveComplete) {
                if ("RefuseType".equalsIgnoreCase(tag)) {
                    recruitAd.refuseType = text;
                } else if ("DisplayFrom".equalsIgnoreCase(tag)) {
                    recruitAd.displayFrom = text;
                } else if ("DisplayTo".equalsIgnoreCase(tag)) {
                    recruitAd.displayTo = text;
                } else if ("Title".equalsIgnoreCase(tag)) {
                    recruitAd.title = text;
                } else if ("Text".equalsIgnoreCase(tag)) {
                    recruitAd.text = text;
                } else if ("LinkURL".equalsIgnoreCase(tag)) {
                    recruitAd.linkUrl = text;
                } else if ("ReserveComplete".equalsIgnoreCase(tag)) { // 予約完了.
                    inReserveComplete = false;
                }
            }

            // Checked outside the ReserveComplete chain, so the section still ends even if
            // ReserveComplete never closed.
            if ("RecruitAD".equalsIgnoreCase(tag)) {
                AppSettingsParser.setInRecruitAd(AppSettingsParser.this, false);
            }
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) {
            textBuffer = new StringBuilder();
            final String tag = (localName.length() > 0) ? localName : name;
            if ("ReserveComplete".equalsIgnoreCase(tag)) { // 予約完了.
                inReserveComplete = true;
            }
        }

        /**
         * Plain string holder; display dates and the link are kept as text, not parsed.
         */
        public final class RecruitAd {
            public String refuseType;
            public String displayFrom;
            public String displayTo;
            public String title;
            public String text;
            public String linkUrl;
        }
    }

    /**
     * Passes the resolved settings path to JwsResponseHandler; every section flag starts false.
     */
    public AppSettingsParser(final Context context) {
        super(getSettingsPath(context));
    }

    /**
     * バナー.
     */
    public final class TopBannerParser extends DefaultHandler {
        public StringBuilder textBuffer;
        /**
         * Set by each TopBanner start; field tags must sit inside a TopBanner, since endElement
         * writes to this reference without a null check.
         */
        public Banner currentBanner;
        /**
         * Accumulates banners in document order; nothing in this class removes entries.
         */
        public final List<Banner> banners = new ArrayList<>();

        public TopBannerParser() {
            super();
        }

        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) {
            textBuffer = new StringBuilder();
            final String tag = (localName.length() > 0) ? localName : name;
            if ("TopBanner".equalsIgnoreCase(tag)) {
                currentBanner = new Banner();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (textBuffer != null) {
                textBuffer.append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String name) {
            String text = null;
            if (textBuffer != null) {
                text = textBuffer.toString().replace("<BR>", "\n").replace("\\n", "\n").trim();
                textBuffer = null;
            }

            final String tag = (localName.length() > 0) ? localName : name;

            if ("RefuseType".equalsIgnoreCase(tag)) {
                currentBanner.refuseType = text;
            } else if ("ImageURL".equalsIgnoreCase(tag)) {
                currentBanner.imageUrl = text;
            } else if ("LinkURL".equalsIgnoreCase(tag)) {
                currentBanner.linkUrl = text;
            } else if ("DisplayStartDate".equalsIgnoreCase(tag)) {
                currentBanner.displayStartDate = text;
            } else if ("DisplayEndDate".equalsIgnoreCase(tag)) {
                currentBanner.displayEndDate = text;
            } else if ("TopBanner".equals(tag)) {
                banners.add(currentBanner);
            } else if ("TopBanners".equalsIgnoreCase(tag)) {
                // Closing TopBanners clears the outer flag, so later events return to the outer
                // parser.
                AppSettingsParser.setInTopBanners(AppSettingsParser.this, false);
            }
        }
    }
}
