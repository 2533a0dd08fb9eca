/*
 * Robolectric tests for the library's presentation pieces: the application lifecycle callback
 * handed to ChoiceCmp.startChoice, the ordered and bulleted list tags that build spannable lists,
 * the disclosure RecyclerView adapter and its Parcelable rows, and the colouring of the toolbar
 * layout from the style sheet held in ServiceLocator. HostActivity gives each test an
 * AppCompat-themed activity. ToolbarScreen puts the library's toolbar layout inside a BaseFragment
 * that shows as a dialog. ServiceLocator.choiceStyleSheet is shared static state, so every style
 * test sets it before it shows the screen.
 */
package com.inmobi.cmp.presentation

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.os.Parcel
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.cmp.ChoiceCmp
import com.inmobi.cmp.R
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.di.ApplicationLifecycleCallback
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.loopUntil
import com.inmobi.cmp.presentation.components.BaseFragment
import com.inmobi.cmp.presentation.components.DisclosureAdapter
import com.inmobi.cmp.presentation.components.DisclosureInfo
import com.inmobi.cmp.presentation.util.html.ListTag
import com.inmobi.cmp.presentation.util.html.OlTag
import com.inmobi.cmp.presentation.util.html.UlTag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A host as the library's screens have: an AppCompat activity. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the AppCompat delegate starts with an
        // AppCompat theme, which the Toolbar and SearchView inflated later need.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}

/** A screen over the library's toolbar layout. */
internal class ToolbarScreen : BaseFragment() {
    /**
     * attachToRoot is false because the fragment manager adds the returned view to its container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_toolbar, container, false)
}

@RunWith(RobolectricTestRunner::class)
class ScreenPartsTest {

    /**
     * Starts the library on the test application with empty portal, vendor-list and purpose
     * models. The given callback receives the application start and stop events, and
     * styleSheetLoadsFromTheRepository shows that this start also fills
     * ServiceLocator.choiceStyleSheet in the background.
     */
    private fun start(lifecycle: ApplicationLifecycleCallback) = ChoiceCmp.startChoice(
        RuntimeEnvironment.getApplication(), null, lifecycle,
        PortalConfig(), VendorList(), GBCPurposeResponse(), "http://127.0.0.1:9/"
    )

    @Test
    fun theStartHearsOneStartAndOneStopAsActivitiesComeAndGo() {
        val heard = mutableListOf<String>()
        start(object : ApplicationLifecycleCallback {
            override fun onApplicationStarted() { heard += "start" }
            override fun onApplicationStopped() { heard += "stop" }
        })
        // Two activities start and then stop one after the other. The callback hears one start
        // when the first starts, and one stop only after the second, the last one started, stops.
        // The list is therefore [start, stop], not one pair per activity.
        val first = Robolectric.buildActivity(HostActivity::class.java).setup()
        val second = Robolectric.buildActivity(HostActivity::class.java).setup()
        first.pause().stop()
        second.pause().stop()
        assertEquals(listOf("start", "stop"), heard)
        // Restarting an activity after all of them have stopped counts as a new application start.
        second.start()
        assertEquals(listOf("start", "stop", "start"), heard)
        second.stop()
    }

    /**
     * Builds one line per depth and calls tag() for each item. A lambda that returns one shared
     * OlTag keeps counting across items, while the ::UlTag constructor reference gives every item
     * a fresh tag. closeItem receives the item's depth, which sets the indent the asserts read
     * back.
     */
    private fun items(tag: () -> ListTag, vararg depths: Int): SpannableStringBuilder {
        val out = SpannableStringBuilder()
        depths.forEachIndexed { i, depth ->
            val list = tag()
            list.openItem(out)
            out.append("item$i")
            list.closeItem(out, depth)
        }
        return out
    }

    private fun SpannableStringBuilder.margins() =
        getSpans(0, length, LeadingMarginSpan.Standard::class.java).map { it.getLeadingMargin(true) }

    @Test
    fun olNumbersAndUlBulletsItemsIndentedByDepth() {
        val ol = OlTag()
        // The shared OlTag numbers the four items 1 to 4. Depth 1 gives a margin of 0, and depths
        // 2 and 3 both give 20, so the expected indent does not grow past the second level.
        val numbered = items({ ol }, 1, 1, 2, 3)
        assertEquals("1. item0\n2. item1\n3. item2\n4. item3\n", numbered.toString())
        assertEquals(listOf(0, 0, 20, 20), numbered.margins())

        val bulleted = items(::UlTag, 1, 2)
        assertEquals("item0\nitem1\n", bulleted.toString())
        assertEquals(listOf(0, 20), bulleted.margins())
        // Each item gets a BulletSpan at its start and no prefix text. The first item and its
        // newline take 6 characters, so the second span starts at offset 6.
        assertEquals(listOf(0, 6), bulleted.getSpans(0, bulleted.length, BulletSpan::class.java).map { bulleted.getSpanStart(it) })
    }

