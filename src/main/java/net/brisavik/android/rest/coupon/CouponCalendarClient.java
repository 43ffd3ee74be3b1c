/*
 * Fetches the coupon calendar and hands the listener the days grouped into whole months. execute
 * stamps the API key on the request and passes it to the inherited executeClient. callApi sends
 * the string map. Its callback ignores results once isCanceled() is true, reports server errors as
 * failure, and otherwise runs convertResponse. The listener field may be null, and then nothing is
 * reported.
 */
package net.brisavik.android.rest.coupon;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.brisavik.android.rest.JalanJsonApi;
import net.brisavik.android.rest.JalanJsonClient;

public class CouponCalendarClient extends JalanJsonClient {

    public interface CouponCalendarListener extends Listener {

        void success(List<List<CouponCalendarModel>> list);

        /**
         * errors is empty when the failure comes from onFailure rather than from the response
         * body.
         */
        void failure(JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse, List<CouponCalendarApi.Response.Error> errors);
    }

    private CouponCalendarListener mListener;

    public CouponCalendarClient(@NonNull Context context) {
        super(context);
    }

    public void execute(@NonNull CouponCalendarApi.Request request, @Nullable CouponCalendarListener listener) {
        mListener = listener;
        request.setKey(getApiKey());
        executeClient(request, listener);
    }

    @Override
    public void callApi(Map<String, String> map) {
        CouponCalendarApi.RestApi api = getRestAdapter().create(CouponCalendarApi.RestApi.class);
        api.getCalendarList(map, new DefaultCallback<CouponCalendarApi.Response>() {
            @Override
            public void onSuccess(CouponCalendarApi.Response response, JalanJsonApi.JalanJsonResponse.HttpResponse httpResponse) {

                if(isCanceled()) {
                    return;
                }

                if (mListener == null) {
                    return;
                }
                // A response with any error entries counts as failure even though the HTTP call
                // itself succeeded.
                if (!response.getErrors().isEmpty()) {
                    mListener.failure(httpResponse, response.getErrors());
                    return;
                }

                mListener.success(convertResponse(response.getStayDateInfoList()));
            }

            @Override
            public void onFailure(JalanJsonApi.JalanJsonResponse.HttpResponse response) {

                if(isCanceled()) {
                    return;
                }

                if (mListener != null) {
                    mListener.failure(response, Collections.<CouponCalendarApi.Response.Error>emptyList());
                }
            }
        });
    }

    /**
     * Builds one inner list per month, closing it at each day whose isLastDayOfMonth is true. For
     * example, take days 30 and 31 of a 31-day month followed by days 1 to 10 of the next month.
     * Day 31 closes a two-item list. The ten trailing days never reach a month end, so they are
     * not returned.
     */
    private List<List<CouponCalendarModel>> convertResponse(List<CouponCalendarApi.Response.StayDateInfo> list) {

        // カレンダー情報リスト 初期化
        List<List<CouponCalendarModel>> statedataInfoList = new ArrayList<>();

        // クーポンレスポンスが空の場合、空のリストを返す
        if (list.isEmpty()) {
            return statedataInfoList;
        }

        List<CouponCalendarModel> theMonthList = new ArrayList<>();
        boolean isInvalidResponse = false; // 不正なレスポンスが返されてきたか
        for(int i = 0; i < list.size(); i++) {
            CouponCalendarApi.Response.StayDateInfo item = list.get(i);
            // 宿泊日はこの時点ではDate型で扱う
            CouponCalendarModel model = new CouponCalendarModel(item.getStayDate(), item.isCanUseFlg());

            // サーバーから取れてきたstayDateが日付として解釈できない
            if (model.getStayDate() == null) {
                // An unparseable day is skipped and marks its month, so that whole month is left
                // out when it closes.
                isInvalidResponse = true;
                continue;
            }

            theMonthList.add(model);
            if (model.isLastDayOfMonth()) {
                // 月末なので、次の月のリストを生成して、今あつめた分は一旦分割
                if (!theMonthList.isEmpty()
                        && !isInvalidResponse) { // 不正なレスポンスが返されてきた場合は作成しない
                    statedataInfoList.add(theMonthList);
                }
                theMonthList = new ArrayList<>();
                // The invalid mark covers only the month just closed.
                isInvalidResponse = false;
            }
        }

        return statedataInfoList;
    }

}
