/*
 * A shared base for the app's activities that holds the views, ad view, database helper and
 * text-to-speech engine that subclasses assign and use. Tapping a word in a word list opens it in
 * ActivitySearch with a forward slide. The back button and the toolbar home button both go through
 * closeActivity, which finishes with the reverse slide and may show an interstitial ad. The speech
 * engine is created on request by initTextToSpeech and released in onDestroy.
 */
package com.syritix.dictionary

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.syritix.dictionary.db.DatabaseHelper
import com.syritix.dictionary.db.Word
import com.syritix.dictionary.search.ActivitySearch
import com.syritix.dictionary.tamil.R
import com.syritix.dictionary.util.AppUtils
import com.syritix.dictionary.viewpager.WordListAdapter
import java.util.Locale

/**
 * Activities with common code should derive from this class.
 */
open class BaseActivity : AppCompatActivity(), WordListAdapter.WordActionListener {

    lateinit var font_primary: Typeface
    protected lateinit var recyclerView: RecyclerView
    lateinit var adView: AdView

    protected lateinit var linearLayoutManager: LinearLayoutManager

    protected lateinit var textNoData: TextView
    /**
     * Only initTextToSpeech assigns this, so it stays null until that method runs and succeeds.
     */
    var textToSpeech: TextToSpeech? = null
        private set

    var remoteConfig: FirebaseRemoteConfig? = null
    var isLoading = false

    var isPremium = false
    var currentTab = 0
    var progressBar: ProgressBar? = null
    var lastPosition:Int? = -1

    lateinit var localDBHelper: DatabaseHelper


    fun hideProgressBar() {
        progressBar?.visibility = View.GONE
    }

    /**
     * The engine is built at most once. Its listener runs later, and it sets English at speed 0.8
     * only when init did not report ERROR. A constructor exception is logged and not rethrown,
     * which leaves textToSpeech null.
     */
    fun initTextToSpeech() {
        try {
            if (textToSpeech == null) {
                textToSpeech = TextToSpeech(this, TextToSpeech.OnInitListener { status ->
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech?.language = Locale.ENGLISH
                        textToSpeech?.setSpeechRate(0.8f)
                    }
                })
            }
        } catch (e: Exception) {
            AppUtils.logException(e, TAG, "initializeTextSpeech")
            e.printStackTrace()
        }
    }

    fun showProgressBar() {

        progressBar?.visibility = View.VISIBLE

    }

    /**
     * The default only hides the progress bar. A subclass that overrides it must hide the bar
     * itself or call super.
     */
    open fun onLoaderFinished(id: Int) {
        hideProgressBar()
    }

    override fun onWordRemoved(word: Word) {}

    /**
     * Called through WordActionListener when a list item is tapped. It opens the word by id in
     * ActivitySearch with the forward animation.
     */
    override fun openWord(wordId: Int) {
        startActivityWithTransition(ActivitySearch.newIntent(this, wordId), true)
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * overridePendingTransition comes after startActivity so that it applies to this launch. With
     * true, the new screen comes in from the right and this one leaves to the left. With false,
     * the directions are reversed.
     */
    open fun startActivityWithTransition(intent: Intent?, isForwardTransition: Boolean?) {
        startActivity(intent)

        val (enterAnim, exitAnim) = if (isForwardTransition!!) {
            R.anim.activity_on_from_right to R.anim.activity_off_to_left
        } else {
            R.anim.activity_in_from_left to R.anim.activity_out_to_right
        }

        overridePendingTransition(enterAnim, exitAnim)
    }

    /**
     * The progress bar can stay visible only on page 1. Selecting any other page, such as 0 or 2,
     * hides it.
     */
    open fun onPageSelected(position: Int) {
        supportActionBar?.setSelectedNavigationItem(position)
        if (position != 1) {
            hideProgressBar()
        }
    }

    /**
     * Back is routed through closeActivity so that it gets the same exit animation and ad check as
     * the toolbar home button.
     */
    override fun onBackPressed() {
        closeActivity()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        font_primary = Typeface.createFromAsset(assets, "fonts/Fertigo_Pro_Regular.ttf")
        font_primary = Typeface.createFromAsset(assets, "fonts/Tahoma.ttf")

    }


    /**
     * Does nothing if the speech engine was never created.
     */
    override fun onDestroy() {
        textToSpeech?.shutdown()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {closeActivity()
                return true}

            else -> return super.onOptionsItemSelected(item)

        }
    }

    /**
     * finish runs before the transition override so that the backward slide applies to this
     * activity leaving. The interstitial is requested from the application object only when
     * AppUtils.isShowAds returns true.
     */
    open fun closeActivity() {
        finish()
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right)
        if (AppUtils.isShowAds(this)) {
            (applicationContext as MyApplication).showInterstitial()
        }
    }

    companion object {
        private const val TAG = "BaseActivity"
    }
}
