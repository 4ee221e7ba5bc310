/*
 * Injects the userDetails field of an already constructed CoachProfileMapper. injectMembers pulls
 * a value from the stored provider and passes it to the static injectUserDetails, which assigns
 * the field directly. The factory in the same package calls that static method too, so both the
 * construction path and the later-injection path share one assignment.
 */
package velrato.android.coaching.domain.model.coachprofile;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import velrato.android.common.domain.UserDetails;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class CoachProfileMapper_MembersInjector implements MembersInjector<CoachProfileMapper> {
  /**
   * Queried on every injectMembers call, so each injection receives whatever the provider returns
   * at that moment.
   */
  private final Provider<UserDetails> userDetailsProvider;

  public CoachProfileMapper_MembersInjector(Provider<UserDetails> userDetailsProvider) {
    this.userDetailsProvider = userDetailsProvider;
  }

  public static MembersInjector<CoachProfileMapper> create(
      Provider<UserDetails> userDetailsProvider) {
    return new CoachProfileMapper_MembersInjector(userDetailsProvider);
  }

  @Override
  public void injectMembers(CoachProfileMapper instance) {
    injectUserDetails(instance, userDetailsProvider.get());
  }

  /**
   * The annotation records the fully qualified field this method writes; that field must stay
   * visible from this package for the direct assignment below to compile.
   */
  @InjectedFieldSignature("velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper.userDetails")
  public static void injectUserDetails(CoachProfileMapper instance, UserDetails userDetails) {
    instance.userDetails = userDetails;
  }
}
