package rentacar.model

/**
 * Only labels states; no transition rules between them are enforced here.
 */
enum class SyncState {
    IDLE, // アイドル状態
    INITIALIZING, // 初期化処理中
    UPDATING, // 更新処理中
    FAILED; // 失敗状態
}
