/*
 * Converts values between Java and the ActionScript side of a native extension: scalars and String
 * or Integer lists both ways, bitmaps both ways through FREBitmapData pixel buffers, and a
 * JSONObject into a Map. Every method is static and keeps no state, so calls may come in any
 * order. Runtime exceptions are mostly caught and dropped, so a failed conversion shows up as a
 * fallback result (null, false, 0 or a shorter or partly filled collection) rather than as a
 * thrown exception, and callers must check for it.
 */
package nativeTestFirebaseRemoteConfig;

import android.graphics.Bitmap;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Conversions {
    public Conversions(){}

    /**
     * Returns null if the runtime reports a call from the wrong thread.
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
     * Unboxes before the try, so a null argument throws NullPointerException, which is not caught
     * here.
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
     * Creates an array of the list's size and fills it index by index. If creating the array fails
     * the result is null; if creating a later element fails, the array comes back with that slot
     * and all later ones unset.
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
                    // A failed store of one element is dropped and the loop goes on to the next
                    // index, leaving that slot unset.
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
     * Gives null on any failure, including an object that holds no String.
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
     * getAsInt returns a primitive that is boxed here, so null only ever means the read failed.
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
     * Unlike the other readers, failure gives false rather than null, so a false result cannot be
     * told apart from a failed read.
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
     * The cast throws ClassCastException, not caught here, when the object is no array. An element
     * that cannot be read as a String becomes a null entry, so ["a", 5, "c"] gives ["a", null,
     * "c"]; if fetching an element fails, the entries gathered so far are returned.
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
     * Walks the array as the String version does; an element not readable as an int becomes a null
     * entry, so callers that unbox must check each value.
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
     * Creates a transparent FREBitmapData of the same size and copies the Bitmap's raw pixels into
     * its buffer between acquire and release, as the bits may only be touched while acquired.
     * Every exception is dropped: a failure before creation gives null, a later one returns the
     * created object without the copied pixels.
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
     * Reads the size under one acquire, then acquires again for the pixel buffer and copies it
     * into a new ARGB_8888 Bitmap, which takes 4 bytes a pixel, so a 10 by 5 image needs a buffer
     * of at least 200 bytes. A failure before the Bitmap exists, including a non-bitmap argument,
     * gives null.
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

    /**
     * Copies each top-level key of the object with its value as org.json holds it (String,
     * Boolean, Integer, Long, Double, or a nested JSONObject or JSONArray).
     */
    public static Map<String, Object> jsonToMap(JSONObject $json) throws JSONException {
        // As a HashMap the result keeps no key order; an empty object gives an empty map.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = $json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // get can throw JSONException, which is passed on to the caller rather than caught.
            map.put(key, $json.get(key));
        }
        return map;
    }
}
