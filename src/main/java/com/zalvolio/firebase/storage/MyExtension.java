package com.zalvolio.firebase.storage;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * The class that the AIR runtime loads for this extension. Its one context maps the function
 * name "command" to an AirCommand, and is kept in AS3_CONTEXT for dispatching status events.
 */
public class MyExtension implements FREExtension {
    public static FREContext AS3_CONTEXT;

    @Override
    public void initialize() {
    }

    @Override
    public FREContext createContext(String type) {
        AS3_CONTEXT = new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
                functions.put("command", new AirCommand());
                return functions;
            }

            @Override
            public void dispose() {
            }
        };
        return AS3_CONTEXT;
    }

    @Override
    public void dispose() {
        AS3_CONTEXT = null;
    }
}
