/*
 * Chooses which RecoveredKey implementation to build from the device SDK level, read once by
 * reflection into SdkVersion and compared in isSdkAtLeast.
 */
package app.sdk

import base.BaseFactory
import core.RecoveredKey
import modern.ModernRecoveredKey

/**
 * SDKバージョンに応じて [RecoveredKey] の実装を選択するファクトリークラス
 * 
 * SDK 34 以上、またはSDKバージョンを取得できない場合は [ModernRecoveredKey] を使用し、
 * それ以外では基底クラスの実装を使用します。
 */
open class SdkAwareFactory : BaseFactory() {
    /**
     * 実行環境のAndroid SDKバージョン (取得できない場合はnull)
     */
    object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            // Reflection avoids a direct reference to android.os.Build; any Throwable, such as the
            // class being absent, leaves sdkInt null, and takeIf turns a zero or negative level
            // into null.
            val buildVersionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildVersionClass.getField("SDK_INT")
            (sdkIntField.get(null) as? Int)?.takeIf { it > 0 }
        } catch (ignored: Throwable) {
            null
        }
    }

    private fun isSdkAtLeast(sdkInt: Int): Boolean {
        // An unknown level counts as new enough, so it passes every check.
        val apiLevel = SdkVersion.sdkInt ?: return true
        return apiLevel >= sdkInt
    }
    
    /**
     * SDKバージョンに応じた実装を返します。
     * 
     * @return 選択された実装
     */
    override fun createClient(): RecoveredKey {
        return if (isSdkAtLeast(34)) {
            // SDK 34 以上、またはバージョン不明
            ModernRecoveredKey()
        } else {
            // SDK 34未満
            super.createClient()
        }
    }
}
