/*
 * Applies a gender choice on the onboarding gender intake fragment when invoked: the option index
 * fixed at construction picks a Gender, which is written to the fragment's selectedGender and then
 * passed to onGenderSelected, with Unit returned as Function0 requires.
 */
package app.onboarding;

import velrato.android.common.domain.model.gender.Gender;
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class GenderSelectionAction implements Function0 {
    public final int option;
    public final GenderIntakeFragment fragment;

    public GenderSelectionAction(GenderIntakeFragment genderIntakeFragment, int option) {
        this.option = option;
        this.fragment = genderIntakeFragment;
    }

    @Override
    public final Object invoke() {
        int option = this.option;
        GenderIntakeFragment genderIntakeFragment = this.fragment;
        switch (option) {
            case 0:
                // Each branch stores the choice on the fragment before calling onGenderSelected,
                // so the field already holds it during that call.
                genderIntakeFragment.selectedGender = Gender.MALE;
                genderIntakeFragment.onGenderSelected(Gender.MALE);
                return Unit.INSTANCE;
            case 1:
                genderIntakeFragment.selectedGender = Gender.FEMALE;
                genderIntakeFragment.onGenderSelected(Gender.FEMALE);
                return Unit.INSTANCE;
            case 2:
                genderIntakeFragment.selectedGender = Gender.OTHER;
                genderIntakeFragment.onGenderSelected(Gender.OTHER);
                return Unit.INSTANCE;
            // Any option other than 0, 1 or 2 maps to PREFER_NOT_TO_SAY.
            default:
                genderIntakeFragment.selectedGender = Gender.PREFER_NOT_TO_SAY;
                genderIntakeFragment.onGenderSelected(Gender.PREFER_NOT_TO_SAY);
                return Unit.INSTANCE;
        }
    }
}
