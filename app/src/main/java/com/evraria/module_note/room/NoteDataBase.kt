/*
 * Keeps one Room database, "note.db", built on the application context the first time getDataBase
 * is called. The volatile field with a second check inside synchronized makes concurrent first
 * callers share a single instance.
 */
package com.evraria.module_note.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.Utils
import com.evraria.module_note.entity.NoteEntity

@Database(entities = [NoteEntity::class], version = 1, exportSchema = false)
abstract class NoteDataBase : RoomDatabase() {
    abstract fun noteDao(): NoteDao

    companion object {
        @Volatile
        private var instance: NoteDataBase? = null

        fun getDataBase(): NoteDataBase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(Utils.getApp(), NoteDataBase::class.java, "note.db").build()
                .also { instance = it }
        }
    }
}
