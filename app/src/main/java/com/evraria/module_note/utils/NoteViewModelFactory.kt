/*
 * Lets a ViewModelProvider build a NoteViewModel around the given NoteDao; it builds that type
 * whatever class is requested.
 */
package com.evraria.module_note.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evraria.module_note.model.NoteViewModel
import com.evraria.module_note.room.NoteDao

class NoteViewModelFactory(private val noteDao: NoteDao) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = NoteViewModel(noteDao) as T
}
