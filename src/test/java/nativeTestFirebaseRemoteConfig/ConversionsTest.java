/*
 * Checks that both extensions' Conversions classes turn Java values into FREObject values and back
 * without loss: string lists, int arrays, numbers that cannot be read, and bitmaps. Robolectric
 * runs each test on the main looper's thread, which FREObject's thread check requires for every
 * call.
 */
package nativeTestFirebaseRemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Both extensions' copies of Conversions. */
@RunWith(RobolectricTestRunner.class)
public class ConversionsTest {
    @Test
    public void stringAndIntArraysCrossOver() throws Exception {
        // The empty string and the non-ASCII ç must survive both directions.
        ArrayList<String> strings = new ArrayList<>(Arrays.asList("a", "", "ç"));
        assertEquals(strings, Conversions.AS3toJavaArray_type_String(Conversions.JavatoAS3Array_type_String(strings)));
        assertEquals(strings, nativeTestFirebaseStorage.Conversions.AS3toJavaArray_type_String(
                nativeTestFirebaseStorage.Conversions.JavatoAS3Array_type_String(strings)));

        FREArray ints = FREArray.newArray(3);
        // Values 0, -7 and -14 check that negative ints come back unchanged.
        for (int i = 0; i < 3; i++)
            ints.setObjectAt(i, FREObject.newObject(i * -7));
        assertEquals(Arrays.asList(0, -7, -14), Conversions.AS3toJavaArray_type_Integer(ints));
        assertEquals(Arrays.asList(0, -7, -14), nativeTestFirebaseStorage.Conversions.AS3toJavaArray_type_Integer(ints));
    }

    @Test
    public void aNumberThatCannotBeReadIsZero() throws Exception {
        // FREObject throws FRETypeMismatchException when a String is read as a number, so this
        // expects Conversions to give 0 for that failure.
        assertEquals(0, Conversions.AS3toJavaDouble(FREObject.newObject("soon")), 0);
        assertEquals(0, nativeTestFirebaseStorage.Conversions.AS3toJavaDouble(FREObject.newObject("soon")), 0);
    }

    @Test
    public void bitmapCrossesOverWithItsPixels() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        // A half-transparent pixel checks that alpha survives; sameAs compares size, config and
        // every pixel.
        bitmap.setPixel(2, 1, Color.argb(128, 10, 200, 30));
        Bitmap back = Conversions.AS3toJavaBitmap(Conversions.javaToAs3Bitmap(bitmap));
        Bitmap back2 = nativeTestFirebaseStorage.Conversions.AS3toJavaBitmap(nativeTestFirebaseStorage.Conversions.javaToAs3Bitmap(bitmap));
        assertTrue(bitmap.sameAs(back));
        assertTrue(bitmap.sameAs(back2));
    }
}
