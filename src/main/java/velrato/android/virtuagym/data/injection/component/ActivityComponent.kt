/*
 * Declares the screen-injection contract: each overload takes one activity class and fills that
 * screen's dependencies. DaggerActivityComponent implements every method by hand, building objects
 * through its coach, screen and workout provider groups. Injector.activityComponent returns that
 * implementation over the app-wide component and the given activity. Adding a screen means a
 * method here and an override there, since the implementing class must override every abstract
 * member to compile.
 */
package velrato.android.virtuagym.data.injection.component

import velrato.android.virtuagym.presentation.screen.coach.client.detail.view.CoachClientDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity

import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity

/**
 * Injects a screen: one method for each class that injects itself through
 * Injector.activityComponent.
 */
interface ActivityComponent {

    /**
     * Kotlin chooses an overload by the argument's static type at compile time, so a screen must
     * be passed as its own class; passed as a plain Activity, no overload here matches.
     */
    fun inject(activity: velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity)


    /**
     * Home gets only presentation parts, all set directly on the activity rather than through a
     * presenter: a navigator, an image loader, an image interactor, a leaderboard repository and
     * the two brand colours.
     */
    fun inject(activity: velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity)


    fun inject(activity: velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity)
    fun inject(activity: velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity)
    fun inject(activity: velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity)
    fun inject(activity: velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity)

    fun inject(activity: velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity)

    fun inject(activity: velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity)

    /**
     * Body metric composition is wired on the activity's own fields, with no presenter. The
     * progress tracker detail screen gets the same repository shape inside a presenter.
     */
    fun inject(activity: BodyMetricCompositionActivity)

    fun inject(activity: ConnectionOverviewActivity)

    fun inject(activity: HabitLibraryActivity)

    fun inject(activity: ProgressTrackerDetailActivity)

    fun inject(activity: HabitSettingsDetailActivity)

    /**
     * Receives just a presenter from CoachProviders.medicalInfoPresenter. EditIntakeActivity is
     * wired the same way through intakePresenter.
     */
    fun inject(activity: EditMedicalInfoActivity)

    fun inject(activity: CoachClientDetailActivity)

    fun inject(activity: ComposeNoteActivity)

    fun inject(activity: CoachDetailActivity)

    fun inject(activity: velrato.android.virtuagym.presentation.screen.coach.client.pro.view.ClubMemberProDetailActivity)

    fun inject(activity: velrato.android.virtuagym.presentation.screen.coach.register.main.view.RegisterNewCoachActivity)

    fun inject(activity: velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity)

    fun inject(activity: NotificationCenterActivity)

    fun inject(activity: CheckInBarcodesActivity)

    fun inject(activity: CheckInCheckInBarcodeCreateActivity)

    fun inject(activity: WorkoutDetailActivity)

    fun inject(activity: ScheduleWorkoutActivity)

    fun inject(activity: SelectCoachClientActivity)

    fun inject(activity: EditIntakeActivity)

    fun inject(activity: FitnessSettingsActivity)

    fun inject(activity: WorkoutEditorActivity)

    /**
     * GPS tracking receives a GpsTrackingViewModel. It is the only screen here that gets a view
     * model rather than a presenter or loose fields.
     */
    fun inject(activity: GpsTrackerActivity)
    fun inject(activity: ScheduleEventDetailActivity)

    /**
     * Training details and activity detail both get a presenter wired to the workout group's
     * activity repository and data mapper, plus a dialog factory.
     */
    fun inject(activity: TrainingDetailsActivity)

    fun inject(activity: ActivityDetailActivity)
}
