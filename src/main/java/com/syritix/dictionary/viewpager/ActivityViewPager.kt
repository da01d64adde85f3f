/*
 * Shows the words that match one search type and search value passed in the launching intent.
 * onCreate reads both extras, maps the type to a loader id and starts PagerAsyncLoader.
 * onLoadFinished then shows the result as a vertical RecyclerView list, or passes it to openWord
 * when currentTab is 1. The ViewPager only records the selected page in position and stops speech.
 * currentTab and position are saved and restored on recreation so the back button and share menu
 * keep their state. Text-to-speech starts in onResume, stops on pause, page change and back, and
 * shuts down when the activity closes.
 */
package com.syritix.dictionary.viewpager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.syritix.dictionary.BaseActivity
import com.syritix.dictionary.MyApplication
import com.syritix.dictionary.ZoomOutPageTransformer
import com.syritix.dictionary.db.Word
import com.syritix.dictionary.search.ActivitySearch
import com.syritix.dictionary.tamil.R
import com.syritix.dictionary.util.AppUtils

class ActivityViewPager : BaseActivity(), LoaderManager.LoaderCallbacks<List<Word>>, ViewPager.OnPageChangeListener, WordListAdapter.WordActionListener {

    /**
     * Index of the last selected pager page. It is saved under INTENT_EXTRAS4, used by setupPager
     * to scroll the list back to that page, and passed to openWord when currentTab is 1.
     */
    private var position: Int = 0

    /**
     * Assigned only in onCreate from INTENT_EXTRAS2. It becomes the toolbar title and the loader's
     * INTENT_EXTRAS argument, so startLoader must not run before it is set.
     */
    private lateinit var searchValue: String
    /**
     * Holds the last non-empty loader result. It stays null when a load returns nothing, and in
     * that case onBackPressed closes the activity.
     */
    private var results: List<Word>? = null
    private var adapter: WordListAdapter? = null
    private lateinit var viewPager: ViewPager

    companion object {
        private val TAG4 = "ActivityViewPager"
        /**
         * id is the search type that onCreate maps to a loader id (5, 15, 10 or 20), and value is
         * the search text.
         */
        fun newIntent(context: Context, id: Int, value: String): Intent {
            val intent = Intent(context, ActivityViewPager::class.java)
            intent.putExtra(AppUtils.INTENT_EXTRAS, id)
            intent.putExtra(AppUtils.INTENT_EXTRAS2, value)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pager)
        (applicationContext as MyApplication).reloadGoogleInterstitial()
        // Tab and page are restored before the loader delivers, because onLoadFinished branches on
        // currentTab.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(AppUtils.INTENT_EXTRAS3, 0)
            position = savedInstanceState.getInt(AppUtils.INTENT_EXTRAS4, 0)
        }

