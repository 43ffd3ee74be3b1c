/*
 * Holds a keyword field and a prefecture choice for a dynamic package keyword search. newInstance
 * puts both into the arguments; onCreateView takes them from saved state when present, otherwise
 * from the arguments, and substitutes "000000" for an empty prefecture. The keyword lives in the
 * EditText while resumed and in the keyword field otherwise: onPause copies it out, and onResume
 * writes it back along with the prefecture's area name. The area button starts DestinationActivity
 * with request code 18, whose result replaces prefectureCode; the keyboard's search action calls
 * the optional OnSearchListener.
 */
package net.brisavik.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.search.AreaNameResolver;

import net.brisavik.android.R;
import net.brisavik.android.activity.DestinationActivity;
import net.brisavik.android.analytics.Page;

public class DpKeywordSearchFragment extends Fragment {
    @BindView(R.id.dpks_keyword_edit)
    EditText mKeywordEdit;
    @BindView(R.id.dpks_prefecture_text)
    TextView mPrefectureText;
    @BindString(R.string.text_nationwide)
    String mNationwide;

    @Nullable
    public OnSearchListener searchListener;

    @Nullable
    public String keyword;
    @Nullable
    public String prefectureCode;

    /**
     * Called only for the keyboard's search action, and only when a listener has been set.
     */
    public interface OnSearchListener {
        void onSearch();
    }

    /**
     * 画面を作成します
     * @param condition キーワード
     * @param prefecture 都道府県コード
     * @return DpKeywordSearchFragment
     */
    @NonNull
    public static DpKeywordSearchFragment newInstance(@NonNull String condition, @Nullable String prefecture) {
        DpKeywordSearchFragment fragment = new DpKeywordSearchFragment();
        Bundle arg = new Bundle();
        arg.putString("keyword", condition);
        arg.putString("prefecture", prefecture);

        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * 入力中のキーワードを取得します
     * @return キーワード
     */
    @NonNull
    public String getKeyword() {
        // Reads the live EditText rather than the keyword field, so it needs the view to be bound.
        return mKeywordEdit.getText().toString();
    }

    /**
     * 都道府県コードを取得します
     * @return 都道府県コード
     */
    @Nullable
    public String getPrefectureCode() {
        return prefectureCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so keyword, prefectureCode and searchListener survive configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dp_keyword_search, container, false);
        ButterKnife.bind(this, v);
        // Saved state takes priority over the arguments, so a restored keyword and prefecture win
        // over the ones passed to newInstance.
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("keyword");
            prefectureCode = savedInstanceState.getString("prefecture");
        } else {
            Bundle bundle = getArguments();
            keyword = bundle.getString("keyword");
            prefectureCode = bundle.getString("prefecture");
        }
        // Null or empty becomes "000000", so AreaNameResolver always gets a code.
        if(TextUtils.isEmpty(prefectureCode)) {
            prefectureCode = "000000";
        }
        mKeywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The action is consumed only when a listener is set; returning false otherwise
                // leaves the default editor handling in place.
                if(actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                    searchListener.onSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fields rather than the EditText; by this point onPause has already copied the
        // typed keyword into keyword.
        outState.putString("keyword", keyword);
        outState.putString("prefecture", prefectureCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 18 must match onClickAreaButton; a cancelled or other result keeps the
        // current prefecture, and onResume then refreshes the label.
        if(resultCode == Activity.RESULT_OK && requestCode == 18) {
            prefectureCode = data.getStringExtra("prefecture_code");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Copies the typed text out so it survives the view being rebuilt.
        saveKeyword();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    public final void saveKeyword() {
        keyword = mKeywordEdit.getText().toString();
    }

    public final void updateViews() {
        // Overwrites the EditText with the stored keyword, which restores the text after the view
        // has been recreated.
        mKeywordEdit.setText(keyword);
        mPrefectureText.setText(AreaNameResolver.areaName(getContext(), prefectureCode));
    }

    /**
     * 都道府県を選択する画面を表示する
     */
    @OnClick(R.id.dpks_area_button)
    public void onClickAreaButton() {
        // Passes the current prefecture so the picker can show it, with multiple selection turned
        // off; the result arrives in onActivityResult.
        startActivityForResult(
                new Intent(getActivity(), DestinationActivity.class)
                        .putExtra("page", Page.PREFECTURE)
                        .putExtra("title", getString(R.string.text_dpkeyword_title))
                        .putExtra("search_by", "search_by_dp_keyword")
                        .putExtra("key_multiple_area_select_enable", false)
                        .putExtra("prefecture_code", prefectureCode)
                        .putExtra("requestCode", 18),
                18);
    }

    public void setSearchListener(@Nullable OnSearchListener listener) {
        searchListener = listener;
    }
}
