/*
 * Inserts and updates notes, and streams all of them with the most recently modified first; Room's
 * Flow emits again whenever the table changes.
 */
package com.evraria.module_note.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.evraria.module_note.entity.NoteEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NoteDao {
    @Insert
    suspend fun insertNote(note: NoteEntity)

    @Update
    suspend fun updateNote(note: NoteEntity)

    @Query("SELECT * FROM note ORDER BY date_modified DESC")
    fun queryAllNote(): Flow<List<NoteEntity>>
}
