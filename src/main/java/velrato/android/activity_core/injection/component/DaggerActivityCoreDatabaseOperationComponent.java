/*
 * Builds the Dagger component that fills the fields of activity-core database and sync operations.
 * A Builder takes the required ApplicationComponent and produces an implementation. That
 * implementation's inject methods assign freshly built mappers, repositories and calculators to
 * the target's fields. Shared helper methods construct the common pieces: activity mapper, plan
 * definition mappers and UserDetails. These helpers draw units, resources and contexts from the
 * ApplicationComponent. Nothing is cached, so every call builds a new object graph.
 */
package velrato.android.activity_core.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.activity_core.domain.api.plandefinition.requester.PlanDefinitionRequester;
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper;
import velrato.android.activity_core.domain.db.activity.ActivityRepository;
import velrato.android.activity_core.domain.db.activity.operation.CreatePlannedActivitiesForDay;
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities;
import velrato.android.activity_core.domain.db.activity.operation.InsertActivitiesAction;
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository;
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction;
import velrato.android.activity_core.domain.db.activitydefinition.operation.ReplaceAllActivityDefinitions;
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository;
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository;
import velrato.android.activity_core.domain.db.plandefinition.actions.InsertPlanAction;
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions;
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper;
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances;
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator;
import velrato.android.activity_core.domain.model.activity.ActivityMapper;
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper;
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator;
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository;
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper;
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper;
import velrato.android.activity_core.domain.sync.plandefinition.send.SendAsNewPlanDefinitions;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.ApiClient;
import velrato.android.common.data.api.errorhandling.ApiErrorHandler;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;

/**
 * The only way in is builder(); this outer class holds no state of its own.
 */
