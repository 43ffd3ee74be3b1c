package net.brisavik.android.vm;

import android.app.Application;
import android.text.Editable;

import androidx.annotation.NonNull;
import androidx.lifecycle.OnLifecycleEvent;

import c.p.b_2;
import c.p.k_2;
import c.p.p_2;
import c.p.x;

import g.b.a.k.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import local.app.base.adapter.SuggestAdapter;
import local.app.base.model.SuggestItem;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.rest.SuggestApi;
import net.brisavik.android.rest.client.SuggestClient;
import net.brisavik.android.ui.JalanActionBar;

public class SuggestViewModel extends b_2
        implements JalanActionBar.Listener,
                SuggestClient.SuggestListener,
                SuggestAdapter.Listener,
                p_2 {

    public static final Pattern ALLOWED_PATTERN = Pattern.compile(
            "[\u3041-\u3093\u30a1-\u30f6\uff61-\uff9f\u30fca-z\uff41-\uff5aA-Z\uff21-\uff3a0-9\uff10-\uff19\\s!\"#$%&'()*+\\-.,/:;<=>?@[\\\\]^_`{|}~\uff01\uff02\uff03\uff04\uff05\uff06\uff07\uff08\uff09\uff0a\uff0b\uff0d\uff0e\uff0c\uff0f\uff1a\uff1b\uff1c\uff1d\uff1e\uff1f\uff20\uff3b\uffe5\uff3d\u300c\u300d\u300e\u300f\uff3e\uff3f\uff40\uff5b\uff5c\uff5d]");

    public final x<List<SuggestItem>> suggestions = new x<>();
    public final x<SuggestItem> selectedItem = new x<>();
    public final x<SuggestState> state = new x<>();

    public c_2<String> queryStream = g.b.a.k.a_2.x();
    public final g.b.a.d.a_2 disposables = new g.b.a.d.a_2();

    public List<SuggestItem> items = new ArrayList<>();
    public final SuggestClient client;

    public boolean firstInput = true;
    public boolean firstSuccess = true;
    public boolean firstError = true;

    public SuggestViewModel(@NonNull Application application) {
        super(application);
        this.client = new SuggestClient(application.getApplicationContext());
    }

    @OnLifecycleEvent(k_2.b_2.ON_DESTROY)
    private void onDestroy() {
        clearSubscriptions();
    }

    @OnLifecycleEvent(k_2.b_2.ON_RESUME)
    private void onResume() {
        observeInput();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        queryStream.f(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onKeywordChanged(String query) {
        // The state is published even when there are no suggestions; only a non-empty list selects
        // its first item at position 0.
        final SuggestState state = new SuggestState(query, items.isEmpty());
        this.state.setValue(state);

        if (items.isEmpty()) {
            return;
        }
        final SuggestItem item = items.get(0);
        item.setPosition(0);
        item.setSelected(true);
        selectedItem.setValue(item);
    }

    @Override
    public void networkUnavailable() {
    }

    @Override
    public void onItemSelected(int position, SuggestItem item) {
        item.setPosition(position);
        selectedItem.setValue(item);
    }

    @Override
    public void failure() {
        clearSuggestions();
        if (firstError) {
            firstError = false;
            AnalyticsUtils.getInstance(f()).trackAction(Action.FREEWORD_SUGGEST_SUGGEST_ERROR);
        }
    }

    public void requestSuggest(String query) {
        final int length = query.length();
        // A single character is only sent when it lies outside the pattern's character set
        if (length == 1 && !ALLOWED_PATTERN.matcher(query).find() || length >= 2) {
            client.execute(new SuggestApi.Request(query), this);
        } else {
            clearSuggestions();
        }
        // Each first* flag makes its analytics action fire at most once per view model.
        if (firstInput) {
            firstInput = false;
            AnalyticsUtils.getInstance(f()).trackAction(Action.FREEWORD_SUGGEST_INPUT_FREEWORD);
        }
    }

    public final void clearSubscriptions() {
        if (!disposables.h()) {
            disposables.f();
            // The stream is replaced only when h() is false, so the next observeInput, on resume,
            // subscribes to a new stream.
            queryStream = g.b.a.k.a_2.x();
        }
    }

    public final void clearSuggestions() {
        // This clears the list last passed to success, and suggestions is set to that same
        // instance.
        items.clear();
        suggestions.setValue(items);
    }

    public final void observeInput() {
        // Runs on every ON_RESUME. The subscription is held in disposables until
        // clearSubscriptions, on ON_DESTROY.
        final g.b.a.d.b_2 subscription = queryStream.g(300L, TimeUnit.MILLISECONDS)
                .r(g.b.a.j.a_2.b())
                .m(g.b.a.a.b.b_2.b())
                .o(this::requestSuggest);
        disposables.b(subscription);
    }

    @Override
    public void success(List<SuggestItem> items) {
        // The received list is kept as is, not copied, so a later clearSuggestions empties it in
        // place.
        this.items = items;
        suggestions.setValue(items);
        // An empty result leaves firstSuccess set, so the action fires on the first non-empty
        // result.
        if (firstSuccess && !items.isEmpty()) {
            firstSuccess = false;
            AnalyticsUtils.getInstance(f()).trackAction(Action.FREEWORD_SUGGEST_SUGGEST_SUCCESS);
        }
    }

    public static class SuggestState {
        public final String query;
        public final boolean empty;

        public SuggestState(String query, boolean empty) {
            this.query = query;
            this.empty = empty;
        }

        public String getQuery() {
            return query;
        }

        public boolean isEmpty() {
            return empty;
        }
    }
}
