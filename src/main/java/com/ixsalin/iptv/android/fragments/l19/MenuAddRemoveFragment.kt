/*
 * Shows a menu picker as a dialog docked to the bottom-right corner of the screen, taking 35% of
 * the screen width. The picker's data comes from a BrowserViewModel scoped to the host activity.
 * When the view is created, the fragment looks up its views, sets up a one-column grid and starts
 * MenuLoadTask with an empty list holder. updateMenuModel writes a changed menu to the database
 * off the main thread and then asks the view model to refresh its list. The companion's
 * newInstance stores the arguments before configureTransitions, because that method reads the
 * arguments to pick transitions.
 */
package com.ixsalin.iptv.android.fragments.l19

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.leanback.transition.TransitionHelper
import androidx.leanback.widget.VerticalGridView
import androidx.lifecycle.ViewModelProviders
import com.ixsalin.iptv.android.database.AppDatabase
import com.ixsalin.iptv.android.models.MenuModel
import com.ixsalin.iptv.android.utils.UtilMethods
import com.stream.purple.player.R
import io.nn.lpop.BackgroundTask
import io.nn.lpop.BrowserViewModel
import io.nn.lpop.MenuCallback
import io.nn.lpop.ViewModelFactory
import kotlin.jvm.internal.Ref

@SuppressLint(value = ["RestrictedApi"])
class MenuAddRemoveFragment : DialogFragment() {

    /**
     * Assigned only in onViewCreated, so updateMenuModel throws
     * UninitializedPropertyAccessException if called before the view exists.
     */
    private lateinit var mBrowserViewModel: BrowserViewModel
    private var contextThemeWrapper: ContextThemeWrapper? = null
    /**
     * Picks one of two slide sets in configureTransitions when the style is STYLE_SLIDE; it starts
     * at 0.
     */
    private var transitionVariant = 0
    /**
     * Set in onCreate and used later for string lookup and for the database, so neither works
     * before onCreate.
     */
    lateinit var mContext: Context
    var gridView: VerticalGridView? = null
    private var param1: String? = null
    var callback: MenuCallback? = null

    private var param2: String? = null

