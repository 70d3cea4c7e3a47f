/*
 * Bridges calls from an ActionScript native extension to the Firebase Storage Android SDK: call
 * reads a command name from its first argument, runs the matching case, and returns a converted
 * result or null. Storage references, upload tasks, file and stream download tasks, and the
 * listeners attached to them are kept in per-kind lists. Every integer handle that crosses the
 * bridge is the index at which its object was appended to one of those lists. Asynchronous
 * outcomes are not returned but sent later as status events, with the handle and any snapshot JSON
 * or error fields joined by "|||". initFirebaseStorage must run before any command except
 * isTestVersion, because it creates the storage instance and every list; cleanAllReferences
 * empties the lists, so handles start again at zero.
 */
package com.zalvolio.firebase.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageException;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StreamDownloadTask;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import nativeTestFirebaseStorage.Conversions;
import nativeTestFirebaseStorage.ExConsts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handle lists are instance fields, so a handle returned by one call means something only to
 * later calls on this same instance.
 */
@SuppressWarnings("ALL")
public class AirCommand implements FREFunction {
    /**
     * Constant names must match the command strings sent from ActionScript exactly, because call
     * resolves them with valueOf; an unknown or misspelled name throws IllegalArgumentException
     * instead of reaching any case. The prefix before the underscore tells which handle list
     * args[1] indexes, for example UploadTask_pause looks in _uploadTasks.
     */
    private enum commands {
        isTestVersion,
        initFirebaseStorage,
        cleanAllReferences,

        getMaxDownloadRetryTimeMillis,
        setMaxDownloadRetryTimeMillis,

        getMaxOperationRetryTimeMillis,
        setMaxOperationRetryTimeMillis,

        getMaxUploadRetryTimeMillis,
        setMaxUploadRetryTimeMillis,

        getReference,
        getReferenceFromUrl,

        StorageReference_child,
        StorageReference_getParent,
        StorageReference_getRoot,
        StorageReference_delete,
        StorageReference_getActiveDownloadTasks,
        StorageReference_getActiveUploadTasks,
        StorageReference_getBucket,
        StorageReference_getBytes,
        StorageReference_putBytes,
        StorageReference_getDownloadUrl,
        StorageReference_getFile,
        StorageReference_putFile,
        StorageReference_getMetadata,
        StorageReference_updateMetadata,
        StorageReference_getName,
        StorageReference_getPath,
        StorageReference_getStream,
        StorageReference_putStream,

        StreamDownloadTask_pause,
        StreamDownloadTask_resume,
        StreamDownloadTask_addOnFailureListener,
        StreamDownloadTask_removeOnFailureListener,
        StreamDownloadTask_addOnPausedListener,
        StreamDownloadTask_removeOnPausedListener,
        StreamDownloadTask_addOnProgressListener,
        StreamDownloadTask_removeOnProgressListener,
        StreamDownloadTask_addOnSuccessListener,
        StreamDownloadTask_removeOnSuccessListener,
        StreamDownloadTask_cancel,
        StreamDownloadTask_getException,
        StreamDownloadTask_getSnapshot,
        StreamDownloadTask_isCanceled,
        StreamDownloadTask_isComplete,
        StreamDownloadTask_isInProgress,
        StreamDownloadTask_isPaused,
        StreamDownloadTask_isSuccessful,

        FileDownloadTask_pause,
        FileDownloadTask_resume,
        FileDownloadTask_addOnFailureListener,
        FileDownloadTask_removeOnFailureListener,
        FileDownloadTask_addOnPausedListener,
        FileDownloadTask_removeOnPausedListener,
        FileDownloadTask_addOnProgressListener,
        FileDownloadTask_removeOnProgressListener,
        FileDownloadTask_addOnSuccessListener,
        FileDownloadTask_removeOnSuccessListener,
        FileDownloadTask_cancel,
        FileDownloadTask_getException,
        FileDownloadTask_getSnapshot,
        FileDownloadTask_isCanceled,
        FileDownloadTask_isComplete,
        FileDownloadTask_isInProgress,
        FileDownloadTask_isPaused,
        FileDownloadTask_isSuccessful,

        UploadTask_pause,
        UploadTask_resume,
        UploadTask_addOnFailureListener,
        UploadTask_removeOnFailureListener,
        UploadTask_addOnPausedListener,
        UploadTask_removeOnPausedListener,
        UploadTask_addOnProgressListener,
        UploadTask_removeOnProgressListener,
        UploadTask_addOnSuccessListener,
        UploadTask_removeOnSuccessListener,
        UploadTask_cancel,
        UploadTask_getException,
        UploadTask_getSnapshot,
        UploadTask_isCanceled,
        UploadTask_isComplete,
        UploadTask_isInProgress,
        UploadTask_isPaused,
        UploadTask_isSuccessful
    }

    /**
     * Reassigned from the context at the start of every call; of the code here, only the notice
     * dialog uses it.
     */
    private Activity _activity;
    /**
     * Set by initFirebaseStorage; the retry-time getters and setters and both reference lookups go
     * through it.
     */
    private FirebaseStorage _storage;
    /**
     * Handle table for references, where a reference's id is its index. getReference,
     * getReferenceFromUrl, child, getParent and getRoot only append, and nothing removes a single
     * entry, so an id stays bound to its reference until the list is cleared or recreated.
     */
    private ArrayList<StorageReference> _storageReferences;
    /**
     * Upload handles, appended by putBytes, putFile, putStream and getActiveUploadTasks.
     */
    private ArrayList<UploadTask> _uploadTasks;
    /**
     * File download handles, appended by getFile and getActiveDownloadTasks.
     */
    private ArrayList<FileDownloadTask> _fileDownloadTasks;
    /**
     * Stream download handles from getStream; entry i here belongs with entry i of
     * _streamDownloadData.
     */
    private ArrayList<StreamDownloadTask> _streamDownloadTasks;
    /**
     * Buffers that each stream task's processor writes into, parallel to _streamDownloadTasks;
     * StorageReference_getStream appends to both lists together so they keep the same length and
     * the same indexes.
     */
    private ArrayList<ByteArrayOutputStream> _streamDownloadData;

    /**
     * Failure listeners for all three task kinds share this one list, so a failure listener id is
     * unique across upload, file and stream tasks, and a remove command may pass an id that was
     * registered on a different task kind.
     */
    private ArrayList<OnFailureListener> _failureListeners;

    /**
     * Paused, progress and success listeners get one list per task kind because their snapshot
     * types differ; each list counts its ids from zero on its own, so a progress id 0 and a
     * success id 0 can exist at the same time.
     */
    private ArrayList<OnPausedListener<StreamDownloadTask.TaskSnapshot>> _pausedListeners_StreamDownloadTask;
    private ArrayList<OnProgressListener<StreamDownloadTask.TaskSnapshot>> _progressListeners_StreamDownloadTask;
    private ArrayList<OnSuccessListener<StreamDownloadTask.TaskSnapshot>> _successListeners_StreamDownloadTask;