@DaggerGenerated
public final class DaggerActivityCoreDatabaseOperationComponent {
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Calling applicationComponent again replaces the earlier value, and only the last one set is
     * used.
     */
    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            return this;
        }

        public ActivityCoreDatabaseOperationComponent build() {
            // Throws IllegalStateException when no ApplicationComponent was set, so a missing
            // dependency fails here rather than at the first injection.
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new ActivityCoreDatabaseOperationComponentImpl(this.applicationComponent);
        }
    }

    /**
     * Keeps only the ApplicationComponent. Every inject call and helper call creates new
     * instances, so two targets never share a mapper, repository or UserDetails.
     */
    public static final class ActivityCoreDatabaseOperationComponentImpl implements ActivityCoreDatabaseOperationComponent {
        public final ApplicationComponent applicationComponent;

        public ActivityCoreDatabaseOperationComponentImpl(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectCreatePlannedActivitiesForDay(CreatePlannedActivitiesForDay day) {
            ActivityRepository activityRepository = new ActivityRepository();
            activityRepository.activityMapper = this.activityMapper();
            day.activityRepository = activityRepository;
            ActivityInfoRepository activityInfoRepository = new ActivityInfoRepository();
            ActivityRepository infoActivityRepository = new ActivityRepository();
            infoActivityRepository.activityMapper = this.activityMapper();
            activityInfoRepository.activityRepository = infoActivityRepository;
            ActivityDefinitionRepository activityDefinitionRepository = new ActivityDefinitionRepository();
            ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
            activityDefinitionMapper.userDetails = this.userDetails();
            activityDefinitionRepository.activityDefinitionMapper = activityDefinitionMapper;
            activityInfoRepository.activityDefinitionRepository = activityDefinitionRepository;
            activityInfoRepository.activityInstructionRepository = new ActivityInstructionRepository();
            // Built but never assigned; a separate calculator is injected below
            ActivityCalorieCalculator unusedCalculator = new ActivityCalorieCalculator();
            unusedCalculator.userDetails = this.userDetails();
            unusedCalculator.activityDurationCalculator = new ActivityDurationCalculator();
            day.activityInfoRepository = activityInfoRepository;
            // The calculator that is actually injected gets its own new UserDetails and duration
            // calculator.
            ActivityCalorieCalculator activityCalorieCalculator = new ActivityCalorieCalculator();
            activityCalorieCalculator.userDetails = this.userDetails();
            activityCalorieCalculator.activityDurationCalculator = new ActivityDurationCalculator();
            day.activityCalorieCalculator = activityCalorieCalculator;
            // The target's own UserDetails is yet another new instance, distinct from those held
            // by its mappers and calculator.
            day.userDetails = this.userDetails();
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectInsertActivities(InsertActivities activities) {
            activities.activityMapper = this.activityMapper();
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectInsertActivitiesAction(InsertActivitiesAction action) {
            ActivityDataMapper activityDataMapper = new ActivityDataMapper();
            activityDataMapper.activityMapper = this.activityMapper();
            action.activityDataMapper = activityDataMapper;
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectInsertActivityDefinitionsListTransaction(InsertActivityDefinitionsListTransaction transaction) {
            // ActivityDefinitionMapper is wired the same way here, in
            // injectReplaceAllActivityDefinitions and inside injectCreatePlannedActivitiesForDay.
            // A change to how this mapper is built has to be made in every one of these places.
            ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
            activityDefinitionMapper.userDetails = this.userDetails();
            transaction.activityDefinitionMapper = activityDefinitionMapper;
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectInsertPlanAction(InsertPlanAction action) {
            action.planDefinitionDataMapper = this.planDefinitionDataMapper();
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectInsertPlanDefinitions(InsertPlanDefinitions definitions) {
            definitions.planDefinitionMapper = this.planDefinitionMapper();
            definitions.activityMapper = this.activityMapper();
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectInsertPlanInstances(InsertPlanInstances instances) {
            // PlanInstanceMapper is created with no fields set.
            instances.planInstanceMapper = new PlanInstanceMapper();
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectReplaceAllActivityDefinitions(ReplaceAllActivityDefinitions definitions) {
            ActivityDefinitionMapper activityDefinitionMapper = new ActivityDefinitionMapper();
            activityDefinitionMapper.userDetails = this.userDetails();
            definitions.activityDefinitionMapper = activityDefinitionMapper;
        }

        @Override  // velrato.android.activity_core.injection.component.ActivityCoreDatabaseOperationComponent
        public void injectSendAsNewPlanDefinitions(SendAsNewPlanDefinitions definitions) {
            // Builds the network path. The requester's ApiClient gets new UserDetails, an error
            // handler and an act-as-other-account provider. The provider in turn gets its own
            // UserDetails and DevSettingsModel.
            PlanDefinitionRequester requester = new PlanDefinitionRequester();
            ApiClient apiClient = new ApiClient();
            apiClient.userDetails = this.userDetails();
            apiClient.apiErrorHandler = new ApiErrorHandler();
            ActAsOtherAccountProvider provider = new ActAsOtherAccountProvider();
            provider.userDetails = this.userDetails();
            provider.devSettingsModel = new DevSettingsModel();
            apiClient.actAsOtherAccountProvider = provider;
            requester.apiClient = apiClient;
            requester.planDefinitionMapper = this.planDefinitionMapper();
            definitions.planDefinitionRequester = requester;
            // The data mapper and requester each build a separate planDefinitionMapper, so the two
            // do not share one.
            definitions.planDefinitionDataMapper = this.planDefinitionDataMapper();
            definitions.planInstanceDataMapper = new PlanInstanceDataMapper();
        }

        /**
         * Reads the speed, distance and weight units from the ApplicationComponent every time a
         * mapper is built. Nothing is read once and kept.
         */
        public ActivityMapper activityMapper() {
            ActivityMapper mapper = new ActivityMapper();
            mapper.speedUnit = this.applicationComponent.speedUnit();
            mapper.distanceUnit = this.applicationComponent.distanceUnit();
            mapper.weightUnit = this.applicationComponent.weightUnit();
            return mapper;
        }

        /**
         * Builds the largest graph in this component: a plan definition mapper, activity data
         * mapper, equipment repository, activity repository, duration calculator and a full
         * PlanDefinitionRepository. Counting the calls made inside planDefinitionMapper(), one
         * call here builds six ActivityMappers and five UserDetails.
         */
        public PlanDefinitionDataMapper planDefinitionDataMapper() {
            PlanDefinitionDataMapper mapper = new PlanDefinitionDataMapper();
            mapper.planDefinitionMapper = this.planDefinitionMapper();
            ActivityMapper unusedActivityMapper = this.activityMapper();
            ActivityDataMapper activityDataMapper = new ActivityDataMapper();
            activityDataMapper.activityMapper = this.activityMapper();
            mapper.activityDataMapper = activityDataMapper;
            mapper.planDefinitionEquipmentRepository = new PlanDefinitionEquipmentRepository();
            ActivityRepository activityRepository = new ActivityRepository();
            activityRepository.activityMapper = this.activityMapper();
            mapper.activityRepository = activityRepository;
            mapper.activityDurationCalculator = new ActivityDurationCalculator();
            PlanDefinitionRepository planDefinitionRepository = new PlanDefinitionRepository();
            planDefinitionRepository.planDefinitionMapper = this.planDefinitionMapper();
            ActivityRepository planActivityRepository = new ActivityRepository();
            planActivityRepository.activityMapper = this.activityMapper();
            planDefinitionRepository.activityRepository = planActivityRepository;
            ClubFeatures clubFeatures = new ClubFeatures();
            // ClubFeatures receives context(), while userDetails() uses applicationContext();
            // these come from different ApplicationComponent methods.
            Context context = this.applicationComponent.context();
            // Throws if the ApplicationComponent returns a null Context, so the failure surfaces
            // when this mapper is built.
            Preconditions.checkNotNullFromComponent(context);
            clubFeatures.context = context;
            clubFeatures.userDetails = this.userDetails();
            planDefinitionRepository.clubFeatures = clubFeatures;
            ClubSubscribedContentRepository contentRepository = new ClubSubscribedContentRepository();
            ClubSubscribedContentMapper contentMapper = new ClubSubscribedContentMapper();
            UserDetails unusedUserDetails = this.userDetails();
            contentRepository.clubSubscribedContentMapper = contentMapper;
            contentRepository.userDetails = this.userDetails();
            planDefinitionRepository.clubSubscribedContentRepository = contentRepository;
            mapper.planDefinitionRepository = planDefinitionRepository;
            return mapper;
        }

        /**
         * Each call builds its own ActivityMapper and UserDetails beneath the new mapper.
         */
        public PlanDefinitionMapper planDefinitionMapper() {
            PlanDefinitionMapper mapper = new PlanDefinitionMapper();
            mapper.activityMapper = this.activityMapper();
            mapper.resourceRetriever = this.applicationComponent.resourceRetriever();
            mapper.userDetails = this.userDetails();
            return mapper;
        }

        /**
         * Each call returns a new UserDetails bound to the application context. A null context
         * throws here, which makes every inject method that needs UserDetails fail as well.
         */
        public UserDetails userDetails() {
            UserDetails details = new UserDetails();
            Context context = this.applicationComponent.applicationContext();
            Preconditions.checkNotNullFromComponent(context);
            details.context = context;
            details.resourceRetriever = this.applicationComponent.resourceRetriever();
            return details;
        }
    }
}
