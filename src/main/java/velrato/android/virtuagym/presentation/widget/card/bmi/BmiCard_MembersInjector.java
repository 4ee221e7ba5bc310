/*
 * Dagger members injector for BmiCard whose injectMembers does nothing, leaving the given instance
 * as it was.
 */
package velrato.android.virtuagym.presentation.widget.card.bmi;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

@QualifierMetadata
@DaggerGenerated
public final class BmiCard_MembersInjector implements MembersInjector<BmiCard> {
    @Override
    public void injectMembers(BmiCard instance) {
    }
}