        if (intent != null) {
            textNoData = findViewById<TextView>(R.id.textNoData)
            // -1 means the INTENT_EXTRAS extra is missing, so there is nothing to load and the
            // activity closes at once.
            lastPosition = intent.getIntExtra(AppUtils.INTENT_EXTRAS, -1)
            if (lastPosition == -1) {
                closeActivity()

            } else {

                adView = findViewById(R.id.ad_view)
                AppUtils.loadBannerAd(this, adView, null)
                progressBar = findViewById<ProgressBar>(R.id.progressBar)
                viewPager = findViewById<ViewPager>(R.id.viewpager).apply {
                    setOnPageChangeListener(this@ActivityViewPager)
                    setPageTransformer(true, ZoomOutPageTransformer())
                }
                recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
                linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                recyclerView.layoutManager = linearLayoutManager


                searchValue = intent.getStringExtra(AppUtils.INTENT_EXTRAS2)
                supportActionBar?.title = searchValue

                // Map the search type to the loader id
                when (lastPosition) {
                    // Search type 5 uses loader 10, which PagerAsyncLoader handles through its
                    // category branch. A type outside these four starts no loader.
                    5 -> {
                        startLoader(10)
                    }

                    // Loader 11 makes PagerAsyncLoader use the author column.
                    15 -> {
                        startLoader(11)
                    }

                    // Type 10 maps to loader 12, which returns the favourite words.
                    10 -> {
                        startLoader(12)
                    }

                    20 -> {
                        startLoader(5)
                    }
                }
            }

        } else {
            closeActivity()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(AppUtils.INTENT_EXTRAS3, 0)
            position = savedInstanceState.getInt(AppUtils.INTENT_EXTRAS4, 0)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(AppUtils.INTENT_EXTRAS3, currentTab)
        outState.putInt(AppUtils.INTENT_EXTRAS4, position)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The share item is inflated only while currentTab is 1. setupPager sets the tab back to 0
        // and calls invalidateOptionsMenu so this menu is rebuilt.
        menuInflater.inflate(
            if (currentTab == 1)
                R.menu.menu_share
            else
                R.menu.menu_share_hidden, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                closeActivity()
                return true
            }

            R.id.action_share -> {
                // Sharing only logs the current page position.
                AppUtils.logInfo(TAG4, "onOptionsItemSelected position $position")
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        isLoading = false
        stopSpeech()
    }

    override fun onResume() {
        super.onResume()
        isLoading = true
        initTextToSpeech()
    }

    override fun onBackPressed() {
        stopSpeech()
        // With more than one result, back returns from the tab-1 state to the list instead of
        // closing. With one result there is no list to go back to, so the activity closes.
        if (currentTab == 1 && results != null) {
            if (results!!.size > 1) {
                setupPager()
                invalidateOptionsMenu()
                (applicationContext as MyApplication).showInterstitial()
                return
            }
        }
        closeActivity()
    }

    private fun setupPager() {
        // results must be non-null here. Both callers reach this only after onLoadFinished has
        // stored a non-empty list.
        adapter = WordListAdapter(results!!, this, font_primary, false)
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
        viewPager.visibility = View.GONE
        currentTab = 0
        // position starts at 0, so the list scrolls either to the last selected page or to the
        // top.
        if (position > -1)
            recyclerView.scrollToPosition(position)
        invalidateOptionsMenu()
    }


    override fun openWord(wordId: Int) {
        // Uses request code 1 and slides the new screen in from the right.
        startActivityForResult(ActivitySearch.newIntent(this, wordId), 1)
        overridePendingTransition(R.anim.activity_on_from_right, R.anim.activity_off_to_left)
    }

    private fun stopSpeech() {

        // Speech is stopped only while something is speaking, so pausing or paging while silent
        // does nothing.
        if (textToSpeech != null && textToSpeech!!.isSpeaking)
            textToSpeech?.stop()
    }

    override fun closeActivity() {

        // The engine is shut down, not just stopped, because the activity is leaving. RESULT_OK
        // with an empty intent is returned to the caller.
        if (textToSpeech != null) {
            textToSpeech?.stop()
            textToSpeech?.shutdown()
        }

        setResult(Activity.RESULT_OK, Intent())
        super.closeActivity()
    }


    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * The only pager callback that does work: it tracks the page for saved state and stops speech
     * for the page that was left.
     */
    override fun onPageSelected(position: Int) {
        this.position = position
        stopSpeech()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * initLoader reuses an existing loader with the same id, so after recreation the cached result
     * is delivered again instead of a new load starting.
     */
    fun startLoader(loaderId: Int) {
        showProgressBar()
        val bundle = Bundle()
        bundle.putString(AppUtils.INTENT_EXTRAS, searchValue)
        supportLoaderManager.initLoader(loaderId, bundle, this)
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<Word>> {
        // The database helper is fetched here and handed to the loader, which queries it off the
        // main thread.
        localDBHelper = AppUtils.getDatabase(this)
        return PagerAsyncLoader(applicationContext, localDBHelper, args!!)
    }

    override fun onLoadFinished(loader: Loader<List<Word>>, data: List<Word>?) {
        // A null or empty result shows the no-data text and leaves results unchanged.
        if (data == null || data.isEmpty()) {
            textNoData.visibility = View.VISIBLE
            viewPager.visibility = View.GONE
        } else {
            results = data
            // In the tab-1 state after recreation, the saved position is reopened directly instead
            // of the list being rebuilt.
            if (currentTab == 1) {
                openWord(position)
            } else
                setupPager()
        }
        // This call runs for both empty and non-empty results.
        onLoaderFinished(loader.id)
    }

    override fun onLoaderReset(loader: Loader<List<Word>>) {

    }

}
