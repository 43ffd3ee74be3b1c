/*
 * Turns text typed into a search field into suggestion requests and exposes the results, the
 * chosen item and the query state as LiveData. Each edit is pushed into queryStream. observeInput,
 * run on resume, debounces the stream by 300 ms and calls requestSuggest on the main thread, which
 * sends the query through SuggestClient. The client answers with success or failure, which fill or
 * empty items and suggestions. Keyword changes and adapter selections publish selectedItem, and
 * the first input, success and error are each tracked once per view model.
 */
package net.brisavik.android.vm;

import android.app.Application;
import android.text.Editable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import lib.app.core.adapter.SuggestAdapter;
import lib.app.core.model.SuggestItem;

import net.brisavik.android.analytics.Action;
import net.brisavik.android.analytics.AnalyticsUtils;
import net.brisavik.android.rest.SuggestApi;
import net.brisavik.android.rest.client.SuggestClient;
import net.brisavik.android.ui.JalanActionBar;

public class SuggestViewModel extends AndroidViewModel
        implements JalanActionBar.Listener,
                SuggestClient.SuggestListener,
                SuggestAdapter.Listener,
                LifecycleObserver {

    /**
     * Matches any one character from the listed ranges and symbols; requestSuggest runs find with
     * it on single-character queries only.
     */
    public static final Pattern ALLOWED_PATTERN = Pattern.compile(
            "[\u3041-\u3093\u30a1-\u30f6\uff61-\uff9f\u30fca-z\uff41-\uff5aA-Z\uff21-\uff3a0-9\uff10-\uff19\\s!\"#$%&'()*+\\-.,/:;<=>?@[\\\\]^_`{|}~\uff01\uff02\uff03\uff04\uff05\uff06\uff07\uff08\uff09\uff0a\uff0b\uff0d\uff0e\uff0c\uff0f\uff1a\uff1b\uff1c\uff1d\uff1e\uff1f\uff20\uff3b\uffe5\uff3d\u300c\u300d\u300e\u300f\uff3e\uff3f\uff40\uff5b\uff5c\uff5d]");

    public final MutableLiveData<List<SuggestItem>> suggestions = new MutableLiveData<>();
    public final MutableLiveData<SuggestItem> selectedItem = new MutableLiveData<>();
    public final MutableLiveData<SuggestState> state = new MutableLiveData<>();

    /**
     * Not final because clearSubscriptions swaps it for a fresh subject.
     */
    public Subject<String> queryStream = PublishSubject.create();
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Kept so observeInput can drop the old debounced subscription before adding a new one, so
     * repeated resumes do not stack duplicate requests.
     */
    private Disposable inputSubscription;

    /**
     * Replaced wholesale by success and emptied in place by clearSuggestions, so the list
     * published in suggestions can be this same instance.
     */
    public List<SuggestItem> items = new ArrayList<>();
    public final SuggestClient client;

    /**
     * Each flag lets its analytics event fire only once for this view model.
     */
    public boolean firstInput = true;
    public boolean firstSuccess = true;
    public boolean firstError = true;

    public SuggestViewModel(@NonNull Application application) {
        super(application);
        this.client = new SuggestClient(application.getApplicationContext());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        clearSubscriptions();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        observeInput();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit is emitted; the debounce in observeInput keeps only the last value within
        // each 300 ms pause.
        queryStream.onNext(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onKeywordChanged(String query) {
        // empty reflects the items from the last success or clear, not results for this query.
        final SuggestState state = new SuggestState(query, items.isEmpty());
        this.state.setValue(state);

        if (items.isEmpty()) {
            return;
        }
        // With results, the first item is marked selected at position 0 and published as the
        // selection.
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
        // An error empties the list, so suggestions from an earlier query stop showing.
        clearSuggestions();
        if (firstError) {
            firstError = false;
            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.FREEWORD_SUGGEST_SUGGEST_ERROR);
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
        // Counted even when the query was too short to send.
        if (firstInput) {
            firstInput = false;
            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.FREEWORD_SUGGEST_INPUT_FREEWORD);
        }
    }

    public final void clearSubscriptions() {
        if (!disposables.isDisposed()) {
            // clear, unlike dispose, leaves the container usable, so observeInput can add to it
            // again.
            disposables.clear();
            // The stream is replaced only while the disposables are not disposed, so the next
            // observeInput, on resume, subscribes to a new stream.
            queryStream = PublishSubject.create();
        }
    }

    public final void clearSuggestions() {
        items.clear();
        suggestions.setValue(items);
    }

    public final void observeInput() {
        if (inputSubscription != null) {
            disposables.remove(inputSubscription);
        }
        // observeOn the main executor makes requestSuggest, and the LiveData setValue calls it
        // leads to, run on the main thread, which setValue requires.
        final Disposable subscription = queryStream.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(ContextCompat.getMainExecutor(getApplication())))
                .subscribe(this::requestSuggest);
        disposables.add(subscription);
        inputSubscription = subscription;
    }

    @Override
    public void success(List<SuggestItem> items) {
        // The client's list becomes the backing list, so a later clearSuggestions empties that
        // list itself.
        this.items = items;
        suggestions.setValue(items);
        // Empty results do not count, so the success event waits for the first non-empty response.
        if (firstSuccess && !items.isEmpty()) {
            firstSuccess = false;
            AnalyticsUtils.getInstance(getApplication()).trackAction(Action.FREEWORD_SUGGEST_SUGGEST_SUCCESS);
        }
    }

    /**
     * Records the query and whether items was empty when the keyword changed.
     */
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
