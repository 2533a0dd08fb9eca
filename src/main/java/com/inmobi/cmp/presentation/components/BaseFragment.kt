/*
 * Base dialog fragment that finds a shared toolbar and search bar in a subclass layout, then gives
 * them colors and fonts. onCreate picks a platform theme. onViewCreated looks up the views, copies
 * the fonts and style sheet from ServiceLocator, then applies colors and then fonts. Each
 * foreground or background color missing from the style sheet falls back to a color chosen by the
 * current night mode. The protected view and style fields stay set after super.onViewCreated
 * returns.
 */
package com.inmobi.cmp.presentation.components

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.inmobi.cmp.R
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.di.ServiceLocator

internal open class BaseFragment : DialogFragment() {

    /**
     * Fonts copied from ServiceLocator; each is null when ServiceLocator has no fonts or lacks
     * that font, and the matching view then keeps its layout typeface.
     */
    protected var boldFont: Typeface? = null
    protected var regularFont: Typeface? = null

    protected var toolbar: Toolbar? = null
    protected var toolbarTitle: TextView? = null
    protected var toolbarIcon: ImageView? = null
    protected var toolbarMenu: ImageView? = null
    protected var toolbarContainer: ConstraintLayout? = null

    /**
     * Search bar views; the three children are found inside toolbarSearch rather than in the
     * fragment layout.
     */
    protected var toolbarSearch: SearchView? = null
    protected var etToolbarSearch: EditText? = null
    protected var ivToolbarSearch: ImageView? = null
    protected var ivToolbarSearchClose: ImageView? = null

    /**
     * Style sheet colors; null means no colors are given, and only the fallback colors are
     * applied.
     */
    protected var styles: ChoiceStyleSheet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 29 and above the DayNight theme follows the system night mode; older devices
        // always get the light Material theme.
        val theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            android.R.style.Theme_DeviceDefault_DayNight
        else
            android.R.style.Theme_Material_Light_DarkActionBar
        // setStyle only takes effect before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        toolbarIcon  = view.findViewById(R.id.toolbar_icon)
        toolbarContainer  = view.findViewById(R.id.toolbar_container)

        toolbarSearch      = view.findViewById(R.id.toolbar_search)
        // The layout must contain toolbar_search, or these !! calls throw; the children are looked
        // up by appcompat ids.
        etToolbarSearch    = toolbarSearch!!.findViewById(androidx.appcompat.R.id.D)
        ivToolbarSearch      = toolbarSearch!!.findViewById(androidx.appcompat.R.id.B)
        ivToolbarSearchClose = toolbarSearch!!.findViewById(androidx.appcompat.R.id.y)

        toolbarMenu = view.findViewById(R.id.toolbar_menu)

        // Load resources from ServiceLocator
        loadResources()

        // Set up UI styles
        setUpStyles()

        // Set up font styles
        setUpFonts()
    }

    /**
     * Bold goes on the title and regular on the search text; a null font leaves that view
     * unchanged.
     */
    private fun setUpFonts() {
        if (boldFont != null) {
            toolbarTitle?.apply {
                typeface = boldFont
            }
        }

        if (regularFont != null) {
            etToolbarSearch?.apply {
                typeface = regularFont
            }
        }
    }

    /**
     * Each group of colors is applied or falls back on its own. Example: tabTextColor null,
     * searchBarBackgroundColor set and searchBarForegroundColor null gives black or white icons
     * and title, the given search tint, and black or white search text and icons.
     */
    private fun setUpStyles() {
        var tabBarForegroundStyleApplied = false
        if (styles != null) {
            styles?.tabBackgroundColor?.let { tabBarBackgroundColor ->
                toolbar?.setBackgroundColor(tabBarBackgroundColor.toInt())
                toolbarContainer?.setBackgroundColor(tabBarBackgroundColor.toInt())
            }
            styles?.tabTextColor?.let { tabTextColor ->
                toolbarIcon?.imageTintList = ColorStateList.valueOf(tabTextColor.toInt())
                toolbarMenu?.imageTintList = ColorStateList.valueOf(tabTextColor.toInt())
                toolbarTitle?.apply {
                    setTextColor(tabTextColor.toInt())
                    // The flag is set only when toolbarTitle exists, so with no title view the
                    // fallback below also runs and retints both icons.
                    tabBarForegroundStyleApplied = true
                }
            }
            if (!tabBarForegroundStyleApplied) {
                applyDarkThemeToolbarIconsColor()
            }

            var searchBarBackgroundStyleApplied = false
            styles?.searchBarBackgroundColor?.let { searchBarBackgroundColor ->
                toolbarSearch?.backgroundTintList = ColorStateList.valueOf(searchBarBackgroundColor.toInt())
                searchBarBackgroundStyleApplied = true
            }
            if (!searchBarBackgroundStyleApplied) {
                applyDarkThemeSearchBackground()
            }
            var searchBarForegroundStyleApplied = false
            styles?.searchBarForegroundColor?.let { searchBarForegroundColor ->
                etToolbarSearch?.apply {
                    setTextColor(searchBarForegroundColor.toInt())
                    setHintTextColor(searchBarForegroundColor.toInt())
                }
                ivToolbarSearch?.imageTintList = ColorStateList.valueOf(searchBarForegroundColor.toInt())
                ivToolbarSearchClose?.imageTintList = ColorStateList.valueOf(searchBarForegroundColor.toInt())
                searchBarForegroundStyleApplied = true
            }
            if (!searchBarForegroundStyleApplied) {
                val color = getToolbarColorForDarkMode()
                etToolbarSearch?.apply {
                    setTextColor(color)
                    setHintTextColor(color)
                }
                ivToolbarSearch?.imageTintList = color
                ivToolbarSearchClose?.imageTintList = color
            }
        } else {
            applyDarkThemeToolbarIconsColor()
            applyDarkThemeSearchBackground()
        }
    }

    private fun applyDarkThemeToolbarIconsColor() {
        toolbarIcon?.apply {
            imageTintList = getToolbarColorForDarkMode()
        }
        toolbarMenu?.apply {
            imageTintList = getToolbarColorForDarkMode()
        }
        toolbarTitle?.setTextColor(getToolbarColorForDarkMode())
    }

    private fun applyDarkThemeSearchBackground() {
        toolbarSearch?.apply {
            // The mask keeps only the night bits, so any value other than UI_MODE_NIGHT_YES,
            // undefined included, gets the light color.
            val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            when (mode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    backgroundTintList = ContextCompat.getColorStateList(context, R.color.search_bar_dark_color)
                }
                else -> {
                    backgroundTintList = ContextCompat.getColorStateList(context, R.color.search_bar_light_color)
                }
            }
        }
    }

    /**
     * Returns white in night mode and black otherwise. requireContext throws when detached, but it
     * is only reached from onViewCreated.
     */
    private fun getToolbarColorForDarkMode(): ColorStateList? {
        val mode = requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return when (mode) {
            Configuration.UI_MODE_NIGHT_YES -> {
                ContextCompat.getColorStateList(requireContext(), R.color.colorWhite)
            }
            else -> {
                ContextCompat.getColorStateList(requireContext(), R.color.colorBlack)
            }
        }
    }

    /**
     * Must run before setUpStyles and setUpFonts, which read these fields. It runs on every
     * onViewCreated, so a recreated view sees the current ServiceLocator values.
     */
    private fun loadResources() {
        boldFont = ServiceLocator.choiceFonts?.bold
        regularFont = ServiceLocator.choiceFonts?.regular
        styles = ServiceLocator.choiceStyleSheet
    }
}