    @Test
    fun disclosureRowsAreBoundAndSurviveAParcel() {
        // The second row sets only name, so the adapter must also bind rows whose other fields
        // keep their defaults.
        val rows = listOf(DisclosureInfo("id", "cookie", "30", "example.org", "1, 2"), DisclosureInfo(name = "sid"))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = DisclosureAdapter(rows)
        activity.setContentView(list)
        // Idling lets the RecyclerView measure and lay out, so both rows exist as children before
        // they are read.
        shadowOf(getMainLooper()).idle()
        assertEquals(2, list.childCount)
        val texts = listOf(R.id.disclosure_name, R.id.disclosure_type, R.id.disclosure_max_age, R.id.disclosure_domain, R.id.disclosure_purposes)
        assertEquals(listOf("id", "cookie", "30", "example.org", "1, 2"), texts.map { list.getChildAt(0).findViewById<TextView>(it).text.toString() })
        assertEquals("sid", list.getChildAt(1).findViewById<TextView>(R.id.disclosure_name).text.toString())

        val parcel = Parcel.obtain()
        parcel.writeParcelable(rows[0], 0)
        // Writing leaves the position at the end, so it is rewound before reading. The equality
        // check holds only if every field is written and read back.
        parcel.setDataPosition(0)
        assertEquals(rows[0], parcel.readParcelable<DisclosureInfo>(DisclosureInfo::class.java.classLoader))
        parcel.recycle()
    }

    /**
     * Shows ToolbarScreen as a dialog on a fresh activity and returns its view once the posted
     * fragment transaction has run.
     */
    private fun showToolbarScreen(): View {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val screen = ToolbarScreen()
        screen.show(activity.supportFragmentManager, "screen")
        shadowOf(getMainLooper()).idle()
        assertEquals(true, screen.dialog!!.isShowing)
        return screen.requireView()
    }

    /**
     * Returns the toolbar background, the title text colour and the search view tint. The first
     * entry is null when the background is not a ColorDrawable, and the third is null when no tint
     * list is set.
     */
    private fun View.colors() = listOf(
        (findViewById<Toolbar>(R.id.toolbar).background as? ColorDrawable)?.color,
        findViewById<TextView>(R.id.toolbar_title).currentTextColor,
        findViewById<SearchView>(R.id.toolbar_search).backgroundTintList?.defaultColor,
    )

    @Test
    @Config(qualifiers = "night")
    fun styleSheetLoadsFromTheRepository() {
        // Clearing the shared sheet makes the wait below depend on this start's load, not on a
        // value left by an earlier test.
        ServiceLocator.choiceStyleSheet = null
        start(object : ApplicationLifecycleCallback {
            override fun onApplicationStarted() {}
            override fun onApplicationStopped() {}
        })
        loopUntil { ServiceLocator.choiceStyleSheet != null }
        // Under the night qualifier the loaded sheet is white, black, light grey and black.
        assertEquals(ChoiceStyleSheet(0xFFFFFFFF, 0xFF000000, 0xFFEEEEEE, 0xFF000000), ServiceLocator.choiceStyleSheet)
        // The hex literals are Long in Kotlin because they exceed Int.MAX_VALUE. toInt keeps the
        // low 32 bits and gives the signed ARGB ints that views report; for example, 0xFF000000
        // becomes -16777216.
        assertEquals(listOf(0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFFEEEEEE.toInt()), showToolbarScreen().colors())
    }

    @Test
    fun toolbarDialogTakesTheStyleSheetColors() {
        ServiceLocator.choiceStyleSheet = ChoiceStyleSheet(0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0xFF00FFFF)
        assertEquals(listOf(0xFF0000FF.toInt(), 0xFF00FF00.toInt(), 0xFFFF0000.toInt()), showToolbarScreen().colors())
        // Without a search bar foreground color, the colors given stay
        ServiceLocator.choiceStyleSheet = ChoiceStyleSheet(0xFF0000FF, 0xFF00FF00, 0xFFFF0000)
        assertEquals(listOf(0xFF0000FF.toInt(), 0xFF00FF00.toInt(), 0xFFFF0000.toInt()), showToolbarScreen().colors())
    }

    @Test
    @Config(qualifiers = "night")
    fun toolbarDialogWithoutStyleSheetTakesTheNightDefaults() {
        ServiceLocator.choiceStyleSheet = null
        // With no sheet the background is not a ColorDrawable, so its entry is null. Night mode
        // makes the title white and the search tint 0xFF424242.
        assertEquals(listOf(null, 0xFFFFFFFF.toInt(), 0xFF424242.toInt()), showToolbarScreen().colors())
    }
}
