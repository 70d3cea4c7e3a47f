/*
 * Bridges calls from the AIR runtime to Firebase Remote Config. Each call names a command in
 * args[0], which one switch matches against the commands enum; the command's parameters follow in
 * the later args and are converted through Conversions. Any answer goes back as an FREObject, or
 * null for commands that return nothing. The Remote Config instance lives in a field set by
 * initFirebaseRemoteConfig, so that command must run before any other that uses it. fetch answers
 * later, through a FETCH_RESULT status event sent via MyExtension.AS3_CONTEXT, not through the
 * return value.
 */
package com.zalvolio.firebase.remoteConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import nativeTestFirebaseRemoteConfig.Conversions;
import nativeTestFirebaseRemoteConfig.ExConsts;

import org.json.JSONException;
import org.json.JSONObject;

public class AirCommand implements FREFunction {

    /**
     * Each constant's name must match the command string sent from ActionScript exactly, because
     * call resolves it with valueOf.
     */
    private enum commands {
        isTestVersion,
        initFirebaseRemoteConfig,
        setConfigSettings,
        setDefaults,
        getValue,
        getSource,
        isDeveloperModeEnabled,
        fetch,
        activateFetched,
        getFetchTimeMillis,
        getLastFetchStatus
    }

    /**
     * Null until initFirebaseRemoteConfig runs; every Remote Config command below dereferences it.
     */
    private FirebaseRemoteConfig _remoteConfig;

    /**
     * Shows a non-cancelable alert on the activity captured by the latest call, so only the OK
     * button closes it. isDialogCalled is set as soon as show returns, before the user answers.
     */
    private void showTestVersionDialog() {
        //********* THIS DIALOG REPRESENTS THIS ANE IS A RELEASE BETA VERSION **********
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_activity);
        dialogBuilder.setTitle("FIREBASE BETA VERSION");
        dialogBuilder.setMessage("Thank you for beta testing this ANE! www.vendor.example");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                isDialogClicked = true;
            }
        });

        AlertDialog myAlert = dialogBuilder.create();
        myAlert.show();
        isDialogCalled = true;
    }

    private boolean isDialogCalled = false;
    private boolean isDialogClicked = false;
    private Activity _activity;

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        String command = Conversions.AS3toJavaString(args[0]);
        FREObject result = null;

        // Refreshed on every call so the dialog always attaches to the current activity.
        _activity = context.getActivity();

        // A name outside the enum makes valueOf throw IllegalArgumentException, so the call
        // returns no result.
        switch (commands.valueOf(command)) {
            case isTestVersion:
                showTestVersionDialog();
                break;

            case initFirebaseRemoteConfig:
                _remoteConfig = FirebaseRemoteConfig.getInstance();
                break;

            case setConfigSettings:
                FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
                builder.setDeveloperModeEnabled(Conversions.AS3toJavaBoolean(args[1]));
                FirebaseRemoteConfigSettings configSettings = builder.build();
                _remoteConfig.setConfigSettings(configSettings);
                break;

            case setDefaults:
                // Malformed JSON leaves the defaults unchanged; the parse error is printed.
                try {
                    _remoteConfig.setDefaults(Conversions.jsonToMap(new JSONObject(Conversions.AS3toJavaString(args[1]))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case getValue:
                FirebaseRemoteConfigValue value = _remoteConfig.getValue(Conversions.AS3toJavaString(args[1]));
                // args[2] picks the type to read: 0 gives a boolean, 1 a double and 2 a string;
                // any other number leaves result null.
                switch (Conversions.AS3toJavaInteger(args[2])) {
                    case 0:
                        result = Conversions.JavatoAS3Boolean(value.asBoolean());
                        break;

                    case 1:
                        result = Conversions.JavatoAS3Double(value.asDouble());
                        break;

                    case 2:
                        result = Conversions.JavatoAS3String(value.asString());
                        break;
                }
                break;
            case getSource:
                FirebaseRemoteConfigValue val = _remoteConfig.getValue(Conversions.AS3toJavaString(args[1]));

                // The source is passed to AS3 as the library's integer constant, without
                // translation.
                result = Conversions.JavatoAS3Integer(val.getSource());
                break;

            case isDeveloperModeEnabled:
                result = Conversions.JavatoAS3Boolean(_remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled());
                break;

            case fetch:
                // The AS3 Number arrives as a double and the cast truncates it toward zero, so
                // 3600.9 becomes a 3600-second cache expiration.
                fetch((long) Conversions.AS3toJavaDouble(args[1]));
                break;

            case activateFetched:
                result = Conversions.JavatoAS3Boolean(_remoteConfig.activateFetched());
                break;

            case getFetchTimeMillis:
                // The long timestamp travels as a double, which holds it exactly up to 2^53
                // milliseconds.
                result = Conversions.JavatoAS3Double(_remoteConfig.getInfo().getFetchTimeMillis());
                break;

            case getLastFetchStatus:
                result = Conversions.JavatoAS3Integer(_remoteConfig.getInfo().getLastFetchStatus());
                break;
        }
        return result;
    }

    private void fetch(long cacheExpiration) {
        // Returns at once; the outcome reaches AS3 only through the listener's status event.
        _remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // The result is sent as the string "1" on success or "0" on failure,
                        // because status event levels are strings.
                        if (task.isSuccessful()) {
                            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_RESULT, "1");
                        } else {
                            MyExtension.AS3_CONTEXT.dispatchStatusEventAsync(ExConsts.FETCH_RESULT, "0");
                        }
                    }
                });
    }
}
