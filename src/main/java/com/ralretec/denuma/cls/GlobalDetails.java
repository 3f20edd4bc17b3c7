/*
 * Static fields hold the whole app's shared state, such as screen size, counters, the user's
 * profile and the chosen server key.
 */
package com.ralretec.denuma.cls;

import java.util.HashMap;

public class GlobalDetails {
    public static float fm = 1f;
    public static int chances = 0;
    public static HashMap<String, Long> qcount = new HashMap<>();
    public static String name;
    public static String img;
    public static boolean online = false;
    public static int width = 0, height = 0;
    public static String ufirename;
    public static String server = "server_1";
}
