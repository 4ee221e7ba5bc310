package velrato.android.common.domain.api.image

/**
 * Retrofit endpoints of the platform API for image upload; its callers add the calls they make.
 */
interface ImageUploadApiClient
