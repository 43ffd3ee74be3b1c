/*
 * Background task that opens the AndroidKeyStore, optionally deletes the stored pair, generates a
 * pair if none exists, and then loads it. doInBackground turns each caught exception into a
 * TaskResult.Failure instead of throwing. onPostExecute unwraps the result and calls one Callback2
 * method with either the pair or the error. The store is loaded first because every other
 * KeyStoreRepository call throws IllegalStateException until it is.
 */
package keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * キーペアの読み込み、キーペアの作成の初期化処理を行う非同期タスク
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class KeyPairLoadTask extends AsyncTask<Void, Void, KeyPairLoadTask.TaskResult> {
    /**
     * When true, the existing pair is deleted before the existence check, so a fresh pair is
     * always generated.
     */
    public final boolean deleteExisting;
    @NonNull
    public Callback2 callback;
    @NonNull
    public Context appContext;

    public KeyPairLoadTask(@NonNull Context context, @NonNull Callback2 callback, @NonNull boolean deleteExisting) {
        // Only the application Context is kept, so the running task holds no reference to the
        // Context it was given.
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        this.deleteExisting = deleteExisting;
    }

    @Override
    public TaskResult doInBackground(Void... voids) {
        // A new repository for each run, so no cached pair carries over from an earlier task.
        KeyStoreRepository repository = new KeyStoreRepository();

        try {
            repository.loadKeyStore();
            if (deleteExisting) {
                repository.deleteKeyPair();
            }
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            return new TaskResult.Failure(e);
        }

        boolean exist;
        try {
            // Runs after any deletion, so with deleteExisting true this reports false and leads to
            // generation.
            exist = repository.containsKeyPair();
        } catch (IllegalStateException | KeyStoreException e) {
            return new TaskResult.Failure(e);
        }

        // キーペアが無ければ生成する
        if (!exist) {
            KeyPairCreator creator = new KeyPairCreator(appContext);
            try {
                // The creator writes under the same alias the repository reads, so the getKeyPair
                // call below finds the new pair.
                creator.generateKeyPair();
            } catch (NoSuchProviderException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
                return new TaskResult.Failure(e);
            }
        }

        KeyPairHolder keyPairHolder;
        try {
            // getKeyPair returns null when the alias is absent; the check below turns that into a
            // Failure rather than a Success without a pair.
            keyPairHolder = repository.getKeyPair();
        } catch (IllegalStateException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            return new TaskResult.Failure(e);
        }
        if (keyPairHolder == null) {
            return new TaskResult.Failure(new IllegalStateException("not exist key pair."));
        }
        return new TaskResult.Success(keyPairHolder);
    }

    @Override
    public void onPostExecute(TaskResult taskResult) {
        // Runs on the main thread as AsyncTask arranges, and the instanceof checks choose which
        // callback method receives the outcome.
        if (taskResult instanceof TaskResult.Failure) {
            TaskResult.Failure result = (TaskResult.Failure) taskResult;
            callback.onError(result.error);
        } else if (taskResult instanceof TaskResult.Success) {
            TaskResult.Success result = (TaskResult.Success) taskResult;
            callback.onKeyPairReady(result.keyPair);
        }
    }

    /**
     * Result type with the two outcomes that doInBackground produces for onPostExecute.
     */
    public interface TaskResult {
        class Success implements TaskResult {
            @NonNull
            public final KeyPairHolder keyPair;

            public Success(@NonNull KeyPairHolder keyPair) {
                this.keyPair = keyPair;
            }
        }

        class Failure implements TaskResult {
            @NonNull
            public final Throwable error;

            public Failure(@NonNull Throwable error) {
                this.error = error;
            }
        }
    }

    /**
     * Receives the outcome on the main thread, with one method called for each completed task.
     */
    public interface Callback2 {
        void onKeyPairReady(@NonNull KeyPairHolder keyPair);

        void onError(@NonNull Throwable error);
    }
}
