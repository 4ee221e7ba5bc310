/*
 * Dagger members injector for BmiCardPresenter; injectMembers has an empty body, so the instance
 * passed in is left unchanged.
 */
package velrato.android.virtuagym.presentation.widget.card.bmi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class BmiCardPresenter_MembersInjector implements MembersInjector<BmiCardPresenter> {
    @Override
    public void injectMembers(BmiCardPresenter instance) {
    }
}
