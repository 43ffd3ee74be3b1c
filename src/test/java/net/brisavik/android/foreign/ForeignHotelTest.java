package net.brisavik.android.foreign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ViewFlipper;

import net.brisavik.android.AppHost;
import net.brisavik.android.R;
import net.brisavik.android.activity.ForeignSearchConditionActivity;
import net.brisavik.android.analytics.Page;
import net.brisavik.android.condition.ForeignHotelCondition;
import net.brisavik.android.condition.ForeignSearchCondition;
import net.brisavik.android.ui.JalanFooterBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** F1: foreign hotel search screens, opened with the intents the search form builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ForeignHotelTest {

    /**
     * The guest picker as the search form opens it (request code 2): it opens on the person tab;
     * one more adult and a first child of age 0 come back in the search condition, with the stay
     * date the days tab defaults to (today, one night).
     */
    @Test
    public void guestPickerReturnsConditions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForeignSearchConditionActivity.class)
                .putExtra("foreign_search_condition", new ForeignSearchCondition())
                .putExtra("foreign_hotel_condition", new ForeignHotelCondition())
                .putExtra("page", Page.KAIGAI_SEARCH)
                .putExtra("requestCode", 2);
        Activity picker = AppHost.start(intent);
        assertEquals(1, ((ViewFlipper) picker.findViewById(android.R.id.tabcontent)).getDisplayedChild());

        picker.findViewById(R.id.foreign_person_adult_up).performClick();
        picker.findViewById(R.id.foreign_person_child1_up).performClick();
        ((JalanFooterBar) picker.findViewById(R.id.footer_bar)).getPositiveButton().performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ForeignSearchCondition result = shadowOf(picker).getResultIntent().getParcelableExtra("foreign_search_condition");
        assertEquals(3, result.adultNum);
        assertEquals(1, result.childNum);
        assertEquals(0, result.child1Age);
        assertEquals(1, result.stayCount);
        assertTrue(result.stayDate != null);
    }
}
