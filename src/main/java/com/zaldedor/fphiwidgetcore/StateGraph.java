package com.zaldedor.fphiwidgetcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * States come from a raw XML resource; each State maps message to destination name, and the
 * current state starts empty until enterState is called.
 */
public class StateGraph {

    public interface StateListener {
        public void onStateChanged(String stateName);
    }

    String currentState = "";
    StateListener listener = null;

    Context context;

    /**
     * Constructor de grafo de estados, a partir de un fichero 'raw' del widget
     * @param context
     * @param Rid
     * @param listener
     */
    public StateGraph(Context context, int Rid, StateListener listener) {
        this.listener = listener;
        this.context = context;

        // The stream is never closed here; any parse or configuration failure is rethrown
        // unchecked, so a bad resource fails construction.
        InputStream inputStream = context.getResources().openRawResource(Rid);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(inputStream);
            Element root = document.getDocumentElement();
            // getElementsByTagName searches all descendants, so nested State elements are also
            // registered.
            NodeList nodeList = root.getElementsByTagName("State");
            for (int i = 0; i<nodeList.getLength(); ++i) {
                Node node = nodeList.item(i);
                String name = ((Element)node).getAttribute("name");
                HashMap<String, String> transition = new HashMap<>();
                NodeList children = ((Element)node).getElementsByTagName("Transition");
                for (int j=0; j<children.getLength(); ++j) {
                    Node child = children.item(j);
                    // A repeated message within one State keeps the last "to"; a missing attribute
                    // yields an empty string, not null.
                    transition.put(((Element)child).getAttribute("message"), ((Element)child).getAttribute("to"));
                }
                // A repeated state name replaces the earlier entry entirely.
                states.put(name, transition);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // State name -> Map of Transition message -> Destination (state name)
    Map<String, Object> states = new HashMap<>();

    /**
     * Sets the new currentState to the specified value if valid,
     * and issues listener.onStateChanged if there is a listener
     * @param message
     */
    private void handleTransition(String message) {
        // Messages arriving before enterState, or after entering a state with no entry, are
        // ignored.
        if (!states.containsKey(currentState)) {
            return;
        }
        Map<String, String> transition = (Map<String, String>)states.get(currentState);
        if (!transition.containsKey(message)) {
            // Match message prefix??
            final String[] messages = message.split("\\/\\/");
            if (messages.length > 1  && transition.containsKey(messages[0])) {
                message = messages[0];
            } else {
                // This shouldn't happen... match states in xml
                Log.i("FPhiWidget", currentState + "->" + message);
                return;
            }
        }

        String destination = transition.get(message);
        if (destination == null) {
            // This shouldn't happen... match states in xml!
            Log.i("FPhiWidget", currentState + "->" + message + " -X->");
            return;
        }
        // Without a listener the state does not advance, even if the transition is valid.
        if (listener != null) {
            Log.i("FPhiWidget", currentState + "->" + message + " ===> " + destination);
            currentState = destination;
            listener.onStateChanged(currentState);
        }
    }

    // Direct access to current state... needed to initialize the graph to an initial state
    public void enterState(String msg) {
        // Unknown names leave the current state unchanged and fire no callback.
        if (!states.containsKey(msg)) {
            // This shouldn't happen... match states in xml!!!
            Log.e("FPhiWidget", "FPhiWidgetGraph: Initial state unknown: " + msg);
            return;
        }
        currentState = msg;
        if (listener != null) {
            listener.onStateChanged(currentState);
        }
    }

    /**
     * Mirrors handleTransition's matching, including the "//" prefix fallback, but changes
     * nothing; log only controls logging.
     */
    public boolean canTransition(String message, boolean log) {
        if (!states.containsKey(currentState)) {
            return false;
        }
        String logmessage = message;
        Map<String, String> transition = (Map<String, String>)states.get(currentState);
        if (!transition.containsKey(message)) {
            // Match message prefix??
            final String[] messages = message.split("\\/\\/");
            if (messages.length > 1  && transition.containsKey(messages[0])) {
                message = messages[0];
            } else {
                // This shouldn't happen... match states in xml
                if (log) {
                    Log.i("FPhiWidget", currentState + "->" + logmessage);
                }
                return false;
            }
        }

        String destination = transition.get(message);
        if (destination == null) {
            // This shouldn't happen... match states in xml!
            if (log) {
                Log.i("FPhiWidget", currentState + "->" + message + " -X->");
            }
            return false;
        }
        return true;
    }

    // Transition dispatch, posted to the UI thread
    public void postTransition(String message)  {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleTransition(message);
            }
        });
    }
}
