package net.brisavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;

import net.brisavik.android.R;
import net.brisavik.android.auth.json.model.MailAddress;
import net.brisavik.android.auth.json.model.MemberInfo;
import net.brisavik.android.auth.AuthJsonTask;
import net.brisavik.android.rest.jws.ResponseEntity;

/**
 * The sign-in screen's listeners: the password check shows or hides the password, the sign-in
 * button signs in, the registration links open the member registration page, the reservation
 * buttons go on to reserve without signing in, the forgotten-password link its page, the header and
 * menu the top screen, help and the footer the help page; the two requests' results close the screen
 * once the member is known, or fill the member ID.
 */
final class SaveIdCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    SaveIdCheckListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }
}

final class ReservationClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ReservationClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.attemptLogin();
    }
}

/** Opens a page of the site given by its path under the site's address. */
abstract class LoginPageListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginPageListener(LoginActivity activity) {
        this.activity = activity;
    }

    abstract String path();

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.toAbsoluteUrl(path()))));
    }
}

class LoginLinkListener extends LoginPageListener {
    LoginLinkListener(LoginActivity activity) {
        super(activity);
    }

    @Override
    String path() {
        return activity.getString(R.string.jalan_auth_register_member_url);
    }
}

/** The registration link beside the reservation buttons opens the same registration page. */
final class MemberRegisterReservationListener extends LoginLinkListener {
    MemberRegisterReservationListener(LoginActivity activity, Intent intent, String reservationUrl) {
        super(activity);
    }
}

final class ForgotPasswordListener extends LoginPageListener {
    ForgotPasswordListener(LoginActivity activity) {
        super(activity);
    }

    @Override
    String path() {
        return activity.getString(R.string.login_password_reminder_path);
    }
}

class HelpClickListener extends LoginPageListener {
    HelpClickListener(LoginActivity activity) {
        super(activity);
    }

    @Override
    String path() {
        return "help/";
    }
}

/** The footer opens the same help page. */
final class FooterClickListener extends HelpClickListener {
    FooterClickListener(LoginActivity activity) {
        super(activity);
    }
}

final class NonMemberReservationListener implements View.OnClickListener {
    final LoginActivity activity;

    NonMemberReservationListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_FIRST_USER);
        activity.finish();
    }
}

final class NoRegisterReservationListener implements View.OnClickListener {
    final LoginActivity activity;
    final String reservationUrl;

    NoRegisterReservationListener(LoginActivity activity, String reservationUrl) {
        this.activity = activity;
        this.reservationUrl = reservationUrl;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reservationUrl)));
        activity.finish();
    }
}

/** The header and the menu button lead to the app's top screen. */
class HeaderClickListener implements View.OnClickListener {
    final LoginActivity activity;

    HeaderClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
    }
}

final class MenuClickListener extends HeaderClickListener {
    MenuClickListener(LoginActivity activity) {
        super(activity);
    }
}

/** The member's information after signing in: kept on the screen, which then closes signed in. */
final class MemberInfoTaskListener implements AuthJsonTask.Callback<MemberInfo> {
    final LoginActivity activity;

    MemberInfoTaskListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthJsonTaskFinished(ResponseEntity<MemberInfo> response) {
        // The member is signed in either way; without an answer the screen closes without the info.
        activity.progressDialog.dismiss();
        activity.memberInfo = response == null ? null : response.getBody();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

/** The kept member's mail address fills the member ID field. */
final class MailAddressTaskListener implements AuthJsonTask.Callback<MailAddress> {
    final LoginActivity activity;

    MailAddressTaskListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthJsonTaskFinished(ResponseEntity<MailAddress> response) {
        activity.progressDialog.dismiss();
        final MailAddress mailAddress = response == null ? null : response.getBody();
        if (mailAddress != null && mailAddress.emailId != null) {
            activity.memberIdField.setText(mailAddress.emailId + "@" + mailAddress.emailDomain);
        }
    }
}