    private ArrayList<OnPausedListener<FileDownloadTask.TaskSnapshot>> _pausedListeners_FileDownloadTask;
    private ArrayList<OnProgressListener<FileDownloadTask.TaskSnapshot>> _progressListeners_FileDownloadTask;
    private ArrayList<OnSuccessListener<FileDownloadTask.TaskSnapshot>> _successListeners_FileDownloadTask;

    private ArrayList<OnPausedListener<UploadTask.TaskSnapshot>> _pausedListeners_UploadTask;
    private ArrayList<OnProgressListener<UploadTask.TaskSnapshot>> _progressListeners_UploadTask;
    private ArrayList<OnSuccessListener<UploadTask.TaskSnapshot>> _successListeners_UploadTask;

    /**
     * Set to true when the notice dialog is shown and when its OK button is pressed.
     */
    private boolean isDialogCalled = false, isDialogClicked = false;

    /**
     * Shows a modal notice that can only be closed with its OK button, since setCancelable(false)
     * keeps the back key from dismissing it. Needs _activity, which call sets before it
     * dispatches.
     */
    private void showTestVersionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
        dialogBuilder.setTitle("FIREBASE BETA VERSION");
        dialogBuilder.setMessage("Thank you for beta testing this ANE! www.myFlashLabs.com");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Runs in the click callback, so it becomes true only after the user acts, some
                // time after showTestVersionDialog has returned.
                isDialogClicked = true;
            }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();

        // Set right after show() returns, which is before any click can have happened.
        isDialogCalled = true;
    }

    /**
     * Handles every ActionScript call: args[0] is the command name and the following args are that
     * command's operands, read by position in each case. Commands that only start asynchronous
     * work or change state leave result null; their outcome arrives later as a status event.
     */
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        // Each case reads its own operands from args, so each command assumes the argument count
        // its case uses.
        String command = Conversions.AS3toJavaString(args[0]);
        _activity = context.getActivity();

        switch (commands.valueOf(command)) {
            case isTestVersion:
                showTestVersionDialog();
                break;
            // Creates new empty lists, so calling it again drops every handle held before, just as
            // cleanAllReferences does, and also refetches the storage instance.
            case initFirebaseStorage:
                _storage = FirebaseStorage.getInstance();
                _storageReferences = new ArrayList<>();

                _uploadTasks = new ArrayList<>();
                _fileDownloadTasks = new ArrayList<>();
                _streamDownloadTasks = new ArrayList<>();
                _streamDownloadData = new ArrayList<>();

                _failureListeners = new ArrayList<>();
                _pausedListeners_StreamDownloadTask = new ArrayList<>();
                _progressListeners_StreamDownloadTask = new ArrayList<>();
                _successListeners_StreamDownloadTask = new ArrayList<>();

                _pausedListeners_FileDownloadTask = new ArrayList<>();
                _progressListeners_FileDownloadTask = new ArrayList<>();
                _successListeners_FileDownloadTask = new ArrayList<>();

                _pausedListeners_UploadTask = new ArrayList<>();
                _progressListeners_UploadTask = new ArrayList<>();
                _successListeners_UploadTask = new ArrayList<>();
                break;
            // Empties the handle lists but does not cancel tasks or detach listeners, so listeners
            // already attached keep sending events with their old ids, which new registrations can
            // then reuse.
            case cleanAllReferences:
                _storageReferences.clear();
                _uploadTasks.clear();
                _fileDownloadTasks.clear();
                _streamDownloadTasks.clear();
                _streamDownloadData.clear();

                _failureListeners.clear();

                _pausedListeners_StreamDownloadTask.clear();
                _progressListeners_StreamDownloadTask.clear();
                _successListeners_StreamDownloadTask.clear();

                _pausedListeners_FileDownloadTask.clear();
                _progressListeners_FileDownloadTask.clear();
                _successListeners_FileDownloadTask.clear();

                _pausedListeners_UploadTask.clear();
                _progressListeners_UploadTask.clear();
                _successListeners_UploadTask.clear();
                break;
            case getMaxDownloadRetryTimeMillis:
                // The SDK's long millisecond value is returned to ActionScript as a double.
                result = Conversions.JavatoAS3Double(_storage.getMaxDownloadRetryTimeMillis());
                break;
            case setMaxDownloadRetryTimeMillis:
                // The cast truncates toward zero, so 2500.9 from ActionScript becomes 2500 ms.
                _storage.setMaxDownloadRetryTimeMillis((long) Conversions.AS3toJavaDouble(args[1]));
                break;
            case getMaxOperationRetryTimeMillis:
                result = Conversions.JavatoAS3Double(_storage.getMaxOperationRetryTimeMillis());
                break;
            case setMaxOperationRetryTimeMillis:
                _storage.setMaxOperationRetryTimeMillis((long) Conversions.AS3toJavaDouble(args[1]));
                break;
            case getMaxUploadRetryTimeMillis:
                result = Conversions.JavatoAS3Double(_storage.getMaxUploadRetryTimeMillis());
                break;
            case setMaxUploadRetryTimeMillis:
                _storage.setMaxUploadRetryTimeMillis((long) Conversions.AS3toJavaDouble(args[1]));
                break;
            case getReference:
                // getReference appends the new reference, so its id is the last index: with 3
                // references already held, it gets id 3.
                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "getReference command, " + Conversions.AS3toJavaString(args[1]));
                getReference(Conversions.AS3toJavaString(args[1]));
                result = Conversions.JavatoAS3Integer(_storageReferences.size() -1);
                break;
            case getReferenceFromUrl:
                // Builds a reference from a full storage URL; its id is the new last index, as for
                // getReference.
                _storageReferences.add(_storage.getReferenceFromUrl(Conversions.AS3toJavaString(args[1])));
                result = Conversions.JavatoAS3Integer(_storageReferences.size() -1);
                break;
            // child, getParent and getRoot leave the source reference as it is; each derived
            // reference is appended as a new handle even when an equal reference already has one.
            case StorageReference_child: {
                StorageReference currStorageRef = findStorageRef(Conversions.AS3toJavaInteger(args[1]));
                _storageReferences.add(currStorageRef.child(Conversions.AS3toJavaString(args[2])));
                result = Conversions.JavatoAS3Integer(_storageReferences.size() - 1);
                break;
            }
            case StorageReference_getParent: {
                StorageReference currStorageRef = findStorageRef(Conversions.AS3toJavaInteger(args[1]));
                StorageReference parent = currStorageRef.getParent();

                // At the root getParent returns null; -1 is returned and nothing is appended, so
                // the caller must test for -1 before using the result as a reference id.
                if (parent != null) {
                    _storageReferences.add(parent);
                    result = Conversions.JavatoAS3Integer(_storageReferences.size() - 1);
                } else {
                    result = Conversions.JavatoAS3Integer(-1);
                }
                break;
            }
            case StorageReference_getRoot: {
                StorageReference currStorageRef = findStorageRef(Conversions.AS3toJavaInteger(args[1]));
                _storageReferences.add(currStorageRef.getRoot());
                result = Conversions.JavatoAS3Integer(_storageReferences.size() - 1);
                break;
            }
            // Returns null at once; the outcome arrives as REFERENCE_DELETE_SUCCESS or
            // REFERENCE_DELETE_FAILED, and the handle stays in the list after the object is
            // deleted.
            case StorageReference_delete:
                StorageReference_delete(Conversions.AS3toJavaInteger(args[1]));
                break;
            // Returns a JSON array string of snapshots, each with a newly assigned file download
            // handle in its id field.
            case StorageReference_getActiveDownloadTasks:
                result = Conversions.JavatoAS3String(StorageReference_getActiveDownloadTasks(findStorageRef(Conversions.AS3toJavaInteger(args[1]))).toString());
                break;
            case StorageReference_getActiveUploadTasks:
                result = Conversions.JavatoAS3String(StorageReference_getActiveUploadTasks(findStorageRef(Conversions.AS3toJavaInteger(args[1]))).toString());
                break;
            case StorageReference_getBucket: {
                StorageReference currStorageRef = findStorageRef(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3String(currStorageRef.getBucket());
                break;
            }
            case StorageReference_getBytes:
                StorageReference_getBytes(Conversions.AS3toJavaInteger(args[1]), (long) Conversions.AS3toJavaDouble(args[2]));
                break;
            // args[2] is Base64 without line breaks and args[3] is metadata JSON, or an empty
            // string for none; the result is the new upload's first snapshot as JSON, whose id is
            // the upload handle.
            case StorageReference_putBytes:
                result = Conversions.JavatoAS3String(StorageReference_putBytes(findStorageRef(Conversions.AS3toJavaInteger(args[1])), Base64.decode(Conversions.AS3toJavaString(args[2]), Base64.NO_WRAP), convertJsonToStorageMetaData(Conversions.AS3toJavaString(args[3]))).toString());
                break;
            case StorageReference_getDownloadUrl:
                StorageReference_getDownloadUrl(Conversions.AS3toJavaInteger(args[1]));
                break;
            // args[2] is the local path the download writes to; the id in the returned snapshot is
            // the handle for later FileDownloadTask_ commands.
            case StorageReference_getFile:
                result = Conversions.JavatoAS3String(StorageReference_getFile(findStorageRef(Conversions.AS3toJavaInteger(args[1])), new File(Conversions.AS3toJavaString(args[2]))).toString());
                break;
            case StorageReference_putFile: {
                // args[4] may hold the uploadSessionUri from an earlier upload snapshot, which
                // resumes that session; an empty string starts a new upload.
                Uri existingUploadUri = null;
                if (Conversions.AS3toJavaString(args[4]).length() > 0)
                    existingUploadUri = Uri.parse(Conversions.AS3toJavaString(args[4]));

                result = Conversions.JavatoAS3String(StorageReference_putFile(findStorageRef(Conversions.AS3toJavaInteger(args[1])), Uri.fromFile(new File(Conversions.AS3toJavaString(args[2]))), convertJsonToStorageMetaData(Conversions.AS3toJavaString(args[3])), existingUploadUri).toString());
                break;
            }
            // getMetadata, updateMetadata, getDownloadUrl, getBytes and delete return null here
            // and report through status events that carry the reference id.
            case StorageReference_getMetadata:
                StorageReference_getMetadata(Conversions.AS3toJavaInteger(args[1]));
                break;
            case StorageReference_updateMetadata:
                StorageReference_updateMetadata(Conversions.AS3toJavaInteger(args[1]), convertJsonToStorageMetaData(Conversions.AS3toJavaString(args[2])));
                break;
            case StorageReference_getName: {
                StorageReference currStorageRef = findStorageRef(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3String(currStorageRef.getName());
                break;
            }
            case StorageReference_getPath: {
                StorageReference currStorageRef = findStorageRef(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3String(currStorageRef.getPath());
                break;
            }
            // The returned snapshot's id is the stream handle; the downloaded bytes reach
            // ActionScript only through a listener added with
            // StreamDownloadTask_addOnSuccessListener.
            case StorageReference_getStream:
                result = Conversions.JavatoAS3String(StorageReference_getStream(findStorageRef(Conversions.AS3toJavaInteger(args[1]))).toString());
                break;
            case StorageReference_putStream:
                // Opening the file throws before any task exists when the path cannot be opened;
                // the trace is printed, result stays null and no upload handle is assigned.
                try {
                    result = Conversions.JavatoAS3String(StorageReference_putStream(findStorageRef(Conversions.AS3toJavaInteger(args[1])), new FileInputStream(new File(Conversions.AS3toJavaString(args[2]))), convertJsonToStorageMetaData(Conversions.AS3toJavaString(args[3]))).toString());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // pause, resume and cancel return the SDK's boolean for whether the request was
            // accepted, which depends on the task's current state.
            case StreamDownloadTask_pause: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.pause());
                break;
            }
            case StreamDownloadTask_resume: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.resume());
                break;
            }
            // Returns the new listener id, an index into the shared failure list.
            case StreamDownloadTask_addOnFailureListener:
                result = Conversions.JavatoAS3Integer(StreamDownloadTask_addOnFailureListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            // args[1] is the task handle and args[2] a listener id from an add command; removing
            // detaches the listener from the task but keeps its list entry, so ids of later
            // listeners do not shift.
            case StreamDownloadTask_removeOnFailureListener: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnFailureListener currFailureListener = findFailureListener(Conversions.AS3toJavaInteger(args[2]));
                currStreamDownloadTask.removeOnFailureListener(currFailureListener);
                break;
            }
            case StreamDownloadTask_addOnPausedListener:
                result = Conversions.JavatoAS3Integer(StreamDownloadTask_addOnPausedListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case StreamDownloadTask_removeOnPausedListener: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnPausedListener<StreamDownloadTask.TaskSnapshot> currPausedListener_StreamDownloadTask = findPausedListener_StreamDownloadTask(Conversions.AS3toJavaInteger(args[2]));
                currStreamDownloadTask.removeOnPausedListener(currPausedListener_StreamDownloadTask);
                break;
            }
            case StreamDownloadTask_addOnProgressListener:
                result = Conversions.JavatoAS3Integer(StreamDownloadTask_addOnProgressListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case StreamDownloadTask_removeOnProgressListener: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnProgressListener<StreamDownloadTask.TaskSnapshot> currProgressListener_StreamDownloadTask = findProgressListener_StreamDownloadTask(Conversions.AS3toJavaInteger(args[2]));
                currStreamDownloadTask.removeOnProgressListener(currProgressListener_StreamDownloadTask);
                break;
            }
            case StreamDownloadTask_addOnSuccessListener:
                result = Conversions.JavatoAS3Integer(StreamDownloadTask_addOnSuccessListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case StreamDownloadTask_removeOnSuccessListener: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnSuccessListener<StreamDownloadTask.TaskSnapshot> currSuccessListener_StreamDownloadTask = findSuccessListener_StreamDownloadTask(Conversions.AS3toJavaInteger(args[2]));
                currStreamDownloadTask.removeOnSuccessListener(currSuccessListener_StreamDownloadTask);
                break;
            }
            case StreamDownloadTask_cancel: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.cancel());
                break;
            }
            // Returns the exception's toString text, or an empty string when the task has no
            // exception.
            case StreamDownloadTask_getException: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                if (currStreamDownloadTask.getException() != null) {
                    result = Conversions.JavatoAS3String(currStreamDownloadTask.getException().toString());
                } else {
                    result = Conversions.JavatoAS3String("");
                }
                break;
            }
            // args[1] is passed again as the JSON id so the snapshot is labelled with the handle
            // the caller used.
            case StreamDownloadTask_getSnapshot: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3String(convertStreamDownloadTaskToJsonObject(currStreamDownloadTask.getSnapshot(), Conversions.AS3toJavaInteger(args[1])).toString());
                break;
            }
            case StreamDownloadTask_isCanceled: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.isCanceled());
                break;
            }
            case StreamDownloadTask_isComplete: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.isComplete());
                break;
            }
            case StreamDownloadTask_isInProgress: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.isInProgress());
                break;
            }
            case StreamDownloadTask_isPaused: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.isPaused());
                break;
            }
            case StreamDownloadTask_isSuccessful: {
                StreamDownloadTask currStreamDownloadTask = findStreamDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currStreamDownloadTask.isSuccessful());
                break;
            }
            // The FileDownloadTask_ cases follow the same pattern as the stream cases, resolving
            // args[1] in _fileDownloadTasks and listener ids in the file download lists.
            case FileDownloadTask_pause: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.pause());
                break;
            }
            case FileDownloadTask_resume: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.resume());
                break;
            }
            case FileDownloadTask_addOnFailureListener:
                result = Conversions.JavatoAS3Integer(FileDownloadTask_addOnFailureListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            // The failure listener id is looked up in the list shared by all task kinds.
            case FileDownloadTask_removeOnFailureListener: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnFailureListener currFailureListener = findFailureListener(Conversions.AS3toJavaInteger(args[2]));
                currFileDownloadTask.removeOnFailureListener(currFailureListener);
                break;
            }
            case FileDownloadTask_addOnPausedListener:
                result = Conversions.JavatoAS3Integer(FileDownloadTask_addOnPausedListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case FileDownloadTask_removeOnPausedListener: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnPausedListener<FileDownloadTask.TaskSnapshot> currPausedListener_FileDownloadTask = findPausedListener_FileDownloadTask(Conversions.AS3toJavaInteger(args[2]));
                currFileDownloadTask.removeOnPausedListener(currPausedListener_FileDownloadTask);
                break;
            }
            case FileDownloadTask_addOnProgressListener:
                result = Conversions.JavatoAS3Integer(FileDownloadTask_addOnProgressListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case FileDownloadTask_removeOnProgressListener: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnProgressListener<FileDownloadTask.TaskSnapshot> currProgressListener_FileDownloadTask = findProgressListener_FileDownloadTask(Conversions.AS3toJavaInteger(args[2]));
                currFileDownloadTask.removeOnProgressListener(currProgressListener_FileDownloadTask);
                break;
            }
            case FileDownloadTask_addOnSuccessListener:
                result = Conversions.JavatoAS3Integer(FileDownloadTask_addOnSuccessListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case FileDownloadTask_removeOnSuccessListener: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                OnSuccessListener<FileDownloadTask.TaskSnapshot> currSuccessListener_FileDownloadTask = findSuccessListener_FileDownloadTask(Conversions.AS3toJavaInteger(args[2]));
                currFileDownloadTask.removeOnSuccessListener(currSuccessListener_FileDownloadTask);
                break;
            }
            case FileDownloadTask_cancel: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.cancel());
                break;
            }
            case FileDownloadTask_getException: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                if (currFileDownloadTask.getException() != null) {
                    result = Conversions.JavatoAS3String(currFileDownloadTask.getException().toString());
                } else {
                    result = Conversions.JavatoAS3String("");
                }
                break;
            }
            case FileDownloadTask_getSnapshot: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3String(convertFileDownloadTaskToJsonObject(currFileDownloadTask.getSnapshot(), Conversions.AS3toJavaInteger(args[1])).toString());
                break;
            }
            case FileDownloadTask_isCanceled: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.isCanceled());
                break;
            }
            case FileDownloadTask_isComplete: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.isComplete());
                break;
            }
            case FileDownloadTask_isInProgress: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.isInProgress());
                break;
            }
            case FileDownloadTask_isPaused: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.isPaused());
                break;
            }
            case FileDownloadTask_isSuccessful: {
                FileDownloadTask currFileDownloadTask = findFileDownloadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currFileDownloadTask.isSuccessful());
                break;
            }
            // The UploadTask_ cases follow the same pattern, resolving args[1] in _uploadTasks and
            // listener ids in the upload lists.
            case UploadTask_pause: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.pause());
                break;
            }
            case UploadTask_resume: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.resume());
                break;
            }
            case UploadTask_addOnFailureListener:
                result = Conversions.JavatoAS3Integer(UploadTask_addOnFailureListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case UploadTask_removeOnFailureListener: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                OnFailureListener currFailureListener = findFailureListener(Conversions.AS3toJavaInteger(args[2]));
                currUploadTask.removeOnFailureListener(currFailureListener);
                break;
            }
            case UploadTask_addOnPausedListener:
                result = Conversions.JavatoAS3Integer(UploadTask_addOnPausedListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case UploadTask_removeOnPausedListener: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                OnPausedListener<UploadTask.TaskSnapshot> currPausedListener_UploadTask = findPausedListener_UploadTask(Conversions.AS3toJavaInteger(args[2]));
                currUploadTask.removeOnPausedListener(currPausedListener_UploadTask);
                break;
            }
            case UploadTask_addOnProgressListener:
                result = Conversions.JavatoAS3Integer(UploadTask_addOnProgressListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case UploadTask_removeOnProgressListener: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                OnProgressListener<UploadTask.TaskSnapshot> currProgressListener_UploadTask = findProgressListener_UploadTask(Conversions.AS3toJavaInteger(args[2]));
                currUploadTask.removeOnProgressListener(currProgressListener_UploadTask);
                break;
            }
            case UploadTask_addOnSuccessListener:
                result = Conversions.JavatoAS3Integer(UploadTask_addOnSuccessListener(Conversions.AS3toJavaInteger(args[1])));
                break;
            case UploadTask_removeOnSuccessListener: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                OnSuccessListener<UploadTask.TaskSnapshot> currSuccessListener_UploadTask = findSuccessListener_UploadTask(Conversions.AS3toJavaInteger(args[2]));
                currUploadTask.removeOnSuccessListener(currSuccessListener_UploadTask);
                break;
            }
            case UploadTask_cancel: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.cancel());
                break;
            }
            case UploadTask_getException: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                if (currUploadTask.getException() != null) {
                    result = Conversions.JavatoAS3String(currUploadTask.getException().toString());
                } else {
                    result = Conversions.JavatoAS3String("");
                }
                break;
            }
            case UploadTask_getSnapshot: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                // The upload snapshot JSON also carries metadata, download URL and, when present,
                // uploadSessionUri.
                result = Conversions.JavatoAS3String(convertUploadTaskToJsonObject(currUploadTask.getSnapshot(), Conversions.AS3toJavaInteger(args[1])).toString());
                break;
            }
            case UploadTask_isCanceled: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.isCanceled());
                break;
            }
            case UploadTask_isComplete: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.isComplete());
                break;
            }
            case UploadTask_isInProgress: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.isInProgress());
                break;
            }
            case UploadTask_isPaused: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.isPaused());
                break;
            }
            case UploadTask_isSuccessful: {
                UploadTask currUploadTask = findUploadTask(Conversions.AS3toJavaInteger(args[1]));
                result = Conversions.JavatoAS3Boolean(currUploadTask.isSuccessful());
                break;
            }
        }

        return result;
    }

    /**
     * Attaches a new success listener to an upload and returns its id. One listener object is made
     * per call, so adding twice to the same task gives two ids and two events per success.
     */
    private int UploadTask_addOnSuccessListener(int taskId) {
        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnSuccessListener 1");

        final UploadTask task = findUploadTask(taskId);
        // Read before the add, so it equals the index the listener will occupy: with 2 listeners
        // stored, this one gets id 2.
        final int listenerId = _successListeners_UploadTask.size();

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnSuccessListener 2");

        OnSuccessListener<UploadTask.TaskSnapshot> listener = new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot snapshot) {

                // Payload is the listener id, "|||", then the snapshot JSON whose id is taskId, so
                // ActionScript can tell both the listener and the task.
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_SUCCESS, listenerId + "|||" + convertUploadTaskToJsonObject(snapshot, taskId).toString());
                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnSuccessListener ------->" + convertUploadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnSuccessListener 3");

        _successListeners_UploadTask.add(listener);

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnSuccessListener 4");

        task.addOnSuccessListener(listener);

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnSuccessListener 5, listenerId = " + listenerId);

        return listenerId;
    }

    /**
     * Sends TASK_PROGRESS each time the SDK reports progress, using the same listenerId|||snapshot
     * layout as the success event.
     */
    private int UploadTask_addOnProgressListener(int taskId) {
        final UploadTask task = findUploadTask(taskId);
        final int listenerId = _progressListeners_UploadTask.size();

        OnProgressListener<UploadTask.TaskSnapshot> listener = new OnProgressListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onProgress(UploadTask.TaskSnapshot snapshot) {

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_PROGRESS, listenerId + "|||" + convertUploadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _progressListeners_UploadTask.add(listener);
        task.addOnProgressListener(listener);

        return listenerId;
    }

    /**
     * Sends TASK_PAUSED when the upload pauses, with the same listenerId|||snapshot layout.
     */
    private int UploadTask_addOnPausedListener(int taskId) {
        final UploadTask task = findUploadTask(taskId);
        final int listenerId = _pausedListeners_UploadTask.size();

        OnPausedListener<UploadTask.TaskSnapshot> listener = new OnPausedListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onPaused(UploadTask.TaskSnapshot snapshot) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_PAUSED, listenerId + "|||" + convertUploadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _pausedListeners_UploadTask.add(listener);
        task.addOnPausedListener(listener);

        return listenerId;
    }

    /**
     * Failure ids come from the shared _failureListeners list. Unlike the other task events, the
     * failure payload has no JSON: it is listenerId, taskId, the StorageException error code and
     * its message, joined by "|||".
     */
    private int UploadTask_addOnFailureListener(int taskId) {
        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnFailureListener 1");

        final UploadTask task = findUploadTask(taskId);
        final int listenerId = _failureListeners.size();

        OnFailureListener listener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The error code is read from StorageException, so the exception is cast to that
                // type before use.
                StorageException ee = (StorageException) e;
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_FAILED, listenerId + "|||" + taskId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());

                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnFailureListener -------> ERROR");
            }
        };

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnFailureListener 2");

        _failureListeners.add(listener);

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnFailureListener 3");

        task.addOnFailureListener(listener);

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "UploadTask_addOnFailureListener 4, listenerId = " + listenerId);

        return listenerId;
    }

    /**
     * Same pattern as the upload success listener, with a file download snapshot, which has no
     * metadata, download URL or session fields.
     */
    private int FileDownloadTask_addOnSuccessListener(int taskId) {
        final FileDownloadTask task = findFileDownloadTask(taskId);
        final int listenerId = _successListeners_FileDownloadTask.size();

        OnSuccessListener<FileDownloadTask.TaskSnapshot> listener = new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot snapshot) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_SUCCESS, listenerId + "|||" + convertFileDownloadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _successListeners_FileDownloadTask.add(listener);
        task.addOnSuccessListener(listener);

        return listenerId;
    }

    /**
     * Sends TASK_PROGRESS with listenerId|||snapshot for each progress report of the file
     * download.
     */
    private int FileDownloadTask_addOnProgressListener(int taskId) {
        final FileDownloadTask task = findFileDownloadTask(taskId);
        final int listenerId = _progressListeners_FileDownloadTask.size();

        OnProgressListener<FileDownloadTask.TaskSnapshot> listener = new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(FileDownloadTask.TaskSnapshot snapshot) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_PROGRESS, listenerId + "|||" + convertFileDownloadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _progressListeners_FileDownloadTask.add(listener);
        task.addOnProgressListener(listener);

        return listenerId;
    }

    /**
     * Sends TASK_PAUSED with listenerId|||snapshot when the file download pauses.
     */
    private int FileDownloadTask_addOnPausedListener(int taskId) {
        final FileDownloadTask task = findFileDownloadTask(taskId);
        final int listenerId = _pausedListeners_FileDownloadTask.size();

        OnPausedListener<FileDownloadTask.TaskSnapshot> listener = new OnPausedListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onPaused(FileDownloadTask.TaskSnapshot snapshot) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_PAUSED, listenerId + "|||" + convertFileDownloadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _pausedListeners_FileDownloadTask.add(listener);
        task.addOnPausedListener(listener);

        return listenerId;
    }

    /**
     * Failure listener for file downloads; its id comes from the list shared with upload and
     * stream failure listeners.
     */
    private int FileDownloadTask_addOnFailureListener(int taskId) {
        final FileDownloadTask task = findFileDownloadTask(taskId);
        final int listenerId = _failureListeners.size();

        OnFailureListener listener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // When no exception object is given, the event reports
                // StorageException.ERROR_CANCELED with the text "operation canceled", keeping the
                // four-part payload the ActionScript side splits on "|||".
                if (e != null) {

                    StorageException ee = (StorageException) e;

                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_FAILED, listenerId + "|||" + taskId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
                } else {
                    MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_FAILED, listenerId + "|||" + taskId + "|||" + StorageException.ERROR_CANCELED + "|||operation canceled");
                }
            }
        };

        _failureListeners.add(listener);
        task.addOnFailureListener(listener);

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "FileDownloadTask_addOnFailureListener $taskId = " + taskId);
        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "FileDownloadTask_addOnFailureListener listenerId = " + listenerId);


        return listenerId;
    }

    /**
     * Adds a success listener that sends the stream task's snapshot together with all the bytes
     * read into its buffer. Progress and paused events for stream tasks carry the snapshot only.
     */
    private int StreamDownloadTask_addOnSuccessListener(int taskId) {
        final StreamDownloadTask task = findStreamDownloadTask(taskId);
        // The buffer is found by the same index as the task, which holds because getStream appends
        // both lists together.
        final ByteArrayOutputStream data = _streamDownloadData.get(taskId);
        final int listenerId = _successListeners_StreamDownloadTask.size();

        OnSuccessListener<StreamDownloadTask.TaskSnapshot> listener = new OnSuccessListener<StreamDownloadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(StreamDownloadTask.TaskSnapshot snapshot) {
                // If adding the bytes field fails, the trace is printed and the event is still
                // sent without the bytes.
                JSONObject obj = convertStreamDownloadTaskToJsonObject(snapshot, taskId);
                try {
                    // The downloaded data, Base64 without line wrapping.
                    obj.put("bytes", Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_SUCCESS, listenerId + "|||" + obj.toString());
            }
        };

        _successListeners_StreamDownloadTask.add(listener);
        task.addOnSuccessListener(listener);

        return listenerId;
    }

    /**
     * Sends TASK_PROGRESS with listenerId|||snapshot for each progress report of the stream
     * download.
     */
    private int StreamDownloadTask_addOnProgressListener(int taskId) {
        final StreamDownloadTask task = findStreamDownloadTask(taskId);
        final int listenerId = _progressListeners_StreamDownloadTask.size();

        OnProgressListener<StreamDownloadTask.TaskSnapshot> listener = new OnProgressListener<StreamDownloadTask.TaskSnapshot>() {
            @Override
            public void onProgress(StreamDownloadTask.TaskSnapshot snapshot) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_PROGRESS, listenerId + "|||" + convertStreamDownloadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _progressListeners_StreamDownloadTask.add(listener);
        task.addOnProgressListener(listener);

        return listenerId;
    }

    /**
     * Sends TASK_PAUSED with listenerId|||snapshot when the stream download pauses.
     */
    private int StreamDownloadTask_addOnPausedListener(int taskId) {
        final StreamDownloadTask task = findStreamDownloadTask(taskId);
        final int listenerId = _pausedListeners_StreamDownloadTask.size();

        OnPausedListener<StreamDownloadTask.TaskSnapshot> listener = new OnPausedListener<StreamDownloadTask.TaskSnapshot>() {
            @Override
            public void onPaused(StreamDownloadTask.TaskSnapshot snapshot) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_PAUSED, listenerId + "|||" + convertStreamDownloadTaskToJsonObject(snapshot, taskId).toString());
            }
        };

        _pausedListeners_StreamDownloadTask.add(listener);
        task.addOnPausedListener(listener);

        return listenerId;
    }

    /**
     * Stream download failure listener, reporting listenerId|||taskId|||error code|||message like
     * the upload and file variants.
     */
    private int StreamDownloadTask_addOnFailureListener(int taskId) {
        final StreamDownloadTask task = findStreamDownloadTask(taskId);
        final int listenerId = _failureListeners.size();

        OnFailureListener listener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                StorageException ee = (StorageException) e;

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.TASK_FAILED, listenerId + "|||" + taskId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
            }
        };

        _failureListeners.add(listener);
        task.addOnFailureListener(listener);

        return listenerId;
    }

    /**
     * Null metadata, from an empty or unparsable JSON string, selects the putStream overload
     * without metadata.
     */
    private JSONObject StorageReference_putStream(StorageReference reference, FileInputStream fileStream, StorageMetadata metadata) {
        UploadTask task;
        if (metadata != null) {
            task = reference.putStream(fileStream, metadata);
        } else {
            task = reference.putStream(fileStream);
        }
        // The upload leaves the stream open, so it is closed once the upload ends.
        task.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> completed) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        // Appended after the completion listener is attached; the returned JSON id is this new
        // index.
        _uploadTasks.add(task);
        return convertUploadTaskToJsonObject(task.getSnapshot(), _uploadTasks.size() - 1);
    }

    /**
     * The task's handle is its index in _streamDownloadTasks, the same id the returned snapshot
     * carries. The stream is read into the task's entry in _streamDownloadData, which its success
     * listeners send.
     */
    private JSONObject StorageReference_getStream(StorageReference reference) {
        // Holds the whole downloaded object in memory; it is handed out only through the success
        // listener.
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        StreamDownloadTask task = reference.getStream(new StreamDownloadTask.StreamProcessor() {
            @Override
            public void doInBackground(StreamDownloadTask.TaskSnapshot state, InputStream stream) throws IOException {
                byte[] buffer = new byte[8192];
                for (int read; (read = stream.read(buffer)) != -1; ) {
                    data.write(buffer, 0, read);
                }
            }
        });
        // The task and its buffer are appended one after the other so they share an index.
        _streamDownloadTasks.add(task);
        _streamDownloadData.add(data);
        return convertStreamDownloadTaskToJsonObject(task.getSnapshot(), _streamDownloadTasks.size() - 1);
    }

    /**
     * Sends the given metadata to updateMetadata and reports the result by status event keyed by
     * refId.
     */
    private void StorageReference_updateMetadata(final int refId, StorageMetadata metadata) {
        StorageReference reference = findStorageRef(refId);

        reference.updateMetadata(metadata).addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata metadata) {
                // Payload: refId, "|||", then the updated metadata as JSON.
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.METADATA_UPDATE_SUCCESS, refId + "|||" + convertStorageMetaDataToJson(metadata).toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                StorageException ee = (StorageException) e;

                // Payload: refId, error code and message joined by "|||", one field fewer than
                // task failures because there is no listener id.
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.METADATA_UPDATE_FAILED, refId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
            }
        });
    }

    /**
     * Fetches the object's metadata and reports METADATA_GET_SUCCESS with refId|||metadata JSON,
     * or METADATA_GET_FAILED with refId|||code|||message.
     */
    private void StorageReference_getMetadata(final int refId) {
        StorageReference reference = findStorageRef(refId);

        reference.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata metadata) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.METADATA_GET_SUCCESS, refId + "|||" + convertStorageMetaDataToJson(metadata).toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                StorageException ee = (StorageException) e;

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.METADATA_GET_FAILED, refId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
            }
        });
    }

    /**
     * An existing session URI takes priority and is passed along with metadata even when metadata
     * is null; without one, metadata decides between the two remaining putFile overloads.
     */
    private JSONObject StorageReference_putFile(StorageReference reference, Uri fileUri, StorageMetadata metadata, Uri existingUploadUri) {
        UploadTask task;
        if (existingUploadUri != null) {
            if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "$existingUploadUri" + existingUploadUri);
            task = reference.putFile(fileUri, metadata, existingUploadUri);
        } else if (metadata != null) {
            task = reference.putFile(fileUri, metadata);
        } else {
            task = reference.putFile(fileUri);
        }

        _uploadTasks.add(task);
        return convertUploadTaskToJsonObject(task.getSnapshot(), _uploadTasks.size() - 1);
    }

    /**
     * Starts downloading into the caller's file; the handle is the task's index in
     * _fileDownloadTasks, which is also the id in the returned snapshot.
     */
    private JSONObject StorageReference_getFile(StorageReference reference, File destinationFile) {
        FileDownloadTask task = reference.getFile(destinationFile);
        _fileDownloadTasks.add(task);
        return convertFileDownloadTaskToJsonObject(task.getSnapshot(), _fileDownloadTasks.size() - 1);
    }

    /**
     * Success payload is refId|||URL string; failure payload is refId|||code|||message.
     */
    private void StorageReference_getDownloadUrl(final int refId) {
        StorageReference reference = findStorageRef(refId);
        reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GET_DOWNLOAD_URL_SUCCESS, refId + "|||" + uri.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                StorageException ee = (StorageException) e;

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GET_DOWNLOAD_URL_FAILED, refId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
            }
        });
    }

    /**
     * Null metadata selects the putBytes overload without it; the returned snapshot's id is the
     * new upload handle.
     */
    private JSONObject StorageReference_putBytes(StorageReference reference, byte[] bytes, StorageMetadata metadata) {
        UploadTask currTask;
        if (metadata != null) {
            currTask = reference.putBytes(bytes, metadata);
        } else {
            currTask = reference.putBytes(bytes);
        }

        _uploadTasks.add(currTask);
        return convertUploadTaskToJsonObject(currTask.getSnapshot(), _uploadTasks.size() - 1);
    }

    /**
     * Downloads the whole object into memory; the size cap comes from ActionScript as a double and
     * was truncated to a long in call.
     */
    private void StorageReference_getBytes(final int refId, long maxDownloadSizeBytes) {
        StorageReference reference = findStorageRef(refId);

        reference.getBytes(maxDownloadSizeBytes).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {

                // The whole object is Base64-encoded without line wrapping and placed after refId
                // in the event payload.
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GET_BYTES_SUCCESS, refId + "|||" + Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                StorageException ee = (StorageException) e;

                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "ee.getCause() = " + ee.getCause());

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.GET_BYTES_FAILED, refId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
            }
        });
    }

    /**
     * Appends every active upload on each call, so a task already tracked gets another handle, and
     * the ids in the returned array are the new ones.
     */
    private JSONArray StorageReference_getActiveUploadTasks(StorageReference reference) {
        JSONArray arr = new JSONArray();
        List<UploadTask> activeUploadTasks = reference.getActiveUploadTasks();

        // An empty task list gives an empty array and appends nothing.
        for (int i = 0; i < activeUploadTasks.size(); i++) {
            UploadTask currTask = activeUploadTasks.get(i);

            _uploadTasks.add(currTask);

            arr.put(convertUploadTaskToJsonObject(currTask.getSnapshot(), _uploadTasks.size() - 1));
        }

        return arr;
    }

    /**
     * Same as the upload variant for file downloads: each call appends every active task again and
     * returns snapshots with the new ids.
     */
    private JSONArray StorageReference_getActiveDownloadTasks(StorageReference reference) {
        JSONArray arr = new JSONArray();
        List<FileDownloadTask> activeDownloadTasks = reference.getActiveDownloadTasks();

        for (int i = 0; i < activeDownloadTasks.size(); i++) {
            FileDownloadTask currTask = activeDownloadTasks.get(i);

            _fileDownloadTasks.add(currTask);

            arr.put(convertFileDownloadTaskToJsonObject(currTask.getSnapshot(), _fileDownloadTasks.size() - 1));
        }

        return arr;
    }

    /**
     * The refId is sent back alone on success so the caller can match the deletion to its
     * reference.
     */
    private void StorageReference_delete(final int refId) {
        StorageReference reference = findStorageRef(refId);

        reference.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.REFERENCE_DELETE_SUCCESS, refId + "");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                StorageException ee = (StorageException) e;

                MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.REFERENCE_DELETE_FAILED, refId + "|||" + ee.getErrorCode() + "|||" + ee.getMessage());
            }
        });
    }

    /**
     * An empty location gives the bucket's root reference; any other string is passed on as a path
     * under the root.
     */
    private void getReference(String location) {
        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "$location.length() = " + location.length());
        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "_storageReferences.size() = " + _storageReferences.size());

        if (location.length() < 1) {
            _storageReferences.add(_storage.getReference());
        } else {
            _storageReferences.add(_storage.getReference(location));
        }

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "_storageReferences.size() = " + _storageReferences.size());
    }

    /**
     * No range check beyond ArrayList.get, which throws IndexOutOfBoundsException for -1 or an id
     * at or past the list size, such as the -1 getParent returns at the root; an id kept from
     * before cleanAllReferences may instead resolve to a different, newer object.
     */
    private StorageReference findStorageRef(int id) {
        return _storageReferences.get(id);
    }

    private StreamDownloadTask findStreamDownloadTask(int id) {
        return _streamDownloadTasks.get(id);
    }

    private FileDownloadTask findFileDownloadTask(int id) {
        return _fileDownloadTasks.get(id);
    }

    private UploadTask findUploadTask(int id) {
        return _uploadTasks.get(id);
    }

    /**
     * Failure ids are shared, so this resolves ids created by any task kind's add command.
     */
    private OnFailureListener findFailureListener(int id) {
        return _failureListeners.get(id);
    }

    /**
     * Each typed finder below indexes the list for its own task kind and listener type, so the id
     * must come from the add command of that same kind.
     */
    private OnPausedListener<StreamDownloadTask.TaskSnapshot> findPausedListener_StreamDownloadTask(int id) {
        return _pausedListeners_StreamDownloadTask.get(id);
    }

    private OnProgressListener<StreamDownloadTask.TaskSnapshot> findProgressListener_StreamDownloadTask(int id) {
        return _progressListeners_StreamDownloadTask.get(id);
    }

    private OnSuccessListener<StreamDownloadTask.TaskSnapshot> findSuccessListener_StreamDownloadTask(int id) {
        return _successListeners_StreamDownloadTask.get(id);
    }

    private OnPausedListener<FileDownloadTask.TaskSnapshot> findPausedListener_FileDownloadTask(int id) {
        return _pausedListeners_FileDownloadTask.get(id);
    }

    private OnProgressListener<FileDownloadTask.TaskSnapshot> findProgressListener_FileDownloadTask(int id) {
        return _progressListeners_FileDownloadTask.get(id);
    }

    private OnSuccessListener<FileDownloadTask.TaskSnapshot> findSuccessListener_FileDownloadTask(int id) {
        return _successListeners_FileDownloadTask.get(id);
    }

    private OnPausedListener<UploadTask.TaskSnapshot> findPausedListener_UploadTask(int id) {
        return _pausedListeners_UploadTask.get(id);
    }

    private OnProgressListener<UploadTask.TaskSnapshot> findProgressListener_UploadTask(int id) {
        return _progressListeners_UploadTask.get(id);
    }

    private OnSuccessListener<UploadTask.TaskSnapshot> findSuccessListener_UploadTask(int id) {
        return _successListeners_UploadTask.get(id);
    }

    /**
     * Builds the JSON the ActionScript side reads for uploads: handle id, byte counts, download
     * URL and metadata, plus uploadSessionUri and lastError only when the snapshot has them.
     */
    private JSONObject convertUploadTaskToJsonObject(UploadTask.TaskSnapshot snapshot, int id) {
        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "1");

        JSONObject obj = new JSONObject();

        try {
            obj.put("id", id);
            obj.put("bytesTransferred", snapshot.getBytesTransferred());
            obj.put("bytesTotal", snapshot.getTotalByteCount());
            // In org.json, put with a null value removes the key, so downloadUrl is simply absent
            // while the snapshot has none.
            obj.put("downloadUrl", snapshot.getDownloadUrl());
            obj.put("metadata", convertStorageMetaDataToJson(snapshot.getMetadata()));

            // This URI can be passed back as args[4] of putFile to resume the same upload session.
            if (snapshot.getUploadSessionUri() != null) {
                obj.put("uploadSessionUri", snapshot.getUploadSessionUri().toString());
            }

            if (snapshot.getError() != null) {
                obj.put("lastError", snapshot.getError().toString());
            }

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the fields written so far are still
            // returned.
            e.printStackTrace();
            if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "JSONException e = " + e);
        }

        if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "obj = " + obj);

        return obj;
    }

    /**
     * Same layout as the upload snapshot without the upload-only fields: id, byte counts and, when
     * present, lastError.
     */
    private JSONObject convertFileDownloadTaskToJsonObject(FileDownloadTask.TaskSnapshot snapshot, int id) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", id);
            obj.put("bytesTransferred", snapshot.getBytesTransferred());
            obj.put("bytesTotal", snapshot.getTotalByteCount());

            if (snapshot.getError() != null) {
                obj.put("lastError", snapshot.getError().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Same layout as the file download snapshot; the bytes field for stream success events is
     * added by the success listener, not here.
     */
    private JSONObject convertStreamDownloadTaskToJsonObject(StreamDownloadTask.TaskSnapshot snapshot, int id) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("id", id);
            obj.put("bytesTransferred", snapshot.getBytesTransferred());
            obj.put("bytesTotal", snapshot.getTotalByteCount());

            if (snapshot.getError() != null) {
                obj.put("lastError", snapshot.getError().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Parses the metadata JSON sent from ActionScript. All five string fields and the
     * customMetadata array must be present, because getString and getJSONArray throw on a missing
     * key; any JSONException returns null and discards the fields already set. Empty strings leave
     * a field unset.
     */
    private StorageMetadata convertJsonToStorageMetaData(String str) {
        StorageMetadata metadata = null;

        // An empty string means no metadata, and the callers then use the SDK overloads without
        // it.
        if (str.length() < 1)
            return null;


        try {
            JSONObject obj = new JSONObject(str);
            StorageMetadata.Builder builder = new StorageMetadata.Builder();

            // Example:
            // {"cacheControl":"","contentDisposition":"","contentEncoding":"","contentLanguage":"","contentType":"image/png","customMetadata":[]}
            // sets only the content type.
            if (obj.getString("cacheControl").length() > 0)
                builder.setCacheControl(obj.getString("cacheControl"));

            if (obj.getString("contentDisposition").length() > 0)
                builder.setContentDisposition(obj.getString("contentDisposition"));

            if (obj.getString("contentEncoding").length() > 0)
                builder.setContentEncoding(obj.getString("contentEncoding"));

            if (obj.getString("contentLanguage").length() > 0)
                builder.setContentLanguage(obj.getString("contentLanguage"));

            if (obj.getString("contentType").length() > 0)
                builder.setContentType(obj.getString("contentType"));

            // customMetadata is an array of objects, and every key/value pair in every object
            // becomes one custom entry: [{"a":"1"},{"b":"2","c":"3"}] sets a, b and c.
            JSONArray arr = obj.getJSONArray("customMetadata");

            for (int i = 0; i < arr.length(); i++) {
                JSONObject customMetadataObj = arr.getJSONObject(i);

                Iterator<?> keys = customMetadataObj.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    builder.setCustomMetadata(key, customMetadataObj.getString(key));
                }
            }

            metadata = builder.build();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return metadata;
    }

    /**
     * Converts metadata to the JSON shape the ActionScript side reads; null metadata yields an
     * empty object, and customMetadata is written as an array of one-key objects, a shape
     * convertJsonToStorageMetaData also accepts.
     */
    private JSONObject convertStorageMetaDataToJson(StorageMetadata metadata) {
        JSONObject obj = new JSONObject();

        if (metadata != null) {

            if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "A");

            try {

                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "A 1");

                obj.put("bucket", metadata.getBucket());
                obj.put("cacheControl", metadata.getCacheControl());
                obj.put("contentDisposition", metadata.getContentDisposition());
                obj.put("contentEncoding", metadata.getContentEncoding());
                obj.put("contentLanguage", metadata.getContentLanguage());
                obj.put("contentType", metadata.getContentType());
                obj.put("creationTimeMillis", metadata.getCreationTimeMillis());

                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "A 2");

                Set<String> set = metadata.getCustomMetadataKeys();
                JSONArray arr = new JSONArray();

                // One object per key, so keys x and y become [{"x":...},{"y":...}].
                for (String key : set) {
                    JSONObject customMetadataObj = new JSONObject();
                    customMetadataObj.put(key, metadata.getCustomMetadata(key));

                    arr.put(customMetadataObj);
                }

                obj.put("customMetadata", arr);

                if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "A 3");

                // The URL is converted to a string only when present; without it the downloadUrl
                // key is left out.
                if (metadata.getDownloadUrl() != null) {
                    obj.put("downloadUrl", metadata.getDownloadUrl().toString());
                }

                obj.put("generation", metadata.getGeneration());
                obj.put("md5Hash", metadata.getMd5Hash());
                obj.put("metadataGeneration", metadata.getMetadataGeneration());
                obj.put("name", metadata.getName());
                obj.put("path", metadata.getPath());
                obj.put("sizeBytes", metadata.getSizeBytes());
                obj.put("updatedTimeMillis", metadata.getUpdatedTimeMillis());

                // downloadUrls is written only when the list exists, as an array of URL strings in
                // list order.
                List<Uri> urls = metadata.getDownloadUrls();

                if (urls != null) {
                    JSONArray downloadUrls = new JSONArray();
                    for (int i = 0; i < urls.size(); i++) {
                        downloadUrls.put(urls.get(i).toString());
                    }

                    obj.put("downloadUrls", downloadUrls);
                }
            } catch (JSONException e) {
                // On a JSONException the trace is printed and the partially filled object is
                // returned.
                e.printStackTrace();
            }

            if(ExConsts.DEBUGGING) Log.i(ExConsts.TAG, "B");
        }

        return obj;
    }
}
