/*
 * Checks the first start with no saved city: WeatherDetail stays open and shows a list dialog
 * offering exactly two ways to add a city, "Current position" and "Search", in that order.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ListView;

import com.almero.weather.app.WeatherDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunOffersToAddACityByPositionOrSearch() {
        // Registers stats for the data directory of 100000 blocks, 50000 free and 50000 available,
        // so any StatFs query on that path during startup reads these numbers.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(detail.isFinishing());
        assertTrue(dialog.isShowing());
        ListView items = dialog.getListView();
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("Current position", items.getAdapter().getItem(0));
        assertEquals("Search", items.getAdapter().getItem(1));
    }
}
