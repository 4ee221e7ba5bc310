/*
 * Dagger factory, marked as generated, for BmiCardPresenter; get builds a BmiCardPresenter through
 * its no-argument constructor.
 */
package velrato.android.virtuagym.presentation.widget.card.bmi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BmiCardPresenter_Factory implements Factory {
    @Override
    public final Object get() {
        new BmiCardPresenter();
        throw null;
    }
}
