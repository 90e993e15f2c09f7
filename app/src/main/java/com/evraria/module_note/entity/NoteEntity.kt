/*
 * Room row of the "note" table. An id of 0 lets Room assign the key on insert, and Serializable
 * lets a note travel as an Intent extra.
 */
package com.evraria.module_note.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "note")
class NoteEntity : Serializable {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var title: String? = null
    var content: String? = null
    var reminder: Long = 0
    var date_created: Long = 0
    var date_modified: Long = 0
    var summary_picture_url: String? = null
    var summary_text: String? = null
    var coverPath: String? = null
}
