// Stand-in for the jp.co.velravik androidlib's MessageUtils (not served by any registry): a short
// message to the user.
package jp.co.velravik.rs1.androidlib;

import android.content.Context;
import android.widget.Toast;

public final class MessageUtils {

    private MessageUtils() {
    }

    public static void showMessage(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
