/*
 * Shows a questionnaire prompt with a title, message, link button and later button, built from the
 * arguments set by newInstance. Clicking the link opens the URL and stores a link-opened flag, and
 * clicking later stores a declined flag. Each click then notifies a listener. On every resume the
 * fragment checks shouldShowGuidance and, when it is false, tells the listener to hide the prompt,
 * so a flag stored by a button takes effect at the next resume. The static methods decide
 * visibility from stored preferences without an instance and push the prompt back with postpone.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import net.brisavik.android.R;
import net.brisavik.android.util.ActivityHelper;
import net.brisavik.android.util.NoticePrefs;

public class QuestionnaireGuidanceFragment extends Fragment {

    /**
     * The host implements these callbacks. The fragment never removes itself and leaves that to
     * the host's handling of them.
     */
    public interface Listener {
        void onLinkOpened();
        void onLaterSelected();
        void onGuidanceHidden();
    }

    @Nullable
    private String url;
    @Nullable
    private QuestionnaireGuidanceFragment.Listener listener;

    /**
     * The link text is stored under "caption", and onCreateView reads all these keys back.
     */
    public static QuestionnaireGuidanceFragment newInstance(
            String title,
            String message,
            String linkText,
            String url,
            boolean showSeparator) {
        QuestionnaireGuidanceFragment fragment = new QuestionnaireGuidanceFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("caption", linkText);
        args.putString("url", url);
        args.putBoolean("bottom_separator", showSeparator);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A parent fragment takes priority. If one exists but does not implement Listener,
        // callbacks are dropped even when the activity implements it.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (parentFragment instanceof QuestionnaireGuidanceFragment.Listener) {
                listener = (QuestionnaireGuidanceFragment.Listener) parentFragment;
            } else {
                listener = null;
            }
        } else {
            if (activity instanceof QuestionnaireGuidanceFragment.Listener) {
                listener = (QuestionnaireGuidanceFragment.Listener) activity;
            } else {
                listener = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_questionnaire_guidance, container, false);
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        String caption = getArguments().getString("caption");
        boolean showSeparator = getArguments().getBoolean("bottom_separator");
        url = getArguments().getString("url");
        // If any of the four strings is null or empty, no view is returned. No buttons are then
        // wired, so no click callbacks can happen.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message)
                || TextUtils.isEmpty(caption) || TextUtils.isEmpty(url)) {
            // 不正な値
            return null;
        }

        ((TextView) view.findViewById(R.id.questionnaire_guidance_title)).setText(title);
        ((TextView) view.findViewById(R.id.questionnaire_guidance_message)).setText(message);
        // INVISIBLE keeps the divider's space when it is hidden.
        view.findViewById(R.id.main_content_divider).setVisibility(showSeparator ? View.VISIBLE : View.INVISIBLE);
        MaterialButton link = view.findViewById(R.id.questionnaire_guidance_link);
        link.setText(caption);
        link.setOnClickListener(this::onVisitClicked);
        Button later = view.findViewById(R.id.questionnaire_guidance_later);
        later.setOnClickListener(this::onLaterClicked);
        return view;
    }

    private void onVisitClicked(View view) {
        // The flag is stored after the start call. That makes isSuppressed true, so the next
        // onResume reports onGuidanceHidden.
        ActivityHelper.of(getActivity()).startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        NoticePrefs.setQuestionnaireLinkOpened(getActivity().getApplicationContext(), true);
        if (listener != null) {
            listener.onLinkOpened();
        }
    }

    private void onLaterClicked(View view) {
        // Declining suppresses the prompt just as opening the link does, until postpone clears the
        // flag.
        NoticePrefs.setQuestionnaireDeclined(getActivity().getApplicationContext(), true);
        if (listener != null) {
            listener.onLaterSelected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 表示できない状態であればリスナーに通知する
        if (!shouldShowGuidance(getActivity().getApplicationContext())) {
            // The field is read once into a local, and that same value is checked and called.
            QuestionnaireGuidanceFragment.Listener listener = this.listener;
            if (listener != null) {
                listener.onGuidanceHidden();
            }
        }
    }

    /**
     * ガイダンスFragmentを表示できるかどうか調べます。
     * @param applicationContext ApplicationContext
     */
    public static boolean shouldShowGuidance(Context applicationContext) {
        // All three conditions must hold: not disabled, neither flag set, and the counter at or
        // above the threshold. For example, counter 9 with threshold 10 hides the prompt, while
        // counter 10 shows it.
        return !NoticePrefs.isQuestionnaireDisabled(applicationContext)
                && !isSuppressed(applicationContext)
                && NoticePrefs.getQuestionnaireCounter(applicationContext)
                >= NoticePrefs.getQuestionnaireThreshold(applicationContext);
    }

    /**
     * ガイダンスFragmentを表示しないようにしているかどうか調べます。
     * @param applicationContext ApplicationContext
     */
    public static boolean isSuppressed(Context applicationContext) {
        return NoticePrefs.isQuestionnaireLinkOpened(applicationContext)
                || NoticePrefs.isQuestionnaireDeclined(applicationContext);
    }

    /**
     * リンク遷移済み・辞退済みのフラグを解除し、表示の閾値を現在値より10先に設定します。
     * @param applicationContext ApplicationContext
     */
    public static void postpone(Context applicationContext) {
        // Example: with counter 25, both flags are cleared and the threshold becomes 35, so
        // shouldShowGuidance stays false until the counter reaches 35.
        NoticePrefs.setQuestionnaireLinkOpened(applicationContext, false);
        NoticePrefs.setQuestionnaireDeclined(applicationContext, false);
        NoticePrefs.setQuestionnaireThreshold(applicationContext, NoticePrefs.getQuestionnaireCounter(applicationContext) + 10L);
    }
}
