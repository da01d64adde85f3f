/*
 * Runs the dictionary's home screen: it picks a layout and ad or billing setup by premium state,
 * wires the navigation drawer, loads the search history through MainActivityViewModel, and shows
 * update, rating, share and purchase dialogs. initRemoteConfig saves remote values to preferences,
 * and checkForceUpdate and checkNormalUpdate read them back; updateDialogShown is the flag they
 * and checkRatingDialog share. Database status from the view model drives onLoadFinished, which
 * fills the history list or shows the empty message. BillingManager callbacks set the premium flag
 * and restart the activity, deferring the restart through pendingPurchaseApply while the database
 * does not exist. Dialog answers come back through onPositive, keyed by the same integer type that
 * was passed when the dialog was shown.
 */
package com.syritix.dictionary

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.syritix.dictionary.billing.BillingManager
import com.syritix.dictionary.db.Word
import com.syritix.dictionary.search.ActivitySearch
import com.syritix.dictionary.search.SearchCursorAdapter
import com.syritix.dictionary.tamil.R
import com.syritix.dictionary.util.AlertDialogFragment
import com.syritix.dictionary.util.AppUtils
import com.syritix.dictionary.viewpager.ActivityViewPager
import com.syritix.dictionary.viewpager.WordListAdapter
import io.fabric.sdk.android.Fabric
import java.util.ArrayList
import java.util.HashMap

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener,
        AlertDialogFragment.AlertListener, BillingManager.BillingListener {
    /**
     * Set when an update dialog is shown and cleared when the user accepts one; checkNormalUpdate,
     * checkRatingDialog and the fetch callback skip their dialogs while it is true.
     */
    private var updateDialogShown: Boolean = false
    private lateinit var historyText: TextView
    /**
     * Empty-history message shown by showNoHistory; it is set in onCreate and later uses
     * dereference it with !!.
     */
    private var noItemToast: TextView? = null
    /**
     * Set true once the layout is chosen in onCreate, and false on pause or when a delayed dialog
     * is about to show.
     */
    private var adLoaded: Boolean = false
    /**
     * Recomputed on every read from the stored launch count, so it sees the increment made in
     * onCreate; if getRatingLimit returned 5, it would turn true from the fifth counted launch on.
     */
    private val ratingLimitReached: Boolean
        get() = AppUtils.getLaunches(AppUtils.getPrefs(this)) >= AppUtils.getRatingLimit()

    private var searchView: SearchView? = null
    /**
     * Guards unregisterReceiver in restoreDrawerState, so the receiver is unregistered only while
     * this flag is set, and the flag is cleared first.
     */
    private var receiverRegistered: Boolean = false
    private var viewModel: MainActivityViewModel? = null
    private var historyAdapter: WordListAdapter? = null
    private var receiver: UpdateReceiver? = null
    /**
     * Counts onLoadFinished(1) results that found no database; once it passes three, the activity
     * finishes and starts a new instance of itself.
     */
    private var loaderRetryCount: Int = 0
    private var billingManager: BillingManager? = null
    /**
     * Last purchase passed to handlePurchase; the consume menu item sends its token to
     * consumePurchase.
     */
    private var lastPurchase: Purchase? = null
    /**
     * Stored by setSkuDetails and handed to launchPurchaseFlow by startPurchase.
     */
    private var skuDetails: SkuDetails? = null
    /**
     * Set only when billing setup reports response code 0; startPurchase refuses to launch the
     * flow until then.
     */
    private var billingReady: Boolean = false

    /**
     * Set when a purchase or a restored purchase arrives before the database exists;
     * onLoadFinished(1) then restarts the activity instead of loading history once it finds the
     * database.
     */
    private var pendingPurchaseApply: Boolean = false

    /**
     * Created lazily and filled by findViewCachedById, keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * A long press on Back toggles the start drawer, closing it when open and opening it
     * otherwise, and consumes the event; other keys go to the base class.
     */
    override fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val drawer = findViewCachedById<DrawerLayout>(R.id.drawer_layout)
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START)
            } else {
                drawer.openDrawer(Gravity.START)
            }
            return true
        }

        return super.onKeyLongPress(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Fabric.with(this, Crashlytics())
        // Each creation raises the launch count that ratingLimitReached and checkRatingDialog
        // read.
        AppUtils.incrementLaunches(AppUtils.getPrefs(this))

        // Non-premium users get the purchase layout, a BillingManager that reports back to this
        // activity, a reloaded interstitial and a banner ad; premium users get the plain layout
        // with the banner view hidden.
        if (!AppUtils.isPremiumUser(this)) {
            setContentView(R.layout.activity_main_purchase)

            billingManager = BillingManager(this, this)
            (applicationContext as MyApplication).reloadGoogleInterstitial()
            adView = findViewById<AdView>(R.id.ad_view)
            AppUtils.loadBannerAd(this@MainActivity, adView, null)
        } else {
            setContentView(R.layout.activity_main)

            adView = findViewById<AdView>(R.id.ad_view)
            adView.visibility = View.GONE
        }

        setSupportActionBar(findViewCachedById<Toolbar>(R.id.toolbar))
        adLoaded = true

        // Starts at the home id; onNavigationItemSelected and onBackPressed compare lastPosition
        // with it to avoid reloading the list already shown.
        lastPosition = AppUtils.getHomeId()

        // The toggle links the drawer to the toolbar's navigation button, and syncState below sets
        // its icon to match the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, findViewCachedById<DrawerLayout>(R.id.drawer_layout),
                findViewCachedById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)

        findViewCachedById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

        // Runs before the history read and before onResume, so the force-update flag and remote
        // version in preferences are already written from the currently active config values.
        initRemoteConfig() // calls checkForceUpdate / checkNormalUpdate

        findViewCachedById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)

        val navigationView = findViewCachedById<NavigationView>(R.id.nav_view)
        val navigationMenu = navigationView.menu

        //color the menu  icons
        val navSize = navigationMenu.size()
        AppUtils.logInfo(TAG2, "menu size $navSize")
        // Tints items 0 through navSize - 1; the size check keeps an empty menu from reaching
        // getItem(0), and any exception only stops the tinting without failing onCreate.
        if (navSize > 0)
            try {
                var i = 0
                while (true) {
                    AppUtils.tintMenuIcon(findViewCachedById<NavigationView>(R.id.nav_view).menu.getItem(i), this)
                    if (i == navSize - 1)
                        break
                    ++i
                }
            } catch (e: Exception) {
                AppUtils.logException(e, TAG2, "exception during coloring icons in oncreate")
            }
        // These views belong to the base class's shared fields and must be set before any history
        // result reaches onLoadFinished or showHistory.
        progressBar = findViewById<ProgressBar>(R.id.progressBar)

        historyText = findViewById<TextView>(R.id.history)

        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        noItemToast = findViewById<TextView>(R.id.textNoHistory)

        viewModel = ViewModelProvider(this).get<MainActivityViewModel>(MainActivityViewModel::class.java)
        // The status observer is attached first, so the status 3 posted by this read reaches
        // onLoadFinished(3) and fills the list.
        observeDbOperations()

        viewModel!!.readHistoryFromDB()

        // Fills the drawer header title from the app_name_version format with "1.1" and 2; a
        // missing header or title view is logged instead of failing onCreate.
        try {
            val navHeaderTitle = findViewCachedById<NavigationView>(R.id.nav_view).getHeaderView(0)
                    .findViewById<TextView>(R.id.drawer_title)
            val title = String.format(getString(R.string.app_name_version), "1.1", 2)
            navHeaderTitle.text = title
        } catch (e: Exception) {
            AppUtils.logThrowable(TAG2, "error while setting version in drawer " + e.message, e)
        }

    }

    /**
     * Compares the built-in version 2 with the stored version and with the remote version saved by
     * initRemoteConfig. With no stored version, or with the force flag off, it only stores 2.
     * Otherwise, if the stored version is above 2 or the remote version is above 2, it keeps the
     * flag on and shows dialog 103. For example, stored 2 and remote 3 shows the dialog. In every
     * other case it stores 2 and clears the flag. It runs on every resume and after a successful
     * fetch.
     */
    private fun checkForceUpdate() {
        val currentVersion = 2

        val savedVersion = AppUtils.getVersion(this)
        AppUtils.logInfo(TAG2, "currentVersion " + currentVersion + ", savedVersion " + savedVersion +
                ", versionFromConfig , isFCUPdate " + AppUtils.isForceUpdate(this))

        // app version was 0 , means not installed OR setForceUpdate false, so store current version, return
        if (savedVersion == 0 || !AppUtils.isForceUpdate(this)) {
            AppUtils.saveVersion(this@MainActivity, currentVersion)
        } else if (savedVersion > currentVersion || currentVersion < AppUtils.getRemoteVersion(this)) {
            // app still needs the forced update, keep setForceUpdate true and show the dialog
            AppUtils.logInfo(TAG2, "setForceUpdate true versionFromConfig " + AppUtils.getRemoteVersion(this))
            AppUtils.saveForceUpdate(this, true)
            updateDialogShown = true

            // Type 103 returns through onPositive, which clears updateDialogShown, opens the store
            // and finishes the activity.
            AppUtils.showAlertDialog(supportFragmentManager, getString(R.string.update),
                    getString(R.string.update_text), getString(R.string.ok), "", 103)
        } else {
            // app has been updated , hence store the version , setForceUpdate false
            AppUtils.saveVersion(this, currentVersion)
            AppUtils.saveForceUpdate(this, false)
            AppUtils.logInfo(TAG2, "App has been updated, setForceUpdate false")
        }
    }

    /**
     * Offers an optional update only while no update dialog is up. A stored version of 0, or a
     * remote version of 2 or less, just stores 2. For example, stored 2 with remote 3 shows dialog
     * 114: yes opens the store and finishes, and no does nothing because onNegative is empty.
     */
    private fun checkNormalUpdate() {
        if (!updateDialogShown) {
            val savedVersion = AppUtils.getVersion(this)
            val versionFromConfig = AppUtils.getRemoteVersion(this)
            AppUtils.logInfo(TAG2, "checkForNormalUpdateDialog currentVersion 2, savedVersion $savedVersion, " +
                    "versionFromConfig $versionFromConfig")

            // app version was 0 or already up to date, so store current version
            if (savedVersion == 0 || 2 >= versionFromConfig) {
                AppUtils.saveVersion(this, 2)
            } else {
                updateDialogShown = true
                AppUtils.logInfo(TAG2, "App needs update, create a dialog")
                AppUtils.showAlertDialog(supportFragmentManager, getString(R.string.update),
                        getString(R.string.update_soft_text), getString(R.string.yes), getString(R.string.no), 114)
            }
        }
    }

    // every fifth launch: ask to share on even counts, otherwise ask to rate if not rated yet and online
    private fun checkRatingDialog() {
        // Nothing is shown until the launch count reaches the rating limit, and nothing is shown
        // while an update dialog is pending.
        if (ratingLimitReached && !updateDialogShown) {
            val launches = AppUtils.getLaunches(AppUtils.getPrefs(this))
            AppUtils.logInfo(TAG2, "checkForRatingDialog launches $launches, FREQUENCY_OF_LAUNCH ")

            // With 10 launches the count is a multiple of 5 and even, so share dialog 110 is
            // chosen. With 15 it is odd, so rate dialog 102 is chosen, unless the user has rated
            // before or is offline, in which case the method returns with no dialog. Launch 5 also
            // qualifies because it is above 2.
            if (launches > 2 && launches % 5 == 0) { // FREQUENCY_OF_LAUNCH
                val dialog = if (launches % 2 == 0)
                    110
                else if (AppUtils.getRatingYes(AppUtils.getPrefs(this)) >= 1 || !AppUtils.isNetworkAvailable(this)) {
                    // if already rated or offline
                    return
                } else
                    102

                // The dialog is posted after a one-second delay and dropped if the activity has
                // paused by then.
                showRatingDialog(dialog)
            }
        }
    }

    /**
     * Stops and releases the base class's text-to-speech engine, when there is one, before
     * finishing; the exit dialog, both update dialogs, back on the home list and the loader retry
     * limit all end here.
     */
    private fun shutdownAndFinish() {
        if (textToSpeech != null) {
            textToSpeech!!.stop()
            textToSpeech!!.shutdown()
        }
        finish()

    }

    /**
     * Called from onResume after isLoading has been set. If the database exists it notifies the
     * view model, then makes the drawer visible, unregisters the receiver when flagged, and
     * dismisses any fragment tagged dialog_fragment, which the cast below assumes is an
     * AlertDialogFragment.
     */
    private fun restoreDrawerState() {
        if (!isLoading) {
            return
        }

        if (AppUtils.isDbExist(this)) {
            viewModel!!.onDbUpdated()
        }

        findViewCachedById<DrawerLayout>(R.id.drawer_layout).visibility = View.VISIBLE

        if (receiverRegistered) {
            receiverRegistered = false
            unregisterReceiver(receiver)
        }
        //for fc update, remove existing alert dialog fragment
        val fragment = supportFragmentManager.findFragmentByTag("dialog_fragment")
        if (fragment != null) {
            (fragment as AlertDialogFragment).dismiss()
            AppUtils.logInfo(TAG2, "Dechiper dismiss dialogFragment ")
        }

    }

    /**
     * Applies the fetch interval and the XML defaults, then copies the values active at that
     * moment into preferences right away, so onCreate and onResume can read them before any
     * network result. The async fetch re-reads the same keys. On success it stores the link and ad
     * settings, and then either turns force update on and runs checkForceUpdate, or runs
     * checkNormalUpdate and clears the flag. A failed fetch only logs, leaving the values saved at
     * startup.
     */
    private fun initRemoteConfig() {
        remoteConfig = Firebase.remoteConfig

        // Passing FetchIntervalSetter as the builder block gives these settings a 3600-second
        // minimum fetch interval.
        val configSettings = remoteConfigSettings(FetchIntervalSetter)
        remoteConfig!!.setConfigSettingsAsync(configSettings)
        remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)

        var fcEnable = remoteConfig!!.getBoolean("fcupdate_tamil_dictionary")
        var fcVersion = remoteConfig!!.getLong("fcupdate_tamil_dictionary_version")
        var shortUrl = remoteConfig!!.getString("short_url_tamil_dictionary")
        var showAds = remoteConfig!!.getBoolean("show_interstitial_ads_tamil_dictionary")
        var showNatAds = remoteConfig!!.getBoolean("show_native_ads_tamil_dictionary")
        var showGoogleAdsFirst = remoteConfig!!.getBoolean("show_google_ads_first_tamil")

        AppUtils.saveForceUpdate(this, fcEnable)
        AppUtils.saveRemoteVersion(this, fcVersion)
        AppUtils.saveShortUrl(this, shortUrl)
        AppUtils.saveShowAds(this, showAds)
        AppUtils.saveShowNativeAds(this, showNatAds)
        AppUtils.saveShowGoogleAdsFirst(this, showGoogleAdsFirst)

        // Bound to this activity, so the listener is removed when the activity stops and is not
        // called on a stopped screen.
        remoteConfig!!.fetchAndActivate().addOnCompleteListener(this, OnCompleteListener<Boolean> {
            if (it.isSuccessful) {
                fcEnable = remoteConfig!!.getBoolean("fcupdate_tamil_dictionary")
                fcVersion = remoteConfig!!.getLong("fcupdate_tamil_dictionary_version")
                shortUrl = remoteConfig!!.getString("short_url_tamil_dictionary")
                showAds = remoteConfig!!.getBoolean("show_interstitial_ads_tamil_dictionary")
                showNatAds = remoteConfig!!.getBoolean("show_native_ads_tamil_dictionary")
                showGoogleAdsFirst = remoteConfig!!.getBoolean("show_google_ads_first_tamil")

                AppUtils.saveShortUrl(this@MainActivity, shortUrl)
                AppUtils.saveShowAds(this@MainActivity, showAds)
                AppUtils.saveShowNativeAds(this@MainActivity, showNatAds)
                AppUtils.saveShowGoogleAdsFirst(this@MainActivity, showGoogleAdsFirst)
                AppUtils.logInfo(TAG2, "Fetch Succeeded fcEnable $fcEnable, fcVersion $fcVersion, " +
                        "showAds $showAds, showNativeAds $showNatAds, showGoogleAdsFirst $showGoogleAdsFirst")

                // When force update is on remotely, the flag and the fetched version are saved
                // only if the flag was off; if it was already on, the version saved at startup
                // stays. checkForceUpdate then runs unless an update dialog is already up.
                if (fcEnable) {
                    if (!AppUtils.isForceUpdate(this@MainActivity)) {
                        AppUtils.saveForceUpdate(this@MainActivity, true)
                        AppUtils.saveRemoteVersion(this@MainActivity, fcVersion)
                        AppUtils.logInfo(TAG2, "force update is true, check to create dialog")
                    }
                    if (!updateDialogShown) {
                        checkForceUpdate()
                    }
                } else {
                    // On this branch the fetched fcVersion is not stored, so checkNormalUpdate
                    // compares against the remote version saved at startup; the flag is cleared
                    // only afterward.
                    checkNormalUpdate()
                    AppUtils.saveForceUpdate(this@MainActivity, false)
                }
            } else {
                AppUtils.logError(TAG2, "Firebase Fetch Failed")
            }
        })
    }

    /**
     * Maps the view model's status values: 1 starts another history read, 2 only logs, and 3 hides
     * the progress bar and hands off to onLoadFinished(3), which fills or empties the list. Any
     * other value is ignored.
     */
    private fun observeDbOperations() {
        viewModel!!.getDbStatus().observe(this, Observer {
            if (it == 1) {
                AppUtils.logInfo(TAG2, "setDBOperationObserver::  LOADER_ID_DB_INIT")
                viewModel!!.readHistoryFromDB()
            } else if (it == 2) {
                AppUtils.logInfo(TAG2, "setDBOperationObserver::  LOADER_ID_GET_HISTORY")
            } else if (it == 3) {
                AppUtils.logInfo(TAG2, "setDBOperationObserver::  LOADER_ID_GET_HISTORY_END")
                hideProgressBar()
                onLoadFinished(3)
            }
        })
    }

    /**
     * The first call builds the adapter from the history LiveData's current value; later calls
     * swap in the new list and redraw. Both paths require the LiveData to hold a list, because of
     * the !!.
     */
    private fun showHistory() {
        if (historyAdapter == null) {
            historyAdapter = WordListAdapter(viewModel!!.getHistory().value!!, this, font_primary, true)
        } else {
            historyAdapter!!.setWords(viewModel!!.getHistory().value!!)
            historyAdapter!!.notifyDataSetChanged()
        }

        recyclerView.adapter = historyAdapter
        recyclerView.visibility = View.VISIBLE
        // Rebuilds the options menu through onCreateOptionsMenu, so the search action matches the
        // current tab.
        invalidateOptionsMenu()
    }

    private fun showNoHistory() {
        noItemToast!!.visibility = View.VISIBLE
        historyText.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    /**
     * Blank queries start no task. Action 1 comes from a submitted query and action 2 from each
     * text change, and the task receives the search view and this activity.
     */
    private fun startSearchTask(str: String, action: Byte) {

        if (!TextUtils.isEmpty(str)) {
            SearchSuggestionsTask(searchView, this, action).execute(str)
        }
    }

    /**
     * While the saved force-update flag is on, no history read starts, so the list keeps whatever
     * it showed before.
     */
    private fun loadIfNeeded(id: Int) {

        // skip reading the history while a force update is pending
        if (AppUtils.isForceUpdate(this)) {
            return
        }
        viewModel!!.readHistoryFromDB()
    }

    /**
     * Shows every delayed dialog by type: 102 rate, 110 share, 150 declined purchase, 155 canceled
     * purchase and 160 purchase; any other type shows nothing. The Handler posts to the calling
     * thread's looper after one second, and shows nothing if isLoading has turned false in the
     * meantime, as onPause does. Any exception while showing is logged and swallowed.
     */
    private fun showRatingDialog(msgType: Int) {
        Handler().postDelayed(
                {
                    try {
                        if (isLoading) {
                            AppUtils.logInfo(TAG2, "launchRatingDialog show")
                            adLoaded = false
                            when (msgType) {
                                102 ->
                                    AppUtils.showAlertDialog(supportFragmentManager,
                                            getString(R.string.rate),
                                            getString(R.string.rate_app_message),
                                            getString(R.string.yes),
                                            getString(R.string.no), msgType)

                                110 ->
                                    AppUtils.showAlertDialog(supportFragmentManager,
                                            getString(R.string.share_title),
                                            getString(R.string.share_button),
                                            getString(R.string.yes),
                                            getString(R.string.no), msgType)

                                150 ->
                                    AppUtils.showAlertDialog(supportFragmentManager,
                                            getString(R.string.purchase_declined),
                                            getString(R.string.card_declined),
                                            getString(R.string.yes),
                                            getString(R.string.no), 150)

                                155 ->
                                    AppUtils.showAlertDialog(supportFragmentManager,
                                            getString(R.string.purchase_cancel),
                                            getString(R.string.purchase_cancel_try_again),
                                            getString(R.string.yes),
                                            getString(R.string.no), 155)
                                160 -> AppUtils.showPurchaseDialog(this@MainActivity, supportFragmentManager)
                                else -> {
                                }
                            }
                        }
                    } catch (e: Exception) {
                        AppUtils.logException(e, TAG2, "launchRatingDialog")
                        e.printStackTrace()
                    }
                },
                1000)

    }

    /**
     * Handles finished loads by id. For 1, an existing database either restarts the activity to
     * apply a pending purchase or reloads the history; a missing one is retried. For 3, an empty
     * list shows the empty message and anything else shows the list. Each branch, and the
     * exception handler, calls the base class's onLoaderFinished.
     */
    private fun onLoadFinished(id: Int) {
        val dbExist = AppUtils.isDbExist(this)
        AppUtils.logError(TAG2, "onLoadFinished ID = $id , dbExist $dbExist")
        try {
            if (id == 1) {
                if (dbExist) {
                    AppUtils.logInfo(TAG2, "onLoadFinished init done")
                    if (pendingPurchaseApply) {
                        AppUtils.restartActivity(this)
                    } else {
                        loadIfNeeded(AppUtils.getHomeLaunch())
                    }
                } else {
                    // database not ready yet: retry, restart the app after three attempts
                    loaderRetryCount++
                    if (loaderRetryCount > 3) {
                        AppUtils.logError(TAG2, "onLoadFinished restarting APP ")
                        shutdownAndFinish()
                        // The relaunched instance is a new object, so its loaderRetryCount starts
                        // again at 0.
                        startActivity(Intent(this, MainActivity::class.java))
                    } else {
                        AppUtils.logError(TAG2, "onLoadFinished restarting loader for init as EOF ")
                        loadIfNeeded(1)
                    }
                }

                super.onLoaderFinished(id)

            } else if (id == 3) {

                if (viewModel!!.getHistory().value?.isEmpty() == true) {
                    showNoHistory()
                } else {
                    noItemToast!!.visibility = View.GONE
                    historyText.visibility = View.VISIBLE
                    showHistory()
                }

                hideProgressBar()
                super.onLoaderFinished(id)
            } else {
                super.onLoaderFinished(id)
            }

        } catch (e: Exception) {
            super.onLoaderFinished(id)
            AppUtils.logException(e, TAG2, "onLoadFinished loader.id =$id, navMode ")
        }

    }

    /**
     * Launches billing with the SKU details from setSkuDetails only when setup succeeded and the
     * network is up; otherwise it shows a wait message. It is reached from the drawer and from the
     * positive answer on dialog types 150, 155 and 160.
     */
    fun startPurchase() {
        AppUtils.logError(TAG2, "processBilling, billing dialog shown, initiated")
        if (billingReady && AppUtils.isNetworkAvailable(this)) {
            billingManager?.launchPurchaseFlow(skuDetails)
        } else {
            AppUtils.showToast(this, getString(R.string.please_wait_billing_client_not_ready))
        }
    }

    /**
     * The purchase is recorded for a user who is not premium yet. If the database exists, the activity
     * restarts at once. Otherwise the restart waits for pendingPurchaseApply.
     */
    override fun handlePurchase(purchase: Purchase?) {
        lastPurchase = purchase
        AppUtils.logError(TAG2, "::handlePurchase " + AppUtils.isPremiumUser(this))
        if (!AppUtils.isPremiumUser(this)) {
            AppUtils.savePremiumUser(this, true)
            AppUtils.saveNotConfig(this, true)
            try {
                // Realtime Database keys cannot contain '.', so the order id has its dots replaced
                // with underscores, turning 12.34.5 into 12_34_5. A null purchase or order id
                // writes nothing, and any error is only logged, so the premium flag saved above
                // stays set.
                val paymentsPath = "www_user_payments"
                val databaseReference = FirebaseDatabase.getInstance().reference

                if (databaseReference != null) {
                    val orderKey = purchase?.orderId?.replace(".", "_")
                    if (orderKey != null) {
                        databaseReference.child(paymentsPath).child(orderKey).setValue(purchase?.originalJson)
                    }
                }
            } catch (e: Throwable) {
                AppUtils.logError(TAG2, "handlePurchase " + e.message)

            }

            if (AppUtils.isDbExist(this)) {
                AppUtils.showToast(this, getString(R.string.applying_purchase))
                AppUtils.restartActivity(this)
            } else {
                pendingPurchaseApply = true
            }
        }
    }

    /**
     * Keeps the details for startPurchase and logs an ad event with the SKU id, which may be null.
     */
    override fun setSkuDetails(skuDetails: SkuDetails?) {
        this.skuDetails = skuDetails
        (application as MyApplication).logAdEvent(skuDetails?.sku)

    }

    /**
     * With a non-empty history the view model removes the word; with a history that is already
     * empty, only the empty message is shown.
     */
    override fun onWordRemoved(word: Word) {
        if (!viewModel!!.getHistory().value.isNullOrEmpty()) {
            viewModel!!.removeWordFromHistory(word)
        } else {
            showNoHistory()
        }
    }

    /**
     * searchView must already exist from onCreateOptionsMenu, because isIconified is read with !!.
     * The method collapses the search view, hides the keyboard, records the word through
     * updateHistory(wordId, 1), and then opens the word's screen with a transition.
     */
    fun onSearchItemSelected(searchWord: SearchCursorAdapter.SearchWord) {
        val start = System.currentTimeMillis()
        AppUtils.logInfo(TAG2, "start time $start")
        if (!searchView!!.isIconified) {
            searchView!!.setIconified(true)
        }
        if (this.searchView != null) {
            this.searchView!!.onActionViewCollapsed()
        }

        AppUtils.hideKeyboard(this, this.currentFocus)
        AppUtils.getDatabase(this)
                .updateHistory(searchWord.wordId, 1)
        startActivityWithTransition(ActivitySearch.newIntent(this, searchWord.wordId), true)
    }

    /**
     * A user not marked premium has the premium and config flags written false and the activity
     * restarts; a premium user is left unchanged. The response code is only logged.
     */
    override fun onConsumeResponse(purchaseToken: String?, responseCode: Int) {
        AppUtils.logError(TAG2, "onConsumeResponse $responseCode, consume success ")

        if (!AppUtils.isPremiumUser(this)) {
            AppUtils.savePremiumUser(this, false)
            AppUtils.saveNotConfig(this, false)
            AppUtils.restartActivity(this)
        }
    }

    /**
     * Takes the first purchase whose SKU is remove_ads_tamil_dict and ignores the rest; if none
     * matches, nothing happens. A null or empty list only logs and does not remove premium status.
     */
    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {

        AppUtils.logError(TAG2, "onPurchasesUpdated purchases = ${purchases?.size?.toString() ?: "null"}")

        if (purchases != null && !purchases.isEmpty()) {
            var purchase: Purchase? = null

            for (candidate in purchases) {
                if ("remove_ads_tamil_dict" == candidate.sku) {
                    purchase = candidate
                    break
                }
            }
            if (purchase == null) {
                return
            }
            // When purchase.isAcknowledged is true the purchase is handled directly. Otherwise it is passed
            // to acknowledgePurchase instead.
            if (purchase.isAcknowledged) {
                handlePurchase(purchase)
                return
            }
            billingManager?.acknowledgePurchase(purchase)
        } else {
            AppUtils.logError(TAG2, "no purchases, remove premium features??")
        }
    }

    /**
     * Until the database exists, every item is ignored and the drawer stays open. Home and authors
     * reload only when lastPosition differs; authors uses position 15 and load id 10. Favorites
     * open the pager with id 10. Translate and rate need the network. Every item handled past the
     * database check closes the drawer and returns true.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val dbExist = AppUtils.isDbExist(this)
        if (!dbExist) {
            return true
        }

        when (item.itemId) {
            R.id.nav_home -> if (lastPosition == null || lastPosition != AppUtils.getHomeId()) {
                lastPosition = AppUtils.getHomeId()
                loadIfNeeded(AppUtils.getHomeLaunch())
            }
            R.id.nav_favorite -> {
                val title = getString(R.string.drawer_favorite)
                val intentVP = ActivityViewPager.newIntent(this, 10, title)
                startActivityWithTransition(intentVP, true)
            }
            R.id.nav_translate -> if (AppUtils.isNetworkAvailable(this)) {
                val intent = TranslateActivity.Companion(null).createIntent(this)
                startActivityWithTransition(intent, true)
            } else {
                AppUtils.showNoInternetToast(this)
            }
            R.id.nav_authors -> if (lastPosition == null || lastPosition != 15) {
                lastPosition = 15
                loadIfNeeded(10)
            }
            // Consume sends the token of the last purchase passed to handlePurchase; if none
            // arrived in this instance, that token is null.
            R.id.nav_purchase -> startPurchase()
            R.id.nav_consume -> {
                AppUtils.logError(TAG2, "consume")
                billingManager?.consumePurchase(lastPurchase?.purchaseToken)
            }
            R.id.nav_rate -> if (AppUtils.isNetworkAvailable(this)) {
                AppUtils.incrementRatingYes(AppUtils.getPrefs(this))
                AppUtils.launchPlayStore(applicationContext)
            } else {
                AppUtils.showNoInternetToast(this)
            }
            R.id.nav_sendfeedback -> AppUtils.sendFeedback(this)
            R.id.nav_privacy_policy -> AppUtils.openLink(this, "https://privacy.example/home")
            R.id.nav_share -> AppUtils.shareApp(this)
            // Exit asks first; type 101 returns through onPositive, which stops speech and
            // finishes.
            R.id.nav_exit -> AppUtils.showAlertDialog(supportFragmentManager, getString(R.string.exit),
                    getString(R.string.exit_app_message), getString(R.string.yes), getString(R.string.no), 101)
        }

        //Closing drawer on item click
        findViewCachedById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)


        return true
    }

    /**
     * Any billing error, whatever its code, shows declined-purchase dialog 150 after the
     * one-second delay; answering yes calls startPurchase again.
     */
    override fun onBillingError(responseCode: Int) {
        showRatingDialog(150)

    }

    /**
     * Only a response code of 0 marks billing ready and queries the in-app details for the single
     * SKU; any other code leaves billingReady false, so startPurchase shows the wait message.
     */
    override fun onBillingSetupFinished() {
        AppUtils.logError(TAG2, "onBillingClientSetupFinished")
        //BillingClient.SkuType.INAPP
        val responseCode = billingManager?.getResponseCode()
        if (responseCode == 0 && billingManager != null) {
            billingReady = true

            val skuList = ArrayList<String>()
            skuList.add("remove_ads_tamil_dict")

            billingManager?.querySkuDetails("inapp", skuList)
        }
    }

    /**
     * No dialog type needs an action on a negative answer, so declining a rate, share, update or
     * purchase prompt only dismisses it.
     */
    override fun onNegative(type: Int) {

    }

    /**
     * Follows the handlePurchase flow for an item already owned, but stores no payment record:
     * mark premium, then restart now or defer through pendingPurchaseApply when the database is
     * missing.
     */
    override fun onPreOwnedItemsChecked() {
        if (!AppUtils.isPremiumUser(this)) {
            AppUtils.logError(TAG2, "::onPreOwnedItem ")
            AppUtils.savePremiumUser(this, true)
            AppUtils.saveNotConfig(this, true)
            if (AppUtils.isDbExist(this)) {
                AppUtils.showToast(this, getString(R.string.restoring_purchase))
                AppUtils.restartActivity(this)
            } else {
                pendingPurchaseApply = true
            }
        }
    }

    /**
     * Dispatches on the type given when the dialog was shown. 101 finishes. 102 counts a rating
     * and opens the store if online. 103 and 114 clear updateDialogShown, open the store and
     * finish. 110 shares the app. 150, 155 and 160 retry the purchase.
     */
    override fun onPositive(type: Int) {
        when (type) {
            101 -> shutdownAndFinish()

            102 -> if (AppUtils.isNetworkAvailable(this)) {
                AppUtils.incrementRatingYes(AppUtils.getPrefs(this))
                AppUtils.launchPlayStore(applicationContext)
            } else {
                AppUtils.showNoInternetToast(this)
            }
            103 -> {
                updateDialogShown = false
                AppUtils.launchPlayStore(applicationContext)
                shutdownAndFinish()
            }
            110 -> AppUtils.shareApp(this)
            114 -> {
                updateDialogShown = false
                AppUtils.launchPlayStore(applicationContext)
                shutdownAndFinish()
            }
            150, 155, 160 -> startPurchase()
        }
    }


    /**
     * A canceled flow shows dialog 155 after the delay; answering yes starts the purchase again.
     */
    override fun onPurchaseCanceled() {
        showRatingDialog(155)
    }

    /**
     * Each id is looked up with findViewById and then served from viewCache, so views must not be
     * replaced after the first lookup. The unchecked cast makes a wrong type argument fail where
     * the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCachedById(id: Int): T {
        if (viewCache == null)
            viewCache = HashMap()

        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view as T
    }

    /**
     * Back is handled in this order. An expanded search view collapses and hides the keyboard. An
     * open drawer closes. Tab 1 returns to tab 0 with the list shown and an interstitial. On the
     * home position the activity finishes. From any other position it returns home, checks the
     * drawer item for the home id, reloads, and shows an interstitial.
     */
    override fun onBackPressed() {
        if (searchView != null) {
            if (!searchView!!.isIconified) {
                searchView!!.onActionViewCollapsed()
                AppUtils.hideKeyboard(this, currentFocus)
                return
            }
        }
        if (findViewCachedById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(Gravity.START)) {
            findViewCachedById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
        } else if (currentTab == 1) {
            recyclerView.visibility = View.VISIBLE
            currentTab = 0
            invalidateOptionsMenu()
            (applicationContext as MyApplication).showInterstitial()
        } else {
            if (lastPosition == AppUtils.getHomeId()) {
                shutdownAndFinish()
            } else {
                lastPosition = AppUtils.getHomeId()
                if (lastPosition == 5) {
                    findViewCachedById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_home)
                } else if (lastPosition == 20) {
                    findViewCachedById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_home)
                } else if (lastPosition == 15) {
                    findViewCachedById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_authors)
                }
                loadIfNeeded(AppUtils.getHomeLaunch())
                invalidateOptionsMenu()
                (applicationContext as MyApplication).showInterstitial()
            }
        }
    }

    /**
     * The search menu is inflated only on tab 0. A submitted query starts a type-1 search, and
     * each text change expands the view and starts a type-2 search, both only once the database
     * exists. Returning true shows the menu even when inflation failed and was logged.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        AppUtils.logInfo(TAG2, "onCreateOptionsMenu " + currentTab)
        // Inflate the menu; this adds items to the action bar if it is present.
        if (currentTab == 0) {
            try {
                menuInflater.inflate(R.menu.menu_search, menu)
                val searchItem = menu.findItem(R.id.action_search)
                searchView = searchItem.actionView as SearchView
                searchView!!.setQueryHint(getString(R.string.search_hint))

                searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                    override fun onQueryTextSubmit(str: String): Boolean {
                        if (AppUtils.isDbExist(this@MainActivity)) {
                            startSearchTask(str, 1)
                        }
                        return true
                    }

                    override fun onQueryTextChange(str: String): Boolean {
                        if (searchView?.isIconified!!) {
                            searchView?.onActionViewExpanded()
                        }

                        if (AppUtils.isDbExist(this@MainActivity)) {
                            startSearchTask(str, 2)
                        }
                        return true
                    }
                })
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                AppUtils.logException(e, TAG2, "onCreateOptionsMenu")
            }

        }
        return true

    }

    /**
     * Clearing isLoading makes delayed dialogs from showRatingDialog skip showing and makes
     * restoreDrawerState return early until the next resume.
     */
    override fun onPause() {
        super.onPause()
        isLoading = false
        adLoaded = false

    }

    /**
     * isLoading is set before the checks so restoreDrawerState can run and any dialog queued by
     * checkRatingDialog can show. The force-update check repeats on each resume using the saved
     * values, and the drawer then marks home for position 5 or authors for position 15.
     */
    override fun onResume() {
        super.onResume()
        isLoading = true

        checkForceUpdate()

        checkRatingDialog()

        restoreDrawerState()

        if (lastPosition == 5) {
            findViewCachedById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_home)
        } else if (lastPosition == 15) {
            findViewCachedById<NavigationView>(R.id.nav_view).setCheckedItem(R.id.nav_authors)
        }
    }

    /**
     * Its onReceive takes no action; restoreDrawerState unregisters it when receiverRegistered is
     * set.
     */
    inner class UpdateReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    companion object {
        /**
         * Tag passed to every log call in this activity.
         */
        private var TAG2 = "MainActivity"
        var key = "KEY_PLACEHOLDER"
    }
}
