/*
 * Task runner whose execute passes the client and completer to the register call held by runner;
 * features, autoResolveMissingFeatures and methodKey go straight to TaskRunnerBase.
 */
package api.connection;

import com.google.android.gms.common.Feature;

public final class FeatureTaskRunner extends TaskRunnerBase {
    public final TaskRegistration.Runner runner;

    public FeatureTaskRunner(TaskRegistration.Runner runner, ApiKeyHolder apiHolder, Feature[] features, boolean autoResolveMissingFeatures, int methodKey) {
        super(apiHolder, features, autoResolveMissingFeatures, methodKey);
        this.runner = runner;
    }

    @Override
    public final void execute(com.google.android.gms.common.api.a_2.b_2 client, j7.i_2<Void> completer) {
        // The register call is fetched on every execute, so it reflects runner as it stands at
        // that moment.
        TaskRegistration.Runner.getRegisterCall(this.runner).accept(client, completer);
    }
}