    /**
     * Without arguments, param1 and param2 stay null.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mContext = requireContext()
        if (arguments != null) {
            param1 = arguments!!.getString(ARG_PARAM1)
            param2 = arguments!!.getString(ARG_PARAM2)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed here, before the dialog gets its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Uses a non-null assertion on the window, which the dialog from super.onCreateDialog is
        // expected to have.
        dialog.window!!.attributes.windowAnimations =
            R.style.WindowsAnimation
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.e(TAG, "onCreateView: ")
        return inflater.inflate(
            R.layout.fragment_menu_add_remove,
            container,
            false
        )
    }

    /**
     * Getting the view model through the activity shares one BrowserViewModel instance with
     * everything else scoped to that activity.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val activity = activity
        if (activity != null) {
            val viewModel = ViewModelProviders.of(
                activity,
                ViewModelFactory.getInstance(activity)
            ).get(
                BrowserViewModel::class.java
            )
            if (viewModel != null) {
                mBrowserViewModel = viewModel
                // The title is set only when the layout contains menuTitle; otherwise the lookup
                // gives null and the step is skipped.
                val textView = findCachedView(R.id.menuTitle) as TextView?
                if (textView != null) {
                    textView.text = mContext.resources.getString(R.string.select_menu)
                }
                gridView = view.findViewById(R.id.recycler_sf)
                // With one column, the horizontal spacing never shows between items; 10 px
                // separates rows.
                gridView?.setNumColumns(1)
                gridView?.setHorizontalSpacing(10)
                gridView?.setVerticalSpacing(10)
                // The list goes to MenuLoadTask inside a Ref.ObjectRef holder, together with this
                // fragment; the holder starts with an empty list.
                val menuList = Ref.ObjectRef<ArrayList<MenuModel>>()
                menuList.element = ArrayList()
                MenuLoadTask(menuList, this).execute()
                return
            }
            // Reached when the provider returns no view model; the throw at 101 covers a fragment
            // with no activity.
            throw Exception("Invalid Activity")
        }
        throw Exception("Invalid Activity")
    }

    /**
     * Sets enter and shared-element transitions by UI style, and always sets the same exit
     * transition. From newInstance the arguments have no uiStyle key, so getUiStyle gives 2 and
     * both are cleared.
     */
    fun configureTransitions() {
        Log.e(TAG, "onProvideFragmentTransitions: .......1")
        Log.e(TAG, "onProvideFragmentTransitions: .......2")
        when (getUiStyle()) {
            STYLE_FADE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......3")
                // Background views are excluded, so they stay still while the rest fades and
                // slides in from the end side.
                val slide = TransitionHelper.createFadeAndShortSlide(Gravity.END)
                TransitionHelper.exclude(
                    slide,
                    R.id.guidedstep_background,
                    true
                )
                TransitionHelper.exclude(
                    slide,
                    R.id.guidedactions_sub_list_background,
                    true
                )
                enterTransition = slide
                // Only the sub-list background fades; together with a change-bounds transition it
                // becomes the shared-element enter transition.
                val fade = TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN or TransitionHelper.FADE_OUT)
                TransitionHelper.include(
                    fade,
                    R.id.guidedactions_sub_list_background
                )
                val changeBounds = TransitionHelper.createChangeBounds(false)
                val transitionSet = TransitionHelper.createTransitionSet(false)
                TransitionHelper.addTransition(transitionSet, fade)
                TransitionHelper.addTransition(transitionSet, changeBounds)
                sharedElementEnterTransition = transitionSet
            }
            STYLE_SLIDE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......4")
                if (transitionVariant == 0) {
                    Log.e(TAG, "onProvideFragmentTransitions: .......5")
                    val fade = TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN or TransitionHelper.FADE_OUT)
                    TransitionHelper.include(
                        fade,
                        R.id.guidedstep_background
                    )
                    // Content and action root slide from either side while the background fades in
                    // the same set.
                    val slide = TransitionHelper.createFadeAndShortSlide(Gravity.START or Gravity.END)
                    TransitionHelper.include(
                        slide,
                        R.id.content_fragment
                    )
                    TransitionHelper.include(
                        slide,
                        R.id.action_fragment_root
                    )
                    val transitionSet = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(transitionSet, fade)
                    TransitionHelper.addTransition(transitionSet, slide)
                    enterTransition = transitionSet
                } else {
                    Log.e(TAG, "onProvideFragmentTransitions: .......6")
                    // This variant moves only the background view root, sliding it up from the
                    // bottom.
                    val slide = TransitionHelper.createFadeAndShortSlide(Gravity.BOTTOM)
                    TransitionHelper.include(
                        slide,
                        R.id.guidedstep_background_view_root
                    )
                    val transitionSet = TransitionHelper.createTransitionSet(false)
                    TransitionHelper.addTransition(transitionSet, slide)
                    enterTransition = transitionSet
                }
                sharedElementEnterTransition = null
            }
            // A style value other than 0, 1 or 2 matches no branch and leaves the earlier
            // transitions as they were.
            DEFAULT_UI_STYLE -> {
                Log.e(TAG, "onProvideFragmentTransitions: .......7")
                enterTransition = null
                sharedElementEnterTransition = null
            }
        }
        // Leaving always slides toward the start side and keeps the same background views out of
        // the animation.
        val exitSlide = TransitionHelper.createFadeAndShortSlide(Gravity.START)
        TransitionHelper.exclude(
            exitSlide,
            R.id.guidedstep_background,
            true
        )
        TransitionHelper.exclude(
            exitSlide,
            R.id.guidedactions_sub_list_background,
            true
        )
        exitTransition = exitSlide
        Log.e(TAG, "onProvideFragmentTransitions: .......8")
    }

    /**
     * The window is sized on each start, after the dialog exists; at onCreateDialog the
     * screen-based size is not yet applied.
     */
    override fun onStart() {
        super.onStart()
        Log.e(
            TAG,
            "onStart: called"
        )
        val dialog = dialog
        if (dialog != null) {
            val screenWidth = UtilMethods.getScreenWidth(context)
            // The dialog takes 35% of the screen width and the full height. A
            // 1920 px wide screen gives 1920 * 35 / 100 = 672 px, with integer division.
            dialog.window!!.setLayout(screenWidth * 35 / 100, ViewGroup.LayoutParams.MATCH_PARENT)
            // Anchors the narrow, full-height window to the bottom-right corner.
            dialog.window!!.setGravity(Gravity.BOTTOM or Gravity.END)
            val window = dialog.window
            val attributes = window!!.attributes
            // Halves the dimming behind the dialog; the attributes are assigned back so the window
            // picks up the change.
            attributes.dimAmount = 0.5f
            window.attributes = attributes
            window.setWindowAnimations(R.style.WindowsAnimation)
        }
    }

    /**
     * A Bundle with uiStyle = 1 gives STYLE_SLIDE; null arguments or a missing key give 2.
     */
    fun getUiStyle(): Int {
        return if (arguments == null) {
            DEFAULT_UI_STYLE
        } else arguments!!.getInt(ARG_UI_STYLE, DEFAULT_UI_STYLE)
    }

    fun provideTheme(): Int {
        return -1
    }

    /**
     * Clearing the cache stops findCachedView from returning views from a destroyed hierarchy
     * after the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    /**
     * Maps a view id to a view that was already found; the entries belong to the current view
     * hierarchy only.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks a view up once and keeps it until the view is destroyed
    private fun findCachedView(viewId: Int): View? {
        // Only found views are stored, so an id missing from the layout is searched again on every
        // call.
        return viewCache[viewId]
            ?: view?.findViewById<View>(viewId)?.also { viewCache[viewId] = it }
    }

    /**
     * The database write runs in doInBackground, and the refresh runs in onPostExecute, which
     * comes after it; both need onCreate and onViewCreated to have run.
     */
    fun updateMenuModel(menuModel: MenuModel) {
        object : BackgroundTask<Void, Void?>() {

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // The refresh comes only after the update is stored, so observers of the menu list
                // see the new value.
                mBrowserViewModel.refreshMenuList()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                AppDatabase.getInstance(mContext).updateMenu(menuModel)
                return null
            }
        }.execute()
    }

    companion object {
        const val ARG_PARAM1 = "param1"
        const val TAG = "MenuAddRemoveFragment"

        const val ARG_PARAM2 = "param2"
        const val ARG_UI_STYLE = "uiStyle"

        const val DEFAULT_UI_STYLE = 2
        const val STYLE_FADE = 0
        const val STYLE_SLIDE = 1

        /**
         * Builds the fragment with both strings as arguments. configureTransitions must come after
         * the arguments are set, because getUiStyle reads them.
         */
        fun newInstance(param1: String?, param2: String?): MenuAddRemoveFragment {
            val fragment = MenuAddRemoveFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            fragment.configureTransitions()
            return fragment
        }
    }

}
