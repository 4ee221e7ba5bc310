/*
 * Members injector for CoachClientActivitySyncTask that holds no providers; injectMembers leaves
 * the given instance untouched.
 */
package velrato.android.coaching.domain.sync;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class CoachClientActivitySyncTask_MembersInjector implements MembersInjector<CoachClientActivitySyncTask> {
  @Override
  public void injectMembers(CoachClientActivitySyncTask instance) {
  }
}
