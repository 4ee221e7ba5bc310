/*
 * Fills the schedule event detail screen once a ScheduleEvent has been fetched. A suspend
 * extension on ScheduleEventDetailPresenter first loads the activity, teams and series
 * concurrently inside a coroutineScope and waits for all three. It then looks up a training
 * session for the loaded activity and hides the loader. After that it writes the header, time,
 * link, location, participants, cost, instructors, note, waiting-list button, club sharing state
 * and schedule name into the view's bindings. It reads and sets presenter state such as
 * trainingSession, eventState, heartRateSessionState and subscriptions, and ends by tracking the
 * screen in analytics.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal suspend fun ScheduleEventDetailPresenter.onScheduleEventLoaded(event: ScheduleEvent) = coroutineScope {

    // Set from inside the first async block; it stays null when doLoadActivity yields nothing,
    // which skips the training session lookup and the recorded-kcal caption below.
    var activity: Activity? = null

    // awaitAll suspends until all three loads finish; if one throws, coroutineScope cancels the
    // others and rethrows, so none of the view updates below run.
    awaitAll(
        async { doLoadActivity(event).orNull()?.also { activity = it } },
        async { loadTeams() },
        async { loadSeries() }
    )

    view.run {
        scheduleBinding.heartRateBox.apply {
            cachedFitPointsEnabled = hasPendingChanges
            cachedFitzoneEnabled = isFitzoneAvailable
        }
    }

    activity?.let {
        // The lookup takes a one-element list, and firstOrNull leaves trainingSession null when
        // nothing matches; hasTrainingSession becomes true only for a session with a remoteId.
        // When activity is null, both values keep whatever they held before.
        trainingSession = TrainingSessionRepository.findByActivities(listOf(it)).firstOrNull()
        event.hasTrainingSession = trainingSession?.remoteId != null
    }

    view.run {
        hideLoader()
        stopRefreshing()
    }

    updateHeader(event)

    // The header holder, difficulty and calorie caption are only shown for fitness clubs.
    if (!ClubFeatures.isNonFitness()) {
        view.run {
            headerBinding.headerHolder.visible()

            // We'll only re-enable the Difficulty widget if the event has an associated one AND if the "Hide Difficulty" setting is disabled for the event
            if (!event.hideDifficulty) {
                // Difficulty widgets are only made visible here, never hidden, so a hidden or
                // missing difficulty leaves them in their layout state.
                event.difficulty?.let { eventDifficulty ->
                    headerBinding.difficultyIcon.visible()
                    headerBinding.difficultyText.visible()
                    headerBinding.difficultyText.setText(eventDifficulty.titleResId)
                }
            }

            event.activityDefinition?.let {
                val userWeight = UserDetails.weightInKg.value
                val durationSeconds = event.duration.inSeconds()
                // The estimate combines the user's weight in kg, the activity definition's MET
                // value and the event duration in whole seconds.
                val estimatedKcal = activityCalorieCalculator.calculateCalories(
                    userWeight, it.met, durationSeconds.toInt()
                )

                // Recorded kcal from the loaded activity wins unless it is null or zero. For
                // example, recorded kcal 0 with an estimate of 250 gives "250" followed by the
                // lowercased calories string in the current locale.
                val kcalCaption = (activity?.kcal?.takeIf { it != 0 } ?: estimatedKcal).toString() + " " + resources.getString(R.string.calories).lowercase(Language.currentLocale)
                headerBinding.caloriesText.text = kcalCaption
            }
        }
    }
    // The time row is shown for every event, whatever the club type.
    view.scheduleBinding.timeContainer.visible()

    view.run {
        val duration = event.duration
        val dateCaption = dateFormatter.formatDateTime(this, event.startTimestamp, false)
        val durationCaption = resources.getString(R.string.duration_minute_short, duration.inMinutes())
        // The caption joins the formatted start date and the short minute duration with a bullet.
        val timeCaption = "$dateCaption • $durationCaption"
        scheduleBinding.timeText.text = timeCaption
    }

    event.externalLink?.let {
        // The link title is shown in both branches. A hidden or restricted link becomes
        // non-clickable, in tertiary colour and with the disabled icon instead of the arrow.
        if (it.isHidden || event.isLinkRestricted) {
            view.run {
                showEventLink(it.title)
                scheduleBinding.linkButton.isClickable = false
                scheduleBinding.linkText.setTextColor(ContextCompat.getColor(this, R.color.fg_text_tertiary))

                scheduleBinding.linkDisabledIcon.visible()
                scheduleBinding.linkArrowIcon.gone()
            }
        } else {
            view.run {
                showEventLink(it.title)
                scheduleBinding.linkButton.isClickable = true
                // An open link is clickable and tinted with the accent colour.
                scheduleBinding.linkText.setTextColor(accentColor.getColor())

                scheduleBinding.linkDisabledIcon.gone()
                scheduleBinding.linkArrowIcon.visible()
            }
        }
    } ?: run { view.scheduleBinding.linkContainer.gone() }

    val location = event.description
    // The event description serves as the location text; only when it is null or empty does the
    // club name stand in.
    if (location.isNullOrEmpty()) {
        val clubId = view.clubId
        // When the club id is stored under "profile.clubs", the name comes from the club
        // repository on the Rx schedulers. A club that isn't found passes a null name to
        // showEventLocation.
        if (VelratoAppBase.prefs.containsClubId(clubId, "profile.clubs")) {
            val subscription = clubRepository.findById(view.clubId)
                .applySchedulers()
                .subscribeOnSuccess { club -> view.showEventLocation(club?.name) }
            // The subscription is kept in the presenter's subscriptions rather than dropped.
            subscriptions.add(subscription)
        } else {
            // Clubs not stored under that preference key get their name through
            // loadClubNameAsLocation instead.
            loadClubNameAsLocation()
        }
    } else {
        view.showEventLocation(location)
    }

    if (!event.isUnlimited) {
        // Limited events must carry maxParticipants, because the !! throws on null. A value of
        // zero or less skips the participants row entirely.
        val maxParticipants = event.maxParticipants!!
        if (maxParticipants > 0) {
            view.run {
                val currentParticipants = event.participantCount
                val participantsColor: Int
                val participantsText: String

                scheduleBinding.participantsIcon.visible()
                scheduleBinding.participantsLabel.visible()
                // Only an exact match counts as full and turns red. For example, 8 of 10 shows
                // "8/10" plus the lowercased participants word in primary colour.
                if (currentParticipants == maxParticipants) {
                    participantsColor = R.color.error
                    participantsText = resources.getString(R.string.full)
                } else {
                    participantsColor = R.color.fg_text_primary
                    participantsText = "$currentParticipants/$maxParticipants ${
                        resources.getString(R.string.participants)
                            .lowercase(Language.currentLocale)
                    }"
                }
                scheduleBinding.participantsLabel.text = participantsText
                val color = ContextCompat.getColor(this, participantsColor)
                scheduleBinding.participantsLabel.setTextColor(color)
                // The same resolved colour tints both the label text and the icon.
                scheduleBinding.participantsIcon.setColorFilter(color)
            }
        }
    }

    if (!event.isPaid) {
        // Free events show only the free-tier label, with no cancel message.
        view.scheduleBinding.costLabel.text = view.resources.getString(R.string.tier_free)
    } else {
        val costs = event.costs
        // Multiple costs means more than one entry with a positive count. The text is then built
        // from the first two entries of the full list.
        val multipleCosts = costs.count { it.count > 0 } > 1
        val cancelHours = event.cancelHours
        if (multipleCosts) {
            with(view) {
                val wordPlurals = costs.map { resources.getQuantityString(R.plurals.credit_plural, it.count) }

                val firstModel = costs.first()
                val firstWordPlural = wordPlurals.first()
                val accessCount = "${firstModel.count}x ${firstModel.name} $firstWordPlural"
                val cancelMsg = formatCancelMessage(cancelHours, event.startTimestamp)

                val secondModel = costs[1]
                val optionText = getString(R.string.schedule_multiple_cost_option_text)
                val secondPlural = wordPlurals[1]
                val totalText = "\n$optionText ${secondModel.count}x ${secondModel.name} $secondPlural. $cancelMsg"

                val fullText = SpannableStringBuilder()
                    .append(accessCount)
                    .append(totalText)

                // The span runs from the end of the first line to the end of the text, so the
                // option line and cancel message are secondary and the first line keeps the
                // default colour.
                fullText.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.fg_text_secondary)), accessCount.length,
                    fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                scheduleBinding.costLabel.text = fullText
            }
        } else if (event.isPaid) {
            val mainCost = costs.first()
            view.run {
                val wordPlural = resources.getQuantityString(R.plurals.credit_plural, mainCost.count)
                // A cost without a name drops it. For example, 2 credits named Gold give "2x Gold"
                // plus the plural word, and an unnamed one gives "2x" plus the plural word.
                val firstLine = mainCost.name?.let { name ->
                    "${mainCost.count}x $name $wordPlural"
                } ?: "${mainCost.count}x $wordPlural"
                val secondLine = formatCancelMessage(cancelHours, event.startTimestamp)
                val totalString = firstLine + "\n" + secondLine
                val fullCostString = SpannableStringBuilder().append(totalString)

                // Starting at firstLine.length + 1 skips the newline, so only the cancel message
                // is drawn in the secondary colour.
                fullCostString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.fg_text_secondary)), firstLine.length + 1,
                    fullCostString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                scheduleBinding.costLabel.text = fullCostString
            }
        }
    }

    val instructors = event.instructors
    if (instructors.isNotEmpty()) {
        view.run {
            scheduleBinding.instructorsContainer.visible()
            // There are only two avatar and name slots. A third instructor makes the index lookup
            // throw, and the catch below logs the count instead of crashing.
            val instructorAvatars = listOf(scheduleBinding.instructorAvatar1, scheduleBinding.instructorAvatar2)
            val instructorNames = listOf(scheduleBinding.instructorName1, scheduleBinding.instructorName2)

            for (i in instructors.indices) {

                try {
                    instructors[i].run {
                        val avatarImage = instructorAvatars[i]
                        avatarImage.visible()
                        // Each avatar loads the 220×220 coach thumbnail with a gender-neutral
                        // placeholder, cropped to a circle.
                        val imageBuilder = imageLoader
                            .load(this.avatarUrl, ImageQualityPath.COACH_HOME_THUMB_220_220)
                        imageBuilder.placeholder(R.drawable.ic_gender_neutral)
                        imageBuilder.circleCrop()
                        imageBuilder.into(avatarImage)
                    }

                    instructorNames[i].run {
                        visible()
                        text = instructors[i].name
                    }
                } catch (exception: Exception) {
                    // The logged count comes from the presenter's scheduleEvent rather than the
                    // event parameter.
                    val instructorCount = scheduleEvent!!.instructors.size
                    Logger.error("Amount of instructors is out of range: $instructorCount")
                }
            }
        }
    }

    // Only a non-empty note makes the note text visible.
    event.note?.let { if (it.isNotEmpty()) {
        view.scheduleBinding.noteText.visible()
        view.scheduleBinding.noteText.text = it
    }}

    updateStatusLabel(event)
    // The three waiting-list states show the waiting-list icon and text and tint the action button
    // white. Every other state hides them and makes the tint transparent.
    when (eventState) {
        ScheduleEventState.ON_WAITING_LIST_FULL,
        ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
        ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> {
            view.buttonBinding.waitingListIcon.visible()
            view.buttonBinding.waitingListText.visible()
            view.buttonBinding.actionButton.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else -> {
            view.buttonBinding.waitingListIcon.gone()
            view.buttonBinding.waitingListText.gone()
            view.buttonBinding.actionButton.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
        }
    }

    updateHeartRateBox(event)
    // Sharing is INITIAL unless the heart-rate box is shown and Fitzone is available. In that case
    // it is CONNECTED only while the websocket is ACTIVE, and DISCONNECTED otherwise.
    val clubSharingState: ClubSharingState =
        if (shouldShowHeartRateBox(event) && isFitzoneAvailable) {
            val currentSessionState = heartRateSessionState
            if (currentSessionState.websocketConnectionState == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
                ClubSharingState.CONNECTED
            } else {
                ClubSharingState.DISCONNECTED
            }
        } else {
            ClubSharingState.INITIAL
        }
    view.setClubSharingState(clubSharingState)

    view.run {
        // The schedule name comes from the launching intent. When it is missing or empty, both the
        // text and its icon are hidden.
        val scheduleName = intent.getStringExtra("extra_schedule_name")
        if (!scheduleName.isNullOrEmpty()) {
            scheduleBinding.scheduleNameText.text = scheduleName
            scheduleBinding.scheduleNameText.visible()
            scheduleBinding.scheduleNameIcon.visible()
        } else {
            scheduleBinding.scheduleNameText.gone()
            scheduleBinding.scheduleNameIcon.gone()
        }
    }

    // The screen is tracked only while the presenter holds a scheduleEvent, using the parameters
    // built from it.
    scheduleEvent?.let {
        val parameters = buildEventAnalyticsParameters()
        analyticsInteractor.trackScreen(
            AnalyticsScreen.SCHEDULE_EVENT_DETAIL,
            parameters
        )
    }

}
