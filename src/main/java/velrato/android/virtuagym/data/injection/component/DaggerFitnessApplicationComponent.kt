/*
 * Assembles the fitness app's object graph from one parent ApplicationComponent. The Builder takes
 * that parent and returns FitnessApplicationComponentImpl. The impl works in two ways: its inject
 * overloads fill the fields of objects created elsewhere, such as workers, services, receivers,
 * requesters and the application object, and its get and provide methods build sync tasks,
 * repositories, mappers and API clients. Most objects are made with a no-argument constructor and
 * wired by assigning fields, so every collaborator is set before the object is handed out. Nothing
 * is cached, and only the parent held in applicationComponent is shared between calls.
 */
package velrato.android.virtuagym.data.injection.component

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.database.sqlite.SQLiteDatabase

import androidx.core.app.NotificationCompat

import dagger.internal.DaggerGenerated
import dagger.internal.Preconditions

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester
import velrato.android.activity_core.domain.api.planinstance.requester.PlanInstanceRequester
import velrato.android.activity_core.domain.cleaner.ActivityDefinitionCleanTask
import velrato.android.activity_core.domain.cleaner.ClubSubscribedContentCleanTask
import velrato.android.activity_core.domain.cleaner.PlanInstanceCleanTask
import velrato.android.activity_core.domain.cleaner.UserActivitiesCleanTask
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.domain.sync.activity.ActivityBatchInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncInteractor
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTask
import velrato.android.activity_core.domain.sync.activity.ActivitySyncTaskWrapper
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncInteractor
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plan.PlanAndActivitiesSyncTask
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.InsertOrDeletePlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadClubSubscribedContentPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadPlatformPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserMinePlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.download.DownloadUserUsedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAllUserPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendDeletedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUnSyncedPlanDefinitions
import velrato.android.activity_core.domain.sync.plandefinition.send.SendUpdatedPlanDefinitions
import velrato.android.activity_core.domain.sync.planinstance.DownloadPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncTask
import velrato.android.activity_core.domain.sync.planinstance.SendDeletedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUnsyncedPlanInstances
import velrato.android.activity_core.domain.sync.planinstance.SendUpdatedPlanInstances
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionSyncTask
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.api.client.requester.CoachClientActivityRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientBodyMetricRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientFoodPlanRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientPlanInstanceRequester
import velrato.android.coaching.domain.api.client.requester.CoachClientRequester
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.api.clubmemberdevice.requester.ClubMemberDeviceRequester
import velrato.android.coaching.domain.api.medicalinfo.requester.MedicalInfoApiRequester
import velrato.android.coaching.domain.api.note.requester.MemberNoteApiRequester
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.client.CoachClientSyncInteractor
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionCleanTask
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsDataMapper
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.coaching.domain.model.clubmember.permission.MemberPermissionsMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.coaching.domain.sync.CoachClientActivitySyncTask
import velrato.android.common.data.AppPackage
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.errorhandling.ApiErrorHandler
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.data.http.HttpRequester_MembersInjector
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient_MembersInjector
import velrato.android.common.domain.api.access.AccessRequester_MembersInjector
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.banner.repository.BannerApiRepository
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository_MembersInjector
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_Factory
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository_MembersInjector
import velrato.android.common.domain.api.clubmember.requester.ClubMemberRequester_Factory
import velrato.android.common.domain.api.clubsettings.requester.ClubAppSettingsRepository
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester_Factory
import velrato.android.common.domain.api.foodplan.requester.FoodPlanRequester_MembersInjector
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester_Factory
import velrato.android.common.domain.api.iabpayment.requester.IABPaymentRequester_MembersInjector
import velrato.android.common.domain.api.systemsettings.mapper.SystemSettingsMapper
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_MembersInjector
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_Factory
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester_MembersInjector
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.cleaner.task.club.ClubFeaturesCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubGoalsCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubMemberCleanTask
import velrato.android.common.domain.cleaner.task.club.ClubsCleanTask
import velrato.android.common.domain.cleaner.task.user.FoodPlanCleanTask
import velrato.android.common.domain.cleaner.task.user.UserCleanTask
import velrato.android.common.domain.cleaner.task.user.UserNeoHealthCleanTask
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper
import velrato.android.common.domain.db.payment.iab.IABPaymentRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.domain.model.banner.BannerMapper
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.ClubJsonModelMapper
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.model.payment.IABPaymentMapper
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.notification.NotificationType
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.task.club.ClubAppSettingsSyncTask
import velrato.android.common.domain.sync.task.club.ClubBannerSyncTask
import velrato.android.common.domain.sync.task.club.ClubGoalSyncTask
import velrato.android.common.domain.sync.task.club.ClubSyncTask
import velrato.android.common.domain.sync.task.club.DownloadClubEntities
import velrato.android.common.domain.sync.task.club.DownloadClubs
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings
import velrato.android.common.domain.sync.task.foodplan.DownloadFoodPlans
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncInteractor
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncTask
import velrato.android.common.domain.sync.task.payment.IABPaymentSyncTask
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.common.domain.sync.task.user.UserSyncTask
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncInteractor
import velrato.android.common.domain.sync.task.usersettings.UserSettingsSyncTask
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.common.domain.unitsystem.WeightUnitSystem
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.injection.component.ApplicationComponent
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageLoader_Factory
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.features.achievements.domain.api.achievementdefinition.requester.AchievementDefinitionRequester
import velrato.android.features.achievements.domain.api.achievementinstance.requester.AchievementInstanceRequester
import velrato.android.features.achievements.domain.db.AchievementDefinitionCleanTask
import velrato.android.features.achievements.domain.db.AchievementInstanceCleanTask
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionDataMapper
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceDataMapper
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import velrato.android.features.achievements.domain.sync.AchievementSyncTask
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker
import velrato.android.features.achievements.domain.sync.DownloadAchievementDefinitions
import velrato.android.features.achievements.domain.sync.DownloadAchievementInstances
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.features.devices.domain.ant.session.AntSessionConnectionMessageFactory
import velrato.android.features.devices.domain.ant.session.AntSessionFitzoneInteractor
import velrato.android.features.devices.domain.ant.session.AntSessionNotificationManager
import velrato.android.features.devices.domain.ant.session.AntSessionSaveInteractor
import velrato.android.features.devices.domain.api.fitzone.socket.FitzoneSocketInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoHeartRateController
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitReminderInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.HabitSyncInteractor
import velrato.android.features.habits.domain.db.habit.UserHabitCleanTask
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import velrato.android.features.heartrate.domain.notification.HeartRateSessionNotificationManager
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricBatchInteractor
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.features.progress.domain.cleaner.BodyMetricDefinitionsCleanTask
import velrato.android.features.progress.domain.cleaner.UserBodyMetricCleanTask
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.domain.sync.bodymetric.DownloadBodyMetric
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncInteractor
import velrato.android.features.progress.domain.sync.bodymetricdefinition.BodyMetricDefinitionSyncTask
import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.cleaner.VideoOnDemandCleanTask
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import velrato.android.features.vod.domain.sync.DownloadVideoOnDemandContent
import velrato.android.features.vod.domain.sync.VideoOnDemandSyncTask
import velrato.android.gps_tracking.domain.notification.GpsSessionNotificationManager
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.notification.fcm.FcmMessagingService
import velrato.android.virtuagym.data.notification.reminder.ReminderBootReceiver
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.api.club.FitnessClubRequester
import velrato.android.virtuagym.domain.api.clubevent.requester.ClubEventRequester
import velrato.android.virtuagym.domain.api.clubevent.requester.CoachClientClubEventRequester
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.requester.DeviceRegistrationRequester
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.cleaner.task.CheckInBarcodeCleanTask
import velrato.android.virtuagym.domain.cleaner.task.GroupsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.SocialUpdateCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubBannersCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubCustomHomeScreenSettingsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubNavigationItemsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.club.ClubPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.CoachClientsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.medical.MedicalInfoCleanTask
import velrato.android.virtuagym.domain.cleaner.task.coach.note.MemberNoteCleanTask
import velrato.android.virtuagym.domain.cleaner.task.platform.PlatformPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.NotificationCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserActivityDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserClubEventsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserHealthConnectCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserPlanDefinitionsCleanTask
import velrato.android.virtuagym.domain.cleaner.task.user.UserRecentSearchCleanTask
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import velrato.android.virtuagym.domain.model.fcm.deviceregistration.DeviceRegistrationMapper
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.clubevent.DownloadClubEvents
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSync
import velrato.android.virtuagym.domain.sync.task.coach.CoachClientSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientBodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.bodymetric.CoachClientDownloadBodyMetric
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.event.CoachClientDownloadClubEvents
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientDownloadFoodPlans
import velrato.android.virtuagym.domain.sync.task.coach.foodplan.CoachClientFoodPlanSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.medical.CoachClientMedicalInfoSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.note.CoachClientMemberNoteSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.permissions.MemberPermissionsSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientDownloadPlanInstances
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSyncTask
import velrato.android.virtuagym.domain.sync.task.fcm.deviceregistration.DeviceRegistrationSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncInteractor
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.task.group.GroupsSync
import velrato.android.virtuagym.domain.sync.task.habit.HabitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSync
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncInteractor
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.task.notification.DownloadNotifications
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncTask
import velrato.android.virtuagym.domain.sync.worker.ClubSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachClientsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.CoachSelectedClientSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessActivitySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFromBackgroundSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFullSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessJoinedGroupsSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessLoginSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessNotificationSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessToBackgroundSyncWorker
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchServiceItem
import velrato.android.virtuagym.presentation.screen.coach.client.add.model.AddCoachClientRemoteInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemMapper
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamItemActivitiesListItemAdapter
import velrato.android.virtuagym.pro.duplex.R

import okhttp3.OkHttpClient

/**
 * Holds only the nested Builder and the implementation class. Callers obtain a
 * FitnessApplicationComponent by setting applicationComponent on a Builder and then calling build.
 */
@Suppress("TooManyFunctions")
@DaggerGenerated
class DaggerFitnessApplicationComponent {
    /**
     * Collects the single required dependency, the parent ApplicationComponent. build can be
     * called more than once, and each call returns a new implementation around whatever parent is
     * set at that moment, so two built components share nothing but that parent.
     */
    class Builder {
        /**
         * A public mutable field that starts null. Kotlin and Java callers assign it the same way,
         * and build rejects null, so the parent has to be assigned before building.
         */
        @JvmField
        var applicationComponent: ApplicationComponent? = null

        /**
         * applicationComponent must be assigned before this is called; if it is still null, the
         * builder requirement check throws.
         */
        fun build(): FitnessApplicationComponent {
            // checkNotNull throws IllegalStateException with a lazily built message naming the
            // class, for example "velrato.android.common.injection.component.ApplicationComponent
            // must be set". On success the non-null value is passed straight to the constructor.
            return FitnessApplicationComponentImpl(checkNotNull(applicationComponent) { "${ApplicationComponent::class.java.canonicalName} must be set" })
        }
    }

