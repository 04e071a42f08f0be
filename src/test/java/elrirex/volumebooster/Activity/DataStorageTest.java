/*
 * Inserts a preset with five levels into a database opened on the test application. It then checks
 * that columns 1 to 5 read back 1 to 5, columns 6 to 10 read back 0, and column 11 holds the name.
 */
package elrirex.volumebooster.Activity;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataStorageTest {
    @Test
    public void fiveLevelInsertStoresZeroInTheOtherBands() {
        DataStorage storage = new DataStorage(RuntimeEnvironment.getApplication()).open();
        long id = storage.insertPreset("Rock", 1, 2, 3, 4, 5);
        assertTrue(id > 0);
        Cursor preset = storage.getPreset(id);
        for (int column = 1; column <= 10; column++)
            assertEquals(column <= 5 ? column : 0, preset.getInt(column));
        assertEquals("Rock", preset.getString(11));
        storage.close();
    }
}
