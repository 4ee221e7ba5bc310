/*
 * Installs a WorkManager for tests and returns it. The configuration's executors and the task
 * executor run each Runnable on the calling thread. The test WorkManager built from them is set as
 * WorkManagerImpl's delegate, so `WorkManager.getInstance` returns it. Call `start` before the
 * code under test enqueues work.
 */
package velrato.android.common.domain.sync.worker;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Executor;

/** WorkManager on the test's application, with an in-memory database, running work as soon as it is enqueued. */
public final class TestWorkManager {

    private TestWorkManager() {
    }

    public static WorkManager start(Context context) {
        Executor direct = Runnable::run;
        Configuration configuration = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(context, configuration, new WorkManagerTaskExecutor(direct)));
        return WorkManager.getInstance(context);
    }
}
