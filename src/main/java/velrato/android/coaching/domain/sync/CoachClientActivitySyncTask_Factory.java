/*
 * Dagger factory for CoachClientActivitySyncTask that holds no provider fields, so it needs no
 * dependencies to be created.
 */
package velrato.android.coaching.domain.sync;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoachClientActivitySyncTask_Factory implements Factory<CoachClientActivitySyncTask> {
  @Override
  public CoachClientActivitySyncTask get() {
    new CoachClientActivitySyncTask();
    throw null;
  }
}
