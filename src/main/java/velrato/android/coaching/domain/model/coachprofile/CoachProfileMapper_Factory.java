/*
 * Builds CoachProfileMapper objects for Dagger: get creates a new mapper through the no-argument
 * constructor and then fills its userDetails field from the held provider, so each call yields a
 * fresh instance carrying the provider's current UserDetails. The static create and newInstance
 * helpers let generated components build the factory itself or a bare mapper with nothing
 * injected.
 */
package velrato.android.coaching.domain.model.coachprofile;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import velrato.android.common.domain.UserDetails;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CoachProfileMapper_Factory implements Factory<CoachProfileMapper> {
  /**
   * Source of the UserDetails handed to each mapper this factory builds; get asks it once per
   * call.
   */
  private final Provider<UserDetails> userDetailsProvider;

  public CoachProfileMapper_Factory(Provider<UserDetails> userDetailsProvider) {
    this.userDetailsProvider = userDetailsProvider;
  }

  @Override
  public CoachProfileMapper get() {
    CoachProfileMapper instance = newInstance();
    // Field injection has to follow construction; without this step the returned mapper would not
    // carry the provider's value.
    CoachProfileMapper_MembersInjector.injectUserDetails(instance, userDetailsProvider.get());
    return instance;
  }

  public static CoachProfileMapper_Factory create(Provider<UserDetails> userDetailsProvider) {
    return new CoachProfileMapper_Factory(userDetailsProvider);
  }

  /**
   * Returns a mapper with no fields injected, so a caller using it directly must set userDetails
   * itself.
   */
  public static CoachProfileMapper newInstance() {
    return new CoachProfileMapper();
  }
}
