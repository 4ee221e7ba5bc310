package velrato.android.features.devices.domain.model.tanita.connection

/**
 * Command variant for the MC780 model; declares nothing beyond its base class.
 */
class TNTRSCommandMC780 : TNTRSCommand() {

    companion object
}
