// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (Unity's Android player view,
// which is a FrameLayout up to Unity 2022). Only the members the game host calls are here: the view
// itself and UnitySendMessage, which the real engine queues for a GameObject script. This one
// prints each message as `UnitySendMessage <object> <method> <arg>` to standard output and keeps
// it, so the console and the tests see what the game would receive.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every message sent, as "<object> <method> <arg>", in the order sent (any thread). */
    private static final List<String> sentMessages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + " " + methodName + " " + message;
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }

    /** A copy of the messages sent so far, each "<object> <method> <arg>". */
    public static List<String> getSentMessages() {
        synchronized (sentMessages) {
            return new ArrayList<>(sentMessages);
        }
    }
}
