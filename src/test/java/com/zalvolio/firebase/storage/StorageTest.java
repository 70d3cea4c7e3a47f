/*
 * Drives the storage extension through an AirHost the way ActionScript would: each call names a
 * native function followed by its arguments, and each reply comes back as text, such as a
 * reference id, a JSON snapshot or "null". A task started by a call does not advance until
 * events() idles the main looper, so a test can pause, cancel or query a task before any of its
 * work runs. Status events arrive as "code field|||field...", and event() checks that exactly one
 * arrived and splits it. Each test builds a fresh host in setUp, so reference, task and listener
 * ids start again at 0.
 */
package com.zalvolio.firebase.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.zalvolio.firebase.AirHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * Metadata sent with uploads and updates. customMetadata is an array of one-key objects, and
     * the empty contentDisposition and contentEncoding are never compared: the tests read back
     * only cacheControl, contentLanguage, contentType and customMetadata.
     */
    static final String METADATA = "{\"cacheControl\":\"no-cache\",\"contentDisposition\":\"\",\"contentEncoding\":\"\","
            + "\"contentLanguage\":\"en\",\"contentType\":\"text/plain\",\"customMetadata\":[{\"owner\":\"ann\"},{\"tier\":\"2\"}]}";
    /**
     * Gives the running method's name, which setUp turns into this test's path.
     */
    @Rule
    public TestName testName = new TestName();
    /**
     * Holds local source files and download copies; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Rebuilt in setUp for every test; its events list collects each dispatched status event as
     * one string.
     */
    AirHost host;
    /** A path of this test's own, as the store outlives each test. */
    String path;

    @Before
    public void setUp() throws Exception {
        host = new AirHost(MyExtension.class.getName());
        // Storage functions need this call first; initGivesEmptyTables... shows that without it
        // getReference throws NullPointerException. The reply is the text "null".
        assertEquals("null", host.call("initFirebaseStorage"));
        // For example tests/deleteRemovesTheObject, so no two tests in this class share an object.
        path = "tests/" + testName.getMethodName();
    }

    int ref(String path) throws Exception {
        // getReference answers with the new reference's id as decimal text.
        return Integer.parseInt(host.call("getReference", path));
    }

    static String base64(byte[] bytes) {
        // NO_WRAP gives one unbroken line with no trailing newline, so this text can be compared
        // directly with the base64 that getBytes and getStream events carry.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Starts an upload and gives its task id. */
    int putBytes(int ref, byte[] bytes, String metadata) throws Exception {
        // The reply is the upload's first snapshot as JSON, and only its id is kept. The bytes
        // move only at the next events() call, as uploadPausedInItsFirstFrame shows by pausing at
        // 0 bytes.
        return new JSONObject(host.call("StorageReference_putBytes", ref, base64(bytes), metadata)).getInt("id");
    }

    /** Starts a task and gives its id. */
    int start(Object... call) throws Exception {
        // call holds the function name followed by its arguments and is passed on whole as
        // host.call's varargs array.
        return new JSONObject(host.call(call)).getInt("id");
    }

    /** A local file of that many random bytes. */
    File localFile(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size makes the content repeatable: two files of the same size
        // hold the same bytes.
        new Random(size).nextBytes(bytes);
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Runs the looper and gives the events since the last call. */
    List<String> events() {
        host.idle();
        // The list is copied before it is cleared, so the caller keeps these events while the
        // host's list starts empty for the next call.
        List<String> events = new ArrayList<>(host.events);
        host.events.clear();
        return events;
    }

    /** The one event sent since the last call, with its code, split at "|||". */
    List<String> event(String code) {
        List<String> events = events();
        // The message lists all events, so a failure shows which extra events arrived or that none
        // did.
        assertEquals(events.toString(), 1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith(code + " "));
        // Each | is escaped because split takes a regex, where | means "or". Example:
        // "onTaskFailed 0|||4|||-13040" with code onTaskFailed gives [0, 4, -13040].
        return Arrays.asList(events.get(0).substring(code.length() + 1).split("\\|\\|\\|"));
    }

    @Test
    public void isTestVersionShowsTheBetaDialog() throws Exception {
        assertEquals("null", host.call("isTestVersion"));
        // Reads the title of the most recent AlertDialog that Robolectric recorded.
        assertEquals("FIREBASE BETA VERSION", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void initGivesEmptyTablesAndCleanAllReferencesRestartsIdsAtZero() throws Exception {
        AirHost fresh = new AirHost(MyExtension.class.getName());
        // This host never had initFirebaseStorage; reaching fail means getReference did not throw.
        try {
            fresh.call("getReference", "a");
            fail("getReference ran before initFirebaseStorage");
        } catch (NullPointerException expected) {
        }
        // Ids count 0, then 1. After cleanAllReferences the next reference is 0 again, and id 0
        // now names c, not a.
        assertEquals(0, ref("a"));
        assertEquals(1, ref("b"));
        assertEquals("null", host.call("cleanAllReferences"));
        assertEquals(0, ref("c"));
        assertEquals("c", host.call("StorageReference_getName", 0));
    }

    @Test
    public void retryTimesKeepWhatIsSet() throws Exception {
        for (String kind : Arrays.asList("Download", "Operation", "Upload")) {
            // Expected defaults: 120000 ms (two minutes) for operations and 600000 ms (ten
            // minutes) for downloads and uploads, all given back as doubles.
            assertEquals(kind.equals("Operation") ? "120000.0" : "600000.0", host.call("getMax" + kind + "RetryTimeMillis"));
            // 1500.9 reads back as 1500.0, so the fraction is truncated, not rounded.
            host.call("setMax" + kind + "RetryTimeMillis", 1500.9);
            assertEquals("1500.0", host.call("getMax" + kind + "RetryTimeMillis"));
        }
    }

    @Test
    public void referencesNavigateTheBucket() throws Exception {
        // The empty path gives the bucket root: its path is / and its parent is -1, the answer
        // when there is no parent.
        int root = ref("");
        assertEquals("/", host.call("StorageReference_getPath", root));
        assertEquals("-1", host.call("StorageReference_getParent", root));
        // child accepts a path of several segments. The name is the last segment, and getParent
        // drops only that segment.
        int cat = Integer.parseInt(host.call("StorageReference_child", root, "photos/2024/cat.png"));
        assertEquals("cat.png", host.call("StorageReference_getName", cat));
        assertEquals("/photos/2024/cat.png", host.call("StorageReference_getPath", cat));
        assertEquals("default-bucket", host.call("StorageReference_getBucket", cat));
        int parent = Integer.parseInt(host.call("StorageReference_getParent", cat));
        assertEquals("/photos/2024", host.call("StorageReference_getPath", parent));
        // getRoot from any depth gives a reference at /.
        assertEquals("/", host.call("StorageReference_getPath", Integer.parseInt(host.call("StorageReference_getRoot", parent))));
        // Reaching the object in one getReference gives the same path as walking down with child.
        assertEquals("/photos/2024/cat.png", host.call("StorageReference_getPath", ref("photos/2024/cat.png")));
    }

    @Test
    public void referenceFromUrlKeepsItsBucket() throws Exception {
        int ref = Integer.parseInt(host.call("getReferenceFromUrl", "gs://other-bucket/a/b.txt"));
        assertEquals("other-bucket", host.call("StorageReference_getBucket", ref));
        assertEquals("/a/b.txt", host.call("StorageReference_getPath", ref));
        int root = Integer.parseInt(host.call("StorageReference_getRoot", ref));
        assertEquals("other-bucket", host.call("StorageReference_getBucket", root));
    }

    @Test
    public void putBytesStoresWhatGetBytesReadsBack() throws Exception {
        int ref = ref(path);
        byte[] bytes = "hello, storage".getBytes("UTF-8");
        // With empty metadata, the snapshot comes back at once. The first task on a fresh host has
        // id 0, and bytesTotal is the byte count, 14 here.
        JSONObject snapshot = new JSONObject(host.call("StorageReference_putBytes", ref, base64(bytes), ""));
        assertEquals(0, snapshot.getInt("id"));
        assertEquals(bytes.length, snapshot.getInt("bytesTotal"));
        // Runs the upload to its end and discards whatever it sent, so the next event() sees only
        // the getBytes reply.
        events();
        host.call("StorageReference_getBytes", ref, 1000);
        // The success event carries the reference id and then the object's bytes in base64.
        assertEquals(Arrays.asList(ref + "", base64(bytes)), event("onGetBytesSuccess"));
    }

    @Test
    public void getBytesFailsForAMissingObjectAndOverItsLimit() throws Exception {
        int ref = ref(path);
        host.call("StorageReference_getBytes", ref, 1000);
        // Reading before any upload fails with -13010, the code these tests expect for a missing
        // object. Only the first two fields, reference id and code, are compared.
        assertEquals(Arrays.asList(ref + "", "-13010"), event("onGetBytesFailed").subList(0, 2));
        putBytes(ref, new byte[11], "");
        events();
        // Eleven stored bytes against a limit of 10 fail with -13000 instead.
        host.call("StorageReference_getBytes", ref, 10);
        assertEquals("-13000", event("onGetBytesFailed").get(1));
    }

    @Test
    public void deleteRemovesTheObject() throws Exception {
        int ref = ref(path);
        putBytes(ref, new byte[3], "");
        events();
        host.call("StorageReference_delete", ref);
        // Only the reference id comes with a successful delete.
        assertEquals(Arrays.asList(ref + ""), event("onReferenceDeleteSuccess"));
        host.call("StorageReference_getBytes", ref, 1000);
        assertEquals("-13010", event("onGetBytesFailed").get(1));
        // A second delete of the same object fails with the missing-object code.
        host.call("StorageReference_delete", ref);
        assertEquals("-13010", event("onReferenceDeleteFailed").get(1));
    }

    @Test
    public void getDownloadUrlNamesTheObject() throws Exception {
        int ref = ref(path);
        host.call("StorageReference_getDownloadUrl", ref);
        // Before any upload the URL request fails as a missing object.
        assertEquals("-13010", event("onGetDownloadUrlFailed").get(1));
        putBytes(ref, new byte[3], "");
        events();
        host.call("StorageReference_getDownloadUrl", ref);
        assertEquals(Arrays.asList(ref + "", "gs://default-bucket/" + path), event("onGetDownloadUrlSuccess"));
    }

    @Test
    public void metadataRoundTripsAndUpdatesMerge() throws Exception {
        int ref = ref(path);
        host.call("StorageReference_getMetadata", ref);
        assertEquals("-13010", event("onMetadataGetFailed").get(1));
        putBytes(ref, new byte[5], METADATA);
        events();
        host.call("StorageReference_getMetadata", ref);
        JSONObject metadata = new JSONObject(event("onMetadataGetSuccess").get(1));
        JSONObject sent = new JSONObject(METADATA);
        // customMetadata is compared as JSON text, so the order of its entries must also match.
        for (String field : Arrays.asList("cacheControl", "contentLanguage", "contentType", "customMetadata"))
            assertEquals(sent.get(field).toString(), metadata.get(field).toString());
        // These fields are filled in by the store: size 5, the path with a leading slash, and
        // generation 1 after the first write.
        assertEquals(5, metadata.getInt("sizeBytes"));
        assertEquals("/" + path, metadata.getString("path"));
        assertEquals("1", metadata.getString("metadataGeneration"));

        // The update changes contentType to image/png and tier to 3. The expected reply keeps
        // contentLanguage and raises metadataGeneration from 1 to 2.
        host.call("StorageReference_updateMetadata", ref, METADATA.replace("text/plain", "image/png").replace("\"2\"", "\"3\""));
        JSONObject updated = new JSONObject(event("onMetadataUpdateSuccess").get(1));
        assertEquals("image/png", updated.getString("contentType"));
        assertEquals("en", updated.getString("contentLanguage"));
        assertEquals("[{\"owner\":\"ann\"},{\"tier\":\"3\"}]", updated.get("customMetadata").toString());
        assertEquals("2", updated.getString("metadataGeneration"));
    }

    @Test
    public void uploadPausedInItsFirstFrameResumesToSuccess() throws Exception {
        int task = putBytes(ref(path), new byte[7], "");
        // The paused and success listeners both get id 0, so each kind of listener is numbered on
        // its own.
        assertEquals("0", host.call("UploadTask_addOnPausedListener", task));
        assertEquals("0", host.call("UploadTask_addOnSuccessListener", task));
        // The pause comes before any events() call, so the upload has not moved and the paused
        // snapshot shows 0 bytes.
        assertEquals("true", host.call("UploadTask_pause", task));
        assertEquals("true", host.call("UploadTask_isPaused", task));
        assertEquals("false", host.call("UploadTask_isInProgress", task));
        assertEquals(0, new JSONObject(event("onTaskPaused").get(1)).getInt("bytesTransferred"));
        assertEquals("false", host.call("UploadTask_isComplete", task));
        assertEquals("true", host.call("UploadTask_resume", task));
        // Only the first resume succeeds. The success event then shows all 7 bytes.
        assertEquals("false", host.call("UploadTask_resume", task));
        assertEquals(7, new JSONObject(event("onTaskSuccess").get(1)).getInt("bytesTransferred"));
        assertEquals("true", host.call("UploadTask_isSuccessful", task));
        // A finished upload can no longer be paused, and its exception text is empty.
        assertEquals("false", host.call("UploadTask_pause", task));
        assertEquals("", host.call("UploadTask_getException", task));
        assertEquals(7, new JSONObject(host.call("UploadTask_getSnapshot", task)).getInt("bytesTransferred"));
    }

    @Test
    public void cancelFailsTheUpload() throws Exception {
        int task = putBytes(ref(path), new byte[7], "");
        assertEquals("0", host.call("UploadTask_addOnFailureListener", task));
        // Canceled before events() runs. The failure event holds listener id, task id and -13040.
        // A second cancel gives false.
        assertEquals("true", host.call("UploadTask_cancel", task));
        assertEquals(Arrays.asList("0", task + "", "-13040"), event("onTaskFailed").subList(0, 3));
        assertEquals("true", host.call("UploadTask_isCanceled", task));
        assertEquals("false", host.call("UploadTask_cancel", task));
        assertTrue(host.call("UploadTask_getException", task).contains("StorageException"));
    }

    @Test
    public void uploadListenersReportUntilRemoved() throws Exception {
        // 300 KiB is 307200 bytes, more than one 262144-byte chunk, so progress is reported at
        // 262144 and again at 307200.
        int task = putBytes(ref(path), new byte[300 * 1024], "");
        host.call("UploadTask_addOnProgressListener", task);
        host.call("UploadTask_addOnSuccessListener", task);
        host.call("UploadTask_addOnSuccessListener", task);
        // Removing listener 0 leaves only the second success listener, id 1, so 3 events arrive
        // rather than 4, and the success event starts with 1.
        host.call("UploadTask_removeOnSuccessListener", task, 0);
        List<String> events = events();
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("onTaskProgress 0|||{\"id\":" + task + ",\"bytesTransferred\":262144,"));
        assertTrue(events.get(1).startsWith("onTaskProgress 0|||{\"id\":" + task + ",\"bytesTransferred\":307200,"));
        assertTrue(events.get(2).startsWith("onTaskSuccess 1|||"));
    }

    @Test
    public void aFileCrossesInChunksBothWays() throws Exception {
        int ref = ref(path);
        // 600000 bytes cross in three chunks, ending at 262144, 524288 and 600000. That gives
        // three progress events and one success, with the third event at 600000.
        File file = localFile(600 * 1000);
        int upload = start("StorageReference_putFile", ref, file.getPath(), METADATA, "");
        host.call("UploadTask_addOnProgressListener", upload);
        host.call("UploadTask_addOnSuccessListener", upload);
        List<String> events = events();
        assertEquals(4, events.size());
        assertTrue(events.get(2).startsWith("onTaskProgress 0|||{\"id\":" + upload + ",\"bytesTransferred\":600000,"));
        // The success snapshot carries the metadata given to putFile, here contentType text/plain.
        assertEquals("text/plain", new JSONObject(events.get(3).split("\\|\\|\\|")[1]).getJSONObject("metadata").getString("contentType"));

        File copy = new File(folder.getRoot(), "copy");
        // The download also reports three progress events and then a success from its own listener
        // 0.
        int download = start("StorageReference_getFile", ref, copy.getPath());
        host.call("FileDownloadTask_addOnProgressListener", download);
        host.call("FileDownloadTask_addOnSuccessListener", download);
        events = events();
        assertEquals(4, events.size());
        assertTrue(events.get(3).startsWith("onTaskSuccess 0|||{\"id\":" + download + ",\"bytesTransferred\":600000,"));
        // The copy must match the source byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void putFileContinuesThePausedOrCanceledUploadSession() throws Exception {
        int ref = ref(path);
        // 700000 bytes need three chunks; one runOneTask below moves the upload exactly one chunk,
        // 262144 bytes.
        File file = localFile(700 * 1000);
        for (String stop : Arrays.asList("UploadTask_pause", "UploadTask_cancel")) {
            int first = start("StorageReference_putFile", ref, file.getPath(), "", "");
            shadowOf(Looper.getMainLooper()).runOneTask();
            // In one round the first upload is paused and in the other it is canceled; either way
            // its snapshot still carries an uploadSessionUri.
            assertEquals("true", host.call(stop, first));
            JSONObject snapshot = new JSONObject(host.call("UploadTask_getSnapshot", first));
            assertEquals(262144, snapshot.getInt("bytesTransferred"));
            // A new putFile given that URI ends at all 700000 bytes, and the stored object then
            // equals the file.
            int resumed = start("StorageReference_putFile", ref, file.getPath(), "", snapshot.getString("uploadSessionUri"));
            host.call("UploadTask_addOnSuccessListener", resumed);
            assertEquals(700000, new JSONObject(event("onTaskSuccess").get(1)).getInt("bytesTransferred"));
            host.call("StorageReference_getBytes", ref, 1000000);
            assertEquals(base64(Files.readAllBytes(file.toPath())), event("onGetBytesSuccess").get(1));
            // Deleting between rounds makes the cancel round start with no object stored.
            host.call("StorageReference_delete", ref);
            events();
        }
        // A session URI that no upload gave out fails with -13000, the third field of the failure
        // event.
        int unknown = start("StorageReference_putFile", ref, file.getPath(), "", "gs://default-bucket/" + path + "?uploadSession=x");
        host.call("UploadTask_addOnFailureListener", unknown);
        assertEquals("-13000", event("onTaskFailed").get(2));
    }

    @Test
    public void putStreamUploadsAnOpenFileAndAMissingFileGivesNull() throws Exception {
        int ref = ref(path);
        File file = localFile(1000);
        JSONObject snapshot = new JSONObject(host.call("StorageReference_putStream", ref, file.getPath(), ""));
        // The first snapshot has bytesTotal -1, not the file's 1000 bytes.
        assertEquals(-1, snapshot.getInt("bytesTotal"));
        events();
        host.call("StorageReference_getBytes", ref, 1000);
        assertEquals(base64(Files.readAllBytes(file.toPath())), event("onGetBytesSuccess").get(1));
        // A path that does not exist gives the text "null".
        assertEquals("null", host.call("StorageReference_putStream", ref, file.getPath() + ".missing", ""));
    }

    @Test
    public void getStreamReadsTheObjectInChunks() throws Exception {
        int ref = ref(path);
        // 307200 bytes seeded with 3, so reruns use the same content; progress comes at 262144 and
        // then 307200.
        byte[] bytes = new byte[300 * 1024];
        new Random(3).nextBytes(bytes);
        putBytes(ref, bytes, "");
        events();
        int task = start("StorageReference_getStream", ref);
        host.call("StreamDownloadTask_addOnProgressListener", task);
        host.call("StreamDownloadTask_addOnSuccessListener", task);
        List<String> events = events();
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("onTaskProgress 0|||{\"id\":" + task + ",\"bytesTransferred\":262144,"));
        assertTrue(events.get(2).startsWith("onTaskSuccess 0|||{\"id\":" + task + ",\"bytesTransferred\":307200,"));
        // The success snapshot also carries the whole object in base64 under bytes.
        assertEquals(base64(bytes), new JSONObject(events.get(2).split("\\|\\|\\|")[1]).getString("bytes"));
    }

    @Test
    public void activeTasksAreTheUnfinishedOnes() throws Exception {
        int ref = ref(path);
        int upload = putBytes(ref, new byte[5], "");
        // Queried before events(), so the upload is still listed.
        String active = host.call("StorageReference_getActiveUploadTasks", ref);
        assertEquals(upload + 1, new org.json.JSONArray(active).getJSONObject(0).getInt("id"));
        assertEquals(1, new org.json.JSONArray(active).length());
        events();
        // Once finished, the task leaves the list, which becomes the empty JSON array.
        assertEquals("[]", host.call("StorageReference_getActiveUploadTasks", ref));
        start("StorageReference_getFile", ref, new File(folder.getRoot(), "copy").getPath());
        // The same holds for a getFile download before and after the looper runs.
        assertEquals(1, new org.json.JSONArray(host.call("StorageReference_getActiveDownloadTasks", ref)).length());
        events();
        assertEquals("[]", host.call("StorageReference_getActiveDownloadTasks", ref));
    }

    @Test
    public void fileAndStreamDownloadsPauseResumeAndCancel() throws Exception {
        int ref = ref(path);
        putBytes(ref, new byte[10], "");
        events();
        String file = new File(folder.getRoot(), "copy").getPath();
        for (String kind : Arrays.asList("FileDownloadTask_", "StreamDownloadTask_")) {
            // download is the start call for this kind; the same pause, resume and cancel sequence
            // runs on the 10 stored bytes.
            Object[] download = kind.startsWith("File") ? new Object[]{"StorageReference_getFile", ref, file} : new Object[]{"StorageReference_getStream", ref};
            int task = start(download);
            host.call(kind + "addOnPausedListener", task);
            host.call(kind + "addOnSuccessListener", task);
            // addOnProgressListener answers with the new listener's id. Removing it at once means
            // no progress events, so event() below sees exactly one event.
            host.call(kind + "removeOnProgressListener", task, Integer.parseInt(host.call(kind + "addOnProgressListener", task)));
            assertEquals("true", host.call(kind + "pause", task));
            assertEquals("true", host.call(kind + "isPaused", task));
            event("onTaskPaused");
            assertEquals("true", host.call(kind + "resume", task));
            // resume marks the task in progress again before the looper has run.
            assertEquals("true", host.call(kind + "isInProgress", task));
            assertEquals(10, new JSONObject(event("onTaskSuccess").get(1)).getInt("bytesTransferred"));
            assertEquals("true", host.call(kind + "isComplete", task));
            assertEquals("true", host.call(kind + "isSuccessful", task));
            assertEquals("", host.call(kind + "getException", task));
            assertEquals(10, new JSONObject(host.call(kind + "getSnapshot", task)).getInt("bytesTotal"));

            // A second task of the same kind is canceled before it runs. Failure fields 1 and 2
            // are its task id and -13040, and a canceled task cannot be resumed.
            task = start(download);
            host.call(kind + "addOnFailureListener", task);
            assertEquals("true", host.call(kind + "cancel", task));
            assertEquals(Arrays.asList(task + "", "-13040"), event("onTaskFailed").subList(1, 3));
            assertEquals("true", host.call(kind + "isCanceled", task));
            assertEquals("false", host.call(kind + "resume", task));
        }
    }

    @Test
    public void fileDownloadOfAMissingObjectReportsNotFound() throws Exception {
        // Starts a download of an object that was never uploaded.
        int task = start("StorageReference_getFile", ref(path), new File(folder.getRoot(), "copy").getPath());
        assertEquals("0", host.call("FileDownloadTask_addOnFailureListener", task));
        // The failure event is for listener 0, carries this task's id and gives the missing-object
        // code -13010.
        assertEquals(Arrays.asList("0", task + "", "-13010"), event("onTaskFailed").subList(0, 3));
        assertEquals("false", host.call("FileDownloadTask_isSuccessful", task));
    }
}
