/*
 * Empties the stored member notes during a clean pass with one data mapper call.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.note

import javax.inject.Inject
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.common.domain.cleaner.task.CleanTask

/**
 * Deletes the notes on the coach's clients.
 */
class MemberNoteCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; it must be set before clean is called.
     */
    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    override suspend fun clean() {
        memberNoteDataMapper.deleteAll()
    }
}
