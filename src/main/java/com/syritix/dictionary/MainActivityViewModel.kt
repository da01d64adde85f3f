/*
 * Prepares the bundled word database and exposes its history words to the UI. On construction it
 * decides whether the database must be copied. The copy runs on the IO dispatcher; on success it
 * reports an update and reloads history. The status LiveData receives 1 when a copy starts, 2
 * after a successful copy and 3 once history has been posted. Every LiveData write is moved onto
 * the main dispatcher.
 */
package com.syritix.dictionary

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syritix.dictionary.db.DatabaseHelper
import com.syritix.dictionary.db.Word
import com.syritix.dictionary.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {
    private var dbHelper: DatabaseHelper
    private var dbStatusLiveData = MutableLiveData<Int>()
    private val historyLiveData = MutableLiveData<List<Word>>()

    fun getDbStatus(): LiveData<Int> = dbStatusLiveData

    fun getHistory(): LiveData<List<Word>> = historyLiveData


    /**
     * A copy runs when no database is flagged as existing, or when the stored version is not 2 and
     * dbHelper.dbVersion is not 3. For example, stored 1 with dbVersion 2 copies, while stored 1
     * with dbVersion 3 does not.
     */
    init {
        AppUtils.logInfo(TAG, "init")
        dbHelper = AppUtils.getDatabase(application)
        val oldVersionNumber = AppUtils.getVersion(application)
        val isExist = AppUtils.isDbExist(application)
        if (!isExist) {
            AppUtils.logInfo(TAG, "initLoader + DB don't exist")
            copyDB()
        } else  if (!(oldVersionNumber == 2 || dbHelper.dbVersion == 3)) {
            AppUtils.logInfo(TAG, "initLoader + DB needs update")
            //old DB exist and needs to be updated
            AppUtils.saveDbExist(application, false)
            copyDB()

        }
    }

    /**
     * Setting .value needs the main thread, so each status write launches onto Dispatchers.Main.
     */
    private fun updateDBOperation(status: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            dbStatusLiveData.value = status
        }
    }

    /**
     * History is set before status 3 is posted, so an observer reacting to 3 finds the list
     * already there.
     */
    private fun setHistoryData(data: List<Word>) {
        CoroutineScope(Dispatchers.Main).launch {
            historyLiveData.value = data
            updateDBOperation(3)
        }
    }

    /**
     * Status 1 is posted before the IO work starts. If checkAndCopyDatabase throws, the exist flag
     * is cleared, the error is logged and onDbUpdated is skipped.
     */
    private fun copyDB() {
        updateDBOperation(1)
        CoroutineScope(Dispatchers.IO).launch {
            AppUtils.logInfo(TAG, "copyDB")

            try {
                dbHelper.checkAndCopyDatabase()
                onDbUpdated()

            } catch (e: Exception) {
                AppUtils.saveDbExist(getApplication<Application>(), false)
                AppUtils.logException(e, TAG, "copyDB:: Exception during init DB")
                AppUtils.logError(TAG, e.message)

            }
            updateDBOperation(1)
        }
    }

    /**
     * The query runs on IO, and the result is handed to setHistoryData to be posted on main.
     */
    fun readHistoryFromDB() {
        CoroutineScope(Dispatchers.IO).launch {
            val list = dbHelper.getHistoryWords()
            setHistoryData(list)
        }
    }

    /**
     * Sets the word's history value to 0, then reloads the whole list so observers receive the
     * updated history.
     */
    fun removeWordFromHistory(word: Word) {
        CoroutineScope(Dispatchers.IO).launch {
            dbHelper.updateHistory(word.id, 0)
            readHistoryFromDB()

        }

    }

    /**
     * Posts status 2 and starts a history reload. copyDB calls it after a successful copy.
     */
    fun onDbUpdated() {
        updateDBOperation(2)
        readHistoryFromDB()
    }





    companion object {
        private const val TAG = "MainActivityViewModel"
    }
}