    /**
     * Implements FitnessApplicationComponent. Platform-level accessors are delegated to
     * applicationComponent, and feature objects are wired here. The class keeps no field other
     * than applicationComponent, so two calls to any get or provide method never return the same
     * object. Objects built in separate calls share only what the parent hands out.
     */
    class FitnessApplicationComponentImpl(
        @JvmField val applicationComponent: ApplicationComponent
    ) : FitnessApplicationComponent {

        /**
         * Static builders for the coach-client mapper and repository. They need nothing from
         * applicationComponent, so they are reachable without an instance. Each call still returns
         * a fresh object holding its own CoachClientMapper.
         */
        companion object {
            /**
             * Returns a new CoachClientDataMapper whose coachClientMapper is a new
             * CoachClientMapper. getCoachClientSyncTask, getCoachClientsCleanTask, the ANT save
             * interactor and others each receive separate copies, so no mapper state is shared
             * between them.
             */
            @JvmStatic
            fun provideCoachClientDataMapper(): CoachClientDataMapper {
                val mapper = CoachClientDataMapper()
                mapper.coachClientMapper = CoachClientMapper()
                return mapper
            }

            /**
             * Builds a CoachClientRepository the same way, with its own CoachClientMapper. The
             * selected-client worker calls this several times, once for each medical info and
             * member note part, and every call yields a distinct repository.
             */
            @JvmStatic
            fun provideCoachClientRepository(): CoachClientRepository {
                val repository = CoachClientRepository()
                repository.coachClientMapper = CoachClientMapper()
                return repository
            }
        }

        /**
         * Fills an existing FitnessClubRequester. Its ClubMapper is built from a ClubFeatureMapper
         * and a ClubSubscribedContentMapper, and it also gets a fresh RetrofitApiClient, a fresh
         * UserDetails and the parent's ResourceRetriever. Three fields are set through
         * ClubRequesterRepository_MembersInjector helpers, and resourceRetriever is assigned
         * directly.
         */
        override fun inject(requester: FitnessClubRequester) {
            // The mapper gets both sub-mappers before it reaches the injector helper, so the
            // requester never holds a ClubMapper whose sub-mapper fields are still unset.
            val mapper = ClubMapper()
            mapper.clubFeatureMapper = ClubFeatureMapper()
            val mapper1 = ClubSubscribedContentMapper()
            provideUserDetails()
            mapper.clubSubscribedContentMapper = mapper1
            ClubRequesterRepository_MembersInjector.injectClubMapper(requester, mapper)
            ClubRequesterRepository_MembersInjector.injectRetrofitApiClient(requester, getRetrofitApiClient())
            ClubRequesterRepository_MembersInjector.injectUserDetails(requester, provideUserDetails())
            requester.resourceRetriever = applicationComponent.resourceRetriever()
        }

        /**
         * Delegates to the parent. checkNotNullFromComponent throws a NullPointerException when
         * the parent returns null, so a missing AssetManager fails at this call rather than at its
         * first use by a caller.
         */
        override fun assetManager(): AssetManager {
            val manager = applicationComponent.assetManager()
            Preconditions.checkNotNullFromComponent(manager)
            return manager
        }

        /**
         * Returns the parent's Cleaner unchanged. getUserSyncTask, inject(Virtuagym) and
         * inject(FitnessSessionHandler) also take their cleaner from this same parent accessor,
         * not from an object built in this class.
         */
        override fun cleaner(): Cleaner {
            return applicationComponent.cleaner()
        }

        /**
         * Builds the coach-client sync chain. CoachClientSyncTask wraps a CoachClientSync, which
         * gets a CoachClientSyncInteractor, a CoachClientRequester, an
         * AddCoachClientRemoteInteractor, data mappers, a repository, a CoachApiClient and
         * UserDetails. The login, full, coach-clients and selected-client workers each receive
         * their own copy of this whole tree.
         */
        fun getCoachClientSyncTask(): CoachClientSyncTask {
            val task = CoachClientSyncTask()
            val sync = CoachClientSync()
            val interactor = CoachClientSyncInteractor()
            interactor.userDetails = provideUserDetails()
            interactor.coachClientMapper = CoachClientMapper()
            sync.coachClientSyncInteractor = interactor
            sync.coachClientDataMapper = provideCoachClientDataMapper()
            sync.coachClientMapper = CoachClientMapper()
            // getCoachApiClient is called four times in this method. The sync, the requester, the
            // coaches requester and the add interactor therefore each hold a different
            // CoachApiClient, each with its own MonolithRetrofitFactory.
            sync.coachApiClient = getCoachApiClient()
            sync.userDetails = provideUserDetails()
            val requester = CoachClientRequester()
            requester.apiClient = getApiClient()
            requester.coachClientMapper = CoachClientMapper()
            requester.coachApiClient = getCoachApiClient()
            sync.coachClientRequester = requester
            // The add-client interactor gets its coaches requester, mapper, data mapper and API
            // client set before it is attached to the sync object, so the sync never holds it
            // half-wired.
            val interactor1 = AddCoachClientRemoteInteractor()
            ClubMemberRequester_Factory.newInstance().apiClient = getApiClient()
            val requester1 = ClubMemberCoachesRequester()
            requester1.coachApiClient = getCoachApiClient()
            interactor1.clubMemberCoachesRequester = requester1
            interactor1.coachClientMapper = CoachClientMapper()
            interactor1.coachClientDataMapper = provideCoachClientDataMapper()
            interactor1.coachApiClient = getCoachApiClient()
            sync.addCoachClientRemoteInteractor = interactor1
            sync.coachClientRepository = provideCoachClientRepository()
            // coachClientDataMapper and clientDataMapper are two different fields filled by two
            // separate provideCoachClientDataMapper calls, so they never refer to the same object.
            sync.clientDataMapper = provideCoachClientDataMapper()
            task.coachClientSync = sync
            task.userDetails = provideUserDetails()
            return task
        }

        override fun clubRequester(): IClubRequester {
            return applicationComponent.clubRequester()
        }

        /**
         * Builds a clean task holding four data mappers: coach clients, plan instances, body
         * metrics and club events. The BodyMetricDataMapper comes from getBodyMetricDataMapper,
         * and the other three are built here. inject(FitnessCleaner) uses this method for its
         * coachClientsCleanTask field.
         */
        fun getCoachClientsCleanTask(): CoachClientsCleanTask {
            val task = CoachClientsCleanTask()
            task.coachClientDataMapper = provideCoachClientDataMapper()
            task.planInstanceDataMapper = PlanInstanceDataMapper()
            task.bodyMetricDataMapper = getBodyMetricDataMapper()
            task.clubEventDataMapper = ClubEventDataMapper()
            return task
        }

        override fun softKeyboardController(): SoftKeyboardController {
            return applicationComponent.softKeyboardController()
        }

        /**
         * Device-registration sync pairs a requester with a local data mapper and UserDetails. The
         * requester maps with DeviceRegistrationMapper and calls through a new FitnessApiClient.
         * The full, login and to-background workers each get a separate instance.
         */
        fun getDeviceRegistrationSyncTask(): DeviceRegistrationSyncTask {
            val task = DeviceRegistrationSyncTask()
            task.deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
            val requester = DeviceRegistrationRequester()
            requester.deviceRegistrationMapper = DeviceRegistrationMapper()
            requester.apiClient = getFitnessApiClient()
            task.deviceRegistrationRequester = requester
            task.userDetails = provideUserDetails()
            return task
        }

        /**
         * Returns the parent's application context after the null check. A null stops the caller
         * with a NullPointerException. Most methods below repeat this read-and-check pattern
         * inline instead of calling this override.
         */
        override fun applicationContext(): Context {
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            return context
        }

        /**
         * Gives a new FitnessApiClient both a monolith Retrofit factory and a microservices
         * networking factory, through the base-client injector helpers. Each call creates both
         * factories anew, and each factory has its own UserCredentialsProvider and UserDetails.
         */
        fun getFitnessApiClient(): FitnessApiClient {
            val client = FitnessApiClient()
            BaseApiClient_MembersInjector.injectMonolithRetrofitFactory(client, provideMonolithRetrofitFactory())
            BaseApiClient_MembersInjector.injectMicroServicesNetworkingFactory(client,
                    provideMicroservicesNetworkingFactory())
            return client
        }

        /**
         * Every sync worker inject here starts with the same three fields: a NetworkDetector, a
         * new SyncBus and a RetrofitApiClient. This worker then needs only the fitpoints
         * training-session sync on top of them.
         */
        override fun inject(worker: FitnessFitpointsTrainingSessionSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.trainingSessionsFitpointsSync = getTrainingSessionsFitpointsSync()
        }

        /**
         * Builds booked-events sync from its interactor, a FitnessApiClient, a club-event mapper
         * and data mapper, UserDetails, a sync permission check and the reminder controller. The
         * full, login, from-background and selected-client workers each build their own.
         */
        fun getFlexibleScheduleBookedEventsSyncTask(): FlexibleScheduleBookedEventsSyncTask {
            val task = FlexibleScheduleBookedEventsSyncTask()
            task.syncInteractor = FlexibleScheduleBookedEventsSyncInteractor()
            task.apiClient = getFitnessApiClient()
            task.userDetails = provideUserDetails()
            task.clubEventMapper = ClubEventMapper()
            task.clubEventDataMapper = ClubEventDataMapper()
            provideClubFeatures()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            task.reminderNotificationController = getReminderNotificationController()
            return task
        }

        override fun database(): SQLiteDatabase {
            return applicationComponent.database()
        }

        /**
         * Creates the requester through FoodPlanRequester_Factory. apiClient is then set directly,
         * and mapper and retrofitApiClient are set through the injector helpers.
         * inject(CoachSelectedClientSyncWorker) repeats the two injector calls for
         * CoachClientFoodPlanRequester, so changes to this wiring apply there too.
         */
        fun getFoodPlanRequester(): FoodPlanRequester {
            val requester = FoodPlanRequester_Factory.newInstance()
            requester.apiClient = getApiClient()
            FoodPlanRequester_MembersInjector.injectMapper(requester, FoodPlanMapper())
            FoodPlanRequester_MembersInjector.injectRetrofitApiClient(requester, getRetrofitApiClient())
            return requester
        }

        /**
         * Gets the broadest set of sync objects: user, payments, club, coach clients, permissions,
         * events, booked events, achievements, notifications, device registration, habits,
         * definitions, body metrics, settings, food plans, Health Connect, plans and activities,
         * video on demand, system settings, habit streaks, the NeoHealth Go controller and
         * fitpoints. Each object comes from its own call, so none shares a RetrofitApiClient or
         * UserDetails with the worker's own fields.
         */
        override fun inject(worker: FitnessFullSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.userSyncTask = getUserSyncTask()
            worker.iabPaymentSyncTask = getIabPaymentSyncTask()
            worker.clubSyncTask = getClubSyncTask()
            worker.userDetails = provideUserDetails()
            worker.coachClientSyncTask = getCoachClientSyncTask()
            worker.memberPermissionsSyncTask = getMemberPermissionsSyncTask()
            worker.clubEventSyncTask = getClubEventSyncTask()
            worker.flexibleScheduleBookedEventsSyncTask = getFlexibleScheduleBookedEventsSyncTask()
            worker.achievementSyncTask = getAchievementSyncTask()
            worker.notificationSyncTask = getNotificationSyncTask()
            worker.deviceRegistrationSyncTask = getDeviceRegistrationSyncTask()
            // HabitSyncTask is built inline and given only a SyncPermissionInteractor. The same
            // two lines appear in the from-background and login workers, so a new dependency for
            // this task must be added in all three places.
            val task = HabitSyncTask()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            worker.habitSyncTask = task
            val task1 = TrainingSessionSyncTask()
            val sync = TrainingSessionsSync()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.userDetails = provideUserDetails()
            sync.syncPermissionInteractor = provideSyncPermissionInteractor()
            task1.trainingSessionsSync = sync
            worker.activityDefinitionSyncTask = getActivityDefinitionSyncTask()
            worker.bodyMetricDefinitionSyncTask = getBodyMetricDefinitionSyncTask()
            worker.bodyMetricSyncTask = getBodyMetricSyncTask()
            worker.userSettingsSyncTask = getUserSettingsSyncTask()
            worker.foodPlanSyncTask = getFoodPlanSyncTask()
            worker.healthConnectSyncTask = getHealthConnectSyncTask()
            worker.planAndActivitiesSyncTask = getPlanAndActivitiesSyncTask()
            worker.videoOnDemandSyncTask = getVideoOnDemandSyncTask()
            worker.systemSettingsSyncTask = getSystemSettingsSyncTask()
            worker.habitStreakInteractor = getHabitStreakInteractor()
            worker.neoHealthGoController = getNeoHealthGoController()
            worker.trainingSessionsFitpointsSync = getTrainingSessionsFitpointsSync()
        }

        /**
         * Builds food plan sync. DownloadFoodPlans and the task itself each hold a
         * FoodPlanRequester from separate getFoodPlanRequester calls, next to a mapper-backed sync
         * interactor and a permission check. Of the workers shown, the full, from-background and
         * login workers use it.
         */
        fun getFoodPlanSyncTask(): FoodPlanSyncTask {
            val task = FoodPlanSyncTask()
            val interactor = FoodPlanSyncInteractor()
            interactor.foodPlanMapper = FoodPlanMapper()
            task.foodPlanSyncInteractor = interactor
            val plans = DownloadFoodPlans()
            plans.foodPlanRequester = getFoodPlanRequester()
            task.downloadFoodPlans = plans
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            task.foodPlanRequester = getFoodPlanRequester()
            return task
        }

        /**
         * Returns the parent's SessionHandler unchanged. inject(FitnessSessionHandler) below fills
         * a handler's cleaner and SyncWorkerManager, which is separate from what this accessor
         * returns.
         */
        override fun sessionHandler(): SessionHandler {
            return applicationComponent.sessionHandler()
        }

        /**
         * Combines a duration calculator, a HabitFactory, a HabitActivityRepository that maps
         * through its own ActivityMapper, an ActivityRepository and UserDetails.
         * getHabitStreakInteractor and getHabitWeekInteractor each call this, so each holds a
         * separate tree.
         */
        fun getHabitActivityDataInteractor(): HabitActivityDataInteractor {
            val interactor = HabitActivityDataInteractor()
            interactor.activityDurationCalculator = ActivityDurationCalculator()
            val factory = HabitFactory()
            factory.userDetails = provideUserDetails()
            interactor.habitFactory = factory
            val repository = HabitActivityRepository()
            repository.userDetails = provideUserDetails()
            val mapper = HabitActivityMapper()
            mapper.activityMapper = getActivityMapper()
            repository.habitActivityMapper = mapper
            interactor.habitActivityRepository = repository
            interactor.activityRepository = getActivityRepository()
            interactor.userDetails = provideUserDetails()
            return interactor
        }

        /**
         * Wires the ANT session service with three things: the Fitzone interactor, a notification
         * manager holding a prebuilt heart-rate notification, and a SyncWorkerManager. The save
         * interactor handles heart-rate and GPS cardio sessions through two interactors. Each of
         * those carries its own ActivityDefinitionRepository and ActivityDefinitionMapper.
         */
        override fun inject(service: AntSessionService) {
            val interactor = AntSessionFitzoneInteractor()
            interactor.userDetails = provideUserDetails()
            val interactor1 = FitzoneSocketInteractor()
            interactor1.userCredentialsProvider = getUserCredentialsProvider()
            // The context is read and null-checked right before it is assigned. If the parent
            // returns null, injection stops here with a NullPointerException, and the service
            // keeps whatever fields were set before this point.
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            interactor1.context = context
            interactor.fitzoneSocketInteractor = interactor1
            provideImageLoader()
            provideCoachClientRepository()
            val requester = ClubMemberDeviceRequester()
            requester.apiClient = getApiClient()
            requester.coachApiClient = getCoachApiClient()
            interactor.clubMemberDeviceRequester = requester
            val interactor2 = AntSessionSaveInteractor()
            interactor2.activityFactory = getActivityFactory()
            interactor2.activityDataMapper = getActivityDataMapper()
            interactor2.userDetails = provideUserDetails()
            interactor2.activityCalorieCalculator = getActivityCalorieCalculator()
            val interactor3 = HeartRateCardioSessionInteractor()
            interactor3.activityDataMapper = getActivityDataMapper()
            interactor3.activityCalorieCalculator = getActivityCalorieCalculator()
            val repository1 = ActivityDefinitionRepository()
            val mapper = ActivityDefinitionMapper()
            mapper.userDetails = provideUserDetails()
            repository1.activityDefinitionMapper = mapper
            interactor3.activityDefinitionRepository = repository1
            interactor3.userDetails = provideUserDetails()
            interactor2.heartRateCardioSessionInteractor = interactor3
            val interactor4 = GpsCardioSessionInteractor()
            interactor4.activityDataMapper = getActivityDataMapper()
            interactor4.activityCalorieCalculator = getActivityCalorieCalculator()
            val repository2 = ActivityDefinitionRepository()
            val mapper1 = ActivityDefinitionMapper()
            mapper1.userDetails = provideUserDetails()
            repository2.activityDefinitionMapper = mapper1
            interactor4.activityDefinitionRepository = repository2
            interactor4.userDetails = provideUserDetails()
            interactor2.gpsCardioSessionInteractor = interactor4
            interactor2.coachClientRepository = provideCoachClientRepository()
            interactor2.coachClientDataMapper = provideCoachClientDataMapper()
            interactor.antSessionSaveInteractor = interactor2
            interactor.resourceRetriever = applicationComponent.resourceRetriever()
            val formatter = DurationFormatter()
            formatter.resourceRetriever = applicationComponent.resourceRetriever()
            interactor.durationFormatter = formatter
            val factory = AntSessionConnectionMessageFactory()
            factory.userDetails = provideUserDetails()
            factory.resourceRetriever = applicationComponent.resourceRetriever()
            interactor.connectionMessageFactory = factory
            interactor.clubFeatures = provideClubFeatures()
            interactor.heartRateSessionSquasher = HeartRateSessionSquasher()
            // The Fitzone interactor is attached to the service only after every field listed
            // above has been assigned on it.
            service.antSessionFitzoneInteractor = interactor
            // The builder below reads context and resourceRetriever back from this manager's
            // fields, so both must be set on the manager first. Moving the builder code up would
            // read unset fields.
            val manager = AntSessionNotificationManager()
            val context1 = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context1)
            manager.context = context1
            Preconditions.checkNotNullFromComponent(applicationComponent.notificationManager())
            manager.resourceRetriever = applicationComponent.resourceRetriever()
            // Ongoing heart rate notification shown while an ANT hub session runs.
            val notificationContext = manager.context
            val notificationChannel = NotificationType.HEART_RATE.notificationChannel
            // With NotificationCompat, ongoing keeps the notification from being swiped away and
            // autoCancel false keeps it after a tap. onlyAlertOnce limits sound and vibration to
            // the first post. Priority 1 equals NotificationCompat.PRIORITY_HIGH.
            val builder = NotificationCompat.Builder(notificationContext, notificationChannel)
                    .setSmallIcon(R.drawable.ic_heart_rate).setOngoing(true).setAutoCancel(false).setOnlyAlertOnce(true)
                    .setVibrate(LongArray(0)).setPriority(1).setCategory("workout")
            val titleRetriever = manager.resourceRetriever
            // Title and content text are resolved from string resources once, when the service is
            // injected, and the builder stores the resulting strings.
            val builder1 = builder.setContentTitle(titleRetriever.getString(R.string.heart_rate_tracking))
            val textRetriever = manager.resourceRetriever
            manager.notificationBuilder = builder1.setContentText(textRetriever.getString(R.string.ant_hub_session))
            service.antSessionNotificationManager = manager
            // This SyncWorkerManager gets only an application context. It is a new object,
            // separate from the ones made in inject(Virtuagym) and inject(FitnessSessionHandler).
            val manager1 = SyncWorkerManager()
            val context2 = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context2)
            manager1.context = context2
            service.syncWorkerManager = manager1
        }

        /**
         * Builds a HabitRepository with UserDetails and a HabitDataMapper.
         * getHabitStreakInteractor and getHabitWeekInteractor each call it, and the week
         * interactor calls it through its HabitInteractor, so each gets its own repository.
         */
        fun getHabitRepository(): HabitRepository {
            val repository = HabitRepository()
            repository.userDetails = provideUserDetails()
            repository.habitDataMapper = HabitDataMapper()
            return repository
        }

        /** The heart-rate devices and their controllers, as the heart-rate service and the GPS screen use them. */
        fun getBluetoothDeviceHeartRateInteractor(): BluetoothDeviceHeartRateInteractor {
            // NeoHealth Pulse, Beat, Polar, Garmin, Myzone and other open Bluetooth devices get
            // identical wiring: club features, package manager, resource retriever and
            // UserDetails. NeoHealth Go comes from getNeoHealthGo instead. A new device type added
            // here needs the same four fields.
            val interactor = BluetoothDeviceHeartRateInteractor()
            interactor.neoHealthGo = getNeoHealthGo()
            val pulse = NeoHealthPulse()
            pulse.clubFeatures = provideClubFeatures()
            val manager = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager)
            pulse.packageManager = manager
            pulse.resourceRetriever = applicationComponent.resourceRetriever()
            pulse.userDetails = provideUserDetails()
            interactor.neoHealthPulse = pulse
            val beat = NeoHealthBeat()
            beat.clubFeatures = provideClubFeatures()
            val manager1 = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager1)
            beat.packageManager = manager1
            beat.resourceRetriever = applicationComponent.resourceRetriever()
            beat.userDetails = provideUserDetails()
            interactor.neoHealthBeat = beat
            val device = PolarDevice()
            device.clubFeatures = provideClubFeatures()
            val manager2 = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager2)
            device.packageManager = manager2
            device.resourceRetriever = applicationComponent.resourceRetriever()
            device.userDetails = provideUserDetails()
            interactor.polarDevice = device
            val device1 = GarminDevice()
            device1.clubFeatures = provideClubFeatures()
            val manager3 = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager3)
            device1.packageManager = manager3
            device1.resourceRetriever = applicationComponent.resourceRetriever()
            device1.userDetails = provideUserDetails()
            interactor.garminDevice = device1
            val device2 = MyzoneDevice()
            device2.clubFeatures = provideClubFeatures()
            val manager4 = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager4)
            device2.packageManager = manager4
            device2.resourceRetriever = applicationComponent.resourceRetriever()
            device2.userDetails = provideUserDetails()
            interactor.myzoneDevice = device2
            val device3 = OtherOpenBluetoothDevice()
            device3.clubFeatures = provideClubFeatures()
            val manager5 = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager5)
            device3.packageManager = manager5
            device3.resourceRetriever = applicationComponent.resourceRetriever()
            device3.userDetails = provideUserDetails()
            interactor.otherOpenBluetoothDevice = device3
            // Both heart-rate controllers take the parent's context(), while the interactor itself
            // takes applicationContext(). These are two separate accessors on the parent.
            val controller = OpenBluetoothHeartRateController()
            val context = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context)
            controller.context = context
            interactor.openBluetoothHeartRateController = controller
            val controller1 = NeoHealthGoHeartRateController()
            // getNeoHealthGo runs twice in this method. interactor.neoHealthGo and the Go
            // controller's neoHealthGo are therefore two different NeoHealthGo objects, and
            // anything kept in one object's fields is not seen through the other.
            controller1.neoHealthGo = getNeoHealthGo()
            val context1 = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context1)
            controller1.context = context1
            interactor.neoHealthGoHeartRateController = controller1
            val context2 = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context2)
            interactor.context = context2
            return interactor
        }

        /**
         * Wires the Bluetooth heart-rate service. It gets the device interactor, a notification
         * manager with a prebuilt ongoing notification, UserDetails, an image loader, the resource
         * retriever, a Fitzone socket interactor, club features and a session squasher.
         */
        override fun inject(service: BluetoothDeviceHeartRateSessionService) {
            service.bluetoothDeviceHeartRateInteractor = getBluetoothDeviceHeartRateInteractor()
            val manager6 = HeartRateSessionNotificationManager()
            val context3 = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context3)
            manager6.context = context3
            val manager7 = applicationComponent.notificationManager()
            Preconditions.checkNotNullFromComponent(manager7)
            manager6.notificationManager = manager7
            manager6.resourceRetriever = applicationComponent.resourceRetriever()
            manager6.userDetails = provideUserDetails()
            // Ongoing heart rate notification shown while a bluetooth session runs.
            val notificationContext = manager6.context
            val notificationChannel = NotificationType.HEART_RATE.notificationChannel
            // Uses the same channel, icon, flags and priority as the ANT session notification.
            // Unlike that one, this builder sets no content title or text.
            manager6.notificationBuilder = NotificationCompat.Builder(notificationContext, notificationChannel)
                    .setSmallIcon(R.drawable.ic_heart_rate)
                    .setOngoing(true).setAutoCancel(false).setOnlyAlertOnce(true).setVibrate(LongArray(0)).setPriority(1)
                    .setCategory("workout")
            service.heartRateSessionNotificationManager = manager6
            service.userDetails = provideUserDetails()
            service.imageLoader = provideImageLoader()
            getUserCredentialsProvider()
            service.resourceRetriever = applicationComponent.resourceRetriever()
            // A fresh FitzoneSocketInteractor with its own UserCredentialsProvider and application
            // context. It is separate from the one built for the ANT service.
            val interactor1 = FitzoneSocketInteractor()
            interactor1.userCredentialsProvider = getUserCredentialsProvider()
            val context4 = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context4)
            interactor1.context = context4
            service.fitzoneSocketInteractor = interactor1
            service.clubFeatures = provideClubFeatures()
            service.heartRateSessionSquasher = HeartRateSessionSquasher()
        }

        /**
         * Gathers habits from a HabitRepository, week data from getHabitWeekInteractor, streak
         * updates from a HabitStreakUpdateRepository, and activity and body-metric inputs from two
         * data interactors. getHabitWeekInteractor builds its own activity and body-metric
         * interactors too, so one call creates two of each.
         */
        fun getHabitStreakInteractor(): HabitStreakInteractor {
            val interactor = HabitStreakInteractor()
            interactor.habitRepository = getHabitRepository()
            interactor.habitWeekInteractor = getHabitWeekInteractor()
            interactor.userDetails = provideUserDetails()
            interactor.habitStreakUpdateRepository = HabitStreakUpdateRepository()
            interactor.habitActivityDataInteractor = getHabitActivityDataInteractor()
            val interactor1 = HabitBodyMetricDataInteractor()
            val repository = BodyMetricRepository()
            repository.bodyMetricMapper = getBodyMetricMapper()
            interactor1.bodyMetricRepository = repository
            val factory = HabitFactory()
            factory.userDetails = provideUserDetails()
            interactor1.habitFactory = factory
            interactor1.userDetails = provideUserDetails()
            interactor.habitBodyMetricDataInteractor = interactor1
            return interactor
        }

        /**
         * Fills the selected-client worker with activity, body metric, food plan, plan instance,
         * medical info, member note and club event tasks for coach clients. It also gets the
         * coach-client list sync, outgoing plans and activities, own body metrics, training
         * sessions, booked events and a CoachClientRepository.
         */
        override fun inject(worker: CoachSelectedClientSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            // CoachClientActivitySyncTask uses separate ActivityMapper instances, one for the sync
            // interactor and one for the requester. It also gets its own data mapper and
            // repository.
            val task = CoachClientActivitySyncTask()
            val interactor = ActivitySyncInteractor()
            interactor.activityMapper = getActivityMapper()
            task.activitySyncInteractor = interactor
            provideUserDetails()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            val requester = CoachClientActivityRequester()
            requester.apiClient = getApiClient()
            requester.activityMapper = getActivityMapper()
            requester.userDetails = provideUserDetails()
            requester.activityCoreApiClient = getActivityCoreApiClient()
            task.coachClientActivityRequester = requester
            task.activityDataMapper = getActivityDataMapper()
            task.activityRepository = getActivityRepository()
            worker.coachClientActivitySyncTask = task
            val task1 = CoachClientBodyMetricSyncTask()
            provideCoachClientRepository()
            // The client body-metric download holds two requesters: the general
            // BodyMetricRequester and a CoachClientBodyMetricRequester. Each comes with its own
            // BodyMetricMapper and MonolithRetrofitFactory.
            val metrics = CoachClientDownloadBodyMetric()
            metrics.bodyMetricRequester = getBodyMetricRequester()
            metrics.bodyMetricDataMapper = getBodyMetricDataMapper()
            val requester1 = CoachClientBodyMetricRequester()
            requester1.bodyMetricMapper = getBodyMetricMapper()
            requester1.monolithRetrofitFactory = provideMonolithRetrofitFactory()
            requester1.userDetails = provideUserDetails()
            metrics.coachClientBodyMetricRequester = requester1
            task1.coachClientDownloadBodyMetric = metrics
            worker.coachClientBodyMetricSyncTask = task1
            val task2 = CoachClientFoodPlanSyncTask()
            provideCoachClientRepository()
            val plans = CoachClientDownloadFoodPlans()
            plans.foodPlanRequester = getFoodPlanRequester()
            // CoachClientFoodPlanRequester is built with a plain constructor, gets apiClient
            // directly, and gets mapper and retrofitApiClient through the food-plan injector
            // helpers. It sits next to a getFoodPlanRequester instance inside
            // CoachClientDownloadFoodPlans.
            val requester2 = CoachClientFoodPlanRequester()
            requester2.apiClient = getApiClient()
            FoodPlanRequester_MembersInjector.injectMapper(requester2, FoodPlanMapper())
            FoodPlanRequester_MembersInjector.injectRetrofitApiClient(requester2, getRetrofitApiClient())
            plans.coachClientFoodPlanRequester = requester2
            task2.coachClientDownloadFoodPlans = plans
            worker.coachClientFoodPlanSyncTask = task2
            val task3 = CoachClientPlanInstanceSyncTask()
            provideCoachClientRepository()
            val instances = CoachClientDownloadPlanInstances()
            instances.planInstanceRequester = getPlanInstanceRequester()
            instances.planInstanceDataMapper = PlanInstanceDataMapper()
            val requester3 = CoachClientPlanInstanceRequester()
            requester3.apiClient = getApiClient()
            requester3.planInstanceMapper = PlanInstanceMapper()
            requester3.activityCoreApiClient = getActivityCoreApiClient()
            instances.coachClientPlanInstanceRequester = requester3
            task3.coachClientDownloadPlanInstances = instances
            worker.coachClientPlanInstanceSyncTask = task3
            // Medical info gets a repository, an API requester and a data mapper. The repository,
            // the data mapper and the task each hold their own CoachClientRepository from separate
            // provide calls.
            val task4 = CoachClientMedicalInfoSyncTask()
            val repository3 = MedicalInfoRepository()
            repository3.medicalInfoMapper = MedicalInfoMapper()
            repository3.coachClientRepository = provideCoachClientRepository()
            task4.medicalInfoRepository = repository3
            val requester4 = MedicalInfoApiRequester()
            requester4.medicalInfoMapper = MedicalInfoMapper()
            requester4.coachApiClient = getCoachApiClient()
            task4.medicalInfoApiRequester = requester4
            val mapper = MedicalInfoDataMapper()
            mapper.coachClientRepository = provideCoachClientRepository()
            mapper.medicalInfoMapper = MedicalInfoMapper()
            task4.medicalInfoDataMapper = mapper
            task4.coachClientRepository = provideCoachClientRepository()
            worker.coachClientMedicalInfoSyncTask = task4
            // Member notes follow the medical-info pattern: a repository, an API requester on a
            // CoachApiClient, and a data mapper. The repository and the task each get a separate
            // CoachClientRepository.
            val task5 = CoachClientMemberNoteSyncTask()
            val repository4 = MemberNoteRepository()
            repository4.memberNoteMapper = MemberNoteMapper()
            repository4.coachClientRepository = provideCoachClientRepository()
            task5.memberNoteRepository = repository4
            task5.coachClientRepository = provideCoachClientRepository()
            val requester5 = MemberNoteApiRequester()
            requester5.memberNoteMapper = MemberNoteMapper()
            requester5.coachApiClient = getCoachApiClient()
            task5.memberNoteApiRequester = requester5
            val mapper1 = MemberNoteDataMapper()
            mapper1.memberNoteMapper = MemberNoteMapper()
            task5.memberNoteDataMapper = mapper1
            worker.coachClientMemberNoteSyncTask = task5
            val task6 = CoachClientClubEventSyncTask()
            provideCoachClientRepository()
            // Club events for coach clients use two requesters, the general ClubEventRequester and
            // CoachClientClubEventRequester. Each has a new FitnessApiClient and ClubEventMapper.
            // A data mapper, UserDetails and the reminder controller complete the download step.
            val events = CoachClientDownloadClubEvents()
            val requester6 = ClubEventRequester()
            requester6.clubEventMapper = ClubEventMapper()
            requester6.apiClient = getFitnessApiClient()
            events.clubEventRequester = requester6
            events.clubEventDataMapper = ClubEventDataMapper()
            events.userDetails = provideUserDetails()
            events.reminderNotificationController = getReminderNotificationController()
            val requester7 = CoachClientClubEventRequester()
            requester7.clubEventMapper = ClubEventMapper()
            requester7.apiClient = getFitnessApiClient()
            events.coachClientClubEventRequester = requester7
            task6.coachClientDownloadClubEvents = events
            worker.coachClientClubEventSyncTask = task6
            worker.coachClientSyncTask = getCoachClientSyncTask()
            worker.sendPlanAndActivitiesSyncTask = getSendPlanAndActivitiesSyncTask()
            worker.bodyMetricSyncTask = getBodyMetricSyncTask()
            worker.userDetails = provideUserDetails()
            // Training-session sync is built inline with the same three fields as in the full,
            // login and plan-and-activities paths. Any new field has to be added in each of those
            // places.
            val sync = TrainingSessionsSync()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.userDetails = provideUserDetails()
            sync.syncPermissionInteractor = provideSyncPermissionInteractor()
            worker.trainingSessionsSync = sync
            worker.flexibleScheduleBookedEventsSyncTask = getFlexibleScheduleBookedEventsSyncTask()
            worker.coachClientRepository = provideCoachClientRepository()
        }

        /**
         * Composes the week-level habit view: a HabitInteractor with data mapper, repository,
         * factory and club features, plus activity and body-metric data interactors, UserDetails
         * and club features. Each nested interactor owns separate HabitFactory and UserDetails
         * instances.
         */
        fun getHabitWeekInteractor(): HabitWeekInteractor {
            val interactor = HabitWeekInteractor()
            val interactor1 = HabitInteractor()
            interactor1.habitDataMapper = HabitDataMapper()
            interactor1.habitRepository = getHabitRepository()
            val factory = HabitFactory()
            factory.userDetails = provideUserDetails()
            interactor1.habitFactory = factory
            interactor1.clubFeatures = provideClubFeatures()
            interactor.habitInteractor = interactor1
            getHabitRepository()
            HabitFactory().userDetails = provideUserDetails()
            ActivityDurationCalculator()
            interactor.habitActivityDataInteractor = getHabitActivityDataInteractor()
            val interactor2 = HabitBodyMetricDataInteractor()
            val repository1 = BodyMetricRepository()
            repository1.bodyMetricMapper = getBodyMetricMapper()
            interactor2.bodyMetricRepository = repository1
            val factory1 = HabitFactory()
            factory1.userDetails = provideUserDetails()
            interactor2.habitFactory = factory1
            interactor2.userDetails = provideUserDetails()
            interactor.habitBodyMetricDataInteractor = interactor2
            interactor.userDetails = provideUserDetails()
            interactor.clubFeatures = provideClubFeatures()
            return interactor
        }

        /**
         * Gets Health Connect sync, plan-and-activities sync, fitpoints training-session sync and
         * UserDetails on top of the three common worker fields.
         */
        override fun inject(worker: FitnessActivitySyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.healthConnectSyncTask = getHealthConnectSyncTask()
            worker.planAndActivitiesSyncTask = getPlanAndActivitiesSyncTask()
            worker.trainingSessionsFitpointsSync = getTrainingSessionsFitpointsSync()
            worker.userDetails = provideUserDetails()
        }

        /**
         * Builds a HealthConnect object from the application context, club features, UserDetails
         * and the resource retriever. getHealthConnectActivityInteractor makes two of these, one
         * for itself and one for its permission interactor.
         */
        fun getHealthConnect(): HealthConnect {
            val connect = HealthConnect()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            connect.context = context
            connect.clubFeatures = provideClubFeatures()
            connect.userDetails = provideUserDetails()
            connect.resourceRetriever = applicationComponent.resourceRetriever()
            return connect
        }

        /**
         * The messaging service needs only an image loader and an analytics interactor, and both
         * are rebuilt on each inject.
         */
        override fun inject(service: FcmMessagingService) {
            service.imageLoader = provideImageLoader()
            service.analyticsInteractor = provideAnalyticsInteractor()
        }

        /**
         * Connects Health Connect to local activities. It uses a VgHealthConnectClient on
         * context(), a HealthConnect, and a mapper using the parent's speed and distance units. It
         * also gets an activity data mapper, repository and factory, a permission interactor, and
         * heart-rate and GPS cardio interactors. Health Connect sync and the alarm receiver each
         * build their own.
         */
        fun getHealthConnectActivityInteractor(): HealthConnectActivityInteractor {
            val interactor = HealthConnectActivityInteractor()
            val client = VgHealthConnectClient()
            val context = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context)
            client.context = context
            interactor.healthConnectClient = client
            interactor.healthConnect = getHealthConnect()
            val mapper = HealthConnectActivityMapper()
            mapper.userDetails = provideUserDetails()
            applicationComponent.lengthUnitSystem()
            mapper.speedUnit = applicationComponent.speedUnit()
            mapper.distanceUnit = applicationComponent.distanceUnit()
            interactor.healthConnectActivityMapper = mapper
            interactor.activityDataMapper = getActivityDataMapper()
            interactor.userDetails = provideUserDetails()
            interactor.activityRepository = getActivityRepository()
            interactor.activityFactory = getActivityFactory()
            // The permission interactor gets a second VgHealthConnectClient and a second
            // HealthConnect, distinct from the ones on the activity interactor.
            val interactor1 = HealthConnectPermissionInteractor()
            val client1 = VgHealthConnectClient()
            val context1 = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context1)
            client1.context = context1
            interactor1.healthConnectClient = client1
            interactor1.healthConnect = getHealthConnect()
            interactor.healthConnectPermissionInteractor = interactor1
            val interactor2 = HeartRateCardioSessionInteractor()
            interactor2.activityDataMapper = getActivityDataMapper()
            interactor2.activityCalorieCalculator = getActivityCalorieCalculator()
            val repository = ActivityDefinitionRepository()
            val mapper1 = ActivityDefinitionMapper()
            mapper1.userDetails = provideUserDetails()
            repository.activityDefinitionMapper = mapper1
            interactor2.activityDefinitionRepository = repository
            interactor2.userDetails = provideUserDetails()
            interactor.heartRateCardioSessionInteractor = interactor2
            val interactor3 = GpsCardioSessionInteractor()
            interactor3.activityDataMapper = getActivityDataMapper()
            interactor3.activityCalorieCalculator = getActivityCalorieCalculator()
            val repository1 = ActivityDefinitionRepository()
            val mapper2 = ActivityDefinitionMapper()
            mapper2.userDetails = provideUserDetails()
            repository1.activityDefinitionMapper = mapper2
            interactor3.activityDefinitionRepository = repository1
            interactor3.userDetails = provideUserDetails()
            interactor.gpsCardioSessionInteractor = interactor3
            return interactor
        }

        /**
         * Returns the parent's ResourceRetriever. Most objects wired in this class read it
         * straight from applicationComponent rather than through this override.
         */
        override fun resourceRetriever(): ResourceRetriever {
            return applicationComponent.resourceRetriever()
        }

        /**
         * HealthConnectSync holds a HealthConnectSyncInteractor and the activity interactor. The
         * task gets its own new SyncBus, which is a different object from the SyncBus on any
         * worker that holds this task.
         */
        fun getHealthConnectSyncTask(): HealthConnectSyncTask {
            val task = HealthConnectSyncTask()
            val sync = HealthConnectSync()
            sync.healthConnectSyncInteractor = HealthConnectSyncInteractor()
            sync.healthConnectActivityInteractor = getHealthConnectActivityInteractor()
            task.healthConnectSync = sync
            task.syncBus = SyncBus()
            return task
        }

        /**
         * Returns the parent's club prefs mapper. getClubDataMapper and the SwitchClub in
         * getUserSyncTask use this same parent accessor, whereas ReplaceClubAppSettings in
         * getClubSyncTask gets its own new ClubPrefsDataMapper.
         */
        override fun clubPrefsDataMapper(): IClubPrefsDataMapper {
            return applicationComponent.clubPrefsDataMapper()
        }

        /**
         * Builds in-app payment sync from three parts: a payment repository, a requester and a
         * payment data mapper. The requester is made through IABPaymentRequester_Factory, gets
         * apiClient directly and its mapper through the injector helper.
         */
        fun getIabPaymentSyncTask(): IABPaymentSyncTask {
            val task = IABPaymentSyncTask()
            task.iabPaymentRepository = IABPaymentRepository()
            val requester: IABPaymentRequester = IABPaymentRequester_Factory.newInstance()
            requester.apiClient = getApiClient()
            IABPaymentRequester_MembersInjector.injectMapper(requester, IABPaymentMapper())
            task.iabPaymentRequester = requester
            task.iabPaymentDataMapper = IABPaymentDataMapper()
            return task
        }

        override fun accessRequester(): IAccessRequester {
            return applicationComponent.accessRequester()
        }

        /**
         * Creates the loader through ImageLoader_Factory with the parent's context(), then sets
         * platformUrl. The parent's platformUrl is read again on every call.
         */
        fun provideImageLoader(): ImageLoader {
            val context = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context)
            val loader = ImageLoader_Factory.newInstance(context)
            loader.platformUrl = applicationComponent.platformUrl()
            BitmapResizer()
            return loader
        }

        /**
         * Fills the cleaner with 36 clean tasks, plus UserDetails. They cover user data, clubs,
         * groups, social updates, notifications, coaching data, achievements, definitions, plan
         * instances, check-in barcodes, club goals and video on demand. Each task holds only the
         * data mapper, repository or interactor it needs.
         */
        override fun inject(cleaner: FitnessCleaner) {
            val task = UserCleanTask()
            UserDataMapper()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            // UserCleanTask gets only the application context.
            task.context = context
            cleaner.userCleanTask = task
            val task1 = UserActivitiesCleanTask()
            task1.activityDataMapper = getActivityDataMapper()
            cleaner.userActivitiesCleanTask = task1
            val task2 = UserBodyMetricCleanTask()
            task2.bodyMetricDataMapper = getBodyMetricDataMapper()
            cleaner.userBodyMetricCleanTask = task2
            cleaner.userNeoHealthCleanTask = UserNeoHealthCleanTask()
            // Health Connect cleanup needs the permission interactor. That interactor is built
            // inline with its own VgHealthConnectClient on context() and a HealthConnect from
            // getHealthConnect.
            val task3 = UserHealthConnectCleanTask()
            val interactor = HealthConnectPermissionInteractor()
            val client = VgHealthConnectClient()
            val context1 = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context1)
            client.context = context1
            interactor.healthConnectClient = client
            interactor.healthConnect = getHealthConnect()
            task3.healthConnectPermissionInteractor = interactor
            cleaner.userHealthConnectCleanTask = task3
            // The user, club and platform plan-definition clean tasks each get a data mapper and a
            // repository from fresh calls, so the three tasks share no objects.
            val task4 = UserPlanDefinitionsCleanTask()
            task4.planDefinitionDataMapper = getPlanDefinitionDataMapper()
            task4.planDefinitionRepository = getPlanDefinitionRepository()
            cleaner.userPlanDefinitionsCleanTask = task4
            cleaner.userActivityDefinitionsCleanTask = UserActivityDefinitionsCleanTask()
            val task5 = UserClubEventsCleanTask()
            task5.clubEventDataMapper = ClubEventDataMapper()
            cleaner.userClubEventsCleanTask = task5
            val task6 = UserHabitCleanTask()
            task6.habitDataMapper = HabitDataMapper()
            task6.habitSyncInteractor = HabitSyncInteractor()
            cleaner.userHabitCleanTask = task6
            val task7 = UserRecentSearchCleanTask()
            task7.recentSearchDataMapper = RecentSearchDataMapper()
            cleaner.userRecentSearchCleanTask = task7
            val task8 = ClubsCleanTask()
            task8.clubDataMapper = getClubDataMapper()
            cleaner.clubsCleanTask = task8
            val task9 = ClubBannersCleanTask()
            task9.bannerDataMapper = BannerDataMapper()
            cleaner.clubBannersCleanTask = task9
            val task10 = ClubPlanDefinitionsCleanTask()
            task10.planDefinitionRepository = getPlanDefinitionRepository()
            task10.planDefinitionDataMapper = getPlanDefinitionDataMapper()
            cleaner.clubPlanDefinitionsCleanTask = task10
            val task11 = ClubActivityDefinitionsCleanTask()
            val repository = ActivityDefinitionRepository()
            val mapper = ActivityDefinitionMapper()
            mapper.userDetails = provideUserDetails()
            repository.activityDefinitionMapper = mapper
            task11.activityDefinitionRepository = repository
            task11.activityDefinitionDataMapper = ActivityDefinitionDataMapper()
            cleaner.clubActivityDefinitionsCleanTask = task11
            val task12 = ClubCustomHomeScreenSettingsCleanTask()
            task12.customHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()
            cleaner.clubCustomHomeScreenSettingsCleanTask = task12
            val task13 = ClubNavigationItemsCleanTask()
            task13.navigationItemDataMapper = NavigationItemDataMapper()
            cleaner.clubNavigationItemsCleanTask = task13
            val task14 = ClubFeaturesCleanTask()
            task14.clubFeatureDataMapper = ClubFeatureDataMapper()
            cleaner.clubFeaturesCleanTask = task14
            val task15 = ClubSubscribedContentCleanTask()
            task15.clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()
            cleaner.clubSubscribedContentCleanTask = task15
            val task16 = ClubMemberCleanTask()
            task16.clubMemberDataMapper = ClubMemberDataMapper()
            cleaner.clubMemberCleanTask = task16
            val task17 = GroupsCleanTask()
            task17.groupDataMapper = GroupDataMapper()
            cleaner.groupsCleanTask = task17
            val task18 = SocialUpdateCleanTask()
            task18.socialUpdateDataMapper = SocialUpdateDataMapper()
            cleaner.socialUpdateCleanTask = task18
            val task19 = NotificationCleanTask()
            task19.notificationDataMapper = NotificationDataMapper()
            task19.deviceRegistrationDataMapper = DeviceRegistrationDataMapper()
            cleaner.notificationCleanTask = task19
            cleaner.foodPlanCleanTask = FoodPlanCleanTask()
            val task20 = AchievementInstanceCleanTask()
            task20.achievementInstanceDataMapper = AchievementInstanceDataMapper()
            cleaner.achievementInstanceCleanTask = task20
            val task21 = AchievementDefinitionCleanTask()
            task21.achievementDefinitionDataMapper = AchievementDefinitionDataMapper()
            cleaner.achievementDefinitionCleanTask = task21
            val task22 = ActivityDefinitionCleanTask()
            task22.activityDefinitionDataMapper = ActivityDefinitionDataMapper()
            cleaner.activityDefinitionCleanTask = task22
            val task23 = BodyMetricDefinitionsCleanTask()
            task23.bodyMetricDefinitionDataMapper = BodyMetricDefinitionDataMapper()
            cleaner.bodyMetricDefinitionsCleanTask = task23
            val task24 = PlatformPlanDefinitionsCleanTask()
            task24.planDefinitionDataMapper = getPlanDefinitionDataMapper()
            task24.planDefinitionRepository = getPlanDefinitionRepository()
            cleaner.platformPlanDefinitionsCleanTask = task24
            val task25 = PlanInstanceCleanTask()
            task25.planInstanceDataMapper = PlanInstanceDataMapper()
            cleaner.planInstanceCleanTask = task25
            // Coach clients use getCoachClientsCleanTask. Medical info and member notes are built
            // inline with their own mappers, and the medical mapper gets its own
            // CoachClientRepository.
            cleaner.coachClientsCleanTask = getCoachClientsCleanTask()
            val task26 = MedicalInfoCleanTask()
            val mapper1 = MedicalInfoDataMapper()
            mapper1.coachClientRepository = provideCoachClientRepository()
            mapper1.medicalInfoMapper = MedicalInfoMapper()
            task26.medicalInfoDataMapper = mapper1
            cleaner.medicalInfoCleanTask = task26
            val task27 = MemberNoteCleanTask()
            val mapper2 = MemberNoteDataMapper()
            mapper2.memberNoteMapper = MemberNoteMapper()
            task27.memberNoteDataMapper = mapper2
            cleaner.memberNoteCleanTask = task27
            val task28 = MemberPermissionCleanTask()
            task28.memberPermissionsDataMapper = MemberPermissionsDataMapper()
            cleaner.memberPermissionCleanTask = task28
            val task29 = CheckInBarcodeCleanTask()
            task29.checkInBarcodeDataMapper = CheckInBarcodeDataMapper()
            cleaner.checkInBarcodeCleanTask = task29
            val task30 = ClubGoalsCleanTask()
            task30.clubGoalDataMapper = ClubGoalDataMapper()
            cleaner.clubGoalsCleanTask = task30
            cleaner.userDetails = provideUserDetails()
            val task31 = VideoOnDemandCleanTask()
            task31.videoOnDemandDataMapper = VideoOnDemandDataMapper()
            cleaner.videoOnDemandCleanTask = task31
        }

        /**
         * Sets only planDefinitionDataMapper on the result. getPlanDefinitionSyncTask calls this
         * four times, so each of its download steps holds its own instance.
         */
        fun getInsertOrDeletePlanDefinitions(): InsertOrDeletePlanDefinitions {
            val definitions = InsertOrDeletePlanDefinitions()
            definitions.planDefinitionDataMapper = getPlanDefinitionDataMapper()
            getPlanDefinitionRepository()
            return definitions
        }

        /**
         * Gets the send-plans-and-activities task, body-metric sync, device-registration sync,
         * fitpoints sync, analytics and UserDetails on top of the three common worker fields.
         */
        override fun inject(worker: FitnessToBackgroundSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.sendPlanAndActivitiesSyncTask = getSendPlanAndActivitiesSyncTask()
            worker.bodyMetricSyncTask = getBodyMetricSyncTask()
            worker.deviceRegistrationSyncTask = getDeviceRegistrationSyncTask()
            worker.analyticsInteractor = provideAnalyticsInteractor()
            worker.userDetails = provideUserDetails()
            worker.trainingSessionsFitpointsSync = getTrainingSessionsFitpointsSync()
        }

        /**
         * Builds member permission sync from a requester, which uses MemberPermissionsMapper and a
         * CoachApiClient, and a MemberPermissionPrefsDataMapper.
         */
        fun getMemberPermissionsSyncTask(): MemberPermissionsSyncTask {
            val task = MemberPermissionsSyncTask()
            val requester = MemberPermissionsRequester()
            requester.memberPermissionsMapper = MemberPermissionsMapper()
            requester.coachApiClient = getCoachApiClient()
            task.memberPermissionsRequester = requester
            val mapper = MemberPermissionPrefsDataMapper()
            MemberPermissionsRepository()
            task.memberPermissionPrefsDataMapper = mapper
            return task
        }

        /**
         * Gives the GPS tracking service a notification manager. The manager holds the application
         * context, the system NotificationManager, the resource retriever, the parent's primary
         * color and a prebuilt ongoing notification.
         */
        override fun inject(service: GpsTrackingSessionService) {
            val manager = GpsSessionNotificationManager()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            manager.context = context
            val manager1 = applicationComponent.notificationManager()
            Preconditions.checkNotNullFromComponent(manager1)
            manager.notificationManager = manager1
            manager.resourceRetriever = applicationComponent.resourceRetriever()
            // The builder below reads primaryColor back from the manager to tint the notification,
            // so it has to be set first.
            manager.primaryColor = applicationComponent.primaryColor()
            // Ongoing notification shown while a GPS session is tracked, tinted with the primary color.
            val notificationContext = manager.context
            val notificationChannel = NotificationType.GPS_TRACKING.notificationChannel
            // setColorized(true) together with setColor asks for a colored notification. Priority
            // 1 is NotificationCompat.PRIORITY_HIGH, and the ongoing, auto-cancel and alert-once
            // flags match the heart-rate session notifications.
            val builder = NotificationCompat.Builder(notificationContext, notificationChannel)
                    .setSmallIcon(R.drawable.ic_location).setOngoing(true).setAutoCancel(false).setColorized(true)
            val primaryColor = manager.primaryColor
            manager.notificationBuilder = builder.setColor(primaryColor.getColor()).setOnlyAlertOnce(true)
                    .setVibrate(LongArray(0)).setPriority(1)
                    .setCategory("workout")
            service.gpsSessionNotificationManager = manager
        }

        /**
         * The microservices factory gets UserDetails, the application context, a
         * UserCredentialsProvider, and certificate-transparency and app-information providers, all
         * new per call. Every getRetrofitApiClient and getFitnessApiClient call creates one.
         */
        fun provideMicroservicesNetworkingFactory(): MicroservicesNetworkingFactory {
            val factory = MicroservicesNetworkingFactory()
            factory.userDetails = provideUserDetails()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            factory.context = context
            factory.userCredentialsProvider = getUserCredentialsProvider()
            factory.certificateTransparencyProvider = CertificateTransparencyProvider()
            factory.appInformationProvider = AppInformationProvider()
            getActAsOtherAccountProvider()
            return factory
        }

        /**
         * Returns the parent's PlatformUrl. provideImageLoader, provideMonolithRetrofitFactory and
         * inject(ClubFinderSearchServiceItem) also read it straight from the parent.
         */
        override fun platformUrl(): PlatformUrl {
            return applicationComponent.platformUrl()
        }

        /**
         * The monolith factory gets the parent's platformUrl, user credentials, an
         * act-as-other-account provider, certificate-transparency and app-information providers,
         * and the application context. One getRetrofitApiClient call builds this and a
         * microservices factory, which creates three UserDetails: one on the microservices factory
         * and one inside each factory's UserCredentialsProvider.
         */
        fun provideMonolithRetrofitFactory(): MonolithRetrofitFactory {
            val factory = MonolithRetrofitFactory()
            factory.platformUrl = applicationComponent.platformUrl()
            factory.userCredentialsProvider = getUserCredentialsProvider()
            factory.actAsOtherAccountProvider = getActAsOtherAccountProvider()
            factory.certificateTransparencyProvider = CertificateTransparencyProvider()
            factory.appInformationProvider = AppInformationProvider()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            factory.context = context
            return factory
        }

        /**
         * Returns the parent's LengthUnitSystem unchanged, without a null check.
         */
        override fun lengthUnitSystem(): LengthUnitSystem {
            return applicationComponent.lengthUnitSystem()
        }

        /**
         * Wires a NeoHealthGo with club features, package manager, UserDetails and resources. Each
         * call returns a distinct object, so the heart-rate interactor, its Go controller and
         * getNeoHealthGoController never share one.
         */
        fun getNeoHealthGo(): NeoHealthGo {
            val go = NeoHealthGo()
            go.clubFeatures = provideClubFeatures()
            val manager = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager)
            go.packageManager = manager
            go.userDetails = provideUserDetails()
            go.resourceRetriever = applicationComponent.resourceRetriever()
            return go
        }

        /**
         * Gets only the notification download task on top of the three common worker fields.
         */
        override fun inject(worker: FitnessNotificationSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.notificationSyncTask = getNotificationSyncTask()
        }

        /**
         * Builds the controller from a command factory on the application context, its own
         * NeoHealthGo and UserDetails. The full and from-background workers each receive one.
         */
        fun getNeoHealthGoController(): NeoHealthGoController {
            val controller = NeoHealthGoController()
            val factory = NeoHealthGoCommandFactory()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            factory.context = context
            controller.neoHealthGoCommandFactory = factory
            controller.neoHealthGo = getNeoHealthGo()
            applicationComponent.distanceUnit()
            controller.userDetails = provideUserDetails()
            return controller
        }

        /**
         * Returns the parent's PackageManager after the null check. The device objects read the
         * parent accessor directly and repeat the same check.
         */
        override fun packageManager(): PackageManager {
            val manager = applicationComponent.packageManager()
            Preconditions.checkNotNullFromComponent(manager)
            return manager
        }

        /**
         * A NetworkDetector needs only the application context, and every worker inject asks for a
         * new one.
         */
        fun provideNetworkDetector(): NetworkDetector {
            val detector = NetworkDetector()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            detector.context = context
            return detector
        }

        /**
         * The search item needs only the platform URL from the parent.
         */
        override fun inject(item: ClubFinderSearchServiceItem) {
            item.platformUrl = applicationComponent.platformUrl()
        }

        /**
         * Notification sync comes down to DownloadNotifications, which pairs a requester on a new
         * FitnessApiClient with a NotificationDataMapper.
         */
        fun getNotificationSyncTask(): NotificationSyncTask {
            val task = NotificationSyncTask()
            val notifications = DownloadNotifications()
            val requester = NotificationRequester()
            requester.notificationMapper = NotificationMapper()
            requester.apiClient = getFitnessApiClient()
            notifications.notificationRequester = requester
            notifications.notificationDataMapper = NotificationDataMapper()
            task.downloadNotifications = notifications
            return task
        }

        /**
         * Returns the parent's PrimaryColor. The GPS notification in
         * inject(GpsTrackingSessionService) reads the parent accessor directly.
         */
        override fun primaryColor(): PrimaryColor {
            return applicationComponent.primaryColor()
        }

        /**
         * Returns the parent's AppPackage. inject(FitnessAccessRequester) reads the parent
         * accessor twice and inject(FitnessUserRequester) once.
         */
        override fun appPackage(): AppPackage {
            return applicationComponent.appPackage()
        }

        /**
         * Groups four sync stages in one task: plan definitions, plan instances, activities behind
         * ActivitySyncTaskWrapper, and training sessions. The full, activity and from-background
         * workers use it. The login worker instead gets the same stages as separate fields.
         */
        fun getPlanAndActivitiesSyncTask(): PlanAndActivitiesSyncTask {
            val task = PlanAndActivitiesSyncTask()
            task.planDefinitionSyncTask = getPlanDefinitionSyncTask()
            task.planInstanceSyncTask = getPlanInstanceSyncTask()
            val wrapper = ActivitySyncTaskWrapper()
            wrapper.activitySyncTask = getActivitySyncTask()
            task.activitySyncTaskWrapper = wrapper
            val task1 = TrainingSessionSyncTask()
            val sync = TrainingSessionsSync()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.userDetails = provideUserDetails()
            sync.syncPermissionInteractor = provideSyncPermissionInteractor()
            task1.trainingSessionsSync = sync
            task.trainingSessionSyncTask = task1
            getTrainingSessionsFitpointsSync()
            return task
        }

        /**
         * Gets the send task, the activity repository, an ExternalActionHandler and UserDetails.
         * The handler holds the application context and an analytics interactor.
         */
        override fun inject(worker: FitnessActivityDirtySyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.sendPlanAndActivitiesSyncTask = getSendPlanAndActivitiesSyncTask()
            worker.activityRepository = getActivityRepository()
            val handler = ExternalActionHandler()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            handler.context = context
            applicationComponent.primaryColor()
            handler.analyticsInteractor = provideAnalyticsInteractor()
            worker.externalActionHandler = handler
            worker.userDetails = provideUserDetails()
        }

        /**
         * Gets the achievement sync task on top of the three common worker fields.
         */
        override fun inject(worker: AchievementSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.achievementSyncTask = getAchievementSyncTask()
        }

        /**
         * Gives server-side plan-definition access a mapper, an ActivityCoreApiClient and
         * UserDetails. getPlanDefinitionSyncTask builds five of these per call.
         */
        fun getPlanDefinitionApiRepository(): PlanDefinitionApiRepository {
            val repository = PlanDefinitionApiRepository()
            repository.planDefinitionMapper = getPlanDefinitionMapper()
            repository.activityCoreApiClient = getActivityCoreApiClient()
            repository.userDetails = provideUserDetails()
            return repository
        }

        /**
         * Gets the coach-client list sync on top of the three common worker fields.
         */
        override fun inject(worker: CoachClientsSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.coachClientSyncTask = getCoachClientSyncTask()
        }

        /**
         * Fills an existing PlanDefinitionRepository with the same wiring
         * getPlanDefinitionRepository gives a new one: mapper, activity repository, club features
         * and a subscribed-content repository. The two must change together, or repositories
         * injected here and those built there will differ.
         */
        override fun inject(repository: PlanDefinitionRepository) {
            repository.planDefinitionMapper = getPlanDefinitionMapper()
            repository.activityRepository = getActivityRepository()
            repository.clubFeatures = provideClubFeatures()
            val repository1 = ClubSubscribedContentRepository()
            val mapper = ClubSubscribedContentMapper()
            provideUserDetails()
            repository1.clubSubscribedContentMapper = mapper
            repository1.userDetails = provideUserDetails()
            repository.clubSubscribedContentRepository = repository1
        }

        /**
         * Gives local plan-definition storage a plan-definition mapper, an activity data mapper,
         * an equipment repository, an activity repository, a duration calculator and a
         * plan-definition repository. getPlanDefinitionRepository does not call back into this
         * method. Since nothing is cached, such a call would recurse until StackOverflowError.
         */
        fun getPlanDefinitionDataMapper(): PlanDefinitionDataMapper {
            val mapper = PlanDefinitionDataMapper()
            mapper.planDefinitionMapper = getPlanDefinitionMapper()
            getActivityMapper()
            mapper.activityDataMapper = getActivityDataMapper()
            mapper.planDefinitionEquipmentRepository = PlanDefinitionEquipmentRepository()
            mapper.activityRepository = getActivityRepository()
            mapper.activityDurationCalculator = ActivityDurationCalculator()
            mapper.planDefinitionRepository = getPlanDefinitionRepository()
            return mapper
        }

        /**
         * Gets much of the full-sync set: user, payments, club, permissions, events, achievements,
         * notifications, habits, definitions, plans and activities, body metrics, Health Connect,
         * food plans, settings, video, system settings, booked events, habit streaks and the
         * NeoHealth Go controller.
         */
        override fun inject(worker: FitnessFromBackgroundSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.userSyncTask = getUserSyncTask()
            worker.iabPaymentSyncTask = getIabPaymentSyncTask()
            worker.clubSyncTask = getClubSyncTask()
            getCoachClientSyncTask()
            worker.memberPermissionsSyncTask = getMemberPermissionsSyncTask()
            worker.clubEventSyncTask = getClubEventSyncTask()
            worker.achievementSyncTask = getAchievementSyncTask()
            worker.notificationSyncTask = getNotificationSyncTask()
            val task1 = HabitSyncTask()
            task1.syncPermissionInteractor = provideSyncPermissionInteractor()
            worker.habitSyncTask = task1
            worker.activityDefinitionSyncTask = getActivityDefinitionSyncTask()
            worker.planAndActivitiesSyncTask = getPlanAndActivitiesSyncTask()
            worker.bodyMetricDefinitionSyncTask = getBodyMetricDefinitionSyncTask()
            worker.bodyMetricSyncTask = getBodyMetricSyncTask()
            worker.healthConnectSyncTask = getHealthConnectSyncTask()
            worker.foodPlanSyncTask = getFoodPlanSyncTask()
            worker.userSettingsSyncTask = getUserSettingsSyncTask()
            worker.videoOnDemandSyncTask = getVideoOnDemandSyncTask()
            worker.userDetails = provideUserDetails()
            worker.systemSettingsSyncTask = getSystemSettingsSyncTask()
            worker.flexibleScheduleBookedEventsSyncTask = getFlexibleScheduleBookedEventsSyncTask()
            worker.habitStreakInteractor = getHabitStreakInteractor()
            worker.neoHealthGoController = getNeoHealthGoController()
        }

        /**
         * Fills the access requester. It gets an ApiClient, a current-user response parser, a
         * UserMapper, the app package, an HttpRequester and resources, mostly through
         * AccessRequester_MembersInjector, and then fitnessAppPackage directly.
         */
        override fun inject(requester: FitnessAccessRequester) {
            requester.apiClient = getApiClient()
            AccessRequester_MembersInjector.injectApiResponseParser(requester, UserCurrentApiResponseParser())
            AccessRequester_MembersInjector.injectUserMapper(requester, getUserMapper())
            AccessRequester_MembersInjector.injectAppPackage(requester, applicationComponent.appPackage())
            // The HttpRequester is filled by its own injector before it is passed in, so the
            // access requester receives an already injected instance.
            val requester1 = HttpRequester()
            HttpRequester_MembersInjector.inject(requester1)
            AccessRequester_MembersInjector.injectHttpRequester(requester, requester1)
            AccessRequester_MembersInjector.injectResourceRetriever(requester, applicationComponent.resourceRetriever())
            requester.fitnessAppPackage = applicationComponent.appPackage()
        }

        /**
         * The plan-definition mapper needs an ActivityMapper, resources and UserDetails. It sits
         * under every plan-definition repository, data mapper, requester and API repository built
         * here.
         */
        fun getPlanDefinitionMapper(): PlanDefinitionMapper {
            val mapper = PlanDefinitionMapper()
            mapper.activityMapper = getActivityMapper()
            mapper.resourceRetriever = applicationComponent.resourceRetriever()
            mapper.userDetails = provideUserDetails()
            return mapper
        }

        /**
         * Gets the login set of sync objects. Activity, plan-definition, plan-instance and
         * training-session sync arrive as separate fields rather than one
         * PlanAndActivitiesSyncTask. Device registration, booked events and habit streaks are
         * included as well.
         */
        override fun inject(worker: FitnessLoginSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.userSyncTask = getUserSyncTask()
            worker.clubSyncTask = getClubSyncTask()
            worker.coachClientSyncTask = getCoachClientSyncTask()
            worker.memberPermissionsSyncTask = getMemberPermissionsSyncTask()
            worker.clubEventSyncTask = getClubEventSyncTask()
            worker.achievementSyncTask = getAchievementSyncTask()
            worker.notificationSyncTask = getNotificationSyncTask()
            val task = HabitSyncTask()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            worker.habitSyncTask = task
            val task1 = TrainingSessionSyncTask()
            val sync = TrainingSessionsSync()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.userDetails = provideUserDetails()
            sync.syncPermissionInteractor = provideSyncPermissionInteractor()
            task1.trainingSessionsSync = sync
            worker.trainingSessionSyncTask = task1
            worker.activityDefinitionSyncTask = getActivityDefinitionSyncTask()
            worker.bodyMetricDefinitionSyncTask = getBodyMetricDefinitionSyncTask()
            worker.bodyMetricSyncTask = getBodyMetricSyncTask()
            worker.foodPlanSyncTask = getFoodPlanSyncTask()
            worker.userSettingsSyncTask = getUserSettingsSyncTask()
            worker.deviceRegistrationSyncTask = getDeviceRegistrationSyncTask()
            worker.activitySyncTask = getActivitySyncTask()
            worker.planDefinitionSyncTask = getPlanDefinitionSyncTask()
            worker.planInstanceSyncTask = getPlanInstanceSyncTask()
            worker.videoOnDemandSyncTask = getVideoOnDemandSyncTask()
            worker.userDetails = provideUserDetails()
            worker.systemSettingsSyncTask = getSystemSettingsSyncTask()
            worker.flexibleScheduleBookedEventsSyncTask = getFlexibleScheduleBookedEventsSyncTask()
            worker.habitStreakInteractor = getHabitStreakInteractor()
        }

        /**
         * Splits achievement sync into definition and instance downloads. Each pairs a requester
         * on its own RetrofitApiClient with a data mapper, and the task adds a permission check.
         */
        fun getAchievementSyncTask(): AchievementSyncTask {
            val task = AchievementSyncTask()
            val definitions = DownloadAchievementDefinitions()
            val requester = AchievementDefinitionRequester()
            requester.achievementDefinitionMapper = AchievementDefinitionMapper()
            requester.retrofitApiClient = getRetrofitApiClient()
            definitions.achievementDefinitionRequester = requester
            definitions.achievementDefinitionDataMapper = AchievementDefinitionDataMapper()
            task.downloadAchievementDefinitions = definitions
            val instances = DownloadAchievementInstances()
            val requester1 = AchievementInstanceRequester()
            requester1.achievementInstanceMapper = AchievementInstanceMapper()
            requester1.retrofitApiClient = getRetrofitApiClient()
            instances.achievementInstanceRequester = requester1
            instances.achievementInstanceDataMapper = AchievementInstanceDataMapper()
            task.downloadAchievementInstances = instances
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            return task
        }

        /**
         * Builds a new repository with the same wiring as inject(PlanDefinitionRepository):
         * mapper, activity repository, club features and a ClubSubscribedContentRepository with
         * its own mapper and UserDetails.
         */
        fun getPlanDefinitionRepository(): PlanDefinitionRepository {
            val repository = PlanDefinitionRepository()
            repository.planDefinitionMapper = getPlanDefinitionMapper()
            repository.activityRepository = getActivityRepository()
            repository.clubFeatures = provideClubFeatures()
            val repository1 = ClubSubscribedContentRepository()
            val mapper = ClubSubscribedContentMapper()
            provideUserDetails()
            repository1.clubSubscribedContentMapper = mapper
            repository1.userDetails = provideUserDetails()
            repository.clubSubscribedContentRepository = repository1
            return repository
        }

        /**
         * worker.syncBus and the GroupsSync's syncBus are two different SyncBus objects, and the
         * worker and the sync each have their own RetrofitApiClient.
         */
        override fun inject(worker: FitnessJoinedGroupsSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            val sync = GroupsSync()
            sync.userDetails = provideUserDetails()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.syncBus = SyncBus()
            sync.groupDataMapper = GroupDataMapper()
            sync.groupMapper = GroupMapper()
            worker.groupsSync = sync
        }

        /**
         * Holds the resource retriever and a new DevSettingsModel. The ApiClient, the monolith
         * factory and SyncPermissionInteractor each take one from separate calls.
         */
        fun getActAsOtherAccountProvider(): ActAsOtherAccountProvider {
            val provider = ActAsOtherAccountProvider()
            provider.resourceRetriever = applicationComponent.resourceRetriever()
            provider.devSettingsModel = DevSettingsModel()
            return provider
        }

        /**
         * Collects the plan-definition sync stages: platform download, all-user download (own and
         * used plans), club download, club subscribed-content download, sending user plan
         * definitions, and a permission check. Each call builds five PlanDefinitionApiRepository
         * and four InsertOrDeletePlanDefinitions objects.
         */
        fun getPlanDefinitionSyncTask(): PlanDefinitionSyncTask {
            val task = PlanDefinitionSyncTask()
            val definitions = DownloadPlatformPlanDefinitions()
            definitions.planDefinitionApiRepository = getPlanDefinitionApiRepository()
            definitions.insertOrDeletePlanDefinitions = getInsertOrDeletePlanDefinitions()
            task.downloadPlatformPlanDefinitions = definitions
            val definitions1 = DownloadAllUserPlanDefinitions()
            val definitions2 = DownloadUserMinePlanDefinitions()
            definitions2.planDefinitionApiRepository = getPlanDefinitionApiRepository()
            definitions2.insertOrDeletePlanDefinitions = getInsertOrDeletePlanDefinitions()
            definitions1.downloadUserMinePlanDefinitions = definitions2
            // The used-plans step gets no InsertOrDeletePlanDefinitions. It is given a
            // plan-definition repository and data mapper instead.
            val definitions3 = DownloadUserUsedPlanDefinitions()
            definitions3.planDefinitionApiRepository = getPlanDefinitionApiRepository()
            definitions3.planDefinitionRepository = getPlanDefinitionRepository()
            definitions3.planDefinitionDataMapper = getPlanDefinitionDataMapper()
            definitions1.downloadUserUsedPlanDefinitions = definitions3
            task.downloadAllUserPlanDefinitions = definitions1
            val definitions4 = DownloadClubPlanDefinitions()
            definitions4.planDefinitionApiRepository = getPlanDefinitionApiRepository()
            definitions4.insertOrDeletePlanDefinitions = getInsertOrDeletePlanDefinitions()
            task.downloadClubPlanDefinitions = definitions4
            task.sendAllUserPlanDefinitions = getSendAllUserPlanDefinitions()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            val definitions5 = DownloadClubSubscribedContentPlanDefinitions()
            definitions5.planDefinitionApiRepository = getPlanDefinitionApiRepository()
            val repository = ClubSubscribedContentRepository()
            val mapper = ClubSubscribedContentMapper()
            provideUserDetails()
            repository.clubSubscribedContentMapper = mapper
            repository.userDetails = provideUserDetails()
            definitions5.clubSubscribedContentRepository = repository
            definitions5.insertOrDeletePlanDefinitions = getInsertOrDeletePlanDefinitions()
            task.downloadClubSubscribedContentPlanDefinitions = definitions5
            return task
        }

        /**
         * Fills the alarm receiver with an activity repository, the reminder controller, club
         * features, a HabitReminderInteractor, UserDetails and analytics. The reminder interactor
         * combines the week interactor, a completion bottom-sheet interactor backed by a streak
         * interactor, resources and Health Connect access.
         */
        override fun inject(receiver: AlarmReceiver) {
            receiver.activityRepository = getActivityRepository()
            receiver.reminderNotificationController = getReminderNotificationController()
            receiver.clubFeatures = provideClubFeatures()
            val interactor = HabitReminderInteractor()
            interactor.habitWeekInteractor = getHabitWeekInteractor()
            interactor.userDetails = provideUserDetails()
            val interactor1 = HabitCompletedBottomSheetInteractor()
            interactor1.habitDataMapper = HabitDataMapper()
            interactor1.resourceRetriever = applicationComponent.resourceRetriever()
            interactor1.habitStreakInteractor = getHabitStreakInteractor()
            interactor.habitCompletedBottomSheetInteractor = interactor1
            interactor.resourceRetriever = applicationComponent.resourceRetriever()
            interactor.healthConnect = getHealthConnect()
            interactor.healthConnectActivityInteractor = getHealthConnectActivityInteractor()
            receiver.habitReminderInteractor = interactor
            receiver.userDetails = provideUserDetails()
            receiver.analyticsInteractor = provideAnalyticsInteractor()
        }

        /**
         * Builds the calorie calculator from UserDetails and a duration calculator.
         * getActivityFactory and the cardio session interactors each build their own.
         */
        fun getActivityCalorieCalculator(): ActivityCalorieCalculator {
            val calculator = ActivityCalorieCalculator()
            calculator.userDetails = provideUserDetails()
            calculator.activityDurationCalculator = ActivityDurationCalculator()
            return calculator
        }

        /**
         * The plan-instance requester takes an ApiClient, a PlanInstanceMapper and an
         * ActivityCoreApiClient. Each send and download step in plan-instance sync holds its own.
         */
        fun getPlanInstanceRequester(): PlanInstanceRequester {
            val requester = PlanInstanceRequester()
            requester.apiClient = getApiClient()
            requester.planInstanceMapper = PlanInstanceMapper()
            requester.activityCoreApiClient = getActivityCoreApiClient()
            return requester
        }

        /**
         * Returns the parent's user requester. getUserSyncTask gives UserSyncTask this parent
         * requester rather than building one.
         */
        override fun userRequester(): IUserRequester {
            return applicationComponent.userRequester()
        }

        /**
         * An ActivityCoreApiClient needs only a monolith Retrofit factory, and that factory is new
         * per call.
         */
        fun getActivityCoreApiClient(): ActivityCoreApiClient {
            val client = ActivityCoreApiClient()
            client.monolithRetrofitFactory = provideMonolithRetrofitFactory()
            return client
        }

        /**
         * Collects the plan-instance sync stages: send unsynced, send deleted, send updated and
         * download, plus UserDetails and a permission check. The three send steps match those in
         * getSendPlanAndActivitiesSyncTask step for step and need to be kept alike.
         */
        fun getPlanInstanceSyncTask(): PlanInstanceSyncTask {
            val task = PlanInstanceSyncTask()
            val instances = SendUnsyncedPlanInstances()
            val repository = PlanInstanceRepository()
            repository.planInstanceMapper = PlanInstanceMapper()
            instances.planInstanceRepository = repository
            instances.planInstanceRequester = getPlanInstanceRequester()
            instances.planInstanceDataMapper = PlanInstanceDataMapper()
            instances.activityDataMapper = getActivityDataMapper()
            task.sendUnsyncedPlanInstances = instances
            val instances1 = SendDeletedPlanInstances()
            val repository1 = PlanInstanceRepository()
            repository1.planInstanceMapper = PlanInstanceMapper()
            instances1.planInstanceRepository = repository1
            instances1.planInstanceRequester = getPlanInstanceRequester()
            instances1.planInstanceDataMapper = PlanInstanceDataMapper()
            instances1.activityDataMapper = getActivityDataMapper()
            task.sendDeletedPlanInstances = instances1
            val instances2 = SendUpdatedPlanInstances()
            val repository2 = PlanInstanceRepository()
            repository2.planInstanceMapper = PlanInstanceMapper()
            instances2.planInstanceRepository = repository2
            instances2.planInstanceDataMapper = PlanInstanceDataMapper()
            instances2.planInstanceRequester = getPlanInstanceRequester()
            task.sendUpdatedPlanInstances = instances2
            val instances3 = DownloadPlanInstances()
            instances3.planInstanceRequester = getPlanInstanceRequester()
            instances3.planInstanceDataMapper = PlanInstanceDataMapper()
            task.downloadPlanInstances = instances3
            task.userDetails = provideUserDetails()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            return task
        }

        /**
         * Returns the parent's WeightUnitSystem unchanged.
         */
        override fun weightUnitSystem(): WeightUnitSystem {
            return applicationComponent.weightUnitSystem()
        }

        /**
         * Builds an ActivityDataMapper with its own ActivityMapper, and so with the units the
         * parent returns at this moment.
         */
        fun getActivityDataMapper(): ActivityDataMapper {
            val mapper = ActivityDataMapper()
            mapper.activityMapper = getActivityMapper()
            return mapper
        }

        /**
         * Builds the reminder controller from club features, UserDetails, the application context,
         * a DiaryEventItemInteractor and resources. Booked-events sync, club-event downloads, the
         * alarm and boot receivers and the application object each hold their own instance.
         */
        fun getReminderNotificationController(): ReminderNotificationController {
            val controller = ReminderNotificationController()
            controller.clubFeatures = provideClubFeatures()
            controller.userDetails = provideUserDetails()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            controller.context = context
            val interactor = DiaryEventItemInteractor()
            interactor.diaryEventItemMapper = DiaryEventItemMapper()
            interactor.userDetails = provideUserDetails()
            getActivityRepository()
            interactor.activityDataMapper = getActivityDataMapper()
            controller.diaryEventItemInteractor = interactor
            controller.resourceRetriever = applicationComponent.resourceRetriever()
            return controller
        }

        /**
         * Fills the user requester with a UserMapper, the app package and a RetrofitApiClient
         * through the injector helpers, then sets resourceRetriever directly.
         */
        override fun inject(requester: FitnessUserRequester) {
            UserRequesterRepository_MembersInjector.injectUserMapper(requester, getUserMapper())
            UserRequesterRepository_MembersInjector.injectAppPackage(requester, applicationComponent.appPackage())
            UserRequesterRepository_MembersInjector.injectRetrofitApiClient(requester, getRetrofitApiClient())
            requester.resourceRetriever = applicationComponent.resourceRetriever()
        }

        /**
         * Builds activity definition sync from an interactor, a data mapper and an API repository.
         * The API repository uses a mapper with UserDetails and an ActivityCoreApiClient.
         */
        fun getActivityDefinitionSyncTask(): ActivityDefinitionSyncTask {
            val task = ActivityDefinitionSyncTask()
            task.activityDefinitionSyncInteractor = ActivityDefinitionSyncInteractor()
            task.activityDefinitionDataMapper = ActivityDefinitionDataMapper()
            val repository = ActivityDefinitionApiRepository()
            val mapper = ActivityDefinitionMapper()
            mapper.userDetails = provideUserDetails()
            repository.activityDefinitionMapper = mapper
            repository.activityCoreApiClient = getActivityCoreApiClient()
            task.activityDefinitionApiRepository = repository
            return task
        }

        /**
         * Builds a RetrofitApiClient with both networking factories. Each call builds both
         * factories and their providers anew, so workers and tasks that hold a RetrofitApiClient
         * never share one.
         */
        fun getRetrofitApiClient(): RetrofitApiClient {
            val client = RetrofitApiClient()
            client.microservicesNetworkingFactory = provideMicroservicesNetworkingFactory()
            client.monolithRetrofitFactory = provideMonolithRetrofitFactory()
            return client
        }

        /**
         * Returns the parent's CryptLib unchanged.
         */
        override fun cryptLib(): CryptLib {
            return applicationComponent.cryptLib()
        }

        /**
         * Builds the activity factory from definition and activity repositories, the parent's
         * speed, distance and weight units, UserDetails, and calorie and duration calculators. The
         * calorie calculator brings its own UserDetails and duration calculator.
         */
        fun getActivityFactory(): ActivityFactory {
            val factory = ActivityFactory()
            val repository = ActivityDefinitionRepository()
            val mapper = ActivityDefinitionMapper()
            mapper.userDetails = provideUserDetails()
            repository.activityDefinitionMapper = mapper
            factory.activityDefinitionRepository = repository
            factory.activityRepository = getActivityRepository()
            factory.speedUnit = applicationComponent.speedUnit()
            factory.distanceUnit = applicationComponent.distanceUnit()
            factory.weightUnit = applicationComponent.weightUnit()
            factory.userDetails = provideUserDetails()
            factory.activityCalorieCalculator = getActivityCalorieCalculator()
            factory.activityDurationCalculator = ActivityDurationCalculator()
            return factory
        }

        /**
         * Sends user plan definitions in three parts: deleted, unsynced and updated. Only the
         * deleted step gets a PlanDefinitionRequester and a data mapper here. The unsynced and
         * updated steps each get just a repository.
         */
        fun getSendAllUserPlanDefinitions(): SendAllUserPlanDefinitions {
            val definitions = SendAllUserPlanDefinitions()
            val definitions1 = SendDeletedPlanDefinitions()
            definitions1.planDefinitionRepository = getPlanDefinitionRepository()
            val requester = PlanDefinitionRequester()
            requester.apiClient = getApiClient()
            requester.planDefinitionMapper = getPlanDefinitionMapper()
            definitions1.planDefinitionRequester = requester
            definitions1.planDefinitionDataMapper = getPlanDefinitionDataMapper()
            definitions.sendDeletedPlanDefinitions = definitions1
            val definitions2 = SendUnSyncedPlanDefinitions()
            definitions2.planDefinitionRepository = getPlanDefinitionRepository()
            definitions.sendUnSyncedPlanDefinitions = definitions2
            val definitions3 = SendUpdatedPlanDefinitions()
            definitions3.planDefinitionRepository = getPlanDefinitionRepository()
            definitions.sendUpdatedPlanDefinitions = definitions3
            return definitions
        }

        /**
         * The boot receiver needs only a reminder controller.
         */
        override fun inject(receiver: ReminderBootReceiver) {
            receiver.reminderNotificationController = getReminderNotificationController()
        }

        /**
         * ActivityMapper takes the parent's speed, distance and weight units when it is built.
         * Mappers built at different times hold whatever the parent returned at each call.
         */
        fun getActivityMapper(): ActivityMapper {
            val mapper = ActivityMapper()
            mapper.speedUnit = applicationComponent.speedUnit()
            mapper.distanceUnit = applicationComponent.distanceUnit()
            mapper.weightUnit = applicationComponent.weightUnit()
            return mapper
        }

        /**
         * Builds outgoing sync: sending user plan definitions, the three plan-instance send steps,
         * training sessions and activities. The dirty-activity, to-background, challenge-update
         * and selected-client workers use it.
         */
        fun getSendPlanAndActivitiesSyncTask(): SendPlanAndActivitiesSyncTask {
            val task = SendPlanAndActivitiesSyncTask()
            task.sendAllUserPlanDefinitions = getSendAllUserPlanDefinitions()
            val instances = SendUnsyncedPlanInstances()
            val repository = PlanInstanceRepository()
            repository.planInstanceMapper = PlanInstanceMapper()
            instances.planInstanceRepository = repository
            instances.planInstanceRequester = getPlanInstanceRequester()
            instances.planInstanceDataMapper = PlanInstanceDataMapper()
            instances.activityDataMapper = getActivityDataMapper()
            task.sendUnsyncedPlanInstances = instances
            val instances1 = SendDeletedPlanInstances()
            val repository1 = PlanInstanceRepository()
            repository1.planInstanceMapper = PlanInstanceMapper()
            instances1.planInstanceRepository = repository1
            instances1.planInstanceRequester = getPlanInstanceRequester()
            instances1.planInstanceDataMapper = PlanInstanceDataMapper()
            instances1.activityDataMapper = getActivityDataMapper()
            task.sendDeletedPlanInstances = instances1
            val instances2 = SendUpdatedPlanInstances()
            val repository2 = PlanInstanceRepository()
            repository2.planInstanceMapper = PlanInstanceMapper()
            instances2.planInstanceRepository = repository2
            instances2.planInstanceDataMapper = PlanInstanceDataMapper()
            instances2.planInstanceRequester = getPlanInstanceRequester()
            task.sendUpdatedPlanInstances = instances2
            val task1 = TrainingSessionSyncTask()
            val sync = TrainingSessionsSync()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.userDetails = provideUserDetails()
            sync.syncPermissionInteractor = provideSyncPermissionInteractor()
            task1.trainingSessionsSync = sync
            task.trainingSessionSyncTask = task1
            val wrapper = ActivitySyncTaskWrapper()
            wrapper.activitySyncTask = getActivitySyncTask()
            task.activitySyncTaskWrapper = wrapper
            return task
        }

        /**
         * Fills the application object with a UserMapper, a SyncWorkerManager, the reminder
         * controller and analytics. fitnessCleaner comes from the parent's cleaner accessor, not
         * from a cleaner built in this class.
         */
        override fun inject(virtuagym: Virtuagym) {
            virtuagym.userMapper = getUserMapper()
            val manager = SyncWorkerManager()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            manager.context = context
            virtuagym.syncWorkerManager = manager
            virtuagym.reminderNotificationController = getReminderNotificationController()
            virtuagym.analyticsInteractor = provideAnalyticsInteractor()
            virtuagym.fitnessCleaner = applicationComponent.cleaner()
        }

        /**
         * Builds an ActivityRepository with its own ActivityMapper.
         */
        fun getActivityRepository(): ActivityRepository {
            val repository = ActivityRepository()
            repository.activityMapper = getActivityMapper()
            return repository
        }

        /**
         * Builds the permission check for sync tasks from UserDetails, club features and an
         * act-as-other-account provider. One call creates two UserDetails: its own and the one
         * inside ClubFeatures.
         */
        fun provideSyncPermissionInteractor(): SyncPermissionInteractor {
            val interactor = SyncPermissionInteractor()
            interactor.userDetails = provideUserDetails()
            interactor.clubFeatures = provideClubFeatures()
            interactor.actAsOtherAccountProvider = getActAsOtherAccountProvider()
            return interactor
        }

        /**
         * The session handler gets the parent's cleaner and a new SyncWorkerManager on the
         * application context.
         */
        override fun inject(handler: FitnessSessionHandler) {
            handler.cleaner = applicationComponent.cleaner()
            val manager = SyncWorkerManager()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            manager.context = context
            handler.syncWorkerManager = manager
        }

        /**
         * Wires activity sync from an interactor, UserDetails, a permission check, a requester, a
         * data mapper, a repository, a batch interactor and a habit streak update mapper. The
         * task's requester and the batch interactor's requester are two separately built
         * ActivityRequester objects with the same wiring.
         */
        fun getActivitySyncTask(): ActivitySyncTask {
            val task = ActivitySyncTask()
            val interactor = ActivitySyncInteractor()
            interactor.activityMapper = getActivityMapper()
            task.activitySyncInteractor = interactor
            task.userDetails = provideUserDetails()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            val requester = ActivityRequester()
            requester.apiClient = getApiClient()
            requester.activityMapper = getActivityMapper()
            requester.userDetails = provideUserDetails()
            requester.activityCoreApiClient = getActivityCoreApiClient()
            task.activityRequester = requester
            task.activityDataMapper = getActivityDataMapper()
            task.activityRepository = getActivityRepository()
            val interactor1 = ActivityBatchInteractor()
            val requester1 = ActivityRequester()
            requester1.apiClient = getApiClient()
            requester1.activityMapper = getActivityMapper()
            requester1.userDetails = provideUserDetails()
            requester1.activityCoreApiClient = getActivityCoreApiClient()
            interactor1.activityRequester = requester1
            getActivityDataMapper()
            task.activityBatchInteractor = interactor1
            task.habitStreakUpdateDataMapper = HabitStreakUpdateDataMapper()
            return task
        }

        /**
         * System settings sync needs only a RetrofitApiClient and a SystemSettingsMapper.
         */
        fun getSystemSettingsSyncTask(): SystemSettingsSyncTask {
            val task = SystemSettingsSyncTask()
            task.retrofitApiClient = getRetrofitApiClient()
            task.systemSettingsMapper = SystemSettingsMapper()
            return task
        }

        /**
         * The club prefs mapper gets club features and resources.
         */
        override fun inject(mapper: FitnessClubPrefsDataMapper) {
            getCoachClientsCleanTask()
            mapper.clubFeatures = provideClubFeatures()
            mapper.resourceRetriever = applicationComponent.resourceRetriever()
        }

        /**
         * AnalyticsInteractor takes the parent's context() through its constructor. It then gets
         * UserDetails, club features, and a GoalRetrieveInteractor backed by a ClubGoalRepository.
         * The FCM service, alarm receiver, application object, to-background worker, external
         * action handler, SwitchClub and UserSyncTask each get a separate copy.
         */
        fun provideAnalyticsInteractor(): AnalyticsInteractor {
            val context = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context)
            val interactor = AnalyticsInteractor(context)
            interactor.userDetails = provideUserDetails()
            interactor.clubFeatures = provideClubFeatures()
            val interactor1 = GoalRetrieveInteractor()
            interactor1.resourceRetriever = applicationComponent.resourceRetriever()
            val repository = ClubGoalRepository()
            val mapper = ClubGoalMapper()
            mapper.userDetails = provideUserDetails()
            repository.clubGoalMapper = mapper
            repository.userDetails = provideUserDetails()
            interactor1.clubGoalRepository = repository
            interactor1.clubFeatures = provideClubFeatures()
            interactor.goalRetrieveInteractor = interactor1
            return interactor
        }

        /**
         * Builds fitpoints training-session sync with its own RetrofitApiClient and UserDetails.
         */
        fun getTrainingSessionsFitpointsSync(): TrainingSessionsFitpointsSync {
            val sync = TrainingSessionsFitpointsSync()
            sync.retrofitApiClient = getRetrofitApiClient()
            sync.userDetails = provideUserDetails()
            provideSyncPermissionInteractor()
            return sync
        }

        /**
         * The adapter gets an image loader, UserDetails and a DurationFormatter on the parent's
         * resource retriever.
         */
        override fun inject(adapter: StreamItemActivitiesListItemAdapter) {
            adapter.imageLoader = provideImageLoader()
            adapter.userDetails = provideUserDetails()
            val formatter = DurationFormatter()
            formatter.resourceRetriever = applicationComponent.resourceRetriever()
            adapter.durationFormatter = formatter
        }

        /**
         * Builds an ApiClient from resources, a new ApiErrorHandler and an act-as-other-account
         * provider. It gets no networking factory here, unlike RetrofitApiClient and
         * FitnessApiClient.
         */
        fun getApiClient(): ApiClient {
            val client = ApiClient()
            client.resourceRetriever = applicationComponent.resourceRetriever()
            client.apiErrorHandler = ApiErrorHandler()
            client.actAsOtherAccountProvider = getActAsOtherAccountProvider()
            return client
        }

        /**
         * Builds a credentials provider from UserDetails and the application context. Both
         * networking factories and both Fitzone socket interactors build their own.
         */
        fun getUserCredentialsProvider(): UserCredentialsProvider {
            val provider = UserCredentialsProvider()
            provider.userDetails = provideUserDetails()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            provider.context = context
            return provider
        }

        /**
         * Returns the parent's WeightUnit unchanged.
         */
        override fun weightUnit(): WeightUnit {
            return applicationComponent.weightUnit()
        }

        /**
         * Returns a new BodyMetricDataMapper, and this method assigns none of its fields.
         */
        fun getBodyMetricDataMapper(): BodyMetricDataMapper {
            val mapper = BodyMetricDataMapper()
            applicationComponent.database()
            getBodyMetricMapper()
            provideUserDetails()
            return mapper
        }

        /**
         * Returns a new UserDetails on every call, holding the application context and the
         * resource retriever. No two consumers share one, so anything UserDetails keeps only in
         * its own fields is not seen by the others.
         */
        fun provideUserDetails(): UserDetails {
            val details = UserDetails()
            val context = applicationComponent.applicationContext()
            Preconditions.checkNotNullFromComponent(context)
            details.context = context
            details.resourceRetriever = applicationComponent.resourceRetriever()
            return details
        }

        /**
         * Returns the parent's AccentColor unchanged.
         */
        override fun accentColor(): AccentColor {
            return applicationComponent.accentColor()
        }

        /**
         * Builds body-metric definition sync from an interactor, a permission check, a requester
         * on a monolith factory, a data mapper and a definition mapper.
         */
        fun getBodyMetricDefinitionSyncTask(): BodyMetricDefinitionSyncTask {
            val task = BodyMetricDefinitionSyncTask()
            task.bodyMetricDefinitionSyncInteractor = BodyMetricDefinitionSyncInteractor()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            val requester = BodyMetricDefinitionRequester()
            requester.monolithRetrofitFactory = provideMonolithRetrofitFactory()
            task.bodyMetricDefinitionRequester = requester
            task.bodyMetricDefinitionDataMapper = BodyMetricDefinitionDataMapper()
            task.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper()
            return task
        }

        /**
         * Builds a UserMapper with its own UserDetails. The user and access requesters,
         * UserRepository, body-metric sync and the application object use it.
         */
        fun getUserMapper(): UserMapper {
            val mapper = UserMapper()
            mapper.userDetails = provideUserDetails()
            return mapper
        }

        /**
         * Returns the parent's context() after the null check. It is a different parent accessor
         * from applicationContext(), and both are used below.
         */
        override fun context(): Context {
            val context = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context)
            return context
        }

        /**
         * Builds a BodyMetricMapper around a unit system converter. The converter holds a
         * definition repository and UserDetails.
         */
        fun getBodyMetricMapper(): BodyMetricMapper {
            val mapper = BodyMetricMapper()
            val converter = BodyMetricUnitSystemConverter()
            val repository = BodyMetricDefinitionRepository()
            repository.bodyMetricDefinitionMapper = BodyMetricDefinitionMapper()
            converter.bodyMetricDefinitionRepository = repository
            converter.userDetails = provideUserDetails()
            mapper.bodyMetricUnitSystemConverter = converter
            return mapper
        }

        /**
         * Wires user settings sync from an interactor with a UserSettingsMapper, a requester and a
         * prefs data mapper. The requester is made through its factory and gets apiClient, mapper,
         * UserDetails and a RetrofitApiClient. The interactor and the requester each have their
         * own UserSettingsMapper.
         */
        fun getUserSettingsSyncTask(): UserSettingsSyncTask {
            val task = UserSettingsSyncTask()
            val interactor = UserSettingsSyncInteractor()
            val mapper = UserSettingsMapper()
            mapper.userDetails = provideUserDetails()
            interactor.userSettingsMapper = mapper
            task.userSettingsSyncInteractor = interactor
            val requester: UserSettingsRequester = UserSettingsRequester_Factory.newInstance()
            requester.apiClient = getApiClient()
            val mapper1 = UserSettingsMapper()
            mapper1.userDetails = provideUserDetails()
            UserSettingsRequester_MembersInjector.injectMapper(requester, mapper1)
            UserSettingsRequester_MembersInjector.injectUserDetails(requester, provideUserDetails())
            UserSettingsRequester_MembersInjector.injectRetrofitApiClient(requester, getRetrofitApiClient())
            task.userSettingsRequester = requester
            UserSettingsMapper().userDetails = provideUserDetails()
            task.userSettingsPrefsDataMapper = UserSettingsPrefsDataMapper()
            return task
        }

        /**
         * Gets the send task, body-metric sync, UserDetails and the activity repository on top of
         * the three common worker fields.
         */
        override fun inject(worker: FitnessChallengeUpdateSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.sendPlanAndActivitiesSyncTask = getSendPlanAndActivitiesSyncTask()
            worker.bodyMetricSyncTask = getBodyMetricSyncTask()
            worker.userDetails = provideUserDetails()
            worker.activityRepository = getActivityRepository()
        }

        /**
         * Builds a body-metric requester from a mapper, a monolith factory and UserDetails, all
         * new per call.
         */
        fun getBodyMetricRequester(): BodyMetricRequester {
            val requester = BodyMetricRequester()
            requester.bodyMetricMapper = getBodyMetricMapper()
            requester.monolithRetrofitFactory = provideMonolithRetrofitFactory()
            requester.userDetails = provideUserDetails()
            return requester
        }

        /**
         * Builds user sync from the parent's user requester, a user repository and data mapper,
         * the parent's cleaner, a club repository and data mapper, a SwitchClub, UserDetails,
         * analytics and remote config. SwitchClub itself gets club feature, club,
         * home-screen-settings and member repositories, the parent's club prefs mapper, analytics
         * and a member interactor.
         */
        fun getUserSyncTask(): UserSyncTask {
            val task = UserSyncTask()
            task.userRequester = applicationComponent.userRequester()
            val repository = UserRepository()
            repository.userMapper = getUserMapper()
            repository.userDetails = provideUserDetails()
            task.userRepository = repository
            task.userDataMapper = UserDataMapper()
            task.cleaner = applicationComponent.cleaner()
            val repository1 = ClubRepository()
            val mapper = ClubMapper()
            mapper.clubFeatureMapper = ClubFeatureMapper()
            val mapper1 = ClubSubscribedContentMapper()
            provideUserDetails()
            mapper.clubSubscribedContentMapper = mapper1
            repository1.clubMapper = mapper
            task.clubRepository = repository1
            task.clubDataMapper = getClubDataMapper()
            // SwitchClub's member repository and its member interactor's repository are two
            // separate ClubMemberRepository objects.
            val club = SwitchClub()
            val repository2 = ClubFeatureRepository()
            repository2.clubFeatureMapper = ClubFeatureMapper()
            club.clubFeatureRepository = repository2
            val repository3 = ClubRepository()
            val mapper2 = ClubMapper()
            mapper2.clubFeatureMapper = ClubFeatureMapper()
            val mapper3 = ClubSubscribedContentMapper()
            provideUserDetails()
            mapper2.clubSubscribedContentMapper = mapper3
            repository3.clubMapper = mapper2
            club.clubRepository = repository3
            val repository4 = CustomHomeScreenSettingsRepository()
            // CustomHomeScreenSettingsMapper takes the resource retriever through its constructor,
            // so the retriever is fetched before the mapper exists.
            repository4.customHomeScreenSettingsMapper =
                    CustomHomeScreenSettingsMapper(applicationComponent.resourceRetriever())
            club.customHomeScreenSettingsRepository = repository4
            club.clubPrefsDataMapper = applicationComponent.clubPrefsDataMapper()
            val repository5 = ClubMemberRepository()
            repository5.userDetails = provideUserDetails()
            repository5.clubMemberMapper = ClubMemberMapper()
            club.clubMemberRepository = repository5
            club.analyticsInteractor = provideAnalyticsInteractor()
            val interactor = ClubMemberInteractor()
            interactor.clubMemberDataMapper = ClubMemberDataMapper()
            val repository6 = ClubMemberRepository()
            repository6.userDetails = provideUserDetails()
            repository6.clubMemberMapper = ClubMemberMapper()
            interactor.clubMemberRepository = repository6
            club.clubMemberInteractor = interactor
            club.userDetails = provideUserDetails()
            task.switchClub = club
            task.userDetails = provideUserDetails()
            task.analyticsInteractor = provideAnalyticsInteractor()
            task.firebaseRemoteConfigInteractor = FirebaseRemoteConfigInteractor()
            return task
        }

        /**
         * Returns the parent's DistanceUnit. getActivityMapper, getActivityFactory and the Health
         * Connect mapper read the parent directly.
         */
        override fun distanceUnit(): DistanceUnit {
            return applicationComponent.distanceUnit()
        }

        /**
         * Builds body-metric sync from sync and batch interactors, a download step, a new SyncBus,
         * UserDetails, a permission check, a mapper, a UserMapper, a requester and a data mapper.
         * Three getBodyMetricRequester calls give the batch interactor, the download step and the
         * task three different requesters.
         */
        fun getBodyMetricSyncTask(): BodyMetricSyncTask {
            val task = BodyMetricSyncTask()
            val interactor = BodyMetricSyncInteractor()
            interactor.bodyMetricMapper = getBodyMetricMapper()
            task.bodyMetricSyncInteractor = interactor
            val interactor1 = BodyMetricBatchInteractor()
            interactor1.bodyMetricRequester = getBodyMetricRequester()
            getBodyMetricMapper()
            task.bodyMetricBatchInteractor = interactor1
            val metrics = DownloadBodyMetric()
            metrics.bodyMetricRequester = getBodyMetricRequester()
            metrics.bodyMetricDataMapper = getBodyMetricDataMapper()
            task.downloadBodyMetric = metrics
            task.syncBus = SyncBus()
            task.userDetails = provideUserDetails()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            task.bodyMetricMapper = getBodyMetricMapper()
            task.userMapper = getUserMapper()
            task.bodyMetricRequester = getBodyMetricRequester()
            task.bodyMetricDataMapper = getBodyMetricDataMapper()
            return task
        }

        /**
         * Builds video-on-demand sync from a permission check and a download step. The download
         * step pairs a VideoOnDemandRequester, with no fields set here, with a data mapper.
         */
        fun getVideoOnDemandSyncTask(): VideoOnDemandSyncTask {
            val task = VideoOnDemandSyncTask()
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            val content = DownloadVideoOnDemandContent()
            content.videoOnDemandRequester = VideoOnDemandRequester()
            content.videoOnDemandDataMapper = VideoOnDemandDataMapper()
            task.downloadVideoOnDemandContent = content
            return task
        }

        /**
         * Returns the parent's SpeedUnit unchanged.
         */
        override fun speedUnit(): SpeedUnit {
            return applicationComponent.speedUnit()
        }

        /**
         * Sets only clubPrefsDataMapper, taken from the parent, on the new ClubDataMapper.
         */
        fun getClubDataMapper(): ClubDataMapper {
            val mapper = ClubDataMapper()
            ClubJsonModelMapper()
            mapper.clubPrefsDataMapper = applicationComponent.clubPrefsDataMapper()
            applicationComponent.platformUrl()
            provideImageLoader()
            return mapper
        }

        /**
         * Returns the parent's DimensionConverter unchanged.
         */
        override fun dimensionConverter(): DimensionConverter {
            return applicationComponent.dimensionConverter()
        }

        /**
         * Builds club event sync from a download step and a permission check. The download step
         * holds a requester on FitnessApiClient, a data mapper, UserDetails and the reminder
         * controller.
         */
        fun getClubEventSyncTask(): ClubEventSyncTask {
            val task = ClubEventSyncTask()
            val events = DownloadClubEvents()
            val requester = ClubEventRequester()
            requester.clubEventMapper = ClubEventMapper()
            requester.apiClient = getFitnessApiClient()
            events.clubEventRequester = requester
            events.clubEventDataMapper = ClubEventDataMapper()
            events.userDetails = provideUserDetails()
            events.reminderNotificationController = getReminderNotificationController()
            task.downloadClubEvents = events
            task.syncPermissionInteractor = provideSyncPermissionInteractor()
            return task
        }

        /**
         * Gets user, payment and club sync on top of the three common worker fields.
         */
        override fun inject(worker: ClubSyncWorker) {
            worker.networkDetector = provideNetworkDetector()
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = getRetrofitApiClient()
            worker.userSyncTask = getUserSyncTask()
            worker.iabPaymentSyncTask = getIabPaymentSyncTask()
            worker.clubSyncTask = getClubSyncTask()
        }

        /**
         * Builds ClubFeatures on the parent's context() with its own UserDetails. Like
         * UserDetails, it is rebuilt for each consumer.
         */
        fun provideClubFeatures(): ClubFeatures {
            val features = ClubFeatures()
            val context = applicationComponent.context()
            Preconditions.checkNotNullFromComponent(context)
            features.context = context
            features.userDetails = provideUserDetails()
            return features
        }

        /**
         * Returns the parent's system NotificationManager after the null check. The notification
         * managers built above read the parent accessor directly and check it inline.
         */
        override fun notificationManager(): NotificationManager {
            val manager = applicationComponent.notificationManager()
            Preconditions.checkNotNullFromComponent(manager)
            return manager
        }

        /**
         * Builds club sync. DownloadClubs gets the parent's club requester and club, feature and
         * subscribed-content data mappers. DownloadClubEntities covers banners, app settings and
         * goals, and a club repository, a new SyncBus and UserDetails complete the task.
         */
        fun getClubSyncTask(): ClubSyncTask {
            val task = ClubSyncTask()
            val clubs = DownloadClubs()
            clubs.clubRequester = applicationComponent.clubRequester()
            clubs.clubDataMapper = getClubDataMapper()
            clubs.clubFeatureDataMapper = ClubFeatureDataMapper()
            clubs.clubSubscribedContentDataMapper = ClubSubscribedContentDataMapper()
            clubs.userDetails = provideUserDetails()
            task.downloadClubs = clubs
            val entities = DownloadClubEntities()
            val client = getRetrofitApiClient()
            val mapper = BannerMapper()
            // BannerApiRepository, ClubBannerSyncTask and ClubAppSettingsRepository take their
            // dependencies through constructors. Their client and mappers are therefore built
            // first.
            val repository = BannerApiRepository(client, mapper)
            val mapper1 = BannerDataMapper()
            entities.clubBannerSyncTask = ClubBannerSyncTask(repository, mapper1)
            val task1 = ClubAppSettingsSyncTask()
            val repository1 = ClubRepository()
            val mapper2 = ClubMapper()
            mapper2.clubFeatureMapper = ClubFeatureMapper()
            val mapper3 = ClubSubscribedContentMapper()
            provideUserDetails()
            mapper2.clubSubscribedContentMapper = mapper3
            repository1.clubMapper = mapper2
            task1.clubRepository = repository1
            val client1 = getRetrofitApiClient()
            val mapper4 = ClubAppSettingsMapper()
            mapper4.navigationItemMapper = NavigationItemMapper()
            val retriever = applicationComponent.resourceRetriever()
            mapper4.customHomeScreenSettingsMapper = CustomHomeScreenSettingsMapper(retriever)
            task1.clubAppSettingsRepository = ClubAppSettingsRepository(client1, mapper4)
            val settings = ReplaceClubAppSettings()
            settings.customHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()
            settings.navigationItemDataMapper = NavigationItemDataMapper()
            // ReplaceClubAppSettings gets a new ClubPrefsDataMapper of its own. getClubDataMapper
            // and SwitchClub instead use the parent's IClubPrefsDataMapper.
            settings.clubPrefsDataMapper = ClubPrefsDataMapper()
            task1.replaceClubAppSettings = settings
            entities.clubAppSettingsSyncTask = task1
            val task2 = ClubGoalSyncTask()
            task2.clubGoalDataMapper = ClubGoalDataMapper()
            val mapper5 = ClubGoalMapper()
            mapper5.userDetails = provideUserDetails()
            task2.clubGoalMapper = mapper5
            // The goal API repository is created by its factory and filled through
            // ClubGoalApiRepository_MembersInjector. The goal sync task and the repository each
            // get a separate ClubGoalMapper.
            val repository2: ClubGoalApiRepository = ClubGoalApiRepository_Factory.newInstance()
            val mapper6 = ClubGoalMapper()
            mapper6.userDetails = provideUserDetails()
            ClubGoalApiRepository_MembersInjector.injectClubGoalMapper(repository2, mapper6)
            ClubGoalApiRepository_MembersInjector.injectUserDetails(repository2, provideUserDetails())
            ClubGoalApiRepository_MembersInjector.injectRetrofitApiClient(repository2, getRetrofitApiClient())
            task2.clubGoalApiRepository = repository2
            task2.userDetails = provideUserDetails()
            entities.clubGoalSyncTask = task2
            entities.clubFeatures = provideClubFeatures()
            entities.userDetails = provideUserDetails()
            task.downloadClubEntities = entities
            val repository3 = ClubRepository()
            val mapper7 = ClubMapper()
            mapper7.clubFeatureMapper = ClubFeatureMapper()
            val mapper8 = ClubSubscribedContentMapper()
            provideUserDetails()
            mapper7.clubSubscribedContentMapper = mapper8
            repository3.clubMapper = mapper7
            task.clubRepository = repository3
            task.syncBus = SyncBus()
            task.userDetails = provideUserDetails()
            return task
        }

        /**
         * Returns the parent's OkHttpClient unchanged.
         */
        override fun okHttpClient(): OkHttpClient {
            return applicationComponent.okHttpClient()
        }

        /**
         * Builds a CoachApiClient with only a monolith Retrofit factory, which is new per call.
         */
        fun getCoachApiClient(): CoachApiClient {
            val client = CoachApiClient()
            client.monolithRetrofitFactory = provideMonolithRetrofitFactory()
            return client
        }
    }
}
