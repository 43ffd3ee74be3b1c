/*
 * Hands the current search condition to the main Flutter engine. It looks up the method channel
 * registered for FlutterScreen.main on the application, builds the condition map from the intent,
 * and invokes "saveCondition" with it. If no channel is registered, nothing is built or sent.
 */
package app.location3;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import net.brisavik.android.JalanApplication;

import io.flutter.plugin.common.MethodChannel;

public class SearchConditionSaver {

    /**
     * Flutterエンジンへ検索条件を保存する
     *
     * @param context Context
     * @param intent 検索条件を持つIntent
     */
    public static void saveCondition(@NonNull Context context, Intent intent) {
        @Nullable MethodChannel flutterChannel = ((JalanApplication) context.getApplicationContext())
                .flutterEngines
                .get(FlutterScreen.main);
        if (flutterChannel == null) return;
        Map<String, Object> condition = SearchConditionMapper.extractCondition(intent, context);
        flutterChannel.invokeMethod(
                "saveCondition",
                condition
        );
    }
}
