package velrato.android.common.domain.api.trainingsession.client

/**
 * Retrofit endpoints of the platform API for training session; its callers add the calls they make.
 */
interface TrainingSessionApiClient
