/*
 * Converts values between Java and the ActionScript side of a native extension: scalars and String
 * or Integer lists both ways, and bitmaps both ways through FREBitmapData pixel buffers. All
 * methods are static and share no state, so they may be called in any order. Runtime exceptions
 * are mostly swallowed, so a failed conversion returns a fallback (null, false, 0 or a partial
 * collection) that callers need to check.
 */
package nativeTestFirebaseStorage;

import android.graphics.Bitmap;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Conversions {
    public Conversions(){}

    /**
     * Returns null when the runtime reports a call from the wrong thread.
     */
    public static FREObject JavatoAS3String(String $value){
        FREObject object = null;
        try {
            object = FREObject.newObject($value);
        } catch (FREWrongThreadException e) {

        }
        return object;
    }

    /**
     * The argument is unboxed before the try, so passing null throws an uncaught
     * NullPointerException.
     */
    public static FREObject JavatoAS3Boolean(Boolean $value){
        FREObject object = null;
        try {
            object = FREObject.newObject($value.booleanValue());
        } catch (FREWrongThreadException e) {

        }
        return object;
    }

    public static FREObject JavatoAS3Integer(int $value){
        FREObject object = null;
        try {
            object = FREObject.newObject($value);
        } catch (FREWrongThreadException e) {

        }
        return object;
    }

    public static FREObject JavatoAS3Double(double $value){
        FREObject object = null;
        try {
            object = FREObject.newObject($value);
        } catch (FREWrongThreadException e) {

        }
        return object;
    }

    /**
     * Fills a new array slot by slot; a failure creating the array gives null, and a failure
     * creating a later element returns the array with that slot and all later ones left unset.
     */
    public static FREArray JavatoAS3Array_type_String(ArrayList<String> $value){
        FREObject currStr;
        FREArray arr = null;
        
        int lng = $value.size();
        try{
            arr = FREArray.newArray(lng);
            for (int i = 0; i < lng; i++) {
                currStr = FREObject.newObject($value.get(i));
                try {
                    // A failed store is dropped so the loop continues, leaving just that slot
                    // unset.
                    arr.setObjectAt(i, currStr);
                } catch (FREInvalidObjectException e) {
                } catch (FRETypeMismatchException e) {
                }
            }
        }catch(IllegalStateException e){}
        catch(FREASErrorException e){}
        catch(FREWrongThreadException e){}

        return arr;
    }

    /**
     * Any failure, including an object holding no String, gives null.
     */
    public static String AS3toJavaString(FREObject $value){
        String msg = null;
        try {
            msg = $value.getAsString();
        }catch(IllegalStateException e){
        }catch(FRETypeMismatchException e){
        }catch(FREInvalidObjectException e){
        }catch(FREWrongThreadException e){
        }
        return msg;
    }

    /**
     * The int from getAsInt is boxed, so null can only mean the read failed.
     */
    public static Integer AS3toJavaInteger(FREObject $value){
        Integer value = null;
        try {
            value = $value.getAsInt();
        }catch(IllegalStateException e){
        }catch(FRETypeMismatchException e){
        }catch(FREInvalidObjectException e){
        }catch(FREWrongThreadException e){
        }
        return value;
    }

    /**
     * Any failure gives 0, as a double cannot be null.
     */
    public static double AS3toJavaDouble(FREObject $value){
        double value = 0;
        try {
            value = $value.getAsDouble();
        }catch(IllegalStateException e){
        }catch(FRETypeMismatchException e){
        }catch(FREInvalidObjectException e){
        }catch(FREWrongThreadException e){
        }
        return value;
    }

    /**
     * Falls back to false rather than null, so false cannot be told apart from a failed read.
     */
    public static Boolean AS3toJavaBoolean(FREObject $value){
        Boolean result = false;
        try {
            result = $value.getAsBool();
        }catch(IllegalStateException e){
        }catch(FRETypeMismatchException e){
        }catch(FREInvalidObjectException e){
        }catch(FREWrongThreadException e){
        }
        return result;
    }

    /**
     * A non-array argument makes the cast throw an uncaught ClassCastException. Elements that
     * cannot be read as a String become null entries, e.g. ["x", 7] gives ["x", null]; if fetching
     * an element fails, the entries read so far are returned.
     */
    public static ArrayList<String> AS3toJavaArray_type_String(FREObject $value){
        FREArray array = (FREArray) $value;
        ArrayList<String> arr = new ArrayList<String>();

        try {
            for (int i = 0; i < array.getLength(); i++) {
                final FREObject obj = array.getObjectAt(i);

                final String str = AS3toJavaString(obj);
                arr.add(str);
            }
        } catch (FREInvalidObjectException e) {
        } catch (FREWrongThreadException e) {
        }

        return arr;
    }

    /**
     * An element not readable as an int becomes a null entry, so unboxing the results needs a null
     * check.
     */
    public static ArrayList<Integer> AS3toJavaArray_type_Integer(FREObject $value){
        FREArray array = (FREArray) $value;
        ArrayList<Integer> arr = new ArrayList<Integer>();

        try {
            for (int i = 0; i < array.getLength(); i++) {
                final FREObject obj = array.getObjectAt(i);

                final Integer value = AS3toJavaInteger(obj);
                arr.add(value);
            }
        } catch (FREInvalidObjectException e) {
        } catch (FREWrongThreadException e) {
        }

        return arr;
    }

    /**
     * Builds a transparent FREBitmapData matching the Bitmap's size and copies the raw pixels into
     * its buffer, which is only valid between acquire and release. All exceptions are dropped: a
     * failure before creation gives null, a later one returns the object without the copied
     * pixels.
     */
    public static FREBitmapData javaToAs3Bitmap(Bitmap bitmap){
        FREBitmapData freBitmapData = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Byte[] fillColor = new Byte[]{(byte) 15,(byte) 15,(byte) 15,(byte) 15};
            freBitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), bitmap.getHeight(), true, fillColor);
            freBitmapData.acquire();
            bitmap.copyPixelsToBuffer(freBitmapData.getBits());
            freBitmapData.release();
        } 
        catch (Exception e) {}

        return freBitmapData;
    }

    /**
     * Takes the size under a first acquire and the pixel buffer under a second, then copies the
     * buffer into a new ARGB_8888 Bitmap at 4 bytes a pixel, so 8 by 8 pixels need at least 256
     * bytes. A failure before the Bitmap is created, a wrong argument type included, gives null.
     */
    public static Bitmap AS3toJavaBitmap(FREObject $value){
        Bitmap result = null;
        try{
            FREBitmapData inputValue = (FREBitmapData)$value;
            inputValue.acquire();
            int srcWidth = inputValue.getWidth();
            int srcHeight = inputValue.getHeight();
            inputValue.release();
            
            inputValue.acquire();
            ByteBuffer inPixels = inputValue.getBits();
            
            result = Bitmap.createBitmap(srcWidth,srcHeight, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer (inPixels);
            inputValue.release();
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (FREInvalidObjectException e){
            e.printStackTrace();
        }catch (FREWrongThreadException e){
            e.printStackTrace();
        }catch (Exception e){}
        return result;
    }
}
