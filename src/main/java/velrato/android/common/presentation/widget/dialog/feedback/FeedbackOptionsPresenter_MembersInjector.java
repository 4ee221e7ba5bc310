/*
 * Provides Dagger member injection for FeedbackOptionsPresenter. Injection here consists of one
 * club step, which passes the presenter's own scope and a new
 * FeedbackOptionsPresenter$injectClub$1 to BuildersKt.
 */
package velrato.android.common.presentation.widget.dialog.feedback;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import kotlinx.coroutines.BuildersKt;

@QualifierMetadata
@DaggerGenerated
public final class FeedbackOptionsPresenter_MembersInjector implements MembersInjector<FeedbackOptionsPresenter> {

  @Override
  public void injectMembers(FeedbackOptionsPresenter instance) {
    // The club step is the only member step, so getScope must already return a usable scope when
    // injection runs.
    injectClub(instance);
  }

  // Launches the club injection in the presenter's coroutine scope.
  public static void injectClub(FeedbackOptionsPresenter instance) {
    // The call takes the scope, two null arguments, a FeedbackOptionsPresenter$injectClub$1 built
    // from the instance and a null second argument, and the value 3.
    BuildersKt.c(instance.getScope(), null, null, new FeedbackOptionsPresenter$injectClub$1(instance, null), 3);
  }
}
