/*
 * Dagger factory for CoachClientGoalInteractor that holds no provider fields, so it needs no
 * dependencies to be created.
 */
package velrato.android.coaching.domain.model.goal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoachClientGoalInteractor_Factory implements Factory<CoachClientGoalInteractor> {
  @Override
  public CoachClientGoalInteractor get() {
    new CoachClientGoalInteractor();
    throw null;
  }
}
