/*
 * Loads the word list for ActivityViewPager on a background thread. The query is chosen from the
 * loader id and the search value in the argument bundle. Starting the loader forces a load and
 * stopping it cancels the load. Resetting or cancelling clears the cached list in data, which
 * deliverResult passes on only while the loader is started.
 */
package com.syritix.dictionary.viewpager

import android.content.Context
import android.os.Bundle
import androidx.loader.content.AsyncTaskLoader
import com.syritix.dictionary.db.DatabaseHelper
import com.syritix.dictionary.db.Word
import com.syritix.dictionary.util.AppUtils

class PagerAsyncLoader(context: Context, private val localDBHelper: DatabaseHelper, private val args: Bundle) : AsyncTaskLoader<List<Word>>(context) {

    private var data: List<Word>? = null

    override fun deliverResult(data: List<Word>?) {
        // A reset loader drops its cached list instead of delivering it.
        if (isReset) {
            clearData()
            return
        }
        if (isStarted)
            super.deliverResult(this.data)
    }

    override fun onCanceled(data: List<Word>?) {
        super.onCanceled(this.data)
        clearData()
    }

    override fun onReset() {
        super.onReset()
        // Ensure the loader is stopped
        onStopLoading()
        clearData()
    }

    override fun onStartLoading() {
        // this will call loadInBackground method
        // this method only gets called when its the
        //  state is STARTED
        forceLoad()
    }

    override fun onStopLoading() {
        // this prevents from any more
        // loadInBackground call to happen
        cancelLoad()

    }

    /**
     * The loader id picks the query: 11 uses the author column, and 12 returns the favourite words
     * at once. 5 clears both column and value, and any other id, such as 10, uses the category
     * column. For example, search type 15 in ActivityViewPager starts loader 11, so column becomes
     * "author".
     */
    override fun loadInBackground(): List<Word>? {
        AppUtils.logInfo(TAG, "loadInBackground")
        // The cast needs the INTENT_EXTRAS string in the bundle, and ActivityViewPager.startLoader
        // always puts it there.
        var value = args.getString(AppUtils.INTENT_EXTRAS) as String
        val column: String
        when {
            id == 11 -> column = "author"
            id == 12 -> {
                data = localDBHelper.favouriteWords
                return data
            }
            id == 5 -> {
                column = ""
                value = ""
            }
            else -> column = "category"
        }
        AppUtils.logInfo(TAG, "loadInBackground column $column, value $value")
        return data
    }

    /**
     * Called on reset, on cancel, and when a reset loader receives a result.
     */
    protected fun clearData() {
        data = null
    }

    companion object {

        private val TAG = "PagerAsyncLoader"
    }
}
