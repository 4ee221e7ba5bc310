/*
 * Members injector for CoachClientGoalInteractor that holds no providers; injectMembers leaves the
 * given instance untouched.
 */
package velrato.android.coaching.domain.model.goal;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class CoachClientGoalInteractor_MembersInjector implements MembersInjector<CoachClientGoalInteractor> {
  @Override
  public void injectMembers(CoachClientGoalInteractor instance) {
  }
}
