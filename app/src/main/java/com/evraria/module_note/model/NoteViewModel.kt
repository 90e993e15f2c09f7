/*
 * Connects the UI to the note DAO. Writes run as coroutines launched in the base view model's
 * scope, and reads expose the DAO's stream as LiveData.
 */
package com.evraria.module_note.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.evraria.lib_base.model.BaseViewModel
import com.evraria.module_note.entity.NoteEntity
import com.evraria.module_note.room.NoteDao

import kotlinx.coroutines.launch

class NoteViewModel(private val noteDao: NoteDao):BaseViewModel(){
    /**
     * Returns the launched Job, so a caller can join or cancel the insert.
     */
    fun insertNote(noteEntity: NoteEntity)= launch{
        noteDao.insertNote(noteEntity)
    }
    fun updateNote(noteEntity: NoteEntity)= launch{
        noteDao.updateNote(noteEntity)
    }
    fun queryAllNote():LiveData<List<NoteEntity>> {
       // Each call builds a new LiveData that collects the flow only while it has an active
       // observer.
       return noteDao.queryAllNote().asLiveData(coroutineContext)

    }
}
